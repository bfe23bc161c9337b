/*
 * Tests for SearchActivity. The class chosen in the spinner decides which subject group shows, and
 * only that group's radio buttons give the subject code. A search starts ListingActivity with the
 * class, the subject and a position taken from LocationUpdater's static state: a GPS fix right
 * away, a wait when GPS has none, the network fix after about 20 s, and 0,0 under show-all.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SearchActivityTest extends AppTest {

    /**
     * Spinner position is class minus 1. The idle lets the selection listener run and swap the
     * visible groups.
     */
    private static SearchActivity pickClass(int classs) {
        SearchActivity activity = start(SearchActivity.class, null);
        ((Spinner) activity.findViewById(R.id.classSP)).setSelection(classs - 1);
        idle();
        return activity;
    }

    /**
     * Checks one subject button, presses search, and returns the started intent, or null while the
     * search is still waiting for a position.
     */
    private static Intent search(SearchActivity activity, int subjectButton) {
        ((RadioButton) activity.findViewById(subjectButton)).setChecked(true);
        activity.findViewById(R.id.btSearch).performClick();
        idle();
        return next(activity);
    }

    /** Waits for a search that is waiting for a position, up to seconds. */
    private static Intent waitForListing(SearchActivity activity, int seconds) throws InterruptedException {
        Intent listing = null;
        // Polls every 100 ms, seconds × 10 times, idling each time so the search's posted work can
        // run; 5 seconds gives 50 tries.
        for (int i = 0; i < seconds * 10 && listing == null; i++) {
            Thread.sleep(100);
            idle();
            listing = next(activity);
        }
        return listing;
    }

    /**
     * A missing Lat or Lng extra reads as -1, so it cannot pass for an explicit 0.
     */
    private static void assertListing(Intent listing, int classs, String subject, double lat, double lng) {
        assertEquals(ListingActivity.class.getName(), listing.getComponent().getClassName());
        assertEquals(classs, listing.getIntExtra("class", 0));
        assertEquals(subject, listing.getStringExtra("subject"));
        assertEquals(lat, listing.getDoubleExtra("Lat", -1), 1e-9);
        assertEquals(lng, listing.getDoubleExtra("Lng", -1), 1e-9);
    }

    @Test
    public void aFoundGpsPositionStartsListingWithClassSubjectAndPosition() {
        // Both providers are on and a GPS fix already exists, so the first search starts the
        // listing at once.
        LocationUpdater.setBoth(true);
        LocationUpdater.setGpsloc(location("gps", 22.57, 88.36));
        assertListing(search(pickClass(11), R.id.physics_11), 11, "Phy11", 22.57, 88.36);
    }

    @Test
    public void aSearchWithoutASubjectIsRefused() {
        LocationUpdater.setBoth(true);
        LocationUpdater.setGpsloc(location("gps", 22.57, 88.36));
        SearchActivity activity = pickClass(12);
        // Pressing search with no subject checked sets an error on the subject label, shows a
        // toast and starts nothing.
        activity.findViewById(R.id.btSearch).performClick();
        assertEquals("Please select a subject", ((TextView) activity.findViewById(R.id.subjectV)).getError().toString());
        assertEquals("Please select a subject to teach", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));
    }

    @Test
    public void eachClassShowsItsSubjectGroupAndOnlyThatGroupIsRead() {
        SearchActivity activity = pickClass(9);
        int[] views = {R.id.allSubjectV, R.id.subject_9_10_RG, R.id.subject_11RG, R.id.subject_12RG,
                R.id.subjectInfo_18, R.id.subjectInfo_910, R.id.subjectInfo_Ent};
        // Each row is a class followed by a 1 or 0 for each of the seven views in order. Class 4
        // shows the all-subjects view and its info, class 9 the 9–10 group, and classes 11 and 12
        // each their own group with the shared info.
        int[][] shown = {{4, 1, 0, 0, 0, 1, 0, 0}, {9, 0, 1, 0, 0, 0, 1, 0}, {11, 0, 0, 1, 0, 0, 0, 1}, {12, 0, 0, 0, 1, 0, 0, 1}};
        for (int[] row : shown) {
            ((Spinner) activity.findViewById(R.id.classSP)).setSelection(row[0] - 1);
            idle();
            for (int v = 0; v < views.length; v++)
                assertEquals("class " + row[0] + " view " + v, row[v + 1] == 1 ? View.VISIBLE : View.GONE,
                        activity.findViewById(views[v]).getVisibility());
        }
        ((RadioButton) activity.findViewById(R.id.physics_11)).setChecked(true);
        assertEquals("N/A", activity.getSubject());
        ((Spinner) activity.findViewById(R.id.classSP)).setSelection(2);
        idle();
        assertEquals("AllSub", activity.getSubject());
    }

    @Test
    public void showAllSendsNoPosition() {
        // Under show-all the position is sent as 0,0 without waiting for a fix, and computer at
        // class 9 is coded "Comp10".
        LocationUpdater.showAll(true);
        assertListing(search(pickClass(9), R.id.computer_9_10), 9, "Comp10", 0, 0);
    }

    @Test
    public void aGpsPositionIsWaitedFor() throws InterruptedException {
        // GPS only and no fix yet, so the search waits and starts nothing. Once a fix is set, the
        // listing follows within 5 s.
        LocationUpdater.setGpsOnly(true);
        SearchActivity activity = pickClass(10);
        assertNull(search(activity, R.id.science));
        LocationUpdater.setGpsloc(location("gps", 22.6, 88.4));
        assertListing(waitForListing(activity, 5), 10, "Sc", 22.6, 88.4);
    }

    @Test
    public void withoutGpsAfter20SecondsTheNetworkPositionIsTaken() throws InterruptedException {
        // Both providers are on but only a network fix exists. Nothing starts in the first 15 s,
        // and the network position is used within the next 10 s.
        LocationUpdater.setBoth(true);
        LocationUpdater.setNetLoc(location("network", 22.5, 88.3));
        SearchActivity activity = pickClass(12);
        assertNull(search(activity, R.id.math_12));
        Thread.sleep(15000);
        idle();
        assertNull(next(activity));
        assertListing(waitForListing(activity, 10), 12, "Math12", 22.5, 88.3);
    }
}
