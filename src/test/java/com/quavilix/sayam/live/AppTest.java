package com.quavilix.sayam.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: an empty database and no account at start, and short ways to fill and read them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{FirebaseDatabase.class, FirebaseAuth.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        LocationUpdater.setGpsloc(null);
        LocationUpdater.setNetLoc(null);
        LocationUpdater.setBoth(false);
        LocationUpdater.setNetOnly(false);
        LocationUpdater.setGpsOnly(false);
        LocationUpdater.showAll(false);
    }

    /** Creates an account of that type ("TUTOR" or "USER") and signs it in. */
    static String signedIn(String type) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(type.toLowerCase() + "@example.com", "secret1");
        auth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(type).build());
        return auth.getCurrentUser().getUid();
    }

    /** Stores a student record of USER/<uid> for a signed-in student. */
    static user student(String tut1, String tut2, int tutCount) {
        String uid = signedIn("USER");
        user record = new user(uid, "5550199");
        record.setTut1(tut1);
        record.setTut2(tut2);
        record.tutCount = tutCount;
        write("USER/" + uid, record);
        return record;
    }

    /** Stores the tutor's record and opens "my job post" from MainActivity, as the tutor would. */
    static <T extends Activity> T myJobPost(tutor record, Class<T> opens) {
        write("TUTOR/" + record.getUid(), record);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.myPost_main).performClick();
        return start(opens, next(main));
    }

    static LoginActivity login(String email, String password) {
        LoginActivity activity = start(LoginActivity.class, null);
        ((EditText) activity.findViewById(R.id.email_login)).setText(email);
        ((EditText) activity.findViewById(R.id.password_login)).setText(password);
        activity.findViewById(R.id.button_login).performClick();
        idle();
        return activity;
    }

    static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    static DataSnapshot read(String path) {
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return read[0];
    }

    static <T> T read(String path, Class<T> type) {
        return read(path).getValue(type);
    }

    /** The stored fields of a record that has no getters. */
    static Map<String, Object> fields(DataSnapshot record) {
        Map<String, Object> fields = new HashMap<>();
        for (DataSnapshot field : record.getChildren())
            fields.put(field.getKey(), field.getValue(Object.class));
        return fields;
    }

    /** The messages of the dialogs showing now; a list's progress dialog may show over the others. */
    static String shownMessages() {
        StringBuilder shown = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null)
                shown.append(message.getText()).append('\n');
        }
        return shown.toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return started(screen, intent).get();
    }

    /** Starts the screen and keeps what leads it through the rest of its life. */
    static <T extends Activity> ActivityController<T> started(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** Leaves the screen while the dialog it showed last is up, which must close with it. */
    static void leaveWhileItsDialogShows(ActivityController<?> screen) {
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        screen.pause().stop().destroy();
        assertFalse(shown.isShowing());
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent next(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static Location location(String provider, double lat, double lng) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /** A posted tutor teaching subjects and classes at lat/lng, travelling 5 km, taking 4 students. */
    static tutor postedTutor(String uid, String subjects, String classes, double lat, double lng) {
        tutor t = new tutor(uid, "Tutor " + uid, uid + "@example.com", "secret1", "5550100", "TUTOR", "N/A");
        t.setPosted(true);
        t.setSubject(subjects);
        t.setClasss(classes);
        t.setLat(lat);
        t.setLng(lng);
        t.setDistance(5);
        t.setBookLimit(4);
        t.setF15("1000");
        t.setF68("1500");
        t.setF910("2000");
        t.setFe("2500");
        t.setGender("Male");
        t.setVideoId("N/A");
        return t;
    }
}
