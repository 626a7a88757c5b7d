/*
 * Checks the launch flow: the splash hands over to the start screen between 4.9 s and 5.1 s of
 * simulated time and then finishes, each start-screen button opens its screen, and the how-to text
 * mentions the Recent entry.
 */
package com.lorberen.statusdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Test
    public void splashOpensTheStartScreenAfterFiveSecondsAndFinishes() {
        PanoramaStatusSplash splash = Robolectric.setupActivity(PanoramaStatusSplash.class);
        // At 4.9 s nothing has started yet; another 0.2 s, 5.1 s in all, brings the start screen,
        // which pins the delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(PanoramaStatusStart.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * Each click is read back with getNextStartedActivity, which consumes the intent, so each
     * assertion sees only the screen just opened.
     */
    @Test
    public void startScreenButtonsOpenTheirScreens() {
        PanoramaStatusStart start = Robolectric.setupActivity(PanoramaStatusStart.class);

        start.findViewById(R.id.recent).performClick();
        assertEquals(PanoramaMainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.saved).performClick();
        assertEquals(PanoramaSavedStories.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.how_to).performClick();
        assertEquals(PanoramaHowtouse.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // More apps opens a view intent on the store's developer page rather than an app screen.
        start.findViewById(R.id.moreapps).performClick();
        Intent store = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void howToScreenTellsHowToUseTheApp() {
        PanoramaHowtouse howTo = Robolectric.setupActivity(PanoramaHowtouse.class);
        String text = ((TextView) howTo.findViewById(R.id.txtHowToUse)).getText().toString();
        assertTrue(text.contains("Recent"));
    }
}
