// Stand-in for Firebase Authentication, which no registry serves: e-mail accounts kept in this
// process. None exists at start; sign-in succeeds only for one created here with that password.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        // Firebase also rejects a malformed e-mail or a password under six characters; this stub
        // checks neither.
        if (users.containsKey(email))
            return Tasks.forException(new Exception("The email address is already in use by another account."));
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString()));
        return signInWithEmailAndPassword(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (!users.containsKey(email) || !passwords.get(email).equals(password))
            return Tasks.forException(new Exception("The email address or password is wrong."));
        // Unlike Firebase, the signed-in user lasts only while this process runs.
        currentUser = users.get(email);
        return Tasks.<AuthResult>forResult(new AuthResult() {
        });
    }
}
