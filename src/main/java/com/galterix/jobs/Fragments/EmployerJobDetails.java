/*
 * Shows one employer job post, read from the shared Global.employerJobslist map, and lets the
 * viewer act on it. onCreateView inflates the layout, sets the back-navigation tags and calls
 * init. init styles and fills the views from the map, then starts a lookup that relabels the apply
 * button when the stored email already has an application for this job. onClick closes the screen,
 * deletes the post from EmployerJobsPost when the user is an admin, or pushes an application to
 * EmployerJobsApplications when the account status is "user". The map must be filled before this
 * fragment is shown, because every field and the job number are read from it.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.CustomAdapter;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.GeneralClasses.User;
import com.galterix.jobs.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

public class EmployerJobDetails extends Fragment implements View.OnClickListener {
    View v;
    TextView heading,company,location,salary,date;
    TextView description,skills,qualification;

    TextView lbl_jobDetails_description,lbl_jobDetails_skills,lbl_jobDetails_qualifications,lbl_jobDetails_salary;
    Button btn_apply;
    ImageView btn_close;

    CustomAdapter customAdapter = new CustomAdapter();
    private FirebaseDatabase firebaseDatabase;
    private FirebaseAuth mAuth;
    /**
     * Points at the EmployerJobsApplications node once init runs; onClick pushes new applications
     * under it.
     */
    private DatabaseReference databaseReference;
    Global global;
    PreferencesHandler preferencesHandler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v= inflater.inflate(R.layout.fragment_employer_job_detail, container, false);
        // The activity's back handling reads these static tags, so this screen registers itself
        // before anything else happens.
        Global.device_back_tag = "EmployerJobDetails";
        Global.backtrack = "true";

        init();
        return v;
    }

    public void init(){
        // The profile and refresh buttons are hidden only for non-admins; admins keep them while
        // viewing details.
        if (!Global.UserStatus.equals("admin")){
            DashboardActivity.btn_profile.setVisibility(View.GONE);
            DashboardActivity.btn_refresh.setVisibility(View.GONE);
        }
        preferencesHandler = new PreferencesHandler(getActivity());
        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("EmployerJobsApplications") ;
        global = new Global();

        lbl_jobDetails_salary = v.findViewById(R.id.lbl_jobDetails_salary);
        Global.SetView(getActivity(),lbl_jobDetails_salary,false,false);
        lbl_jobDetails_description = v.findViewById(R.id.lbl_jobDetails_description);
        Global.SetView(getActivity(),lbl_jobDetails_description,false,false);
        lbl_jobDetails_skills = v.findViewById(R.id.lbl_jobDetails_skills);
        Global.SetView(getActivity(),lbl_jobDetails_skills,false,false);
        lbl_jobDetails_qualifications = v.findViewById(R.id.lbl_jobDetails_qualifications);
        Global.SetView(getActivity(),lbl_jobDetails_qualifications,false,false);
        btn_apply = v.findViewById(R.id.btn_apply_employer_job);
        Global.SetView(getActivity(),btn_apply,false,true);
        btn_apply.setOnClickListener(this);
        btn_apply.setClickable(true);
        // For admins the same button deletes the post instead of applying; onClick checks
        // UserStatus again to choose the branch.
        if(Global.UserStatus.equals("admin")){
            btn_apply.setText("Delete Job Post");
        }


        heading = v.findViewById(R.id.txt_jobDetails_heading);
        Global.SetView(getActivity(),heading,false,true);
        heading.setText(Global.employerJobslist.get("heading"));

        company = v.findViewById(R.id.txt_jobDetails_company);
        Global.SetView(getActivity(),company,false,false);
        company.setText(Global.employerJobslist.get("employer_name"));


        location = v.findViewById(R.id.txt_jobDetails_country);
        Global.SetView(getActivity(),location,false,false);
        location.setText(Global.employerJobslist.get("location"));

        salary = v.findViewById(R.id.txt_jobDetails_salary);
        Global.SetView(getActivity(),salary,false,false);
        salary.setText(Global.employerJobslist.get("salary"));

        description = v.findViewById(R.id.txt_jobDetails_description);
        Global.SetView(getActivity(),description,false,false);
        description.setText(Global.employerJobslist.get("description"));

        skills = v.findViewById(R.id.txt_jobDetails_skills);
        Global.SetView(getActivity(),skills,false,false);
        skills.setText(Global.employerJobslist.get("skills"));

        qualification = v.findViewById(R.id.txt_jobDetails_qualifications);
        Global.SetView(getActivity(),qualification,false,false);
        qualification.setText(Global.employerJobslist.get("qualifications"));

        date = v.findViewById(R.id.txt_jobDetails_date);
        Global.SetView(getActivity(),date,false,false);
        // The stored date string is shown unchanged, behind a fixed prefix.
        date.setText("Date Posted: "+Global.employerJobslist.get("date"));

        btn_close = v.findViewById(R.id.btn_closeemployer);
        btn_close.setOnClickListener(this);

        // checkifExist also relabels the button itself once the query answers, so the return value
        // does not carry that result.
        if(checkifExist("EmployerJobsApplications",preferencesHandler.getUemail())){
            btn_apply.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_closeemployer:
                // The shared list adapter is notified before the pop, so the list underneath
                // redraws with any change made here.
                Global.employerjobslistadapter.notifyDataSetChanged();
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            case R.id.btn_apply_employer_job:
                if (Global.CheckInternetConnectivity(getActivity())) {
                    if (Global.UserStatus.equals("admin")){
                        btn_apply.setClickable(false);
                        // The button is disabled first so a second tap cannot start another query.
                        // Every post whose job_no equals this one is matched, and each match is
                        // removed.
                        final Query jobQuery = firebaseDatabase.getReference("EmployerJobsPost").orderByChild("job_no").equalTo(Global.employerJobslist.get("job_no"));
                        jobQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                for (DataSnapshot jobSnapshot : dataSnapshot.getChildren()) {
                                    jobSnapshot.getRef().removeValue();
                                }
                                // The visible row is removed at the position held in
                                // CustomAdapter.employer_itempos. The database removal above has
                                // already been requested.
                                Global.employerjobslistadapter.removeItem(CustomAdapter.employer_itempos);
                                Global.employerjobslistadapter.notifyDataSetChanged();
                                Toast.makeText(view.getContext(), "Job deleted successfully", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Log.e("ContentValues", "onCancelled", databaseError.toException());
                            }
                        });
                    }else if(!preferencesHandler.getUstatus().equals("recruiter") && preferencesHandler.getUstatus().equals("user")){
                        // The button is disabled and relabelled at once, before the write, so the
                        // same session cannot send a second application.
                        btn_apply.setClickable(false);
                        btn_apply.setText("APPLIED");
                        Toast.makeText(getActivity(), "Applied Successfully", Toast.LENGTH_LONG).show();
                        // The record holds the employer's name, email and job number from the job
                        // map, then the applicant's profile fields from Global.userDataList, with
                        // the status starting as "pending".
                        User newUser = new User (Global.employerJobslist.get("employer_name"),
                                Global.employerJobslist.get("employer_email"),
                                Global.employerJobslist.get("job_no"),
                                Global.userDataList.get("name"),
                                Global.userDataList.get("email"),
                                Global.userDataList.get("phone"),
                                Global.userDataList.get("country"),
                                Global.userDataList.get("qualifications"),
                                Global.userDataList.get("total_experience"),
                                Global.userDataList.get("present_designation"),
                                Global.userDataList.get("job_description"),
                                Global.userDataList.get("company_name"),
                                Global.userDataList.get("skills"),
                                Global.userDataList.get("current_salary"),
                                Global.userDataList.get("expected_salary"), "pending");
                        // push() creates a new unique child key, so each application becomes its
                        // own entry and never overwrites an earlier one.
                        databaseReference.push().setValue(newUser);
                    }else {
                        Toast.makeText(getActivity(), "User login required", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

    public boolean checkifExist(String tableName,String email){
        // A one-element array lets the anonymous listener change the flag, because captured locals
        // must be effectively final. It starts as true.
        final boolean[] status = {true};
        final DatabaseReference reference = firebaseDatabase.getReference(tableName);
        // Applications are matched by the applicant's email. The job is compared inside the
        // listener for each matching record.
        Query query = reference.orderByChild("email").equalTo(email);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                for (DataSnapshot keyNode : snapshot.getChildren()) {
                    // Reads the job_num child of each of this email's applications and compares it
                    // with the job_no of the post on screen. A match disables the button and
                    // labels it "ALREADY APPLIED".
                    String jobNum = keyNode.child("job_num").getValue().toString();
                    if (jobNum.equals(global.employerJobslist.get("job_no")))
                    {
                        status[0] = false;
                        btn_apply.setClickable(false);
                        btn_apply.setText("ALREADY APPLIED");
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
        // Returns whatever the flag holds at this moment; the listener's change only lands when
        // the query answers.
        return status[0];
    }


}
