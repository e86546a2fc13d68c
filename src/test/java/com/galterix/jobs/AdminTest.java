/*
 * Drives the admin side of the app under Robolectric, using helpers inherited from AppTest to
 * start screens, type, click, wait and read the database. Most tests call login() first, which
 * stores the opened dashboard in admin; open() then goes back to the home fragment and taps a
 * button to reach a screen, and the row helpers read RecyclerView contents from the returned view.
 * Data is seeded by writing to database paths before login or before a refresh. Assertions check
 * both the stored records and what the lists show.
 */
package com.galterix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Activities.AdminDashboard;
import com.galterix.jobs.Activities.AdminLoginActivity;
import com.galterix.jobs.Fragments.AdminHomeFragment;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.JobPost;
import com.galterix.jobs.GeneralClasses.User;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

/** The admin's jobs, from the admin launcher entry. A tall screen lays out every row. */
@Config(qualifiers = "h1200dp")
public class AdminTest extends AppTest {

    /**
     * Set by login() and read by open() and the tests, so it stays null until login() has run.
     */
    private AdminDashboard admin;

    /** The admin's start: login form, seeded credentials, then the dashboard it opens. */
    private void login() {
        // Uses the seeded credentials that adminLogsInWithTheStoredCredentials also checks;
        // follow(login) gives the activity the login opened.
        AdminLoginActivity login = startAdmin();
        type(login.findViewById(R.id.txt_admin_username), "admin@jobs.local");
        type(login.findViewById(R.id.txt_admin_password), "admin123");
        click(login.findViewById(R.id.btn_admin_login));
        admin = (AdminDashboard) follow(login);
    }

    /** Opens a screen from the admin home (going back to it first) and returns the shown view. */
    private View open(int button) {
        // Presses Back until the home fragment fills the admin container, with idle(0) after each
        // press; this works because changeAdminFragment puts each admin screen on the back stack.
        while (!(shown(admin, R.id.admin_container) instanceof AdminHomeFragment)) {
            admin.onBackPressed();
            idle(0);
        }
        click(admin.findViewById(button));
        // The root view of whatever fragment the click put in the container.
        return shown(admin, R.id.admin_container).getView();
    }

    /**
     * %08d pads to eight digits, so 1 becomes "00000001", the string the pending search types
     * later.
     */
    private static JobPost employerPost(String heading, String status, int no) {
        return new JobPost(heading, "Java", "BSc", "Builds things", "1000", "Pakistan", "Acme",
                "hr@acme.test", status, String.format("%08d", no), "employer", "01-02-2024");
    }

    /** A freelance or office post as the admin's post screens write it. */
    private static JobPost adminPost(String heading, int no) {
        // This JobPost constructor takes the job number first and ends with a link and a date,
        // unlike the one employerPost uses.
        return new JobPost(String.format("%08d", no), heading, "Java", "BSc", "Builds things", "1000", "Pakistan",
                "https://jobs.test", "01-02-2024");
    }

    /**
     * Runs idle(0) before the lookup; findViewHolderForAdapterPosition returns null for a position
     * that has not been laid out.
     */
    private static RecyclerView.ViewHolder row(View screen, int recycler, int i) {
        idle(0);
        return ((RecyclerView) screen.findViewById(recycler)).findViewHolderForAdapterPosition(i);
    }

    private static int rows(View screen, int recycler) {
        idle(0);
        // The adapter's count reflects the current search filter, not the number of stored
        // records.
        return ((RecyclerView) screen.findViewById(recycler)).getAdapter().getItemCount();
    }

    private static String heading(View screen, int recycler, int i) {
        // Every list this test reads uses the same heading id in its rows.
        return ((TextView) row(screen, recycler, i).itemView.findViewById(R.id.txt_employer_job_heading)).getText().toString();
    }

    private static void fill(View screen, int[] ids, String... values) {
        // values[i] goes into ids[i], so values needs at least as many entries as ids.
        for (int i = 0; i < ids.length; i++) {
            type(screen.findViewById(ids[i]), values[i]);
        }
    }

    /**
     * Fields listed in the order the form reports them missing, which
     * postFormsCheckEachFieldInOrderAtItsMinimum depends on.
     */
    private static final int[] FREELANCE = {R.id.txt_freelancejob_heading, R.id.txt_freelancejob_skills,
            R.id.txt_freelancejob_descriptions, R.id.txt_freelancejob_salary, R.id.txt_freelancejob_link};
    private static final int[] OFFICE = {R.id.txt_office_heading, R.id.txt_office_skills,
            R.id.txt_office_qualificaation, R.id.txt_office_descriptions, R.id.txt_office_salary,
            R.id.txt_office_location, R.id.txt_office_link};

    @Test
    public void adminLogsInWithTheStoredCredentials() {
        AdminLoginActivity login = startAdmin();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        // Answers request code 101 with 0 for granted and -1 for denied, so exactly the second
        // permission is refused.
        login.onRequestPermissionsResult(101, asked.requestedPermissions, new int[] {0, -1, 0, 0});
        assertEquals("All Permissions required.", toast());
        // The same request object proves the denial only shows a toast and does not ask again.
        assertSame(asked, shadowOf(login).getLastRequestedPermission());
        type(login.findViewById(R.id.txt_admin_username), "admin@jobs.local");
        type(login.findViewById(R.id.txt_admin_password), "wrong");
        click(login.findViewById(R.id.btn_admin_login));
        // The right username with a wrong password still gives the credentials message.
        assertEquals("Admin credentials required to Login", toast());
        type(login.findViewById(R.id.txt_admin_password), "admin123");
        click(login.findViewById(R.id.btn_admin_login));
        Activity dashboard = follow(login);
        assertTrue(dashboard instanceof AdminDashboard);
        assertTrue(shown((AdminDashboard) dashboard, R.id.admin_container) instanceof AdminHomeFragment);
    }

    @Test
    public void loginAsksForEmptyFieldsInOrder() {
        AdminLoginActivity login = startAdmin();
        // With both fields empty, the username message comes first; the password message appears
        // only once a username is typed.
        click(login.findViewById(R.id.btn_admin_login));
        assertEquals(login.getString(R.string.rd_user_name), toast());
        type(login.findViewById(R.id.txt_admin_username), "admin@jobs.local");
        click(login.findViewById(R.id.btn_admin_login));
        assertEquals(login.getString(R.string.rd_password), toast());
        // A missing password keeps the login screen open.
        assertFalse(login.isFinishing());
    }

    @Test
    public void adminPostsAFreelanceJob() {
        // Seeding 41 gives the new post number 42, stored as "00000042", and leaves the counter at
        // 42.
        FirebaseDatabase.getInstance().getReference("JobCounter").setValue(41);
        login();
        View form = open(R.id.btn_post_freelance_jobs);
        fill(form, FREELANCE, "Logo design", "Illustrator", "Design a logo", "500", "https://jobs.test/1");
        click(form.findViewById(R.id.btn_post_freelancejob));
        admin.onBackPressed(); // leaves the form before the 5 s are up
        idle(5);
        assertEquals("Job Posted Successfully", toast());
        Map<String, Object> post = records("FreelanceJobsPost").get(0);
        assertEquals("00000042", post.get("job_no"));
        assertEquals("https://jobs.test/1", post.get("link"));
        assertEquals(42L, ((Number) stored("JobCounter")).longValue());
        View list = open(R.id.btn_freelanceJobs);
        assertEquals(1, rows(list, R.id.freelance_jobs_recyclerView));
        assertEquals("Logo design", heading(list, R.id.freelance_jobs_recyclerView, 0));
    }

    @Test
    public void adminPostsAnOfficeJob() {
        // Seeded at 7, so the post gets "00000008" and the counter becomes 8.
        FirebaseDatabase.getInstance().getReference("JobCounter").setValue(7);
        login();
        View form = open(R.id.btn_post_fulltimeoffice_jobs);
        fill(form, OFFICE, "Accountant", "Excel", "BCom", "Keeps the books", "900", "Pakistan", "hr@acme.test");
        click(form.findViewById(R.id.btn_post_officejob));
        admin.onBackPressed(); // leaves the form before the 5 s are up
        idle(5);
        assertEquals("Job Posted Successfully", toast());
        Map<String, Object> post = records("OfficeJobsPost").get(0);
        assertEquals("00000008", post.get("job_no"));
        assertEquals("Pakistan", post.get("location"));
        assertEquals(8L, ((Number) stored("JobCounter")).longValue());
        View list = open(R.id.btn_officeJobs);
        assertEquals("Accountant", heading(list, R.id.office_jobs_recyclerView, 0));
    }

    /** Each field one under its minimum fails with its message, in order; at the minimum it passes. */
    @Test
    public void postFormsCheckEachFieldInOrderAtItsMinimum() {
        login();
        // Three rows per form: values one character under each minimum, values exactly at it, and
        // the expected messages, each in the order of ids; freelance heading "ab" fails while
        // "abc" passes.
        String[][] forms = {
                {"ab", "a", "abcd", "12", "abc"},
                {"abc", "ab", "abcde", "123", "abcd"},
                {"Job heading required", "Skills required", "Job description required", "Salary required",
                        "Job URL/email required"},
                {"ab", "a", "a", "abcd", "12", "a", "abc"},
                {"abc", "ab", "ab", "abcde", "123", "ab", "abcd"},
                {"Job heading required", "Skills required", "Qualifications required", "Job description required",
                        "Salary required", "Location required", "Job URL/email required"}};
        int[][] ids = {FREELANCE, OFFICE};
        int[] buttons = {R.id.btn_post_freelance_jobs, R.id.btn_post_fulltimeoffice_jobs};
        int[] posts = {R.id.btn_post_freelancejob, R.id.btn_post_officejob};
        for (int f = 0; f < 2; f++) {
            View form = open(buttons[f]);
            fill(form, ids[f], forms[3 * f]);
            // Each click fails on field i, and fixing only that field moves the failure to field
            // i+1, which proves fields are checked in order.
            for (int i = 0; i < ids[f].length; i++) {
                click(form.findViewById(posts[f]));
                assertEquals(forms[3 * f + 2][i], toast());
                type(form.findViewById(ids[f][i]), forms[3 * f + 1][i]);
            }
            // With every field at its minimum the post goes through; exactly one record per path
            // shows that none of the failed clicks wrote anything.
            click(form.findViewById(posts[f]));
            idle(5);
            assertEquals("Job Posted Successfully", toast());
        }
        assertEquals(1, records("FreelanceJobsPost").size());
        assertEquals(1, records("OfficeJobsPost").size());
    }

    @Test
    public void adminApprovesTheTappedPendingPost() {
        // Cook and Driver are pending and Welder is approved, so the pending list starts with two
        // rows.
        post("EmployerJobsPost", employerPost("Cook", "not approved", 1));
        post("EmployerJobsPost", employerPost("Driver", "not approved", 2));
        post("EmployerJobsPost", employerPost("Welder", "approved", 3));
        login();
        View list = open(R.id.btn_post_approval);
        assertEquals(2, rows(list, R.id.pending_recyclerView));
        // Row 1 is Driver, which shows the details screen opens the tapped post and not simply the
        // first one.
        click(row(list, R.id.pending_recyclerView, 1).itemView.findViewById(R.id.employer_job_view));
        View details = shown(admin, R.id.admin_container).getView();
        assertEquals("Driver", ((TextView) details.findViewById(R.id.txt_pendingjobDetails_heading)).getText().toString());
        TextView approve = details.findViewById(R.id.btn_approve_pending_job);
        click(approve);
        assertEquals("APPROVED", approve.getText().toString());
        // Afterwards only Cook is still unapproved.
        for (Map<String, Object> post : records("EmployerJobsPost")) {
            assertEquals(!"Cook".equals(post.get("heading")), "approved".equals(post.get("status")));
        }
        admin.onBackPressed();
        idle(0);
        list = shown(admin, R.id.admin_container).getView();
        assertEquals(1, rows(list, R.id.pending_recyclerView));
        assertEquals("Cook", heading(list, R.id.pending_recyclerView, 0));
        // Driver is no longer pending, so "driv" matches nothing, while Cook's padded job number
        // finds its row.
        type(list.findViewById(R.id.pending_editTextSearch), "driv");
        assertEquals(0, rows(list, R.id.pending_recyclerView));
        type(list.findViewById(R.id.pending_editTextSearch), "00000001");
        assertEquals(1, rows(list, R.id.pending_recyclerView));
        // Approved from the searched list, the post stays gone once the search is cleared.
        click(row(list, R.id.pending_recyclerView, 0).itemView.findViewById(R.id.employer_job_view));
        click(shown(admin, R.id.admin_container).getView().findViewById(R.id.btn_approve_pending_job));
        admin.onBackPressed();
        idle(0);
        list = shown(admin, R.id.admin_container).getView();
        // Clearing the search must not bring back the post that was approved from the filtered
        // list.
        type(list.findViewById(R.id.pending_editTextSearch), "");
        assertEquals(0, rows(list, R.id.pending_recyclerView));
        // After the refresh and idle(4), the employer list holds all three approved posts, with
        // Driver second.
        click(admin.findViewById(R.id.btn_refresh));
        idle(4);
        View employer = open(R.id.btn_employerJobs);
        assertEquals(3, rows(employer, R.id.recyclerView));
        assertEquals("Driver", heading(employer, R.id.recyclerView, 1));
    }

    @Test
    public void adminSelectsAndDeletesJobsInEachList() {
        // Three posts per path, with headings built from the path and numbers 1 to 3.
        String[] paths = {"EmployerJobsPost", "FreelanceJobsPost", "OfficeJobsPost"};
        for (String path : paths) {
            for (int no = 1; no <= 3; no++) {
                post(path, path.equals(paths[0]) ? employerPost(path + no, "approved", no) : adminPost(path + no, no));
            }
        }
        login();
        // Per list: home button, recycler, select-all, deselect-all and delete; indexes 2 to 4 are
        // the ones used below.
        int[][] screens = {
                {R.id.btn_employerJobs, R.id.recyclerView, R.id.select, R.id.deselect, R.id.delete},
                {R.id.btn_freelanceJobs, R.id.freelance_jobs_recyclerView, R.id.select_freelance,
                        R.id.deselect_freelance, R.id.delete_freelance},
                {R.id.btn_officeJobs, R.id.office_jobs_recyclerView, R.id.select_office, R.id.deselect_office,
                        R.id.delete_office}};
        for (int s = 0; s < 3; s++) {
            int[] ids = screens[s];
            View list = open(ids[0]);
            // Ticking row 1 deletes only the post ending in 2; the rows after it shift, so the one
            // ending in 3 moves to index 1.
            click(row(list, ids[1], 1).itemView.findViewById(R.id.checkbox));
            click(list.findViewById(ids[4]));
            idle(2);
            ArrayList<Map<String, Object>> left = records(paths[s]);
            assertEquals(2, left.size());
            for (Map<String, Object> post : left) {
                assertFalse((paths[s] + 2).equals(post.get("heading")));
            }
            assertEquals(2, rows(list, ids[1]));
            assertEquals(paths[s] + 3, heading(list, ids[1], 1));
            // Pass 0 taps select-all and expects both boxes ticked; pass 1 taps deselect-all and
            // expects both cleared.
            for (int pass = 0; pass < 2; pass++) {
                click(list.findViewById(ids[2 + pass]));
                for (int i = 0; i < 2; i++) {
                    assertEquals(pass == 0, ((CheckBox) row(list, ids[1], i).itemView.findViewById(R.id.checkbox)).isChecked());
                }
            }
            // Select-all followed by delete empties both the stored records and the list.
            click(list.findViewById(ids[2]));
            click(list.findViewById(ids[4]));
            idle(2);
            assertEquals(0, records(paths[s]).size());
            assertEquals(0, rows(list, ids[1]));
        }
    }

    @Test
    public void adminSearchesDeletesAndDownloadsUsers() throws Exception {
        // Two users come from account(...) and one is pushed straight to Users, giving three rows.
        account("Ali Khan", "ali@mail.test", "secret1", "none");
        account("Bea Khan", "bea@mail.test", "secret1", "none");
        FirebaseDatabase.getInstance().getReference("Users").push()
                .setValue(new User("Sara", "sara@acme.test", "0300999", "Pakistan", "Acme"));
        login();
        View list = open(R.id.btn_users);
        assertEquals(3, rows(list, R.id.user_recyclerview));
        // Only Sara's entries contain "acme".
        type(list.findViewById(R.id.user_editTextSearch), "acme");
        assertEquals(1, rows(list, R.id.user_recyclerview));
        type(list.findViewById(R.id.user_editTextSearch), "");
        // Two rows' delete tapped before the first answer arrives.
        View first = row(list, R.id.user_recyclerview, 0).itemView.findViewById(R.id.btn_delete_user);
        View second = row(list, R.id.user_recyclerview, 1).itemView.findViewById(R.id.btn_delete_user);
        // performClick is called directly, then click(second), so both deletes are tapped before
        // the first is handled; both Khans must still be gone afterwards.
        first.performClick();
        click(second);
        ArrayList<Map<String, Object>> users = records("Users");
        assertEquals(1, users.size());
        assertEquals("sara@acme.test", users.get(0).get("email"));
        assertEquals(1, rows(list, R.id.user_recyclerview));
        assertEquals("sara@acme.test", ((TextView) row(list, R.id.user_recyclerview, 0).itemView
                .findViewById(R.id.txt_user_emailadd)).getText().toString());
        click(list.findViewById(R.id.download_user));
        // The toast holds the file path after its fixed prefix, and the test reads the file back
        // from that path.
        String path = toast().substring("Users saved to ".length());
        assertTrue(path.contains("Download"));
        String csv = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
        // Global.csv quotes each field, and the deleted users are missing because the export
        // writes the current list.
        assertTrue(csv.contains("\"sara@acme.test\"") && csv.contains("\"Acme\""));
        assertFalse(csv.contains("ali@mail.test"));
        type(list.findViewById(R.id.user_editTextSearch), "");
        assertEquals(1, rows(list, R.id.user_recyclerview));
    }

    @Test
    public void refreshReloadsCounterAndListsWithTheHud() {
        login();
        post("OfficeJobsPost", adminPost("Clerk", 5));
        FirebaseDatabase.getInstance().getReference("JobCounter").setValue(5);
        View refresh = admin.findViewById(R.id.btn_refresh);
        click(refresh);
        // While the reload runs, the HUD dialog is showing and the refresh button is hidden.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.INVISIBLE, refresh.getVisibility());
        idle(4);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The counter is read back as the string "5".
        assertEquals("5", Global.job_number);
        View list = open(R.id.btn_officeJobs);
        assertEquals("Clerk", heading(list, R.id.office_jobs_recyclerView, 0));
        // The refresh button is visible again only after the further idle(11).
        idle(11);
        assertEquals(View.VISIBLE, refresh.getVisibility());
    }
}
