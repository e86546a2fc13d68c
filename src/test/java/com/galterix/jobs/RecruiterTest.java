/*
 * Drives the recruiter side of the app end to end under Robolectric: sign-up, login, posting a job
 * and reviewing candidates. Each test starts from the dashboard and clicks through the screens as
 * a user would. The helpers navigate to forms (recruiterLogin, signup, login), seed records into
 * "EmployerJobsApplications" (apply), and read results back from the database, the candidate list
 * and drawables (status, rows, icon). Assertions then check stored records, toasts, shared
 * preferences and static lists in Global. Each check relies on the click, type and idle calls
 * before it having let the asynchronous work settle.
 */
package com.galterix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.Activities.RecruiterSignupActivity;
import com.galterix.jobs.Fragments.ApplicationDetailsFragment;
import com.galterix.jobs.Fragments.HomeFragment;
import com.galterix.jobs.Fragments.PostEmployerJobFragment;
import com.galterix.jobs.Fragments.RecruiterLogin;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.GeneralClasses.User;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;

public class RecruiterTest extends AppTest {

    /**
     * The recruiter address used for the account, the seeded applications and the login.
     * Applications stored under any other employer address let a test check that only this
     * recruiter's rows appear.
     */
    private static final String HIRE = "hire@jobs.test";

    // ---- helpers ----

    /** Dashboard → "Recruiter Login", the login form's view. */
    private static View recruiterLogin(DashboardActivity dashboard) {
        // The login form is a fragment placed in the dashboard's container, so its view is read
        // from there rather than from the activity.
        click(dashboard.findViewById(R.id.btn_recruiter_login));
        return shown(dashboard, R.id.container).getView();
    }

    /** Dashboard → "Recruiter Login" → "Sign Up Free": the sign-up activity, started as the host would. */
    private static Activity signup() {
        DashboardActivity dashboard = startApp();
        click(recruiterLogin(dashboard).findViewById(R.id.btn_recruitercreate_account));
        // Sign-up is a separate activity, not a fragment, so the intent the dashboard started is
        // followed to reach it.
        return follow(dashboard);
    }

    /** Starts the app and logs in on the recruiter login screen. */
    private static DashboardActivity login(String email) {
        DashboardActivity dashboard = startApp();
        View form = recruiterLogin(dashboard);
        // The password must match the one passed to account(...), which every test here sets to
        // "secret1".
        type(form.findViewById(R.id.txt_recruiterusername), email);
        type(form.findViewById(R.id.txt_recruiterpassword), "secret1");
        click(form.findViewById(R.id.btn_recruiterlogin));
        return dashboard;
    }

    /** An application as EmployerJobDetails writes it. */
    private static void apply(String employerEmail, String jobNum, String name, String email, String country) {
        // push() creates a new key on each call, so the same candidate applying to two jobs gives
        // two separate records; the trailing "pending" is the starting status that status() reads
        // back.
        FirebaseDatabase.getInstance().getReference("EmployerJobsApplications").push().setValue(new User(
                "Agency", employerEmail, jobNum, name, email, "0300123456", country, "BSc", "3", "Developer",
                "Writes code", "Acme", "Java", "1000", "2000", "pending"));
    }

    /**
     * Matches on email and job number together because one candidate can apply to several jobs. It
     * returns the first match, or null when no record matches.
     */
    private static String status(String email, String jobNum) {
        for (Map<String, Object> a : records("EmployerJobsApplications")) {
            if (email.equals(a.get("email")) && jobNum.equals(a.get("job_num"))) {
                return (String) a.get("application_status");
            }
        }
        return null;
    }

    /** Row i, scrolled into view (the screen holds two). */
    private static View row(RecyclerView list, int i) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, and only
        // two fit on screen. Scrolling and then idling one frame makes the row exist before it is
        // read.
        list.scrollToPosition(i);
        idle(0.1); // a frame, for the layout
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The rows shown, as "job name". */
    private static ArrayList<String> rows(RecyclerView list) {
        // Idles first so a search or list change made just before is applied. Each entry joins the
        // job number text and the name; for job_num "00000002" the row shows "2", giving "2 Bea".
        idle(0.1);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            rows.add(((TextView) row.findViewById(R.id.txt_application_jobnumber)).getText() + " "
                    + ((TextView) row.findViewById(R.id.txt_application_name)).getText());
        }
        return rows;
    }

    private static int icon(ImageView view) {
        // Gives the resource id the drawable was inflated from, so a test can compare the image
        // against R.drawable ids.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void fillSignup(Activity a, String name, String phone, String country, String email,
                                   String password, String company) {
        // The View overload fills the fields the seeker form also has; the company field exists
        // only on the recruiter form, so it is typed separately.
        fillSignup(a.getWindow().getDecorView(), name, phone, country, email, password);
        type(a.findViewById(R.id.txt_user_agency), company);
    }

    private static void fillPost(View f, String heading, String skills, String qualifications, String description,
                                 String salary, String location) {
        type(f.findViewById(R.id.txt_job_heading), heading);
        type(f.findViewById(R.id.txt_job_skills), skills);
        type(f.findViewById(R.id.txt_job_qualificaation), qualifications);
        type(f.findViewById(R.id.txt_job_descriptions), description);
        type(f.findViewById(R.id.txt_job_salary), salary);
        type(f.findViewById(R.id.txt_job_location), location);
    }

    // ---- recruiter sign-up ----

    @Test
    public void recruiterSignsUp() {
        Activity signup = signup();
        assertTrue(signup instanceof RecruiterSignupActivity);
        fillSignup(signup, "Rita", "0300123456", "Pakistan", HIRE, "secret1", "Hire Co");

        // Before the terms box is ticked, the button shows a toast and writes no user.
        click(signup.findViewById(R.id.btn_signup));
        assertEquals("Please accept our terms and conditions", toast());
        assertTrue(records("Users").isEmpty());

        // Each click swaps the box's image between checked and unchecked. The third click leaves
        // it checked, since the count is odd.
        ImageView box = signup.findViewById(R.id.btn_checked_agreement);
        click(box);
        assertEquals(R.drawable.check_with_mark, icon(box));
        click(box);
        assertEquals(R.drawable.check_without_makr, icon(box));
        click(box);

        click(signup.findViewById(R.id.btn_signup));
        Map<String, Object> user = records("Users").get(0);
        assertEquals("Hire Co", user.get("agency"));
        assertEquals(HIRE, user.get("email"));
        assertEquals("Rita", user.get("name"));
        // The auth account was created with the typed password, not only the database record.
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(HIRE, "secret1").isSuccessful());
        // A successful sign-up clears the form.
        assertEquals("", ((TextView) signup.findViewById(R.id.txt_user_agency)).getText().toString());
    }

    @Test
    public void signupChecksFieldsInOrder() {
        Activity signup = signup();
        // Ticks the terms box first so the terms message does not take the place of the field
        // messages.
        click(signup.findViewById(R.id.btn_checked_agreement));
        // Each step mends the field the previous message named; the next one fails on its boundary.
        String[][] steps = {
                {"", "12345678", "", "a@b", "", "Ab", "" + R.string.rd_full_name},
                {"Rita", "12345678", "", "a@b", "", "Ab", "" + R.string.re_contact},
                {"Rita", "123456789", "", "a@b", "", "Ab", "" + R.string.rd_country},
                {"Rita", "123456789", "Pakistan", "a@b", "", "Ab", "" + R.string.rd_email},
                {"Rita", "123456789", "Pakistan", HIRE, "", "Ab", "" + R.string.re_password},
                {"Rita", "123456789", "Pakistan", HIRE, "12345", "Ab", "" + R.string.re_password_num},
                {"Rita", "123456789", "Pakistan", HIRE, "123456", "Ab", "" + R.string.company_rd},
        };
        // Each row holds name, phone, country, email, password, company and the expected message's
        // resource id as text. The rows pin the minimums: an 8-digit phone fails and 9 digits
        // pass, "a@b" is not a valid email, a 5-character password fails and 6 passes, and "Ab"
        // fails as a company name.
        for (String[] s : steps) {
            fillSignup(signup, s[0], s[1], s[2], s[3], s[4], s[5]);
            click(signup.findViewById(R.id.btn_signup));
            // The id is parsed back to an int and resolved, so the check follows the app's string
            // resources.
            assertEquals(signup.getString(Integer.parseInt(s[6])), toast());
        }
        // No failing attempt wrote a user record.
        assertTrue(records("Users").isEmpty());
        // "Abc", three characters, is the shortest company name in these tests that passes.
        fillSignup(signup, "Rita", "123456789", "Pakistan", HIRE, "123456", "Abc");
        click(signup.findViewById(R.id.btn_signup));
        assertEquals("Abc", records("Users").get(0).get("agency"));
    }

    // ---- recruiter login ----

    @Test
    public void recruiterLogsIn() {
        // One application goes to this recruiter and one to another employer. Only the first
        // should be loaded into Global.applicationsDetails after login.
        account("Rita", HIRE, "secret1", "Hire Co");
        apply(HIRE, "00000001", "Ali", "ali@x.test", "Pakistan");
        apply("other@jobs.test", "00000002", "Bea", "bea@x.test", "Germany");
        DashboardActivity dashboard = login(HIRE);

        assertEquals("Signed in!", toast());
        PreferencesHandler prefs = new PreferencesHandler(dashboard);
        // The session stores the role "recruiter" and the agency name, not the person's name
        // "Rita".
        assertEquals("recruiter", prefs.getUstatus());
        assertEquals("Hire Co", prefs.getUname());
        // The password must not appear among the stored preferences.
        assertFalse(dashboard.getSharedPreferences("futuretech_jobs", 0).getAll().containsValue("secret1"));
        // After login, the recruiter login button is relabelled with the agency name.
        assertEquals("Hire Co", ((TextView) dashboard.findViewById(R.id.btn_recruiter_login)).getText().toString());
        assertTrue(shown(dashboard, R.id.container) instanceof HomeFragment);
        // The recruiter's home shows posting and candidates, and hides the seeker's full-time jobs
        // button.
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_post_job).getVisibility());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_view_candidates).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_fulltimeoffice_jobs).getVisibility());
        assertEquals(1, Global.applicationsDetails.size());
        assertEquals("Ali", Global.applicationsDetails.get(0).getName());
    }

    @Test
    public void jobSeekerRefusedOnRecruiterLogin() {
        // Agency "none" marks a job seeker's record, which the recruiter login refuses.
        account("Sam", "sam@jobs.test", "secret1", "none");
        DashboardActivity dashboard = login("sam@jobs.test");
        assertEquals("Account not register these credentials", toast());
        // The refusal stores no role and leaves the form and button label as they were.
        assertEquals("", new PreferencesHandler(dashboard).getUstatus());
        assertTrue(shown(dashboard, R.id.container) instanceof RecruiterLogin);
        assertEquals("Recruiter Login", ((TextView) dashboard.findViewById(R.id.btn_recruiter_login)).getText().toString());
    }

    @Test
    public void afterLogoutHomeKeepsTheSeekersButtons() throws InterruptedException {
        account("Rita", HIRE, "secret1", "Hire Co");
        DashboardActivity dashboard = login(HIRE);
        // The test declares InterruptedException because logout is called.
        logout(dashboard);
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_home);
        idle(0);
        // Leaving the app and coming back resumes the dashboard.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.btn_fulltimeoffice_jobs).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.btn_post_job).getVisibility());
    }

    // ---- post an employer job ----

    @Test
    public void recruiterPostsJob() {
        account("Rita", HIRE, "secret1", "Hire Co");
        // Seeding the counter at 41 makes the next job number 42. It is stored zero-padded to
        // eight digits as "00000042", and the counter becomes 42.
        FirebaseDatabase.getInstance().getReference("JobCounter").setValue(41);
        DashboardActivity dashboard = login(HIRE);
        click(dashboard.findViewById(R.id.btn_post_job));
        assertTrue(shown(dashboard, R.id.container) instanceof PostEmployerJobFragment);
        View form = shown(dashboard, R.id.container).getView();
        fillPost(form, "Android developer", "Java", "BSc", "Builds the Android app", "1000", "Pakistan");
        click(form.findViewById(R.id.btn_post_job));
        // The click does not write at once; the post is written after a delay, which the later
        // idle(5) covers.
        assertTrue(records("EmployerJobsPost").isEmpty());
        // The recruiter leaves the form before the 5 s are up.
        click(dashboard.findViewById(R.id.navigation_home));
        idle(5);

        assertEquals("Job Posted Successfully", toast());
        Map<String, Object> post = records("EmployerJobsPost").get(0);
        assertEquals("Android developer", post.get("heading"));
        assertEquals("Hire Co", post.get("employer_name"));
        assertEquals(HIRE, post.get("employer_email"));
        assertEquals("not approved", post.get("status"));
        assertEquals("employer", post.get("post_type"));
        // The post's date is whatever Global.getDateTime() gives at assertion time.
        assertEquals(Global.getDateTime(), post.get("date"));
        assertEquals("00000042", post.get("job_no"));
        assertEquals("42", String.valueOf(stored("JobCounter")));
        // The form is cleared even though the recruiter has left it.
        assertEquals("", ((TextView) form.findViewById(R.id.txt_job_heading)).getText().toString());

        // A new post has status "not approved", so loading employer jobs puts it in the pending
        // list only.
        Global.getEmployerJobs();
        idle(0);
        assertEquals(1, Global.pendingApprovaljobPostsList.size());
        assertEquals("00000042", Global.pendingApprovaljobPostsList.get(0).getJob_no());
        assertTrue(Global.employerjobPostsList.isEmpty());
    }

    @Test
    public void postFormChecksMinimumsInOrder() {
        account("Rita", HIRE, "secret1", "Hire Co");
        DashboardActivity dashboard = login(HIRE);
        click(dashboard.findViewById(R.id.btn_post_job));
        View form = shown(dashboard, R.id.container).getView();
        // Each row fixes the field the previous row failed on. Minimums pinned here: a heading of
        // 2 characters fails and 3 passes, skills and qualifications need 2, the description needs
        // 10, the salary "99" fails and "100" passes, and the location needs 2.
        String[][] steps = {
                {"QA", "J", "B", "short", "99", "P", "Job heading required"},
                {"QAE", "J", "B", "short", "99", "P", "Skills required"},
                {"QAE", "JS", "B", "short", "99", "P", "Qualifications required"},
                {"QAE", "JS", "BS", "123456789", "99", "P", "Job description required"},
                {"QAE", "JS", "BS", "1234567890", "99", "P", "Salary required"},
                {"QAE", "JS", "BS", "1234567890", "100", "P", "Location required"},
        };
        for (String[] s : steps) {
            fillPost(form, s[0], s[1], s[2], s[3], s[4], s[5]);
            click(form.findViewById(R.id.btn_post_job));
            assertEquals(s[6], toast());
        }
        fillPost(form, "QAE", "JS", "BS", "1234567890", "100", "PK");
        click(form.findViewById(R.id.btn_post_job));
        idle(5);
        // With no JobCounter seeded, the first post numbers from 1 and gets "00000001".
        assertEquals("00000001", records("EmployerJobsPost").get(0).get("job_no"));
    }

    // ---- view candidates ----

    @Test
    public void recruiterReviewsCandidates() {
        // Ali applies to jobs 1 and 2 here and to job 3 for another employer. The list shows the
        // three rows of this recruiter in seeding order.
        account("Rita", HIRE, "secret1", "Hire Co");
        apply(HIRE, "00000001", "Ali", "ali@x.test", "Pakistan");
        apply(HIRE, "00000002", "Ali", "ali@x.test", "Pakistan");
        apply(HIRE, "00000002", "Bea", "bea@x.test", "Germany");
        apply("other@jobs.test", "00000003", "Ali", "ali@x.test", "Pakistan");
        DashboardActivity dashboard = login(HIRE);
        click(dashboard.findViewById(R.id.btn_view_candidates));
        RecyclerView list = shown(dashboard, R.id.container).getView().findViewById(R.id.recyclerView_applications_view);
        assertEquals("[1 Ali, 2 Ali, 2 Bea]", rows(list).toString());

        // Ali's application to job 2: details, then in progress (stays listed), then rejected.
        click(row(list, 1));
        assertTrue(shown(dashboard, R.id.container) instanceof ApplicationDetailsFragment);
        View details = shown(dashboard, R.id.container).getView();
        assertEquals("Ali", ((TextView) details.findViewById(R.id.txt_application_name)).getText().toString());
        // "inprogress" changes the status but keeps the row listed; the other Ali record stays
        // "pending".
        click(details.findViewById(R.id.btn_inprogress));
        assertEquals("inprogress", status("ali@x.test", "00000002"));
        assertEquals("pending", status("ali@x.test", "00000001"));
        // Rejecting returns to the list, so the list and its view are read again from the
        // container. The rejected row is gone from it.
        click(details.findViewById(R.id.btn_rejected));
        assertEquals("rejected", status("ali@x.test", "00000002"));
        assertEquals("pending", status("ali@x.test", "00000001"));
        assertEquals("pending", status("ali@x.test", "00000003"));
        View screen = shown(dashboard, R.id.container).getView();
        list = screen.findViewById(R.id.recyclerView_applications_view);
        assertEquals("[1 Ali, 2 Bea]", rows(list).toString());

        // Bea, from a searched list: not matching leaves the list, and clearing the search keeps her out.
        type(screen.findViewById(R.id.editTextSearch_applications), "");
        // After the rejection, row 1 is Bea; marking her not matching removes her and returns to
        // the list.
        click(row(list, 1));
        click(shown(dashboard, R.id.container).getView().findViewById(R.id.btn_notmatching));
        assertEquals("notmatching", status("bea@x.test", "00000002"));
        screen = shown(dashboard, R.id.container).getView();
        list = screen.findViewById(R.id.recyclerView_applications_view);
        assertEquals("[1 Ali]", rows(list).toString());
        // Clearing the search again does not bring Bea back, so the search works over a source
        // list she was removed from too.
        type(screen.findViewById(R.id.editTextSearch_applications), "");
        assertEquals("[1 Ali]", rows(list).toString());

        // A refresh reloads without the rejected and not-matching ones.
        click(dashboard.findViewById(R.id.btn_refresh));
        idle(4);
        assertEquals("[1 Ali]", rows(list).toString());
    }

    @Test
    public void candidateSearchMatchesJobCountryOrName() {
        account("Rita", HIRE, "secret1", "Hire Co");
        apply(HIRE, "00000017", "Ali", "ali@x.test", "Pakistan");
        apply(HIRE, "00000002", "Bea", "bea@x.test", "Germany");
        DashboardActivity dashboard = login(HIRE);
        click(dashboard.findViewById(R.id.btn_view_candidates));
        View screen = shown(dashboard, R.id.container).getView();
        RecyclerView list = screen.findViewById(R.id.recyclerView_applications_view);
        // Searches are case-insensitive and match the job number ("17"), country ("GERM" finds
        // Germany) or name ("bE" finds Bea). "xyz" matches nothing, and an empty search restores
        // all rows in load order.
        String[][] searches = {{"17", "[17 Ali]"}, {"GERM", "[2 Bea]"}, {"bE", "[2 Bea]"}, {"xyz", "[]"}, {"", "[17 Ali, 2 Bea]"}};
        for (String[] s : searches) {
            type(screen.findViewById(R.id.editTextSearch_applications), s[0]);
            // The search text is the assertion message, so a failure names the query.
            assertEquals(s[0], s[1], rows(list).toString());
        }
    }
}
