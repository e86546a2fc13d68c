/*
 * Robolectric tests of the three job lists: office and freelance opened from Home, employer jobs
 * from the navigation bar. Each test seeds posts, and for logged-in cases an account and session,
 * before startApp, then types searches, picks dates, taps rows and checks the job numbers read
 * from the rows. The private helpers share one path: layout measures the RecyclerView so each row
 * gets a view holder, numbers and tapRow read or click those rows, and pick drives the date dialog
 * a field opens.
 */
package com.galterix.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.Fragments.EmployerJobDetails;
import com.galterix.jobs.Fragments.EmployerJobsFragment;
import com.galterix.jobs.Fragments.FreelanceJobDetails;
import com.galterix.jobs.Fragments.FreelanceJobsFragment;
import com.galterix.jobs.Fragments.OfficeJobDetails;
import com.galterix.jobs.Fragments.OfficeJobsFragment;
import com.galterix.jobs.GeneralClasses.JobPost;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Office, freelance and employer job lists, their search, date filter and details. */
public class BrowseJobsTest extends AppTest {

    @Test
    public void officeJobsListFilterAndCopyLinkAfterTimer() {
        // The posts are numbered 00000007 and 00000012; rows show them without leading zeros, so
        // they read back as "7" and "12".
        DashboardActivity dashboard = userBrowses("OfficeJobsPost", R.id.btn_fulltimeoffice_jobs);
        Fragment list = shown(dashboard, R.id.container);
        assertTrue(list instanceof OfficeJobsFragment);
        // A post stored after the start shows after the dashboard's refresh.
        post("OfficeJobsPost", new JobPost("00000013", "Clerk", "Typing", "FA", "Files", "30000", "Sukkur",
                "https://jobs.test/13", "25-03-2024"));
        // Only posts seeded before start appear until a refresh.
        assertEquals(asList("7", "12"), numbers(list, R.id.office_jobs_recyclerView));
        click(DashboardActivity.btn_refresh);
        // Four seconds of looper time let the refresh finish before the list is read again.
        idle(4);
        assertEquals(asList("7", "12", "13"), numbers(list, R.id.office_jobs_recyclerView));
        copyLink(dashboard, R.id.office_jobs_recyclerView, R.id.office_jobs_editTextSearch, R.id.office_start_date,
                R.id.btn_officeDate_filter, R.id.txt_officejobDetails_heading, R.id.btn_apply_office_jobs);
        assertTrue(shown(dashboard, R.id.container) instanceof OfficeJobDetails);
        // The row left after the filter is post 12, posted 20-03-2024, and its details show that
        // date.
        assertEquals("Date Posted: 20-03-2024",
                ((TextView) dashboard.findViewById(R.id.txt_officejobDetails_date)).getText().toString());
    }

    @Test
    public void freelanceJobsListFilterAndCopyLinkAfterTimer() {
        DashboardActivity dashboard = userBrowses("FreelanceJobsPost", R.id.btn_freelance_jobs);
        Fragment list = shown(dashboard, R.id.container);
        assertTrue(list instanceof FreelanceJobsFragment);
        assertEquals(asList("7", "12"), numbers(list, R.id.freelance_jobs_recyclerView));
        copyLink(dashboard, R.id.freelance_jobs_recyclerView, R.id.freelance_jobs_editTextSearch,
                R.id.freelance_start_date, R.id.btn_freelanceDate_filter, R.id.txt_freelancejobDetails_heading,
                R.id.btn_apply_freelance_jobs);
        assertTrue(shown(dashboard, R.id.container) instanceof FreelanceJobDetails);
        assertEquals("Bookkeeping", ((TextView) dashboard.findViewById(R.id.txt_freelancejobDetails_description))
                .getText().toString());
    }

    @Test
    public void employerJobsListApplyThenAlreadyApplied() {
        // Ann's Users record holds the profile the application copies; the session name is only
        // "Ann".
        account("Ann Lee", "ann@test.com", "secret1", "none");
        session("Ann", "ann@test.com", "user");
        post("EmployerJobsPost", employerPost("00000020", "Driver", "approved", "01-03-2024"));
        post("EmployerJobsPost", employerPost("00000021", "Site Engineer", "approved", "12-03-2024"));
        // Not approved, so post 22 never appears in the list below.
        post("EmployerJobsPost", employerPost("00000022", "Cook", "not approved", "13-03-2024"));
        DashboardActivity dashboard = startApp();
        click(dashboard.findViewById(R.id.navigation_employer_jobs));
        Fragment list = shown(dashboard, R.id.container);
        assertTrue(list instanceof EmployerJobsFragment);
        assertEquals(asList("20", "21"), numbers(list, R.id.recyclerView));
        // Search ignores case: "ENGINEER" matches the heading "Site Engineer".
        type(list.getView().findViewById(R.id.editTextSearch), "ENGINEER");
        assertEquals(asList("21"), numbers(list, R.id.recyclerView));
        type(list.getView().findViewById(R.id.editTextSearch), "");
        assertEquals(asList("20", "21"), numbers(list, R.id.recyclerView));
        // The picker's month is zero-based, so (2024, 2, 12) is 12 March 2024; from that date the
        // filter keeps 21 (12-03) and drops 20 (01-03).
        pick(list.getView().findViewById(R.id.employer_start_date), 2024, 2, 12);
        click(list.getView().findViewById(R.id.btn_employerDate_filter));
        assertEquals(asList("21"), numbers(list, R.id.recyclerView));

        tapRow(list, R.id.recyclerView, 0);
        assertTrue(shown(dashboard, R.id.container) instanceof EmployerJobDetails);
        assertEquals("Site Engineer", text(dashboard, R.id.txt_jobDetails_heading));
        assertEquals("Acme HR", text(dashboard, R.id.txt_jobDetails_company));
        // One click writes one application joining the post's employer fields, the applicant's
        // Users record and a pending status.
        click(dashboard.findViewById(R.id.btn_apply_employer_job));
        assertEquals("APPLIED", text(dashboard, R.id.btn_apply_employer_job));
        Map<String, Object> expected = new HashMap<>();
        // "name" is "Ann Lee" from the Users record, not "Ann" from the session, so applicant data
        // comes from the database.
        String[] fields = {"employer_name", "Acme HR", "employer_email", "hr@acme.test", "job_num", "00000021",
                "name", "Ann Lee", "email", "ann@test.com", "phone", "0300123456", "country", "Pakistan",
                "qualifications", "BSc", "total_experience", "3", "present_designation", "Developer",
                "job_description", "Writes code", "company_name", "Acme", "skills", "Java",
                "current_salary", "1000", "expected_salary", "2000", "application_status", "pending"};
        for (int i = 0; i < fields.length; i += 2) {
            expected.put(fields[i], fields[i + 1]);
        }
        assertEquals(asList(expected), records("EmployerJobsApplications"));

        click(dashboard.findViewById(R.id.btn_closeemployer));
        list = shown(dashboard, R.id.container);
        // Row 21 is found by its number in the list shown after closing rather than by a fixed
        // index.
        tapRow(list, R.id.recyclerView, numbers(list, R.id.recyclerView).indexOf("21"));
        assertEquals("Site Engineer", text(dashboard, R.id.txt_jobDetails_heading));
        // Reopening a post already applied to shows "ALREADY APPLIED" and disables the button.
        assertEquals("ALREADY APPLIED", text(dashboard, R.id.btn_apply_employer_job));
        assertFalse(dashboard.findViewById(R.id.btn_apply_employer_job).isClickable());
    }

    /** Search over each field, the date filter's bounds and the login rule, on each of the three lists. */
    @Test
    public void searchFieldsDateBoundsAndLoginRuleOnEachList() {
        // The last date is stored in another form: the date filter leaves that post out.
        String[] dates = {"09-03-2024", "10-03-2024", "15-03-2024", "20-03-2024", "21-03-2024", "12/03/2024"};
        // Post i gets number i+1 padded to eight digits, e.g. i = 3 gives "00000004"; only post 1
        // is a Designer, only post 2 lists Kotlin and only post 3 is in Quetta, so each search
        // below matches one post.
        for (int i = 0; i < dates.length; i++) {
            String no = String.format("%08d", i + 1);
            String heading = i == 0 ? "Designer" : "Developer";
            String skills = i == 1 ? "Kotlin" : "Java";
            String location = i == 2 ? "Quetta" : "Lahore";
            post("OfficeJobsPost", new JobPost(no, heading, skills, "BSc", "Work", "1", location, "l", dates[i]));
            post("FreelanceJobsPost", new JobPost(no, heading, skills, "BSc", "Work", "1", location, "l", dates[i]));
            // The employer constructor takes its arguments in another order; every post is
            // approved, so all are listed.
            post("EmployerJobsPost", new JobPost(heading, skills, "BSc", "Work", "1", location, "Acme", "hr@acme.test",
                    "approved", no, "Full Time", dates[i]));
        }
        DashboardActivity dashboard = startApp();
        // Per list: opening button, recycler, search field, From field, To field, filter button
        // and apply button.
        int[][] lists = {
                {R.id.btn_fulltimeoffice_jobs, R.id.office_jobs_recyclerView, R.id.office_jobs_editTextSearch,
                        R.id.office_start_date, R.id.office_end_date, R.id.btn_officeDate_filter, R.id.btn_apply_office_jobs},
                {R.id.btn_freelance_jobs, R.id.freelance_jobs_recyclerView, R.id.freelance_jobs_editTextSearch,
                        R.id.freelance_start_date, R.id.freelance_end_date, R.id.btn_freelanceDate_filter,
                        R.id.btn_apply_freelance_jobs},
                {R.id.navigation_employer_jobs, R.id.recyclerView, R.id.editTextSearch, R.id.employer_start_date,
                        R.id.employer_end_date, R.id.btn_employerDate_filter, R.id.btn_apply_employer_job}};
        // Each entry is a query then the numbers expected; "21-03" matches only post 5's date, and
        // an empty query lists all six.
        String[][] searches = {{"designer", "1"}, {"KOTLIN", "2"}, {"quetta", "3"}, {"00000004", "4"},
                {"21-03", "5"}, {"", "1", "2", "3", "4", "5", "6"}};
        for (int[] ids : lists) {
            // Going Home first lets each pass open its list the same way, whichever list the last
            // pass left shown.
            click(dashboard.findViewById(R.id.navigation_home));
            click(dashboard.findViewById(ids[0]));
            Fragment list = shown(dashboard, R.id.container);
            View v = list.getView();
            for (String[] search : searches) {
                type(v.findViewById(ids[2]), search[0]);
                assertEquals(search[0], asList(search).subList(1, search.length), numbers(list, ids[1]));
            }
            // Filtering with no From date only shows a toast; all six rows stay.
            click(v.findViewById(ids[5]));
            assertEquals("From Date required", toast());
            assertEquals(6, numbers(list, ids[1]).size());
            // From 10 March keeps 2 to 5: the From bound is inclusive, 09-03-2024 falls before it,
            // and post 6's "12/03/2024" is left out though 12 March is in range.
            pick(v.findViewById(ids[3]), 2024, 2, 10);
            click(v.findViewById(ids[5]));
            assertEquals(asList("2", "3", "4", "5"), numbers(list, ids[1]));
            // Adding To 20 March drops post 5 (21-03) but keeps post 4 (20-03), so the To bound is
            // inclusive too.
            pick(v.findViewById(ids[4]), 2024, 2, 20);
            assertEquals("20-03-2024", ((TextView) v.findViewById(ids[4])).getText().toString());
            click(v.findViewById(ids[5]));
            assertEquals(asList("2", "3", "4"), numbers(list, ids[1]));

            // With no session stored, the apply button is clickable, but a click only shows the
            // login toast.
            tapRow(list, ids[1], 0);
            View apply = dashboard.findViewById(ids[6]);
            assertTrue(apply.isClickable());
            // Clears earlier toasts so the check sees only this click's message.
            ShadowToast.reset();
            click(apply);
            assertEquals("User login required", toast());
        }
    }

    @Test
    public void recruiterCannotApplyToEmployerJob() {
        account("Rex", "rex@acme.test", "secret1", "Acme");
        session("Rex", "rex@acme.test", "recruiter");
        post("EmployerJobsPost", employerPost("00000021", "Site Engineer", "approved", "12-03-2024"));
        DashboardActivity dashboard = startApp();
        click(dashboard.findViewById(R.id.navigation_employer_jobs));
        tapRow(shown(dashboard, R.id.container), R.id.recyclerView, 0);
        click(dashboard.findViewById(R.id.btn_apply_employer_job));
        // A recruiter gets the same login toast as a visitor, and no application is written.
        assertEquals("User login required", toast());
        assertTrue(records("EmployerJobsApplications").isEmpty());
    }

    /** A logged-in job seeker with two posts at path opens that list from Home. */
    private static DashboardActivity userBrowses(String path, int homeButton) {
        account("Ann Lee", "ann@test.com", "secret1", "none");
        session("Ann", "ann@test.com", "user");
        // The dates 10-03 and 20-03 lie either side of the 15 March that copyLink filters from.
        post(path, new JobPost("00000007", "Android Developer", "Java, Kotlin", "BSc", "Builds apps", "90000",
                "Lahore", "https://jobs.test/7", "10-03-2024"));
        post(path, new JobPost("00000012", "Accountant", "Excel", "B.Com", "Bookkeeping", "60000", "Karachi",
                "https://jobs.test/12", "20-03-2024"));
        DashboardActivity dashboard = startApp();
        click(dashboard.findViewById(homeButton));
        return dashboard;
    }

    /** Search, From-date filter, then the details of the post left, whose link a user copies after the timer. */
    private static void copyLink(DashboardActivity dashboard, int recycler, int search, int start, int filter,
                                 int heading, int applyId) {
        Fragment list = shown(dashboard, R.id.container);
        // Mixed case still matches "Android Developer", leaving only post 7.
        type(list.getView().findViewById(search), "aNdRoId");
        assertEquals(asList("7"), numbers(list, recycler));
        type(list.getView().findViewById(search), "");
        // From 15 March keeps 12 (20-03) and drops 7 (10-03).
        pick(list.getView().findViewById(start), 2024, 2, 15);
        assertEquals("15-03-2024", ((TextView) list.getView().findViewById(start)).getText().toString());
        click(list.getView().findViewById(filter));
        assertEquals("12", numbers(list, recycler).get(0));

        tapRow(list, recycler, 0);
        assertEquals("Accountant", text(dashboard, heading));
        TextView apply = dashboard.findViewById(applyId);
        // The button starts disabled; at 3 s it reads "Please wait" and is still disabled, and it
        // is clickable only after 11 s in all.
        assertFalse(apply.isClickable());
        idle(3);
        assertTrue(apply.getText().toString().startsWith("Please wait"));
        assertFalse(apply.isClickable());
        idle(8);
        assertTrue(apply.isClickable());
        // The click copies the post's link to the clipboard and relabels the button "Link Copied".
        click(apply);
        ClipboardManager clipboard = (ClipboardManager) dashboard.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://jobs.test/12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Link Copied", apply.getText().toString());
    }

    private static JobPost employerPost(String no, String heading, String status, String date) {
        return new JobPost(heading, "AutoCAD", "BE Civil", "Builds roads", "90000", "Multan", "Acme HR",
                "hr@acme.test", status, no, "Full Time", date);
    }

    /** Sets the date in the picker the field opens and confirms it. */
    private static void pick(View field, int year, int month, int day) {
        click(field);
        // getLatestDialog takes the newest dialog, so the click must open the picker and nothing
        // else.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Confirming writes the date into the field as day-month-year, e.g. "15-03-2024" for
        // (2024, 2, 15).
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Lays the list out and reads the job number each row shows. */
    private static List<String> numbers(Fragment list, int recyclerId) {
        RecyclerView recycler = layout(list, recyclerId);
        List<String> shown = new ArrayList<>();
        // Works only because layout gave each position a holder; an unlaid position makes
        // findViewHolderForAdapterPosition return null.
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            View row = recycler.findViewHolderForAdapterPosition(i).itemView;
            // All three lists' rows use the txt_employer_jobnumber id for the job number.
            shown.add(((TextView) row.findViewById(R.id.txt_employer_jobnumber)).getText().toString());
        }
        return shown;
    }

    private static void tapRow(Fragment list, int recyclerId, int position) {
        click(layout(list, recyclerId).findViewHolderForAdapterPosition(position).itemView);
    }

    private static RecyclerView layout(Fragment list, int recyclerId) {
        RecyclerView recycler = list.getView().findViewById(recyclerId);
        // Without a measure and layout pass the RecyclerView creates no view holders; 480 by 4000
        // pixels is tall enough for the few rows seeded here.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler;
    }
}
