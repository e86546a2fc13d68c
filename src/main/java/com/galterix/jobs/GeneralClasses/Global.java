/*
 * Holds process-wide static state that screens read and write to pass data to each other, plus UI,
 * navigation and Firebase Realtime Database helpers. Each get* method starts one asynchronous
 * single read through read(). When the answer arrives, the method builds a fresh list, points the
 * matching field at it and hands the same list to the adapter's filterList, so callers see new
 * data only after the callback has run, not when the method returns. setJobCounter writes whatever
 * new_jobnum holds, so it stores the read counter plus one only once getJobCounter's callback has
 * finished. The set*Status methods query by email on the server, then update only the children
 * whose job number matches.
 */
package com.galterix.jobs.GeneralClasses;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galterix.jobs.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * The app's shared state and helpers. Every member is static: screens hand data to each other
 * through these fields, and the database reads below fill the lists and their adapters.
 */
public class Global {

    public static String UserStatus = "";
    public static String UserCounter = "";
    public static String backtrack = "false";
    public static String device_back_tag = "";
    public static String showPost = "no";
    /**
     * GetVersionCode sets this to "true" when the store lists a newer version; nothing in this
     * class sets it back.
     */
    public static String showupdate = "false";
    public static String result = "";
    public static String track_login = "";
    public static String currentDate = "";
    public static String email = "";
    public static String password = "";
    public static String emailPattern = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}";
    /**
     * Filled by getJobCounter as the stored counter in string form; new_jobnum below holds that
     * number plus one.
     */
    public static String job_number = "0";
    public static int toggle_key = 0;
    public static int new_jobnum = 0;

    public static HashMap<String, String> userDataList = new HashMap<>();
    public static HashMap<String, String> employerJobslist = new HashMap<>();
    public static HashMap<String, String> freelanceJobslist = new HashMap<>();
    public static HashMap<String, String> officeJobslist = new HashMap<>();
    public static HashMap<String, String> pendingJobslist = new HashMap<>();
    /**
     * setApplicationStatus reads its "job_num" entry, so it must be filled before that call.
     */
    public static HashMap<String, String> applicantDetails = new HashMap<>();

    public static ArrayList<JobPost> employerjobPostsList = new ArrayList<>();
    public static ArrayList<JobPost> freelancejobPostsList = new ArrayList<>();
    public static ArrayList<JobPost> officejobPostsList = new ArrayList<>();
    public static ArrayList<JobPost> pendingApprovaljobPostsList = new ArrayList<>();
    public static ArrayList<User> usersList = new ArrayList<>();
    public static ArrayList<User> applicationsDetails = new ArrayList<>();

    /**
     * Static fields initialise in textual order, so each adapter receives the list declared above
     * it; moved above the lists, these lines would hand the adapters null.
     */
    public static CustomAdapter employerjobslistadapter = new CustomAdapter(employerjobPostsList);
    public static FreelanceAdapter freelancejobslistadapter = new FreelanceAdapter(freelancejobPostsList);
    public static OfficeAdapter officejobslistadapter = new OfficeAdapter(officejobPostsList);
    public static PendingAdapter pendingjobslistadapter = new PendingAdapter(pendingApprovaljobPostsList);
    public static UsersAdapter userAdapter = new UsersAdapter(usersList);
    public static EmployerApplicationsAdapter employerApplicationsAdapter = new EmployerApplicationsAdapter(applicationsDetails);

    /**
     * Computed once, when the class is first loaded.
     */
    public static String[] countryNameList = countryNames();
    /**
     * ReleaseMemoryOnDestory only dismisses it and tolerates it never having been set.
     */
    public static KProgressHUD mKProgressHUD;

    private static final String FONT = "open-sans.semibold.ttf";
    /**
     * Loaded from assets on the first SetView call and reused after that, so the asset is read
     * once per process.
     */
    private static Typeface font;

    public Global() {
    }

    /**
     * Maps each ISO two-letter code to its English name, e.g. "DE" becomes "Germany", then sorts
     * by name, so the order differs from the order of the codes.
     */
    private static String[] countryNames() {
        String[] codes = Locale.getISOCountries();
        String[] names = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            names[i] = new Locale("", codes[i]).getDisplayCountry(Locale.ENGLISH);
        }
        Arrays.sort(names);
        return names;
    }

    /**
     * Same as the four-argument form with italic off.
     */
    public static void SetView(Context context, View view, boolean heading) {
        SetView(context, view, false, heading);
    }

    /** Applies the app's font to a TextView (Buttons and EditTexts too); headings are bold. */
    public static void SetView(Context context, View view, boolean italic, boolean heading) {
        if (font == null) {
            font = Typeface.createFromAsset(context.getAssets(), FONT);
        }
        // The style flags combine bitwise: heading plus italic gives BOLD (1) | ITALIC (2) = 3,
        // which is BOLD_ITALIC, and neither gives NORMAL (0); a view that is not a TextView fails
        // the cast below with ClassCastException.
        int style = (heading ? Typeface.BOLD : Typeface.NORMAL) | (italic ? Typeface.ITALIC : 0);
        ((TextView) view).setTypeface(font, style);
    }

    public static boolean CheckInternetConnectivity(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void HideKeyBoard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so the keyboard closes only if the view is attached to the
        // window that owns it.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "link" is only the clip's label; the text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    public static void changeActivity(Context context, Activity activity) {
        // Only the activity's class goes into the intent; the instance that is passed in is never
        // shown itself.
        context.startActivity(new Intent(context, activity.getClass()));
    }

    public static void changeFragment(Context context, Fragment fragment) {
        // Replaces the fragment in R.id.container without a back stack entry, so Back does not
        // return to the fragment it replaced.
        activityOf(context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).commit();
    }

    public static void changeFragmentback(Context context, Fragment fragment) {
        // The same swap as changeFragment, but recorded on the back stack so Back restores the
        // previous fragment.
        activityOf(context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment).addToBackStack(null).commit();
    }

    public static void changeAdminFragment(Context context, Fragment fragment) {
        // Uses the admin screen's own container and adds to the back stack; AdminTest's open()
        // relies on Back leading to the admin home.
        activityOf(context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.admin_container, fragment).addToBackStack(null).commit();
    }

    // A row view's context may wrap the activity.
    private static FragmentActivity activityOf(Context context) {
        // Unwraps ContextWrapper layers until it reaches the activity; the context has to be a
        // FragmentActivity or wrap one, or the cast throws.
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    public static String getDateTime() {
        // Day-month-year with dashes and zero padding, using the device's default locale and time
        // zone.
        return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
    }

    private static String text(DataSnapshot snapshot, String key) {
        // A missing child gives null, and any stored value becomes its string form, so a number
        // saved as 42 reads back as "42".
        Object value = snapshot.child(key).getValue();
        return value == null ? null : value.toString();
    }

    private static JobPost jobPost(DataSnapshot s) {
        // Arguments go in the JobPost constructor's order; each one comes through text(), so
        // absent keys arrive as null, and the link is set separately because the constructor does
        // not take it.
        JobPost post = new JobPost(text(s, "heading"), text(s, "skills"), text(s, "qualifications"),
                text(s, "description"), text(s, "salary"), text(s, "location"), text(s, "employer_name"),
                text(s, "employer_email"), text(s, "status"), text(s, "job_no"), text(s, "post_type"),
                text(s, "date"));
        post.setLink(text(s, "link"));
        return post;
    }

    private static ArrayList<JobPost> jobPosts(DataSnapshot snapshot) {
        // A snapshot with no children yields an empty list rather than null.
        ArrayList<JobPost> posts = new ArrayList<>();
        for (DataSnapshot s : snapshot.getChildren()) {
            posts.add(jobPost(s));
        }
        return posts;
    }

    /** Runs a single read of path and hands the answer on; a cancelled read changes nothing. */
    private static void read(String path, final Reader reader) {
        // The listener fires once and then detaches, so later database changes reach the lists
        // only when a get* method is called again.
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(listener(reader));
    }

    private static ValueEventListener listener(final Reader reader) {
        return new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                reader.onRead(snapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        };
    }

    /**
     * Lets each get* method supply only its snapshot handling, while read() and listener() share
     * the listener code.
     */
    private interface Reader {
        void onRead(DataSnapshot snapshot);
    }

    public static void getAdminDetails() {
        read("Admin", new Reader() {
            public void onRead(DataSnapshot snapshot) {
                // Both fields become null when the Admin node lacks that key.
                email = text(snapshot, "email");
                password = text(snapshot, "password");
            }
        });
    }

    public static void getUsersData() {
        read("Users", new Reader() {
            public void onRead(DataSnapshot snapshot) {
                // Filled in full before the field is reassigned, so usersList never points at a
                // half-built list.
                ArrayList<User> users = new ArrayList<>();
                for (DataSnapshot s : snapshot.getChildren()) {
                    users.add(new User(text(s, "name"), text(s, "email"), text(s, "phone"),
                            text(s, "country"), text(s, "agency")));
                }
                usersList = users;
                userAdapter.filterList(users);
            }
        });
    }

    public static void getJobCounter() {
        read("JobCounter", new Reader() {
            public void onRead(DataSnapshot snapshot) {
                Object value = snapshot.getValue();
                // A missing counter reads as "0", so the next number is 1; with 41 stored,
                // job_number becomes "41" and new_jobnum 42.
                job_number = value == null ? "0" : value.toString();
                new_jobnum = Integer.parseInt(job_number) + 1;
            }
        });
    }

    public static void setJobCounter() {
        // Called before getJobCounter's callback has run, this writes 0 or whatever value was read
        // earlier.
        FirebaseDatabase.getInstance().getReference("JobCounter").setValue(new_jobnum);
    }

    public static void getEmployerJobs() {
        read("EmployerJobsPost", new Reader() {
            public void onRead(DataSnapshot snapshot) {
                ArrayList<JobPost> approved = new ArrayList<>();
                ArrayList<JobPost> pending = new ArrayList<>();
                for (DataSnapshot s : snapshot.getChildren()) {
                    // Only the exact status "approved" goes to the employer list; any other
                    // status, including null or "not approved", goes to pending.
                    JobPost post = jobPost(s);
                    ("approved".equals(post.getStatus()) ? approved : pending).add(post);
                }
                // Both lists come from the same snapshot, so together they always form an exact
                // split of that one read.
                employerjobPostsList = approved;
                employerjobslistadapter.filterList(approved);
                pendingApprovaljobPostsList = pending;
                pendingjobslistadapter.filterList(pending);
            }
        });
    }

    public static void getFreelanceJobs() {
        read("FreelanceJobsPost", new Reader() {
            public void onRead(DataSnapshot snapshot) {
                freelancejobPostsList = jobPosts(snapshot);
                freelancejobslistadapter.filterList(freelancejobPostsList);
            }
        });
    }

    public static void getOfficeJobs() {
        read("OfficeJobsPost", new Reader() {
            public void onRead(DataSnapshot snapshot) {
                officejobPostsList = jobPosts(snapshot);
                officejobslistadapter.filterList(officejobPostsList);
            }
        });
    }

    /** The applications to this employer's jobs, without the rejected and not-matching ones. */
    public static void getApplications(String employerEmail) {
        // orderByChild with equalTo makes the server return only this employer's applications; the
        // status check below runs on the device.
        FirebaseDatabase.getInstance().getReference("EmployerJobsApplications")
                .orderByChild("employer_email").equalTo(employerEmail)
                .addListenerForSingleValueEvent(listener(new Reader() {
                    public void onRead(DataSnapshot snapshot) {
                        ArrayList<User> applications = new ArrayList<>();
                        for (DataSnapshot s : snapshot.getChildren()) {
                            String status = text(s, "application_status");
                            // An application with a null status is kept, because calling equals on
                            // the literal never matches null.
                            if ("rejected".equals(status) || "notmatching".equals(status)) {
                                continue;
                            }
                            // Arguments follow User's long constructor; the status is passed
                            // unchanged as the last one.
                            applications.add(new User(text(s, "employer_name"), text(s, "employer_email"),
                                    text(s, "job_num"), text(s, "name"), text(s, "email"), text(s, "phone"),
                                    text(s, "country"), text(s, "qualifications"), text(s, "total_experience"),
                                    text(s, "present_designation"), text(s, "job_description"),
                                    text(s, "company_name"), text(s, "skills"), text(s, "current_salary"),
                                    text(s, "expected_salary"), status));
                        }
                        applicationsDetails = applications;
                        employerApplicationsAdapter.filterList(applications);
                    }
                }));
    }

    public static void setPendingJobsStatus(String employerEmail, final String status, final String jobNo) {
        FirebaseDatabase.getInstance().getReference("EmployerJobsPost")
                .orderByChild("employer_email").equalTo(employerEmail)
                .addListenerForSingleValueEvent(listener(new Reader() {
                    public void onRead(DataSnapshot snapshot) {
                        for (DataSnapshot s : snapshot.getChildren()) {
                            // Every match is updated, so two of this employer's posts sharing a
                            // job number would both change; if nothing matches, nothing is
                            // written.
                            if (jobNo.equals(text(s, "job_no"))) {
                                s.child("status").getRef().setValue(status);
                            }
                        }
                    }
                }));
    }

    /** Sets the status of this applicant's application to the job shown in applicantDetails. */
    public static void setApplicationStatus(String applicantEmail, final String status) {
        // Read now, before the asynchronous query, so later changes to applicantDetails do not
        // alter which application this call updates.
        final String jobNum = applicantDetails.get("job_num");
        FirebaseDatabase.getInstance().getReference("EmployerJobsApplications")
                .orderByChild("email").equalTo(applicantEmail)
                .addListenerForSingleValueEvent(listener(new Reader() {
                    public void onRead(DataSnapshot snapshot) {
                        for (DataSnapshot s : snapshot.getChildren()) {
                            // Only the application for that job number changes; the applicant's
                            // other applications keep their status.
                            if (jobNum.equals(text(s, "job_num"))) {
                                s.child("application_status").getRef().setValue(status);
                            }
                        }
                    }
                }));
    }

    public static void removeDuplicates(ArrayList<String> list) {
        // LinkedHashSet keeps each first occurrence in its original order, so ["b","a","b"]
        // becomes ["b","a"], and the caller's list is changed in place.
        LinkedHashSet<String> unique = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(unique);
    }

    public static void UpdateDialog(final Context context, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        // Not cancelable, so neither Back nor a touch outside closes it; only the two buttons do.
        builder.setCancelable(false);
        builder.setMessage("A new version of Jobs is available. Update now?");
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                // Dismisses before leaving; ACTION_VIEW needs an installed app that can open the
                // url, or startActivity throws.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        builder.show();
    }

    public static void startAdTimer(final ImageView close, final ImageView ad) {
        // new Handler() binds to the calling thread's Looper, so this has to run on a thread that
        // has one, such as the main thread; both views appear together after 10 s.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(View.VISIBLE);
                ad.setVisibility(View.VISIBLE);
            }
        }, 10000);
    }

    /** Counts down on the button, then gives back its text and makes it clickable. */
    public static void startTimer(final Button button) {
        final CharSequence label = button.getText();
        // Ten seconds with a tick every second; the label shows whole seconds by integer division,
        // so 9,987 ms left shows 9.
        new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                button.setText("Please wait " + (millisUntilFinished / 1000) + " s");
            }

            @Override
            public void onFinish() {
                // Restores the text saved before the countdown began; nothing in this method turns
                // clicking off, it only turns it back on.
                button.setText(label);
                button.setClickable(true);
            }
        }.start();
    }

    /** Writes the users list to a CSV file in Downloads and says where. */
    public static void downloadUserData(Context context) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The result of mkdirs is ignored; if the folder cannot be created, the FileWriter below
        // throws and the failure toast shows.
        folder.mkdirs();
        File file = new File(folder, "jobs_users.csv");
        // FileWriter without append replaces any earlier export of the same name.
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("name,email,phone,country,agency\n");
            // Exports usersList as it stands, so a list that has not been loaded yet gives only
            // the header line.
            for (User user : usersList) {
                writer.write(csv(user.getName()) + "," + csv(user.getEmail()) + "," + csv(user.getPhone())
                        + "," + csv(user.getCountry()) + "," + csv(user.getAgency()) + "\n");
            }
            Toast.makeText(context, "Users saved to " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            Toast.makeText(context, "Could not save users: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private static String csv(String value) {
        // Null becomes an empty unquoted field; anything else is quoted with its inner quotes
        // doubled, so say "hi" becomes "say ""hi""", and any commas inside stay in one field.
        return value == null ? "" : "\"" + value.replace("\"", "\"\"") + "\"";
    }

    /** Closes the progress HUD; the loaded lists stay for the next screen. */
    public static void ReleaseMemoryOnDestory() {
        // The HUD may never have been created, so it is only dismissed when present.
        if (mKProgressHUD != null) {
            mKProgressHUD.dismiss();
        }
    }
}
