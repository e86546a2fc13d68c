/*
 * Robolectric tests of the dashboard reached through the splash: what Home shows per session, the
 * store-version check, the rating prompt after repeated starts, the two timed promotions, share,
 * refresh and back. The update tests point GetVersionCode.storeUrl at a small HTTP server on the
 * loopback address and run its background task on the calling thread, so the check completes
 * before the dashboard is inspected. After each test the URL is restored and the server stopped,
 * since the URL is a static that would otherwise carry into later tests.
 */
package com.galterix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.Fragments.HomeFragment;
import com.galterix.jobs.Fragments.OfficeJobsFragment;
import com.galterix.jobs.GeneralClasses.GetVersionCode;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.JobPost;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Start, update check, rating prompt, promotions, share, refresh, back. */
public class DashboardTest extends AppTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.galterix.jobs";
    /**
     * Read when the test instance is built, before any test changes the static, so stopStore can
     * restore it.
     */
    private final String storeUrl = GetVersionCode.storeUrl;
    private HttpServer server;

    @After
    public void stopStore() {
        GetVersionCode.storeUrl = storeUrl;
        if (server != null) {
            // A zero delay stops at once; the field stays null in tests that never call store.
            server.stop(0);
        }
    }

    @Test
    public void startShowsHomeWithStoredCounterAndWelcome() {
        FirebaseDatabase.getInstance().getReference("JobCounter").setValue(42);
        account("Ann", "ann@mail.com", "secret1", "none");
        session("Ann", "ann@mail.com", "user");
        DashboardActivity dashboard = startApp();

        assertTrue(shown(dashboard, R.id.container) instanceof HomeFragment);
        assertEquals("42", text(dashboard, R.id.txt_jobs_posted));
        // The welcome is the session name with a fixed suffix.
        assertEquals("Ann have a nice day!", text(dashboard, R.id.txt_welcome));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txt_welcome).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_fulltimeoffice_jobs).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_freelance_jobs).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_post_job).getVisibility());
    }

    @Test
    public void recruiterSessionShowsPostAndCandidates() {
        account("Bob", "bob@acme.com", "secret1", "Acme");
        // The session name "Acme" differs from the account name "Bob"; the welcome and login
        // button show "Acme", so both come from the session.
        session("Acme", "bob@acme.com", "recruiter");
        DashboardActivity dashboard = startApp();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_post_job).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_view_candidates).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_fulltimeoffice_jobs).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_freelance_jobs).getVisibility());
        assertEquals("Acme have a nice day!", text(dashboard, R.id.txt_welcome));
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.txt_welcome).getVisibility());
        assertEquals("Acme", text(dashboard, R.id.btn_recruiter_login));
    }

    @Test
    public void offlineTheDashboardStillOpens() {
        FirebaseDatabase.getInstance().getReference("JobCounter").setValue(42);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the counter stays "0" though 42 is stored, and the welcome is
        // hidden.
        shadowOf(manager).setActiveNetworkInfo(null);
        DashboardActivity dashboard = startApp();
        assertTrue(shown(dashboard, R.id.container) instanceof HomeFragment);
        assertEquals("0", text(dashboard, R.id.txt_jobs_posted));
        assertEquals(View.GONE, dashboard.findViewById(R.id.txt_welcome).getVisibility());
    }

    @Test
    public void newerPublishedVersionOffersTheUpdate() throws Exception {
        store("<div>Current Version</div><span><div><span>1.10</span></div></span>");
        DashboardActivity dashboard = startApp();
        assertEquals("true", Global.showupdate);
        // The dialog appears 5 s after the dashboard opens: none at 4.9 s, shown at 5.0 s.
        idle(4.9);
        assertNull(ShadowDialog.getLatestDialog());
        idle(0.1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("A new version of Jobs is available. Update now?", message(dialog));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(STORE, open.getDataString());
    }

    @Test
    public void sameOrOlderVersionOrNoPageOffersNoUpdate() throws Exception {
        // 1.6 and 1.5.9 must not count as newer while 1.10 does, so versions are compared part by
        // part as numbers: 10 beats 6.
        for (String version : new String[] {"1.6", "1.5.9"}) {
            store("<div>Current Version</div><span>" + version + "</span>");
            startApp();
            idle(5);
            assertEquals(version, "false", Global.showupdate);
            assertNull(version, ShadowDialog.getLatestDialog());
            // Each round serves from its own server; store replaces the field, so the old one is
            // stopped here.
            server.stop(0);
        }
        store("Current Version 1.10");
        // Stopped before start, so the page cannot be fetched at all; the flag still ends "false".
        server.stop(0);
        startApp();
        idle(5);
        assertEquals("false", Global.showupdate);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void seventhSessionAsksForStarsAndLowRatingForFeedback() {
        // Starts one to six show no dialog; the seventh shows the rating prompt.
        for (int i = 1; i < 7; i++) {
            startApp();
            assertNull("session " + i, ShadowDialog.getLatestDialog());
        }
        DashboardActivity dashboard = startApp();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        EditText feedback = find(rating.getWindow().getDecorView(), EditText.class);
        // The feedback field stays hidden until a low rating; 2 stars reveal it.
        assertEquals(View.GONE, feedback.getVisibility());
        find(rating.getWindow().getDecorView(), RatingBar.class).setRating(2);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        type(feedback, "Too few jobs");
        // The first Button found submits; it closes the prompt and starts no activity.
        click(find(rating.getWindow().getDecorView(), Button.class));
        assertFalse(rating.isShowing());
        assertNull(shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void promotionsShowAfterTheirTimersAskAndOpenTheBrowser() {
        DashboardActivity dashboard = startApp();
        PreferencesHandler preferences = new PreferencesHandler(dashboard);
        View ad1 = dashboard.findViewById(R.id.ad_1);
        View close1 = dashboard.findViewById(R.id.close_1);
        // The first promotion appears at exactly 30 s: hidden at 29.9, shown at 30.0.
        idle(29.9);
        assertEquals(View.GONE, ad1.getVisibility());
        idle(0.1);
        assertEquals(View.VISIBLE, ad1.getVisibility());
        assertEquals(View.VISIBLE, close1.getVisibility());
        // Showing it saves today's date, which firstPromotionShowsOncePerDay relies on.
        assertEquals(Global.getDateTime(), preferences.getCurrentDate());

        click(ad1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You will be redirected to browser", message(dialog));
        assertReadable(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming opens the link in a browser and hides the promotion with its close button.
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent open = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString().startsWith("https://www.udemy.com/course/the-complete-_freelancer"));
        assertEquals(View.GONE, ad1.getVisibility());
        assertEquals(View.GONE, close1.getVisibility());

        View ad2 = dashboard.findViewById(R.id.ad_2);
        assertEquals(View.GONE, ad2.getVisibility());
        // The second promotion follows 10 s later; its close button hides both views.
        idle(10);
        assertEquals(View.VISIBLE, ad2.getVisibility());
        click(dashboard.findViewById(R.id.close_2));
        assertEquals(View.GONE, ad2.getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.close_2).getVisibility());
    }

    @Test
    public void firstPromotionShowsOncePerDay() {
        startApp();
        idle(30);
        DashboardActivity again = startApp();
        // On the second start the same day, 40 s covers both timers: ad 1 stays hidden while ad 2
        // still shows.
        idle(40);
        assertEquals(View.GONE, again.findViewById(R.id.ad_1).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ad_2).getVisibility());
    }

    @Test
    public void shareOpensTheChooserWithTheStoreLink() {
        DashboardActivity dashboard = startApp();
        click(dashboard.findViewById(R.id.share));
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(STORE));
    }

    @Test
    public void refreshReloadsCounterAndListsUnderTheHud() {
        FirebaseDatabase.getInstance().getReference("JobCounter").setValue(5);
        DashboardActivity dashboard = startApp();
        post("OfficeJobsPost", new JobPost("00000006", "Clerk", "Typing", "BA", "Files", "500", "Lahore",
                "https://example.com/clerk", Global.getDateTime()));
        FirebaseDatabase.getInstance().getReference("JobCounter").setValue(6);

        // The HUD shows while the counter still reads 5; after 4 s it is gone and the counter
        // reads 6.
        click(dashboard.findViewById(R.id.btn_refresh));
        Dialog hud = ShadowDialog.getLatestDialog();
        assertTrue(hud.isShowing());
        assertEquals("5", text(dashboard, R.id.txt_jobs_posted));
        idle(4);
        assertFalse(hud.isShowing());
        assertEquals("6", text(dashboard, R.id.txt_jobs_posted));
        click(dashboard.findViewById(R.id.btn_fulltimeoffice_jobs));
        idle(0);
        View office = shown(dashboard, R.id.container).getView();
        // The office list now holds the one post added after start.
        assertEquals(1, ((RecyclerView) office.findViewById(R.id.office_jobs_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void backPopsToHomeAndOnHomeAsksBeforeExit() {
        DashboardActivity dashboard = startApp();
        click(dashboard.findViewById(R.id.btn_fulltimeoffice_jobs));
        assertTrue(shown(dashboard, R.id.container) instanceof OfficeJobsFragment);
        dashboard.onBackPressed();
        idle(0);
        assertTrue(shown(dashboard, R.id.container) instanceof HomeFragment);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // On Home, back asks before exiting and does not finish the activity by itself.
        dashboard.onBackPressed();
        idle(0);
        // A framework AlertDialog, unlike the appcompat dialogs above, so ShadowAlertDialog is
        // used to find it.
        android.app.AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals("Do you really want to exit this application?", shadowOf(exit).getMessage().toString());
        assertReadable(exit.getButton(DialogInterface.BUTTON_NEGATIVE), exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dashboard.isFinishing());
    }

    /** Serves the store page on this machine; the update check runs its work in line. */
    private void store(String page) throws Exception {
        final byte[] body = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, read back when building the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        GetVersionCode.storeUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/store";
        // AsyncTask work then runs on the calling thread, so fetch and comparison finish during
        // startApp.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Dialog buttons draw dark text on the dialog's white, so a user sees NO and YES. */
    private static void assertReadable(Button... buttons) {
        for (Button button : buttons) {
            // Luminance below 0.5 counts as dark; a failure names the button.
            assertTrue(button.getText().toString(), Color.luminance(button.getCurrentTextColor()) < 0.5f);
        }
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth-first in child order: the root itself if it matches, else the first match below,
        // else null.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
