/*
 * Tests for MainActivity's home screen for both roles. They check which buttons are shown, which
 * activity each button starts and with what extras, and that the screen follows its stored record
 * only while it is alive.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void aStudentSearchesSeesMyTutorsWithItsRecordAndHelp() {
        // The student helper's three arguments come back as tut1 "t1", tut2 "N/A" and a tutor
        // count of 1. A student sees no My Post button.
        user record = student("t1", "N/A", 1);
        ActivityController<MainActivity> home = started(MainActivity.class, null);
        MainActivity activity = home.get();
        assertEquals(View.GONE, activity.findViewById(R.id.myPost_main).getVisibility());

        activity.findViewById(R.id.myTutors_main).performClick();
        Intent myTutors = next(activity);
        assertEquals(myTutorActivity.class.getName(), myTutors.getComponent().getClassName());
        // The user record travels under the key "user tut book", with spaces, which
        // myTutorActivity reads.
        user passed = (user) myTutors.getSerializableExtra("user tut book");
        assertEquals("t1", passed.getTut1());
        assertEquals(1, passed.getTutCount());

        activity.findViewById(R.id.search_main).performClick();
        assertEquals(SearchActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.help_main).performClick();
        assertEquals(HelpActivity.class.getName(), next(activity).getComponent().getClassName());

        // The stored count is raised only after the screen is destroyed. userObj keeps 1, which
        // proves the record listener is detached on destroy.
        home.pause().stop().destroy();
        record.tutCount = 2;
        write("USER/" + record.getUid(), record);
        idle();
        assertEquals(1, activity.userObj.getTutCount());
    }

    @Test
    public void aTutorFindsTutorsAndOpensThePostWhenPostedElseThePostForm() {
        String uid = signedIn("TUTOR");
        // This tutor record is not posted yet, and a tutor sees no My Tutors button but can still
        // search.
        tutor record = new tutor(uid, "Tom", "tom@example.com", "secret1", "5550100", "TUTOR", "N/A");
        write("TUTOR/" + uid, record);
        MainActivity activity = start(MainActivity.class, null);
        assertEquals(View.GONE, activity.findViewById(R.id.myTutors_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_main).getVisibility());
        activity.findViewById(R.id.search_main).performClick();
        assertEquals(SearchActivity.class.getName(), next(activity).getComponent().getClassName());

        // An unposted tutor goes to the PostActivity form with its record under "tutorEdit".
        activity.findViewById(R.id.myPost_main).performClick();
        Intent form = next(activity);
        assertEquals(PostActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(uid, ((tutor) form.getSerializableExtra("tutorEdit")).getUid());

        // After the record is saved as posted, the same button opens BookingActivity. This shows
        // the screen picks up record changes while it is alive.
        record.setPosted(true);
        write("TUTOR/" + uid, record);
        idle();
        activity.findViewById(R.id.myPost_main).performClick();
        Intent post = next(activity);
        assertEquals(BookingActivity.class.getName(), post.getComponent().getClassName());
        assertTrue(((tutor) post.getSerializableExtra("tutor_from_MainAct")).getPosted());
    }
}
