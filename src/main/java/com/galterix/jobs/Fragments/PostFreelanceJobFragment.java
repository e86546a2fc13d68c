/*
 * Lets the admin dashboard publish a freelance job to the FreelanceJobsPost node of the Firebase
 * Realtime Database. onCreateView sets the dashboard title, inflates the form and calls init,
 * which binds the inputs, including a link box, attaches country suggestions and registers the
 * post button. A click runs fieldsValidations to copy the inputs into String fields, checks
 * connectivity, shows a progress dialog and calls global.getJobCounter(). After a fixed
 * five-second delay it pushes a JobPost built from those fields, clears the form and reloads the
 * freelance jobs list.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.AdminDashboard;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.JobPost;
import com.galterix.jobs.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PostFreelanceJobFragment extends Fragment implements View.OnClickListener {
    //vars
    View v;
    EditText job_heading,job_skills,job_qualificcations, job_description,job_salary;
    AutoCompleteTextView job_location;
    /**
     * Holds a URL or email for applying, as the validation message says; only its length is
     * checked.
     */
    EditText job_link;
    private FirebaseAuth mAuth;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference newdatabaseReference;
    /**
     * Filled by fieldsValidations and read by the delayed post; location here is set to a fixed
     * text, not taken from the location box.
     */
    String heading,qualifications,description,skills,salary,location,link;
    Button btn_jobPost;



    //constructor
    public PostFreelanceJobFragment() {
    }

    //onCreateView method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        global.device_back_tag="PostFreelanceJobFragment";
        global.backtrack="true";
        // lbl_admin_title is static on AdminDashboard, so that activity must have created it
        // before this fragment is shown.
        AdminDashboard.lbl_admin_title.setText("Post Freelance Job");
        v = inflater.inflate(R.layout.fragment_post_freelance_job, container,false);
        init();
        return v;
    }

    Global global;

    //init
    public void init() {
        global=new Global();
        mAuth = FirebaseAuth.getInstance();
        //firebase databases
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Each freelance post becomes a new child of this node.
        newdatabaseReference = firebaseDatabase.getReference("FreelanceJobsPost");
        job_location=v.findViewById(R.id.txt_freelancejob_location);
        global.SetView(getActivity(),job_location,false);
        job_heading=v.findViewById(R.id.txt_freelancejob_heading);
        global.SetView(getActivity(),job_heading,false);

        job_skills=v.findViewById(R.id.txt_freelancejob_skills);
        global.SetView(getActivity(),job_skills,false);
        job_qualificcations=v.findViewById(R.id.txt_freelancejob_qualificaation);
        global.SetView(getActivity(),job_qualificcations,false);
        job_description=v.findViewById(R.id.txt_freelancejob_descriptions);
        global.SetView(getActivity(),job_description,false);

        job_salary=v.findViewById(R.id.txt_freelancejob_salary);
        global.SetView(getActivity(),job_salary,false);
        job_link=v.findViewById(R.id.txt_freelancejob_link);
        global.SetView(getActivity(),job_link,false);
        btn_jobPost=v.findViewById(R.id.btn_post_freelancejob);global.SetView(getActivity(),btn_jobPost,false,true);
        // Clicks come back to onClick, which acts only on this button's id.
        btn_jobPost.setOnClickListener(this);

        //pass list of country to location search view
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, global.countryNameList);
        // Country names are offered as suggestions, but whatever is typed in this box is never
        // posted, since fieldsValidations replaces location with fixed text.
        job_location.setAdapter(adapter);
        //init threshold for searching
        job_location.setThreshold(1);
        job_location.setAdapter(adapter);
    }
    @Override
    public void onClick(View view) {

        // Day-month-year with dashes, taken at click time and captured by the Runnable, so the
        // post keeps the click date.
        String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());
        if (view.getId() == R.id.btn_post_freelancejob) {
            // A failed check has already shown a toast for the first bad field, so nothing else
            // happens.
            if (fieldsValidations() == true) {

                // Without connectivity nothing further is done here and the form is left as typed.
                if (global.CheckInternetConnectivity(getActivity()) == true) {
                    // Kept on global so the Runnable can dismiss it; cancelling the dialog does
                    // not remove the pending Runnable, so the post still goes out.
                    global.mKProgressHUD = KProgressHUD.create(getActivity())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDimAmount(0.7f)
                            .setAnimationSpeed(2)
                            .setLabel("Please Wait")
                            .setCancellable(true);
                    global.mKProgressHUD.show();
                    // global.new_jobnum is read only after the 5000 ms delay below.
                    global.getJobCounter();
                    global.HideKeyBoard(getActivity(), view);
                    // Blocks a second click, and so a duplicate post, until the Runnable sets it
                    // clickable again.
                    btn_jobPost.setClickable(false);
                    // A Handler built here uses the UI thread's looper, where onClick runs, so the
                    // Runnable may update the views directly.
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {

                                    global.setJobCounter();
                                    btn_jobPost.setClickable(false);
                                    Toast.makeText(view.getContext(), "Job Posted Successfully", Toast.LENGTH_LONG).show();

                                    // The job number comes first, zero-padded to eight digits,
                                    // e.g. 7 becomes "00000007", followed by the form fields, the
                                    // link and the click date; no agency, email, status or type is
                                    // passed.
                                    JobPost newPostFeed = new JobPost(
                                            "" + String.format("%08d", global.new_jobnum),
                                            heading, skills,qualifications, description, salary, location,link,currentDate
                                    );

                                    // push() makes a new unique key, so earlier posts are never
                                    // overwritten.
                                    newdatabaseReference.push().setValue(newPostFeed);
                                    job_heading.setText("");
                                    job_location.setText("");
                                    job_salary.setText("");
                                    job_skills.setText("");
                                    job_description.setText("");
                                    job_qualificcations.setText("");
                                    btn_jobPost.setClickable(true);
                                    job_link.setText("");
                                    // Reloads the freelance list through Global, then closes the
                                    // progress dialog.
                                    global.getFreelanceJobs();
                                    global.mKProgressHUD.dismiss();

                                }

                            }, 5000);

                }

            }
        }
    }
    /**
     * Copies the inputs into String fields and checks them in order, stopping at the first
     * too-short one with a toast and false; true only if all pass. Minimums: heading 3, skills 2,
     * description 5, salary 3, link 4. Qualifications are read but never checked, so an empty
     * value can be posted. For example description "Help" has 4 characters and fails, so salary
     * and link are not examined.
     */
    public boolean fieldsValidations() {
        boolean Validated = false;

        heading  = job_heading.getText().toString();
        description = job_description.getText().toString();
        skills  = job_skills.getText().toString();
        qualifications = job_qualificcations.getText().toString();
        salary = job_salary.getText().toString();
        // This fixed text has 13 characters, so the location check below can never fail.
        location = "Not Available";
        link=job_link.getText().toString();
        URLUtil.isValidUrl(link);
        // The heading length is taken from the EditText, which equals its text length; each
        // isEmpty test is already implied by the length minimum.
        if (heading.isEmpty() || job_heading.length() < 3) {
            Toast.makeText(getActivity(), "Job heading required", Toast.LENGTH_SHORT).show();
        } else if (skills.isEmpty() || skills.length() < 2) {
            Toast.makeText(getActivity(), "Skills required", Toast.LENGTH_SHORT).show();
        }

        else if (description.isEmpty() || description.length() < 5) {
            Toast.makeText(getActivity(), "Job description required", Toast.LENGTH_SHORT).show();
        }
        else if (salary.isEmpty() || salary.length() < 3) {
            Toast.makeText(getActivity(), "Salary required", Toast.LENGTH_SHORT).show();
        }  else if (location.isEmpty() || location.length() < 2) {
            Toast.makeText(getActivity(), "Location required", Toast.LENGTH_SHORT).show();
        }
        else if (link.isEmpty() || link.length() < 4) {
            Toast.makeText(getActivity(), "Job URL/email required", Toast.LENGTH_SHORT).show();
        }

        else {
            Validated = true;
        }
        return Validated;
    }
}
