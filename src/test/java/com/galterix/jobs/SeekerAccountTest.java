/*
 * Exercises the job seeker's account flows through the dashboard: sign-up, login, password reset
 * from both login screens, profile editing and logout. The helpers openLogin, login, signupForm
 * and openProfile reach each form by selecting the bottom bar's sign-in item and clicking on,
 * asserting the expected fragment at each step so that a wrong screen fails early. Results are
 * read from the "Users" records, FirebaseAuth's current user and sent reset emails, the
 * PreferencesHandler session, Global.userDataList and the last toast. Several tests run a table of
 * inputs where each row mends the field the previous row failed on, which fixes both the order of
 * validation and each field's minimum.
 */
package com.galterix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.Fragments.CandidateSignupFragment;
import com.galterix.jobs.Fragments.HomeFragment;
import com.galterix.jobs.Fragments.LoginFragment;
import com.galterix.jobs.Fragments.MyUserProfileFragment;
import com.galterix.jobs.Fragments.RecruiterLogin;
import com.galterix.jobs.Fragments.ResetPasswordFragment;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.GeneralClasses.User;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** The job seeker's sign-up, login, password reset, profile and logout. */
public class SeekerAccountTest extends AppTest {

    /** The bottom bar's "sign in": the login screen's view. */
    private static View openLogin(DashboardActivity dashboard) {
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_user_signin);
        // Lets the navigation's fragment transaction run before the container is inspected.
        idle(0);
        assertTrue(shown(dashboard, R.id.container) instanceof LoginFragment);
        return shown(dashboard, R.id.container).getView();
    }

    /**
     * Does not wait or check the outcome; callers read the toast, session or screen afterwards.
     */
    private static void login(DashboardActivity dashboard, String email, String password) {
        View login = openLogin(dashboard);
        type(login.findViewById(R.id.txt_username), email);
        type(login.findViewById(R.id.txt_password), password);
        click(login.findViewById(R.id.btn_login));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static View signupForm(DashboardActivity dashboard) {
        // Sign-up is reached from the login screen's create-account button, not from the bottom
        // bar.
        click(openLogin(dashboard).findViewById(R.id.btn_create_account));
        assertTrue(shown(dashboard, R.id.container) instanceof CandidateSignupFragment);
        return shown(dashboard, R.id.container).getView();
    }

    @Test
    public void signUpCreatesVerifiedAccountAndUser() {
        View form = signupForm(startApp());
        fillSignup(form, "Sara Khan", "0300111222", "Pakistan", "sara@mail.com", "secret1");
        click(form.findViewById(R.id.btn_signup));

        // After sign-up the current user reports a verified email, and the toast names the address
        // the mail went to.
        assertEquals("Verification email sent to sara@mail.com", toast());
        assertTrue(FirebaseAuth.getInstance().getCurrentUser().isEmailVerified());
        // Reads the last "Users" record, where the new sign-up is expected; agency "none" marks it
        // as a seeker.
        Map<String, Object> user = records("Users").get(records("Users").size() - 1);
        assertEquals(Arrays.asList("Sara Khan", "sara@mail.com", "0300111222", "Pakistan", "none"),
                Arrays.asList(user.get("name"), user.get("email"), user.get("phone"), user.get("country"), user.get("agency")));
        // A successful sign-up clears every field.
        for (int id : new int[] {R.id.txt_full_name, R.id.txt_user_contact, R.id.txt_user_country, R.id.txt_user_email, R.id.txt_user_password}) {
            assertEquals("", text(form, id));
        }

        // A second sign-up with an address already in use fails.
        fillSignup(form, "Other", "0300111333", "Pakistan", "sara@mail.com", "secret2");
        click(form.findViewById(R.id.btn_signup));
        assertEquals("fail to create account", toast());
    }

    @Test
    public void signUpChecksFieldsInOrder() {
        DashboardActivity dashboard = startApp();
        View form = signupForm(dashboard);
        // Counts existing records so the end of the test can check that none were added.
        int users = records("Users").size();
        // Each case breaks one field, in form order, and pins the same minimums as the recruiter
        // form: 9 phone digits, an email with a domain suffix, and a 6-character password.
        String[][] cases = {
                {"", "0300111222", "Pakistan", "a@b.com", "secret1"},
                {"Sara", "12345678", "Pakistan", "a@b.com", "secret1"},
                {"Sara", "123456789", "", "a@b.com", "secret1"},
                {"Sara", "123456789", "Pakistan", "a@b", "secret1"},
                {"Sara", "123456789", "Pakistan", "a@b.com", ""},
                {"Sara", "123456789", "Pakistan", "a@b.com", "12345"}};
        int[] messages = {R.string.rd_full_name, R.string.re_contact, R.string.rd_country, R.string.rd_email,
                R.string.re_password, R.string.re_password_num};
        for (int i = 0; i < cases.length; i++) {
            fillSignup(form, cases[i][0], cases[i][1], cases[i][2], cases[i][3], cases[i][4]);
            click(form.findViewById(R.id.btn_signup));
            assertEquals(dashboard.getString(messages[i]), toast());
        }
        assertEquals(users, records("Users").size());
        // No auth user was created by any failing attempt.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void loginLoadsProfileAndStoresSession() {
        account("Ann Lee", "ann@mail.com", "secret1", "none");
        DashboardActivity dashboard = startApp();
        login(dashboard, "ann@mail.com", "secret1");

        assertEquals("Signed in!", toast());
        PreferencesHandler session = new PreferencesHandler(dashboard);
        assertEquals(Arrays.asList("ann@mail.com", "Ann Lee", "user"),
                Arrays.asList(session.getUemail(), session.getUname(), session.getUstatus()));
        // The password must not appear among the stored preferences.
        assertFalse(dashboard.getSharedPreferences("futuretech_jobs", 0).getAll().containsValue("secret1"));
        // Login loads the user's profile fields from the "Users" record into Global.userDataList.
        assertEquals("0300123456", Global.userDataList.get("phone"));
        assertEquals("Developer", Global.userDataList.get("present_designation"));
        assertTrue(shown(dashboard, R.id.container) instanceof HomeFragment);
        // A signed-in seeker sees the job, logout and profile buttons on home.
        for (int id : new int[] {R.id.btn_fulltimeoffice_jobs, R.id.btn_freelance_jobs, R.id.btn_logout, R.id.btn_profile}) {
            assertEquals(View.VISIBLE, dashboard.findViewById(id).getVisibility());
        }
    }

    /** A "Users" record without the profile fields, as the recruiter's form writes one with agency "none". */
    @Test
    public void startAndLoginTakeARecordWithoutProfileFields() {
        account("Ann Lee", "ann@mail.com", "secret1", "none");
        // Replaces the whole node with one record built with the five-argument User, which has no
        // profile fields.
        FirebaseDatabase.getInstance().getReference("Users").removeValue();
        FirebaseDatabase.getInstance().getReference("Users").push()
                .setValue(new User("Ann Lee", "ann@mail.com", "0300123456", "Pakistan", "none"));
        login(startApp(), "ann@mail.com", "secret1");
        assertEquals("Signed in!", toast());
        // A missing profile field is read as "", not null.
        assertEquals("", Global.userDataList.get("skills"));
        // Clearing the list and starting again shows that app start reloads the profile from the
        // stored session.
        Global.userDataList.clear();
        startApp(); // the next start loads the stored session's profile
        assertEquals("Ann Lee", Global.userDataList.get("name"));
        assertEquals("", Global.userDataList.get("skills"));
    }

    @Test
    public void loginRefusesWrongPasswordUnverifiedAndRecruiter() {
        account("Ann Lee", "ann@mail.com", "secret1", "none");
        account("Rex Agent", "rex@mail.com", "secret1", "Acme Agency");
        // This auth account has no "Users" record and an unverified email. Signing out makes the
        // app start logged out.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("new@mail.com", "secret1");
        FirebaseAuth.getInstance().signOut();
        DashboardActivity dashboard = startApp();

        // Each failure has its own toast: wrong password, unverified email, then a record whose
        // agency is not "none".
        login(dashboard, "ann@mail.com", "secret9");
        assertEquals("Failed to Login", toast());
        login(dashboard, "new@mail.com", "secret1");
        assertEquals("Please verify email address", toast());
        login(dashboard, "rex@mail.com", "secret1");
        assertEquals("Account not register these credentials", toast());
        // No refused login leaves an email in the session.
        assertEquals("", new PreferencesHandler(dashboard).getUemail());
    }

    @Test
    public void resetPasswordMailsKnownAccount() {
        account("Ann Lee", "ann@mail.com", "secret1", "none");
        DashboardActivity dashboard = startApp();
        click(openLogin(dashboard).findViewById(R.id.btn_reset_password));
        assertTrue(shown(dashboard, R.id.container) instanceof ResetPasswordFragment);
        View reset = shown(dashboard, R.id.container).getView();
        type(reset.findViewById(R.id.txt_reset_email), "ann@mail.com");
        click(reset.findViewById(R.id.btn_reset_password));
        // The reset mail was requested for exactly the typed address.
        assertEquals(Collections.singletonList("ann@mail.com"), FirebaseAuth.getInstance().getSentResetEmails());
    }

    @Test
    public void resetPasswordFromRecruiterLoginChecksEmail() {
        account("Ann Lee", "ann@mail.com", "secret1", "none");
        DashboardActivity dashboard = startApp();
        // Reset is reached here from the recruiter login screen; the form it opens is driven with
        // the same field and button ids.
        click(dashboard.findViewById(R.id.btn_recruiter_login));
        assertTrue(shown(dashboard, R.id.container) instanceof RecruiterLogin);
        click(shown(dashboard, R.id.container).getView().findViewById(R.id.btn_recruiterreset_password));
        View reset = shown(dashboard, R.id.container).getView();

        // An empty address and one without a domain suffix are rejected with their own messages
        // before any request is made.
        String[][] cases = {{"", "Email address required"}, {"ann@mail", "Please enter valid email address"}};
        for (String[] c : cases) {
            type(reset.findViewById(R.id.txt_reset_email), c[0]);
            click(reset.findViewById(R.id.btn_reset_password));
            assertEquals(c[1], toast());
        }
        // An address with no account gets no reset mail.
        type(reset.findViewById(R.id.txt_reset_email), "nobody@mail.com");
        click(reset.findViewById(R.id.btn_reset_password));
        assertTrue(FirebaseAuth.getInstance().getSentResetEmails().isEmpty());
        type(reset.findViewById(R.id.txt_reset_email), "ann@mail.com");
        click(reset.findViewById(R.id.btn_reset_password));
        assertEquals(Collections.singletonList("ann@mail.com"), FirebaseAuth.getInstance().getSentResetEmails());
    }

    /**
     * Field ids in validation order; the values, keys and messages arrays below follow the same
     * index order.
     */
    private static final int[] PROFILE = {R.id.profile_country, R.id.profile_contact, R.id.profile_qualification,
            R.id.profile_skills, R.id.profile_current_company, R.id.profile_designation, R.id.profile_description,
            R.id.profile_experience, R.id.profile_currentSalary, R.id.profile_expectedSalary};

    private static View openProfile(DashboardActivity dashboard) {
        // Creates the account itself, so callers must not call account(...) for the same address
        // again.
        account("Ann Lee", "ann@mail.com", "secret1", "none");
        login(dashboard, "ann@mail.com", "secret1");
        click(dashboard.findViewById(R.id.btn_profile));
        assertTrue(shown(dashboard, R.id.container) instanceof MyUserProfileFragment);
        return shown(dashboard, R.id.container).getView();
    }

    @Test
    public void profileIsPrefilledAndSaved() {
        View profile = openProfile(startApp());
        // The form is prefilled from the signed-in user's record.
        assertEquals(Arrays.asList("Ann Lee", "ann@mail.com", "Pakistan", "0300123456", "BSc", "Java", "Acme",
                        "Developer", "Writes code", "3", "1000", "2000"),
                Arrays.asList(text(profile, R.id.profile_name), text(profile, R.id.profile_email),
                        text(profile, PROFILE[0]), text(profile, PROFILE[1]), text(profile, PROFILE[2]),
                        text(profile, PROFILE[3]), text(profile, PROFILE[4]), text(profile, PROFILE[5]),
                        text(profile, PROFILE[6]), text(profile, PROFILE[7]), text(profile, PROFILE[8]),
                        text(profile, PROFILE[9])));

        String[] values = {"Oman", "96812345678", "MSc", "Kotlin", "Globex", "Lead", "Leads the team", "7",
                "OMR 900", "OMR 1500"};
        // keys[i] is the record field that the value typed into PROFILE[i] is saved under.
        String[] keys = {"country", "phone", "qualifications", "skills", "company_name", "present_designation",
                "job_description", "total_experience", "current_salary", "expected_salary"};
        for (int i = 0; i < PROFILE.length; i++) {
            type(profile.findViewById(PROFILE[i]), values[i]);
        }
        click(profile.findViewById(R.id.btn_update_profile));

        // Saving updates both the database record and Global.userDataList.
        Map<String, Object> user = records("Users").get(0);
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], user.get(keys[i]));
            assertEquals(keys[i], values[i], Global.userDataList.get(keys[i]));
        }
        // A successful save relabels the update button "Profile Updated".
        assertEquals("Profile Updated", text(profile, R.id.btn_update_profile));
    }

    @Test
    public void profileChecksFieldsInOrder() {
        View profile = openProfile(startApp());
        // Too-short values, one per field in PROFILE order; experience uses "" and both salaries
        // "9".
        String[] shortValues = {"O", "1234567", "M", "K", "G", "L", "Lead", "", "9", "9"};
        String[] messages = {"Country required", "Contact required", "Qualifications required", "Skills required",
                "Current employer required", "Current designation required", "Job description required",
                "Experience required in years", "Current salary required with currency", "Expected salary required"};
        for (int i = 0; i < PROFILE.length; i++) {
            for (int j = 0; j < PROFILE.length; j++) {
                // On pass i, fields before i get a passing value and the rest get short ones, so
                // field i fails first. For example, at i = 2 the country and contact pass and "M"
                // gives "Qualifications required".
                type(profile.findViewById(PROFILE[j]), j < i ? "Valid 12345" : shortValues[j]);
            }
            click(profile.findViewById(R.id.btn_update_profile));
            assertEquals(messages[i], toast());
        }
        // No failed attempt saved, so the stored phone is still the original.
        assertEquals("0300123456", records("Users").get(0).get("phone"));
        assertFalse("Profile Updated".equals(text(profile, R.id.btn_update_profile)));
    }

    @Test
    public void logoutSignsOutAndShowsLogin() throws InterruptedException {
        account("Ann Lee", "ann@mail.com", "secret1", "none");
        DashboardActivity dashboard = startApp();
        login(dashboard, "ann@mail.com", "secret1");
        logout(dashboard);
        // Logout signs out of FirebaseAuth, clears the email, name and role in the session, and
        // shows the login screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        PreferencesHandler session = new PreferencesHandler(dashboard);
        assertEquals(Arrays.asList("", "", ""), Arrays.asList(session.getUemail(), session.getUname(), session.getUstatus()));
        assertTrue(shown(dashboard, R.id.container) instanceof LoginFragment);
    }
}
