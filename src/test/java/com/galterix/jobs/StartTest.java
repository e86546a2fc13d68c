/*
 * Checks that starting through AppTest's startApp() ends on the dashboard, with HomeFragment in
 * its container, the full-time office button shown and the posted-jobs count at 0.
 */
package com.galterix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.Fragments.HomeFragment;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void launcherReachesDashboardHome() {
        DashboardActivity dashboard = startApp();
        assertTrue(shown(dashboard, R.id.container) instanceof HomeFragment);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_fulltimeoffice_jobs).getVisibility());
        // getText() gives a CharSequence, so it is turned into a String before comparing.
        assertEquals("0", ((TextView) dashboard.findViewById(R.id.txt_jobs_posted)).getText().toString());
    }
}
