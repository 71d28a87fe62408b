/*
 * Checks start-up as the manifest defines it: the launcher intent resolves to MainActivity, which
 * opens the backup list and finishes at once.
 */
package com.zentarel.mcbackup.contactbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Start: the app as its manifest joins it; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensBackupList() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // The unqualified Application is this package's class, so the manifest's own application
        // class must be in use.
        assertTrue(app instanceof Application);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(main.isFinishing());

        // The intent MainActivity started is replayed to build the list, whose toolbar must show
        // the history title.
        Intent next = shadowOf(main).getNextStartedActivity();
        BackUpList_Activity list = Robolectric.buildActivity(BackUpList_Activity.class, next).setup().get();
        assertEquals(app.getString(R.string.str_history), ((Toolbar) list.findViewById(R.id.toolbar)).getTitle());
    }
}
