/*
 * Lets an employer fill in a job form and publish it to the EmployerJobsPost node of the Firebase
 * Realtime Database. onCreateView inflates the layout and calls init, which binds the inputs,
 * attaches country suggestions to the location box and makes this fragment the post button's click
 * listener. A click runs fieldsValidations, which copies each input into a String field, then
 * checks connectivity, shows a progress dialog and calls global.getJobCounter(). After a fixed
 * five-second delay it builds a JobPost from those fields and pushes it, then clears the form and
 * reloads the employer job list.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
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

public class PostEmployerJobFragment extends Fragment implements View.OnClickListener {
    //vars
    View v;
    /**
     * Input boxes for the form; their text reaches the String fields below only through
     * fieldsValidations.
     */
    EditText job_heading,job_skills,job_qualificcations, job_description,job_salary;
    AutoCompleteTextView job_location;
    private FirebaseAuth mAuth;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference newdatabaseReference;
    /**
     * Snapshot of the inputs taken at validation time; the delayed post reads these, so edits made
     * during the five-second wait are not sent.
     */
    String heading,qualifications,description,skills,salary,location;
    Button btn_jobPost;



    //constructor
    public PostEmployerJobFragment() {
    }

    //onCreateView method
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_post_employer_job, container,false);
        global.device_back_tag="PostEmployerJobFragment";
        global.backtrack="true";
        init();
        return v;
    }
    Global global;
    //init
    private void init() {
        global=new Global();
        // These are static views on DashboardActivity, so that activity must have created them
        // before this fragment is shown; they stay hidden while the form is up.
        DashboardActivity.btn_profile.setVisibility(View.GONE);
        DashboardActivity.btn_refresh.setVisibility(View.GONE);
        mAuth = FirebaseAuth.getInstance();
        //firebase databases
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Every post made from this screen becomes a new child under this node.
        newdatabaseReference = firebaseDatabase.getReference("EmployerJobsPost");
        job_location=v.findViewById(R.id.txt_job_location);
        global.SetView(getActivity(),job_location,false);
        job_heading=v.findViewById(R.id.txt_job_heading);
        global.SetView(getActivity(),job_heading,false);
        job_skills=v.findViewById(R.id.txt_job_skills);
        global.SetView(getActivity(),job_skills,false);
        job_qualificcations=v.findViewById(R.id.txt_job_qualificaation);
        global.SetView(getActivity(),job_qualificcations,false);
        job_description=v.findViewById(R.id.txt_job_descriptions);
        global.SetView(getActivity(),job_description,false);
        job_salary=v.findViewById(R.id.txt_job_salary);
        global.SetView(getActivity(),job_salary,false);
        btn_jobPost=v.findViewById(R.id.btn_post_job);global.SetView(getActivity(),btn_jobPost,false,true);
        // Clicks come back to onClick, which acts only when the id is the post button's.
        btn_jobPost.setOnClickListener(this);

        //pass list of country to location search view
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1, global.countryNameList);
        // Suggestions come from global.countryNameList, but free text is still accepted;
        // fieldsValidations only asks for at least two characters.
        job_location.setAdapter(adapter);
        //init threshold for searching
        job_location.setThreshold(1);
        job_location.setAdapter(adapter);
    }
    @Override
    public void onClick(View view) {

         // Day-month-year with dashes, taken at click time and captured by the delayed Runnable,
         // so the post carries the click date rather than the date five seconds later.
         String currentDate = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

        if (view.getId() == R.id.btn_post_job) {
            // On failure a toast naming the first bad field has already been shown, so nothing
            // more happens here.
            if (fieldsValidations() == true) {

                // Without connectivity this method does nothing further and the inputs stay as
                // typed.
                if (global.CheckInternetConnectivity(getActivity()) == true) {
                    // Stored on global so the delayed Runnable, which uses the same global, can
                    // dismiss it; the dialog is cancellable, but cancelling only closes it and the
                    // pending post still runs.
                    global.mKProgressHUD = KProgressHUD.create(getActivity())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDimAmount(0.7f)
                            .setAnimationSpeed(2)
                            .setLabel("Please Wait")
                            .setCancellable(true);
                    global.mKProgressHUD.show();
                    // Called before the delay; global.new_jobnum is read only after the 5000 ms
                    // below have passed.
                    global.getJobCounter();
                    global.HideKeyBoard(getActivity(), view);
                    // Stops repeat clicks, and so duplicate posts, until the Runnable re-enables
                    // the button.
                    btn_jobPost.setClickable(false);
                    // A Handler built here uses the looper of the thread running onClick, the UI
                    // thread, so the Runnable may touch the views directly.
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {

                                    global.setJobCounter();
                                    Toast.makeText(view.getContext(), "Job Posted Successfully", Toast.LENGTH_LONG).show();



                                    // The job number is zero-padded to eight digits, e.g.
                                    // new_jobnum 42 gives "00000042"; the status starts as "not
                                    // approved", the type is "employer", and agency and email come
                                    // from global.userDataList.
                                    JobPost newPostFeed = new JobPost(
                                            heading, skills,qualifications, description, salary,
                                            location, global.userDataList.get("agency"),global.userDataList.get("email"),
                                            "not approved", "" + String.format("%08d", global.new_jobnum), "employer",currentDate
                                    );

                                    // push() creates a fresh unique child key, so each post is
                                    // added beside earlier ones instead of overwriting them.
                                    newdatabaseReference.push().setValue(newPostFeed);

                                    job_heading.setText("");
                                    job_location.setText("");
                                    job_salary.setText("");
                                    job_skills.setText("");
                                    job_description.setText("");
                                    job_qualificcations.setText("");
                                    btn_jobPost.setClickable(true);
                                    // Reloads the employer jobs through Global once the push is
                                    // queued, then closes the dialog.
                                    global.getEmployerJobs();
                                    global.mKProgressHUD.dismiss();

                                }

                            }, 5000);

                }

            }
        }
    }
    /**
     * Copies every input into its String field, then checks the fields in a fixed order and stops
     * at the first one that is too short, showing its toast and returning false; true only if all
     * pass. Minimum lengths: heading 3, skills 2, qualifications 2, description 10, salary 3,
     * location 2. For example heading "Cook" with skills "C" fails on skills, and later fields are
     * not checked.
     */
    public boolean fieldsValidations() {
        boolean Validated = false;

        heading  = job_heading.getText().toString();
        description = job_description.getText().toString();
        skills  = job_skills.getText().toString();
        qualifications = job_qualificcations.getText().toString();
        salary = job_salary.getText().toString();
        location = job_location.getText().toString();


        // Each isEmpty test is implied by its length minimum; the heading length is taken from the
        // EditText itself, which equals the length of its text.
        if (heading.isEmpty() || job_heading.length() < 3) {
            Toast.makeText(getActivity(), "Job heading required", Toast.LENGTH_SHORT).show();
        } else if (skills.isEmpty() || skills.length() < 2) {
            Toast.makeText(getActivity(), "Skills required", Toast.LENGTH_SHORT).show();
        }
        else if (qualifications.isEmpty() || qualifications.length() < 2) {
            Toast.makeText(getActivity(), "Qualifications required", Toast.LENGTH_SHORT).show();
        }
       else if (description.isEmpty() || description.length() < 10) {
            Toast.makeText(getActivity(), "Job description required", Toast.LENGTH_SHORT).show();
        }
        else if (salary.isEmpty() || salary.length() < 3) {
            Toast.makeText(getActivity(), "Salary required", Toast.LENGTH_SHORT).show();
        }  else if (location.isEmpty() || location.length() < 2) {
            Toast.makeText(getActivity(), "Location required", Toast.LENGTH_SHORT).show();
        }

        else {
            Validated = true;
        }
        return Validated;
    }
}
