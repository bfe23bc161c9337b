/*
 * Tests for PostActivity. Saving writes the tutor record with cleaned-up lists, the posted and
 * live flags and a position, opens BookingActivity and finishes. The saved post is then found by a
 * student search nearby. An edit reached from BookingActivity keeps the fields it does not change,
 * and a blank subject or class list is refused.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PostActivityTest extends AppTest {

    private static void fill(PostActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    @Test
    public void aSavedPostIsStoredShownAndFoundByStudentsNearby() {
        String uid = signedIn("TUTOR");
        // The post takes its position from LocationUpdater's network fix, which the stored
        // latitude 22.57 confirms.
        LocationUpdater.setNetLoc(location("network", 22.57, 88.36));
        PostActivity activity = myJobPost(new tutor(uid, "Tom", "tom@example.com", "secret1", "5550100", "TUTOR", "N/A"), PostActivity.class);
        // "Phy11, Math12" is typed with a space and no trailing comma, and is stored as
        // "Phy11,Math12,". The comma ending is what ListingActivity's matching needs.
        fill(activity, R.id.subject_post, "Phy11, Math12");
        fill(activity, R.id.classs_post, "11,12,");
        fill(activity, R.id.gender_post, "Female");
        fill(activity, R.id.fe_post, "2500");
        fill(activity, R.id.distance_post, "3.5");
        fill(activity, R.id.bookLimit_post, "2");
        activity.findViewById(R.id.save_post).performClick();
        idle();

        tutor stored = read("TUTOR/" + uid, tutor.class);
        assertTrue(stored.getPosted());
        assertTrue(stored.getLive());
        assertEquals("Phy11,Math12,", stored.getSubject());
        assertEquals("11,12,", stored.getClasss());
        assertEquals(3.5, stored.getDistance(), 1e-9);
        assertEquals(2, stored.getBookLimit());
        assertEquals(22.57, stored.getLat(), 1e-9);
        // With no video given, the video id is stored as "N/A".
        assertEquals("N/A", stored.getVideoId());
        Intent shown = next(activity);
        assertEquals(BookingActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("Phy11,Math12,", ((tutor) shown.getSerializableExtra("tutor_from_PostAct")).getSubject());
        assertTrue(activity.isFinishing());

        // A second account is created before the listing opens. It searches from 22.58, 0.01
        // degrees or about 1.1 km north of the post, for a class and subject the post lists.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ann@example.com", "secret1");
        ListingActivity listing = start(ListingActivity.class, ListingActivityTest.searchFor(12, "Math12", 22.58, 88.36));
        ListView list = listing.findViewById(R.id.listViewSample);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(uid, ((tutor) list.getAdapter().getItem(0)).getUid());
    }

    @Test
    public void anEditStartsFromThePostAndKeepsWhatIsNotChanged() {
        String uid = signedIn("TUTOR");
        tutor posted = postedTutor(uid, "Phy11,", "11,", 22.57, 88.36);
        write("TUTOR/" + uid, posted);
        // BookingActivity is started with the same extra key PostActivity uses. Its edit button
        // yields the intent for a PostActivity prefilled from the posted record.
        BookingActivity shown = start(BookingActivity.class, new Intent().putExtra("tutor_from_PostAct", posted));
        shown.findViewById(R.id.edit_booking).performClick();
        PostActivity activity = start(PostActivity.class, next(shown));
        assertEquals("Phy11,", ((EditText) activity.findViewById(R.id.subject_post)).getText().toString());
        fill(activity, R.id.fe_post, "3000");
        activity.findViewById(R.id.save_post).performClick();
        idle();
        tutor stored = read("TUTOR/" + uid, tutor.class);
        // The fee is stored as the string "3000". Subject, the book limit of 4 and the position
        // stay as they were.
        assertEquals("3000", stored.getFe());
        assertEquals("Phy11,", stored.getSubject());
        assertEquals(4, stored.getBookLimit());
        assertEquals(22.57, stored.getLat(), 1e-9);
    }

    @Test
    public void aPostWithoutSubjectOrClassesIsRefused() {
        String uid = signedIn("TUTOR");
        PostActivity activity = myJobPost(new tutor(uid, "Tom", "tom@example.com", "secret1", "5550100", "TUTOR", "N/A"), PostActivity.class);
        // Classes alone are not enough; the empty subject field gets the error.
        fill(activity, R.id.classs_post, "11,");
        activity.findViewById(R.id.save_post).performClick();
        idle();
        assertEquals("Please fill this field", ((EditText) activity.findViewById(R.id.subject_post)).getError().toString());
        fill(activity, R.id.subject_post, "Phy11,");
        // A classes field holding only a space is refused just as an empty one is. After both
        // tries the record stays unposted and nothing starts.
        fill(activity, R.id.classs_post, " ");
        activity.findViewById(R.id.save_post).performClick();
        idle();
        assertEquals("Please fill this field", ((EditText) activity.findViewById(R.id.classs_post)).getError().toString());
        assertFalse(read("TUTOR/" + uid, tutor.class).getPosted());
        assertNull(next(activity));
    }
}
