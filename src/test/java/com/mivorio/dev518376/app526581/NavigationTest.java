/*
 * Checks how the top-level screens are entered and left: the launcher resolves to the grid, the
 * grid's menu starts the web screen, and Up returns to the grid. Robolectric records started
 * activities instead of launching them, so each step reads the recorded Intent.
 */
package com.mivorio.dev518376.app526581;

import android.app.ActionBar;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /** The launcher is the photo grid, titled on the action bar and with no Up arrow. */
    @Test
    public void launcherStartsTheGridWithItsTitle() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev518376.app526581");
        assertEquals(Gallery72230.class.getName(), launch.getComponent().getClassName());

        Gallery72230 grid = Robolectric.buildActivity(Gallery72230.class, launch).setup().get();
        ActionBar actionBar = grid.getActionBar();
        assertEquals("Guitar Wallpapers", actionBar.getTitle());
        // Masking with DISPLAY_HOME_AS_UP gives 0 when the Up arrow is off, whatever other display
        // options are set.
        assertEquals(0, actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    /** The options menu offers the web screen; from it, Up returns to the grid on top of its task. */
    @Test
    public void optionsMenuAndUpMoveBetweenTopLevelScreens() {
        Gallery72230 grid = Robolectric.buildActivity(Gallery72230.class).setup().get();
        Menu menu = shadowOf(grid).getOptionsMenu();
        MenuItem website = null;
        for (int i = 0; i < menu.size(); i++) {
            // getTitle returns a CharSequence, so contentEquals is used; equals would fail for a
            // title that is not a String.
            if ("Website".contentEquals(menu.getItem(i).getTitle())) website = menu.getItem(i);
        }
        assertNotNull(website);
        assertTrue(grid.onOptionsItemSelected(website));
        // Removes and returns the Intent the menu item started.
        Intent started = shadowOf(grid).getNextStartedActivity();
        assertEquals(Website646090.class.getName(), started.getComponent().getClassName());

        Website646090 web = Robolectric.buildActivity(Website646090.class, started).setup().get();
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, web.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // A RoboMenuItem with android.R.id.home is what the action bar's Up arrow delivers.
        assertTrue(web.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(web).getNextStartedActivity();
        assertEquals(Gallery72230.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings back the grid already in the task instead of stacking another copy on
        // top of it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }
}
