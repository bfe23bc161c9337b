/*
 * Validates the sign-up form and creates an email-and-password account, then chains two
 * asynchronous steps. First the account's display name is set to its type. Only after that call
 * completes is the record written and MainActivity opened. The checkbox's type alone decides the
 * display name, the database root and which record class is stored.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * Sign-up screen. Creates the account, names it by its type ("TUTOR" or "USER"), writes its record
 * under TUTOR/<uid> or USER/<uid>, then opens MainActivity as a sign-in does.
 */
public class PhoneSignIn extends AppCompatActivity {

    EditText nameET, emailET, phoneET, passwordET;
    CheckBox tutorCB;
    Button signUp;
    FirebaseAuth mAuth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_sign_in);
        nameET = findViewById(R.id.name_signup);
        emailET = findViewById(R.id.email_signup);
        phoneET = findViewById(R.id.phone_signup);
        passwordET = findViewById(R.id.password_signup);
        tutorCB = findViewById(R.id.tutor_signup);
        signUp = findViewById(R.id.button_signup);
        mAuth = FirebaseAuth.getInstance();

        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = nameET.getText().toString().trim();
                final String email = emailET.getText().toString().trim();
                final String phone = phoneET.getText().toString().trim();
                // The password is trimmed like the other fields, so leading or trailing spaces
                // never reach the account.
                final String password = passwordET.getText().toString().trim();
                final String type = tutorCB.isChecked() ? "TUTOR" : "USER";

                // Fields are checked in screen order and only the first blank one gets the error
                // and focus; text of only spaces counts as blank.
                for (EditText field : new EditText[]{nameET, emailET, phoneET, passwordET}) {
                    if (field.getText().toString().trim().isEmpty()) {
                        field.setError("Please fill this field");
                        field.requestFocus();
                        return;
                    }
                }
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    emailET.setError("Please enter valid E-mail address");
                    emailET.requestFocus();
                    return;
                }
                // Length is counted after trimming: "abc12" has 5 characters and is refused,
                // "abc123" passes.
                if (password.length() < 6) {
                    passwordET.setError("Please enter password longer than 5 character ");
                    passwordET.requestFocus();
                    return;
                }

                mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            // On failure the task's exception message is shown and nothing else
                            // happens; the form keeps its input.
                            Toast.makeText(PhoneSignIn.this, "Sign up failed: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            return;
                        }
                        final FirebaseUser account = mAuth.getCurrentUser();
                        // MainActivity reads this display name to pick its layout and database
                        // path, so it has to be set before that screen opens.
                        account.updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(type).build())
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        // The root node is named by the type string itself, giving
                                        // TUTOR/<uid> or USER/<uid>.
                                        DatabaseReference record = FirebaseDatabase.getInstance().getReference(type).child(account.getUid());
                                        // A tutor record gets name, email, password, phone and
                                        // type plus "N/A" as its last argument; a student record
                                        // holds only uid and phone.
                                        if (type.equals("TUTOR"))
                                            record.setValue(new tutor(account.getUid(), name, email, password, phone, type, "N/A"));
                                        else
                                            record.setValue(new user(account.getUid(), phone));

                                        Intent intent = new Intent(PhoneSignIn.this, MainActivity.class);
                                        // Clearing the task drops the sign-up screen from the back
                                        // stack, so Back from the home screen does not return
                                        // here.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                    }
                });
            }
        });
    }
}
