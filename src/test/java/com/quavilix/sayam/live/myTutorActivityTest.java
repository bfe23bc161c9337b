/*
 * Tests for myTutorActivity, which receives the student record under "user tut book" and shows up
 * to two booked tutors. Each is joined with its booking entry under BOOKING/<uid>/t or /t2 to show
 * subject text, class and fees. Detail buttons open BookingActivity with flags marking the slot,
 * and deleting from there clears that booking and frees the student's slot.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.view.View;

import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class myTutorActivityTest extends AppTest {

    /**
     * Writes one booking entry for the student. In these tests slot "t" pairs with tut1 and slot
     * "t2" with tut2, and the fees go through the setter spelled setFess.
     */
    private static void booked(String uid, String slot, String tutorUid, String classs, String subject, String fees) {
        Booking booking = new Booking();
        booking.setTutor(tutorUid);
        booking.setClasss(classs);
        booking.setSubject(subject);
        booking.setFess(fees);
        write("BOOKING/" + uid + "/" + slot, booking);
    }

    private static myTutorActivity myTutors(user student) {
        return myTutorsScreen(student).get();
    }

    /**
     * Returns the controller so a test can destroy the screen and check that it stops updating.
     */
    private static ActivityController<myTutorActivity> myTutorsScreen(user student) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), myTutorActivity.class);
        intent.putExtra("user tut book", student);
        return started(myTutorActivity.class, intent);
    }

    @Test
    public void bothBookingsShowWithSubjectClassAndFeesAndDetailsOpenTheTutor() {
        // tut1 is "a" and tut2 is "b", with a count of 2. Only a is given a video id.
        user student = student("a", "b", 2);
        tutor a = postedTutor("a", "Phy11,", "11,", 22.57, 88.36);
        a.setVideoId("vid123");
        write("TUTOR/a", a);
        write("TUTOR/b", postedTutor("b", "Sc,", "9,", 22.57, 88.36));
        booked(student.getUid(), "t", "a", "11", "Phy11", "2500");
        booked(student.getUid(), "t2", "b", "9", "Sc", "2000");

        myTutorActivity activity = myTutors(student);
        assertEquals(View.GONE, activity.findViewById(R.id.noBooking).getVisibility());
        // The subject shows as descriptive text rather than the code: "Phy11" becomes "Physics
        // only" and "Sc" the science-and-math text. Class and fees come from the booking entries.
        assertEquals("Physics only", text(activity, R.id.sbjValue));
        assertEquals("11", text(activity, R.id.clsValue));
        assertEquals("2500", text(activity, R.id.fsValue));
        assertEquals("Science and Math with rest of subjects", text(activity, R.id.sbjValue2));
        assertEquals("9", text(activity, R.id.clsValue2));
        assertEquals("2000", text(activity, R.id.fsValue2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.t2).getVisibility());

        // The first detail button passes tutor a and the student, with delete1 "yes" and delete2
        // "no" to mark the first slot.
        activity.findViewById(R.id.dtl).performClick();
        Intent details = next(activity);
        assertEquals(BookingActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("a", ((tutor) details.getSerializableExtra("tutor my tutor")).getUid());
        assertEquals(student.getUid(), ((user) details.getSerializableExtra("user my act")).getUid());
        assertEquals("yes", details.getStringExtra("delete1"));
        assertEquals("no", details.getStringExtra("delete2"));

        // Opened from My Tutors, BookingActivity cues a's video, hides Book Now and offers delete
        // instead.
        BookingActivity booked = start(BookingActivity.class, details);
        assertEquals("vid123", ((YouTubePlayerView) booked.findViewById(R.id.test)).cuedVideoId);
        assertEquals(View.GONE, booked.findViewById(R.id.bookNow).getVisibility());
        assertEquals(View.VISIBLE, booked.findViewById(R.id.delete_booking).getVisibility());

        // Tutor b was given no video id, so the no-video message shows.
        activity.findViewById(R.id.dt2).performClick();
        booked = start(BookingActivity.class, next(activity));
        assertEquals(View.VISIBLE, booked.findViewById(R.id.noVideoMsg).getVisibility());
    }

    @Test
    public void tutorsWhoseBookingEntriesAreMissingShowWithoutClassAndFeesAndALeftScreenIsNotRedrawn() {
        user student = student("a", "b", 2);
        // Both tutors exist but no booking entries do. Both rows show "N/A" and the second detail
        // button stays visible.
        write("TUTOR/a", postedTutor("a", "Phy11,", "11,", 22.57, 88.36));
        write("TUTOR/b", postedTutor("b", "Sc,", "9,", 22.57, 88.36));
        ActivityController<myTutorActivity> screen = myTutorsScreen(student);
        myTutorActivity activity = screen.get();
        assertEquals("N/A", text(activity, R.id.sbjValue));
        assertEquals("N/A", text(activity, R.id.sbjValue2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dt2).getVisibility());

        // An entry written after destroy leaves the first row at "N/A", so the destroyed screen no
        // longer listens.
        screen.pause().stop().destroy();
        booked(student.getUid(), "t", "a", "11", "Phy11", "2500");
        idle();
        assertEquals("N/A", text(activity, R.id.sbjValue));
    }

    @Test
    public void deletingABookedTutorFreesItsSlot() {
        // Only the second slot is used, with tut1 "N/A" and a count of 1.
        user student = student("N/A", "b", 1);
        write("TUTOR/b", postedTutor("b", "Sc,", "9,", 22.57, 88.36));
        booked(student.getUid(), "t2", "b", "9", "Sc", "2000");
        myTutorActivity activity = myTutors(student);
        activity.findViewById(R.id.dt2).performClick();
        BookingActivity booked = start(BookingActivity.class, next(activity));

        // Deleting removes the slot's entry, and the student's whole BOOKING node with it since it
        // was the only one. It resets tut2 to "N/A", drops the count to 0, shows a toast and
        // returns to MainActivity.
        booked.findViewById(R.id.delete_booking).performClick();
        idle();
        assertNull(read("BOOKING/" + student.getUid()).getValue(Object.class));
        user stored = read("USER/" + student.getUid(), user.class);
        assertEquals("N/A", stored.getTut2());
        assertEquals(0, stored.getTutCount());
        assertEquals("Your booking was deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(booked).getComponent().getClassName());
        // A My Tutors screen reopened with the stored record shows the no-booking message.
        assertEquals(View.VISIBLE, myTutors(stored).findViewById(R.id.noBooking).getVisibility());
    }
}
