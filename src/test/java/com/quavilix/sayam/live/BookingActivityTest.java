/*
 * Drives BookingActivity against the database that AppTest empties before each test. It checks
 * what each role sees and what gets stored. Students book into slot t, then t2, updating
 * tut1/tut2, tutCount and the tutor's tc. A third booking, or a second in the same class and
 * subject, is blocked. A tutor viewing a listed tutor cannot book, and a tutor on their own post
 * can delete it, become recommended or edit it.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BookingActivityTest extends AppTest {

    /**
     * Builds the intent a listed tutor opens with. It carries the searcher's position, class "11",
     * subject "Phy11", and a matched flag that the tests below tie to the same-class-and-subject
     * block.
     */
    private static Intent fromList(tutor shown, boolean matched) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookingActivity.class);
        intent.putExtra("tutor", shown);
        intent.putExtra("lt", 22.57);
        intent.putExtra("ln", 88.36);
        intent.putExtra("cls", "11");
        intent.putExtra("sub", "Phy11");
        intent.putExtra("matched", matched);
        return intent;
    }

    /** Lists tutor b for class 11 Phy11 near the searcher and taps it, as ListingActivity opens it. */
    private static BookingActivity openListedTutorB() {
        // Tutor b sits 0.01° of longitude east of the searcher, about 1 km at this latitude, well
        // within the 5 km postedTutor sets.
        write("TUTOR/b", postedTutor("b", "Phy11,", "11,", 22.57, 88.37));
        ListingActivity listing = start(ListingActivity.class, ListingActivityTest.searchFor(11, "Phy11", 22.57, 88.36));
        shadowOf((ListView) listing.findViewById(R.id.listViewSample)).performItemClick(0);
        // The intent ListingActivity started is replayed so BookingActivity gets exactly the
        // extras the list passes.
        return start(BookingActivity.class, next(listing));
    }

    @Test
    public void aStudentBooksATutorFromTheListIntoSlotT() {
        String uid = student("N/A", "N/A", 0).getUid();
        BookingActivity activity = openListedTutorB();
        assertEquals("Tutor b", text(activity, R.id.name_booking));
        // For class 11 the fee shown is the tutor's fe value, 2500, not f15, f68 or f910.
        assertEquals("2500/month", text(activity, R.id.class_booking));

        activity.findViewById(R.id.bookNow).performClick();
        idle();
        // A first booking lands in slot t; it is read field by field since Booking has no getter
        // for tutor.
        Map<String, Object> booking = fields(read("BOOKING/" + uid + "/t"));
        assertEquals("11", booking.get("classs"));
        assertEquals("2500", booking.get("fess"));
        assertEquals("b", booking.get("tutor"));
        assertEquals("Phy11", booking.get("subject"));
        user booked = read("USER/" + uid, user.class);
        assertEquals("b", booked.getTut1());
        assertEquals(1, booked.getTutCount());
        assertEquals(1, read("TUTOR/b", tutor.class).getTc());
        assertEquals(View.GONE, activity.findViewById(R.id.bookNow).getVisibility());
        // The confirmation names the tutor and quotes the phone number student() stored.
        assertTrue(shownMessages().contains("You have successfully booked tutor Mr. Tutor b.We will call at your number 5550199"));
    }

    @Test
    public void aSecondTutorIsBookedIntoSlotT2AndAScreenLeftMeanwhileClosesItsProgressDialog() {
        // One slot already holds tutor a with tutCount 1, so the next booking must use t2.
        String uid = student("a", "N/A", 1).getUid();
        ActivityController<BookingActivity> screen = started(BookingActivity.class, fromList(postedTutor("b", "Phy11,", "11,", 22.57, 88.37), false));
        screen.get().findViewById(R.id.bookNow).performClick();
        // The screen is destroyed while its progress dialog is up; the write still completes, as
        // the reads below show.
        leaveWhileItsDialogShows(screen);
        assertEquals("b", fields(read("BOOKING/" + uid + "/t2")).get("tutor"));
        assertNull(read("BOOKING/" + uid + "/t").getValue(Object.class));
        user booked = read("USER/" + uid, user.class);
        assertEquals("a", booked.getTut1());
        assertEquals("b", booked.getTut2());
        assertEquals(2, booked.getTutCount());
    }

    @Test
    public void aThirdBookingOrASecondForTheSameClassAndSubjectIsBlocked() {
        student("a", "b", 2);
        BookingActivity full = start(BookingActivity.class, fromList(postedTutor("c", "Phy11,", "11,", 22.57, 88.37), false));
        // With tutCount 2 and both slots filled, the limit notice replaces the book button.
        assertEquals(View.VISIBLE, full.findViewById(R.id.limitFull).getVisibility());
        assertEquals(View.GONE, full.findViewById(R.id.bookNow).getVisibility());

        user one = student("a", "N/A", 1);
        // With one booking and matched set, the screen shows alreadyBooked for the tutor in tut1
        // and sameCriteria for any other tutor.
        BookingActivity same = start(BookingActivity.class, fromList(postedTutor("a", "Phy11,", "11,", 22.57, 88.37), true));
        assertEquals(View.VISIBLE, same.findViewById(R.id.alreadyBooked).getVisibility());
        assertEquals(View.GONE, same.findViewById(R.id.bookNow).getVisibility());
        BookingActivity other = start(BookingActivity.class, fromList(postedTutor("c", "Phy11,", "11,", 22.57, 88.37), true));
        assertEquals(View.VISIBLE, other.findViewById(R.id.sameCriteria).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.bookNow).getVisibility());
        ActivityController<BookingActivity> free = started(BookingActivity.class, fromList(postedTutor("c", "Phy11,", "11,", 22.57, 88.37), false));
        assertEquals(View.VISIBLE, free.get().findViewById(R.id.bookNow).getVisibility());

        // A screen left before the second booking lands no longer follows the data.
        free.pause().stop().destroy();
        // Raising tutCount to 2 would show limitFull on a screen still listening.
        one.tutCount = 2;
        write("USER/" + one.getUid(), one);
        idle();
        assertEquals(View.GONE, free.get().findViewById(R.id.limitFull).getVisibility());
    }

    @Test
    public void aTutorViewsAListedTutorWithoutBooking() {
        // A tutor account has no USER record, and the book button stays hidden.
        signedIn("TUTOR");
        BookingActivity activity = openListedTutorB();
        assertEquals("Tutor b", text(activity, R.id.name_booking));
        assertEquals(View.GONE, activity.findViewById(R.id.bookNow).getVisibility());
    }

    @Test
    public void aTutorDeletesThePost() {
        String uid = signedIn("TUTOR");
        BookingActivity activity = myJobPost(postedTutor(uid, "Phy11,", "11,", 22.57, 88.36), BookingActivity.class);
        assertEquals("Currently you have: 0 tuitions", text(activity, R.id.myBooking));
        activity.findViewById(R.id.delete_booking).performClick();
        idle();
        tutor stored = read("TUTOR/" + uid, tutor.class);
        // Deleting keeps the record but clears posted, live, subject and classs, and pushes a
        // "TUTOR<uid>DELETED POST" note under MSG.
        assertFalse(stored.getPosted());
        assertFalse(stored.getLive());
        assertEquals("", stored.getSubject());
        assertEquals("", stored.getClasss());
        // The first child under MSG is taken, since the database was emptied before the test.
        DataSnapshot msg = read("MSG").getChildren().iterator().next();
        assertEquals("TUTOR" + uid + "DELETED POST", msg.getValue(String.class));
        assertEquals("Your job post was deleted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void aFullTutorWithFourBookingsBecomesRecommendedAndCanEdit() {
        String uid = signedIn("TUTOR");
        tutor record = postedTutor(uid, "Phy11,", "11,", 22.57, 88.36);
        // A book count equal to the limit of 4 is what makes the recommendation button appear.
        record.setBookCount(4);
        BookingActivity activity = myJobPost(record, BookingActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.getRec).getVisibility());
        activity.findViewById(R.id.getRec).performClick();
        idle();
        // Becoming recommended raises the limit by one, from 4 to 5, and hides the button.
        assertEquals(5, read("TUTOR/" + uid, tutor.class).getBookLimit());
        assertEquals(View.GONE, activity.findViewById(R.id.getRec).getVisibility());
        assertTrue(shownMessages().contains("Congrats!! You are now a recommended tutor\n"));

        activity.findViewById(R.id.edit_booking).performClick();
        Intent edit = next(activity);
        assertEquals(PostActivity.class.getName(), edit.getComponent().getClassName());
        // The edit intent carries the tutor under "tutorEdit", the key PostActivity reads.
        assertEquals(uid, ((tutor) edit.getSerializableExtra("tutorEdit")).getUid());
    }
}
