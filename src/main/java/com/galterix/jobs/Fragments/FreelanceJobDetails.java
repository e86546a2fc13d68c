/*
 * Shows one freelance job read from the shared Global.freelanceJobslist map and makes the apply
 * button act according to the user's role. onCreateView inflates the layout and records this
 * screen in shared static state, then init looks up every widget and fills the texts from the map.
 * In onClick, an admin's tap deletes the matching FreelanceJobsPost records and removes the row
 * from the shared list adapter. A "user" gets the job link copied to the clipboard, and any other
 * role gets a login toast. The close button refreshes the shared adapter and pops the back stack,
 * so the map must be filled before this fragment is shown.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.FreelanceAdapter;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class FreelanceJobDetails extends Fragment implements View.OnClickListener {


    /**
     * Root view inflated in onCreateView; init finds every widget through it, so init only works
     * after inflation.
     */
    View v;

    TextView heading,location,salary,description,skills,qualification,date;

    TextView lbl_jobDetails_salary,lbl_jobDetails_description,lbl_jobDetails_skills,
            lbl_jobDetails_qualifications;


    ImageView btn_close;
    Button btn_apply;
    FreelanceAdapter freelanceAdapter = new FreelanceAdapter();
    private FirebaseAuth mAuth;
    private FirebaseDatabase firebaseDatabase;
    /**
     * Points at FreelanceJobsApplications once init runs; the admin delete in onClick builds its
     * own local reference to FreelanceJobsPost instead of using this one.
     */
    private DatabaseReference databaseReference;

    PreferencesHandler preferencesHandler;
    Global global;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_freelance_job_details, container, false);
        // Both shared flags are set before init, so they are in place even if filling the widgets
        // fails.
        Global.device_back_tag = "FreelanceJobDetails";
        Global.backtrack = "true";


        init();


        return v;
    }

    public void init(){
        // Non-admins lose the dashboard's profile and refresh buttons while this screen is open;
        // admins keep them as they were.
        if(!Global.UserStatus.equals("admin")){
            DashboardActivity.btn_profile.setVisibility(View.GONE);
            DashboardActivity.btn_refresh.setVisibility(View.GONE);
        }
        preferencesHandler = new PreferencesHandler(getActivity());
        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();

        databaseReference = firebaseDatabase.getReference("FreelanceJobsApplications");

        global = new Global();

        lbl_jobDetails_salary = (TextView) v.findViewById(R.id.lbl_freelancejobDetails_salary);
        Global.SetView(getActivity(),lbl_jobDetails_salary,false,false);

        lbl_jobDetails_description = (TextView) v.findViewById(R.id.lbl_freelancejobDetails_description);
        Global.SetView(getActivity(),lbl_jobDetails_description,false,false);

        lbl_jobDetails_skills = (TextView) v.findViewById(R.id.lbl_freelancejobDetails_skills);
        Global.SetView(getActivity(),lbl_jobDetails_skills,false,false);

        lbl_jobDetails_qualifications = (TextView) v.findViewById(R.id.lbl_freelancejobDetails_qualifications);
        Global.SetView(getActivity(),lbl_jobDetails_qualifications,false,false);

        btn_apply = (Button) v.findViewById(R.id.btn_apply_freelance_jobs);
        Global.SetView(getActivity(),btn_apply,false,true);
        btn_apply.setOnClickListener(this);
        // The role check here uses Global.UserStatus, the same value onClick tests, so the "Delete
        // Job Post" label and the delete action always go together; the non-admin branch switches
        // to the role stored in preferences.
        if (Global.UserStatus.equals("admin")){
            btn_apply.setText("Delete Job Post");
        }else {
            // A "user" starts with the button not clickable, and it is handed to
            // Global.startTimer.
            if (preferencesHandler.getUstatus().equals("user")){
                btn_apply.setClickable(false);
                Global.startTimer(btn_apply);
            }

        }


        heading = (TextView)v.findViewById(R.id.txt_freelancejobDetails_heading);
        Global.SetView(getActivity(),heading,false,true);
        // Every text comes from the shared map by a fixed key: heading, location, salary,
        // description, skills, qualifications and date here, and job_no and link later in onClick.
        heading.setText(Global.freelanceJobslist.get("heading"));

        location = (TextView) v.findViewById(R.id.txt_freelancejobDetails_country);
        Global.SetView(getActivity(),location,false,false);
        location.setText(Global.freelanceJobslist.get("location"));

        salary = (TextView) v.findViewById(R.id.txt_freelancejobDetails_salary);
        Global.SetView(getActivity(),salary,false,false);
        salary.setText(Global.freelanceJobslist.get("salary"));

        description = (TextView)v.findViewById(R.id.txt_freelancejobDetails_description);
        Global.SetView(getActivity(),description,false,false);
        description.setText(Global.freelanceJobslist.get("description"));

        skills = (TextView)v.findViewById(R.id.txt_freelancejobDetails_skills);
        Global.SetView(getActivity(),skills,false,false);
        skills.setText(Global.freelanceJobslist.get("skills"));

        qualification = (TextView)v.findViewById(R.id.txt_freelancejobDetails_qualifications);
        Global.SetView(getActivity(),qualification,false,false);
        qualification.setText(Global.freelanceJobslist.get("qualifications"));

        date = (TextView)v.findViewById(R.id.txt_freelancejobDetails_date);
        Global.SetView(getActivity(),date,false,false);
        date.setText("Date Posted: " +
                Global.freelanceJobslist.get("date"));

        btn_close = v.findViewById(R.id.btn_closefreelance);
        btn_close.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Both the apply and close buttons share this listener, and the view id picks the action.
        switch (view.getId()) {
            case R.id.btn_apply_freelance_jobs:
                // Without connectivity the apply tap does nothing and shows no message.
                if (Global.CheckInternetConnectivity(getActivity())) {

                    if (Global.UserStatus.equals("admin")) {
                        // Disabled before the query starts, so a second tap cannot start a second
                        // delete; nothing here makes it clickable again.
                        btn_apply.setClickable(false);

                        final DatabaseReference databaseReference = firebaseDatabase.getReference("FreelanceJobsPost");

                        // Matches every post whose job_no child equals this job's number, so if
                        // several records share that number, all of them are removed.
                        Query jobQuery = databaseReference.orderByChild("job_no").equalTo(Global.freelanceJobslist.get("job_no"));

                        jobQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                for (DataSnapshot jobSnapshot : dataSnapshot.getChildren()) {

                                    jobSnapshot.getRef().removeValue();

                                }

                                // The row is removed by the position stored in
                                // FreelanceAdapter.freelance_itempos, not by job number, so that
                                // position must still point at this job when the query returns.
                                Global.freelancejobslistadapter.removeItem(FreelanceAdapter.freelance_itempos);
                                Global.freelancejobslistadapter.notifyDataSetChanged();
                                // view is the tapped button captured from onClick, so its context
                                // is still used after the fragment's callback has returned.
                                Toast.makeText(view.getContext(), "Job deleted successfully", Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Log.e("ContentValues", "onCancelled", databaseError.toException());
                            }
                        });
                    } else {


                        // A recruiter, and any role other than "user", gets the same login toast;
                        // only "user" reaches the link copy.
                        if (preferencesHandler.getUstatus().equals("recruiter")) {

                            Toast.makeText(getActivity(), "User login required", Toast.LENGTH_LONG).show();



                        } else {
                            if (preferencesHandler.getUstatus().equals("user")) {
                                // The button stays unclickable after the copy, so the "Link
                                // Copied" label is not replaced by another tap.
                                btn_apply.setClickable(false);
                                global.setClipboard(getActivity(), Global.freelanceJobslist.get("link"));
                                btn_apply.setText("Link Copied");


                            } else {
                                Toast.makeText(getActivity(), "User login required", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;

            case R.id.btn_closefreelance:

                // The shared adapter is notified before the pop, so the list screen shows any
                // deletion made here.
                Global.freelancejobslistadapter.notifyDataSetChanged();

                // The pop happens synchronously, so the previous fragment is back before onClick
                // returns.
                getActivity().getSupportFragmentManager().popBackStackImmediate();

                break;

        }

    }

    /**
     * Looks up rows in tablepath whose email child equals user_email; if any row's job_num equals
     * the current job_no, the listener sets Global.result to "false" and relabels the apply
     * button. The result is reset to "true" on every call, and btn_apply must already be set by
     * init.
     */
    public void checkifExist(String tablepath, String user_email){
        Global.result = "true";
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference(tablepath);

        Query query = myRef.orderByChild("email").equalTo(user_email);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    String txt= snapshot.child("job_num").getValue().toString();
                    if (txt.equals(Global.freelanceJobslist.get("job_no"))){
                        Global.result = "false";
                        btn_apply.setText("ALREADY APPLIED");

                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });



        Log.d("MyResults","Result: "+Global.result);

    }
}
