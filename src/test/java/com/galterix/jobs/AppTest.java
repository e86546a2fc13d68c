/*
 * Robolectric base for the app's screen tests. Before each test it returns the database, auth and
 * every static in Global to defaults, so no list, adapter or flag carries from one test into the
 * next. Its helpers drive the app as a user would: start through the splash, follow started
 * activities, click, type, confirm dialogs and step the main looper's clock so delayed work runs.
 * Other helpers seed and read data through the same database, auth and preference calls the app
 * uses, so a test can set up accounts, sessions and posts first and check what the screens wrote
 * afterwards.
 */
package com.galterix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galterix.jobs.Activities.AdminLoginActivity;
import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.Activities.SplashActivity;
import com.galterix.jobs.GeneralClasses.CustomAdapter;
import com.galterix.jobs.GeneralClasses.EmployerApplicationsAdapter;
import com.galterix.jobs.GeneralClasses.FreelanceAdapter;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.JobPost;
import com.galterix.jobs.GeneralClasses.OfficeAdapter;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.GeneralClasses.PendingAdapter;
import com.galterix.jobs.GeneralClasses.User;
import com.galterix.jobs.GeneralClasses.UsersAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Shared set-up for the screen tests: fresh stand-ins and Global statics, and the start. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Runs before every test in each subclass; Global's fields are static, so values one test's
     * activities set would otherwise still be there in the next.
     */
    @Before
    public void resetState() {
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        Global.UserStatus = "";
        Global.UserCounter = "";
        Global.backtrack = "false";
        Global.device_back_tag = "";
        Global.showPost = "no";
        Global.showupdate = "false";
        Global.result = "";
        Global.track_login = "";
        Global.currentDate = "";
        Global.email = "";
        Global.password = "";
        Global.job_number = "0";
        Global.toggle_key = 0;
        Global.new_jobnum = 0;
        // A raw HashMap array because Java forbids creating arrays of a generic type; the maps are
        // cleared in place, so Global keeps the same map objects.
        for (HashMap<String, String> map : new HashMap[] {Global.userDataList, Global.employerJobslist,
                Global.freelanceJobslist, Global.officeJobslist, Global.pendingJobslist, Global.applicantDetails}) {
            map.clear();
        }
        Global.employerjobPostsList = new ArrayList<>();
        Global.freelancejobPostsList = new ArrayList<>();
        Global.officejobPostsList = new ArrayList<>();
        Global.pendingApprovaljobPostsList = new ArrayList<>();
        Global.usersList = new ArrayList<>();
        Global.applicationsDetails = new ArrayList<>();
        // These must come after the list assignments above; an adapter built earlier would wrap
        // the previous test's list instead of the one now in Global.
        Global.employerjobslistadapter = new CustomAdapter(Global.employerjobPostsList);
        Global.freelancejobslistadapter = new FreelanceAdapter(Global.freelancejobPostsList);
        Global.officejobslistadapter = new OfficeAdapter(Global.officejobPostsList);
        Global.pendingjobslistadapter = new PendingAdapter(Global.pendingApprovaljobPostsList);
        Global.userAdapter = new UsersAdapter(Global.usersList);
        Global.employerApplicationsAdapter = new EmployerApplicationsAdapter(Global.applicationsDetails);
        Global.mKProgressHUD = null;
        CustomAdapter.selectEmployerList.clear();
        FreelanceAdapter.selectFreelanceList.clear();
        OfficeAdapter.selectOfficeList.clear();
    }

    /** Lets the main looper run for the given seconds of clock time. */
    protected static void idle(double seconds) {
        // Advances the paused main looper's clock and runs every task due in that span; idle(0)
        // runs only what is already due. Seconds are truncated to whole milliseconds, so
        // idle(0.01) steps 10 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
    }

    /** The launcher's way in: the splash, its 5 s, then the activity it starts. */
    protected static DashboardActivity startApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Five seconds of looper time let the splash's delayed step start the next activity; with
        // less, follow finds no started intent and fails.
        idle(5);
        // The cast assumes the splash went to the dashboard; any other activity throws
        // ClassCastException here.
        return (DashboardActivity) follow(splash);
    }

    protected static AdminLoginActivity startAdmin() {
        AdminLoginActivity admin = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
        idle(0);
        return admin;
    }

    /** Starts the activity that the given one last started, as the host would. */
    @SuppressWarnings("unchecked")
    protected static Activity follow(Activity from) {
        // getNextStartedActivity hands back the oldest unconsumed started intent and removes it,
        // so two follow calls follow two starts in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", next);
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Passing the intent to buildActivity lets the new activity read the extras its
            // starter put in it.
            Activity started = Robolectric.buildActivity(type, next).setup().get();
            idle(0);
            return started;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Fragment shown(FragmentActivity activity, int containerId) {
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    protected static void click(View view) {
        // performClick calls the listener synchronously; idle(0) then runs what it posted, such as
        // fragment transactions or dialog shows.
        view.performClick();
        idle(0);
    }

    /**
     * No looper step: a TextWatcher on the field, such as a search filter, runs inside setText
     * itself.
     */
    protected static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    /** The sign-up fields that the job seeker's and the recruiter's forms share. */
    protected static void fillSignup(View form, String name, String contact, String country, String email,
                                     String password) {
        type(form.findViewById(R.id.txt_full_name), name);
        type(form.findViewById(R.id.txt_user_contact), contact);
        type(form.findViewById(R.id.txt_user_country), country);
        type(form.findViewById(R.id.txt_user_email), email);
        type(form.findViewById(R.id.txt_user_password), password);
    }

    /** Logout, confirmed; returns once the "Logged Out" toast shows. */
    protected static void logout(DashboardActivity dashboard) throws InterruptedException {
        click(dashboard.findViewById(R.id.btn_logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Sign-out starts 1 s after the dialog closes, and the served Google sign-out completes on its
        // own thread: step the clock and give that thread real time, until the toast shows.
        long deadline = System.currentTimeMillis() + 30000;
        // Each pass sleeps 10 ms of real time for the sign-out thread, then steps the looper clock
        // 10 ms, until the toast shows or 30 s of real time pass.
        while (!"Logged Out".equals(toast()) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle(0.01);
        }
        assertEquals("Logged Out", toast());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The value stored at path, read through the database stand-in as the app reads it. */
    protected static Object stored(String path) {
        // A one-element array, because the anonymous listener may capture only effectively final
        // locals yet must hand a value back.
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Lets the listener's callback run on the main looper; if it has not run, or the path
        // holds nothing, the result is null.
        idle(0);
        return value[0];
    }

    /** The children at path, each as its field map. */
    @SuppressWarnings("unchecked")
    protected static ArrayList<Map<String, Object>> records(String path) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        Object node = stored(path);
        if (node != null) {
            // Each child is taken to be a field map as push().setValue stores it; the list follows
            // the order the map returns its values in.
            for (Object child : ((Map<String, Object>) node).values()) {
                list.add((Map<String, Object>) child);
            }
        }
        return list;
    }

    /** A stored session, as the login screens store it; the splash then loads the profile. */
    protected static void session(String name, String email, String status) {
        // Writes the same preference store the app reads at start, so the next startApp behaves as
        // after a login.
        PreferencesHandler preferences = new PreferencesHandler(RuntimeEnvironment.getApplication());
        preferences.setUname(name);
        preferences.setUemail(email);
        preferences.setUpwd("secret1");
        preferences.setUstatus(status);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A job seeker's or recruiter's account, verified, and its "Users" record, as sign-up makes them. */
    protected static void account(String name, String email, String password, String agency) {
        // Creating the user signs it in, which sendEmailVerification needs; signing out afterwards
        // leaves no one signed in when the app starts.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        FirebaseAuth.getInstance().getCurrentUser().sendEmailVerification();
        FirebaseAuth.getInstance().signOut();
        // Besides name, email and agency every profile field is fixed; the employer application
        // test expects exactly these values, e.g. phone "0300123456".
        User user = new User(name, email, "0300123456", "Pakistan", "BSc", agency, "3", "Developer",
                "Writes code", "Acme", "Java", "1000", "2000");
        FirebaseDatabase.getInstance().getReference("Users").push().setValue(user);
    }

    /** A post as the post screens write it. */
    protected static void post(String path, JobPost post) {
        FirebaseDatabase.getInstance().getReference(path).push().setValue(post);
    }
}
