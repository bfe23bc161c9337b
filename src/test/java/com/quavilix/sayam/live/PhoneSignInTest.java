/*
 * Tests for PhoneSignIn sign-up. The tutor checkbox decides whether the new account's display name
 * and record are USER or TUTOR. A short password or malformed email is refused with a field error,
 * and a taken email is refused with a toast.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PhoneSignInTest extends AppTest {

    /**
     * Fills every field with a fixed name and phone number, submits, and idles so the account
     * creation and record write finish before the test reads them.
     */
    private PhoneSignIn signUp(String email, String password, boolean tutor) {
        PhoneSignIn activity = start(PhoneSignIn.class, null);
        ((EditText) activity.findViewById(R.id.name_signup)).setText("Ann");
        ((EditText) activity.findViewById(R.id.email_signup)).setText(email);
        ((EditText) activity.findViewById(R.id.phone_signup)).setText("5550100");
        ((EditText) activity.findViewById(R.id.password_signup)).setText(password);
        ((CheckBox) activity.findViewById(R.id.tutor_signup)).setChecked(tutor);
        activity.findViewById(R.id.button_signup).performClick();
        idle();
        return activity;
    }

    @Test
    public void aNewStudentIsStoredAndSignsInOnTheLoginScreen() {
        // A student lands on MainActivity, gets the display name "USER", and has a record whose
        // tut1 starts as "N/A".
        Intent home = next(signUp("ann@example.com", "secret1", false));
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("USER", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        user stored = read("USER/" + uid, user.class);
        assertEquals(uid, stored.getUid());
        assertEquals("5550100", stored.getPhoneNo());
        assertEquals("N/A", stored.getTut1());

        // The same credentials then pass through the login screen, so the account exists in the
        // auth backend as well as in the database.
        LoginActivity login = login("ann@example.com", "secret1");
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
    }

    @Test
    public void aNewTutorGetsATutorRecord() {
        // A tutor gets a TUTOR record with no image and not posted, and no USER record.
        signUp("tom@example.com", "secret1", true);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals("TUTOR", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        tutor stored = read("TUTOR/" + uid, tutor.class);
        assertEquals(uid, stored.getUid());
        assertEquals("Ann", stored.getName());
        assertEquals("TUTOR", stored.getType());
        assertEquals("N/A", stored.getImageURL());
        assertEquals(false, stored.getPosted());
        assertNull(read("USER/" + uid, user.class));
    }

    @Test
    public void refusedFieldsAndATakenEmailCreateNoAccount() {
        // A 3-character password and an email without "@" are each refused on their own field.
        // Neither starts an activity or signs anyone in.
        PhoneSignIn activity = signUp("ann@example.com", "abc", false);
        assertEquals("Please enter password longer than 5 character ",
                ((EditText) activity.findViewById(R.id.password_signup)).getError().toString());
        activity = signUp("ann", "secret1", false);
        assertEquals("Please enter valid E-mail address",
                ((EditText) activity.findViewById(R.id.email_signup)).getError().toString());
        assertNull(next(activity));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The first successful sign-up's intent is consumed, so the later null check sees only
        // what the duplicate attempt started.
        next(signUp("ann@example.com", "secret1", false));
        activity = signUp("ann@example.com", "secret2", true);
        assertNull(next(activity));
        // The failure toast adds the backend's message after "Sign up failed: ".
        assertEquals("Sign up failed: The email address is already in use by another account.", ShadowToast.getTextOfLatestToast());
    }
}
