/*
 * Robolectric tests that start ListingActivity with search intents and check which tutors it lists
 * and in what order, how a row looks, and what a row click hands to BookingActivity. Tutors and
 * bookings are first written through the shared AppTest helpers under TUTOR and BOOKING paths.
 * Other tests cover the comma-terminated class and subject matching, the location permission
 * messages, and the tutor request filed after a timed wait with nothing found.
 */
package com.quavilix.sayam.live;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Iterator;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListingActivityTest extends AppTest {

    /**
     * Builds the four extras ListingActivity reads: the class as an int, the subject, and the
     * position under the capitalised keys "Lat" and "Lng". It is package-private because
     * PostActivityTest reuses it.
     */
    static Intent searchFor(int classs, String subject, double lat, double lng) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListingActivity.class);
        intent.putExtra("class", classs);
        intent.putExtra("subject", subject);
        intent.putExtra("Lat", lat);
        intent.putExtra("Lng", lng);
        return intent;
    }

    /**
     * Sets the booking count and tc on the same instance and returns it, so a tutor can be built
     * and adjusted inline in a write call.
     */
    private static tutor withCounts(tutor t, int bookCount, int tc) {
        t.setBookCount(bookCount);
        t.setTc(tc);
        return t;
    }

    @Test
    public void postedTutorsWithAFreeSlotNearbyTeachingThatClassAndSubjectAreListedMostBookedFirst() {
        String uid = signedIn("USER");
        // Of the nine tutors only b and a are expected in the list. a lists "Phy11," and class
        // "11,", and b matches through "phy11,", which shows that the subject match ignores case.
        write("TUTOR/a", withCounts(postedTutor("a", "Phy11,Math11,", "11,12,", 22.58, 88.36), 1, 0));
        write("TUTOR/b", withCounts(postedTutor("b", "Chem11,phy11,", "11,", 22.57, 88.37), 3, 0));
        tutor notPosted = postedTutor("c", "Phy11,", "11,", 22.57, 88.36);
        notPosted.setPosted(false);
        write("TUTOR/c", notPosted);
        // d holds 4 bookings, and postedTutor leaves bookLimit at 4 (PostActivityTest reads it
        // back), so d has no free slot.
        write("TUTOR/d", withCounts(postedTutor("d", "Phy11,", "11,", 22.57, 88.36), 4, 0));
        write("TUTOR/e", withCounts(postedTutor("e", "Phy11,", "11,", 22.57, 88.36), 2, 2));
        // f sits 0.13 degrees of latitude, about 14 km, north of the search point and is expected
        // to be left out.
        write("TUTOR/f", postedTutor("f", "Phy11,", "11,", 22.70, 88.36));
        // g teaches only class 12, h lacks Phy11, and i writes "11" without the trailing comma
        // that an entry needs to count.
        write("TUTOR/g", postedTutor("g", "Phy11,", "12,", 22.57, 88.36));
        write("TUTOR/h", postedTutor("h", "Math11,", "11,", 22.57, 88.36));
        write("TUTOR/i", postedTutor("i", "Phy11,", "11", 22.57, 88.36));
        // The signed-in user already holds a booking for class 11 and subject "phy11". With it in
        // place, the test expects the hand-off after the click to carry matched as true.
        Booking booked = new Booking();
        booked.setClasss("11");
        booked.setSubject("phy11");
        write("BOOKING/" + uid + "/t", booked);

        ListingActivity activity = start(ListingActivity.class, searchFor(11, "Phy11", 22.57, 88.36));
        ListView list = activity.findViewById(R.id.listViewSample);
        // Only b and a remain, ordered by booking count from highest to lowest: b with 3 comes
        // before a with 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("b", ((tutor) list.getAdapter().getItem(0)).getUid());
        assertEquals("a", ((tutor) list.getAdapter().getItem(1)).getUid());

        // A null convertView makes the adapter inflate a fresh row for b. It shows the fee with
        // "/month" and the count in upper case, and the popular mark stays hidden at 3 bookings.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2500/month", ((TextView) row.findViewById(R.id.fees_tut)).getText().toString());
        assertEquals("3 BOOKINGS", ((TextView) row.findViewById(R.id.booking_tut)).getText().toString());
        assertEquals("Chem11,phy11,", ((TextView) row.findViewById(R.id.subject_tut)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.popular_tut).getVisibility());

        // The click forwards the searched subject "Phy11" rather than the tutor's own text, and
        // the class as the string "11" even though it arrived as an int.
        shadowOf(list).performItemClick(0);
        Intent booking = next(activity);
        assertEquals(BookingActivity.class.getName(), booking.getComponent().getClassName());
        assertEquals("b", ((tutor) booking.getSerializableExtra("tutor")).getUid());
        assertEquals("11", booking.getStringExtra("cls"));
        assertEquals("Phy11", booking.getStringExtra("sub"));
        assertEquals(22.57, booking.getDoubleExtra("lt", 0), 1e-9);
        assertEquals(88.36, booking.getDoubleExtra("ln", 0), 1e-9);
        assertTrue(booking.getBooleanExtra("matched", false));
    }

    @Test
    public void anEntryCountsOnlyWhenACommaFollowsIt() {
        signedIn("USER");
        // The search is for class 12 and "Phy12". It matches "11,12," but not "11,12", and not
        // "1,2," or "112,", because a whole entry must end in a comma. The subject match ignores
        // case, so "phy12," counts.
        ListingActivity activity = start(ListingActivity.class, searchFor(12, "Phy12", 0, 0));
        assertTrue(activity.classMatched("11,12,"));
        assertFalse(activity.classMatched("11,12"));
        assertFalse(activity.classMatched("1,2,"));
        assertFalse(activity.classMatched("112,"));
        assertTrue(activity.subjectMatched("Math12,phy12,"));
        assertFalse(activity.subjectMatched("Phy12"));
        assertFalse(activity.subjectMatched("Phy1,2,"));
    }

    @Test
    public void noPositionShowsWhyAndListsNoTutor() {
        signedIn("USER");
        // The search passes the position 0,0 and no location permission has been granted, so the
        // permission message shows and the list stays empty even with a matching tutor stored.
        write("TUTOR/a", postedTutor("a", "Phy11,", "11,", 0, 0));
        ListingActivity denied = start(ListingActivity.class, searchFor(11, "Phy11", 0, 0));
        assertEquals(View.VISIBLE, denied.findViewById(R.id.noPermissionMsg).getVisibility());
        assertEquals(View.GONE, denied.findViewById(R.id.unableMsg).getVisibility());
        assertEquals(0, ((ListView) denied.findViewById(R.id.listViewSample)).getAdapter().getCount());

        // Once fine location is granted, the same 0,0 search shows the unable message instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ListingActivity unable = start(ListingActivity.class, searchFor(11, "Phy11", 0, 0));
        assertEquals(View.GONE, unable.findViewById(R.id.noPermissionMsg).getVisibility());
        assertEquals(View.VISIBLE, unable.findViewById(R.id.unableMsg).getVisibility());
    }

    @Test
    public void noTutorWithin20SecondsFilesATutorRequestButALeftListNeitherFilesNorListens() throws InterruptedException {
        String uid = signedIn("USER");
        // This first screen searches for class 11 and is destroyed right away. Its timer and
        // database listener must not act afterwards.
        ActivityController<ListingActivity> left = started(ListingActivity.class, searchFor(11, "Phy11", 22.57, 88.36));
        left.pause().stop().destroy();
        ListingActivity activity = start(ListingActivity.class, searchFor(10, "Sc", 22.57, 88.36));
        // No tutor teaches class 10 "Sc". After 15 s no request exists yet under "tr", and the
        // loop waits up to 100 × 100 ms more. The message is therefore expected between 15 and 25
        // s after start, matching the 20 s in the test name.
        Thread.sleep(15000);
        idle();
        assertNull(read("tr").getValue(Object.class));
        for (int i = 0; i < 100 && activity.findViewById(R.id.noTutorMsg).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noTutorMsg).getVisibility());
        // Exactly one request is filed, from the live screen. Its class is a string, and it
        // carries the user's uid and the search position.
        Iterator<DataSnapshot> requests = read("tr").getChildren().iterator();
        Map<String, Object> fields = fields(requests.next());
        assertFalse(requests.hasNext());
        assertEquals("10", fields.get("cls"));
        assertEquals("Sc", fields.get("sub"));
        assertEquals(uid, fields.get("usr"));
        assertEquals(22.57, (Double) fields.get("lat"), 1e-9);
        assertEquals(88.36, (Double) fields.get("lng"), 1e-9);
        assertEquals(View.GONE, left.get().findViewById(R.id.noTutorMsg).getVisibility());

        // A matching tutor written after the first screen was destroyed never reaches its list,
        // which shows that its listener was removed.
        write("TUTOR/a", postedTutor("a", "Phy11,", "11,", 22.57, 88.36));
        idle();
        assertEquals(0, ((ListView) left.get().findViewById(R.id.listViewSample)).getCount());
    }
}
