/*
 * Checks two simple screens. An announcement screen shows the title and content given as the "t"
 * and "s" extras. The help screen's first text matches the help_text string.
 */
package com.quavilix.sayam.live;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class AdAndHelpActivityTest extends AppTest {

    @Test
    public void anAnnouncementShowsItsTitleAndContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class);
        intent.putExtra("t", "New tutors");
        intent.putExtra("s", "Ten tutors joined this week.");
        AdActivity activity = start(AdActivity.class, intent);
        assertEquals("New tutors", text(activity, R.id.title_AdAct));
        assertEquals("Ten tutors joined this week.", text(activity, R.id.content_AdAct));
    }

    @Test
    public void helpShowsTheHelpPage() {
        HelpActivity activity = start(HelpActivity.class, null);
        // The help layout's root is the first child of android.R.id.content, and its first child
        // must be the TextView the test reads.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.help_text), ((TextView) page.getChildAt(0)).getText().toString());
    }
}
