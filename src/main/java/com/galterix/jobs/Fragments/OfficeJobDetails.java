/*
 * Shows one office job, read from the shared Global.officeJobslist map, and gives the action
 * button a role based on the user's status. For an admin (Global.UserStatus) the button deletes
 * the post. It then removes every OfficeJobsPost record with a matching job_no and drops the item
 * at OfficeAdapter.office_itempos from the shared list adapter. For a stored status of "user" the
 * button copies the job link to the clipboard, and any other status gets a login-required message.
 * The close button refreshes the list adapter and pops the back stack. checkifExist reports
 * through Global.result and the button label whether an application with this job number already
 * exists for an email.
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

import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.OfficeAdapter;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class OfficeJobDetails extends Fragment implements View.OnClickListener {
    View v;
    Button btn_apply;
    TextView lbl_jobDetails_salary, lbl_jobDetails_description, lbl_jobDetails_skills, lbl_jobDetails_qualifications,heading;
    PreferencesHandler preferencesHandler;
    Global global;
    TextView location,date,salary, description,skills, qualification,company;
    private FirebaseAuth mAuth;
    /**
     * Assigned in init, which onCreateView runs before any click can reach onClick.
     */
    private FirebaseDatabase firebaseDatabase;
    ImageView btn_close;
    private DatabaseReference databaseReference;
    OfficeAdapter officeAdapter=new OfficeAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

     v = inflater.inflate(R.layout.fragment_office_job_details, container, false);
     Global.device_back_tag="OfficeJobDetails";
    Global.backtrack="true";
     init();

    return v;
}
    public void init(){
     // The admin check uses Global.UserStatus, while the user and recruiter checks below read the
     // status saved in preferences. The dashboard buttons stay visible only for an admin.
     if(!Global.UserStatus.equals("admin")){
      DashboardActivity.btn_profile.setVisibility(View.GONE);
      DashboardActivity.btn_refresh.setVisibility(View.GONE);
     }
        preferencesHandler=new PreferencesHandler(getActivity());

     mAuth = FirebaseAuth.getInstance();
     firebaseDatabase = FirebaseDatabase.getInstance();
     databaseReference=firebaseDatabase.getReference("OfficeJobsApplications");
        global=new Global();
        lbl_jobDetails_salary = v.findViewById(R.id.lbl_officejobDetails_salary);
        Global.SetView(getActivity(), lbl_jobDetails_salary, false,false);
        lbl_jobDetails_description = v.findViewById(R.id.lbl_officejobDetails_description);
        Global.SetView(getActivity(), lbl_jobDetails_description, false,false);
        lbl_jobDetails_skills = v.findViewById(R.id.lbl_officejobDetails_skills);
        Global.SetView(getActivity(), lbl_jobDetails_skills, false,false);
        lbl_jobDetails_qualifications = v.findViewById(R.id.lbl_officejobDetails_qualifications);
        Global.SetView(getActivity(), lbl_jobDetails_qualifications, false,false);

        btn_apply=v.findViewById(R.id.btn_apply_office_jobs);
        Global.SetView(getActivity(), btn_apply, false,true);
        btn_apply.setOnClickListener(this);
        // Every status starts clickable. A stored status of "recruiter" or any other value not
        // matched below keeps the default label and stays clickable.
        btn_apply.setClickable(true);
        if(Global.UserStatus.equals("admin")){
            btn_apply.setText("Delete Job Post");
        }else if(preferencesHandler.getUstatus().equals("user")){
            btn_apply.setClickable(false);
            // For a "user" the button starts unclickable and is passed to Global.startTimer.
            Global.startTimer(btn_apply);
        }

        heading=v.findViewById(R.id.txt_officejobDetails_heading);
        Global.SetView(getActivity(), heading, false,true);
        heading.setText(Global.officeJobslist.get("heading"));

        location=v.findViewById(R.id.txt_officejobDetails_country);
        Global.SetView(getActivity(), location, false,false);
        location.setText(Global.officeJobslist.get("location"));

        salary=v.findViewById(R.id.txt_officejobDetails_salary);
        Global.SetView(getActivity(), salary, false,false);
        salary.setText(Global.officeJobslist.get("salary"));

        description=v.findViewById(R.id.txt_officejobDetails_description);
        Global.SetView(getActivity(), description, false,false);
        description.setText(Global.officeJobslist.get("description"));

        skills=v.findViewById(R.id.txt_officejobDetails_skills);
        Global.SetView(getActivity(), skills, false,false);
        skills.setText(Global.officeJobslist.get("skills"));

        qualification=v.findViewById(R.id.txt_officejobDetails_qualifications);
        Global.SetView(getActivity(), qualification, false,false);
        qualification.setText(Global.officeJobslist.get("qualifications"));

        date=v.findViewById(R.id.txt_officejobDetails_date);
        Global.SetView(getActivity(), date, false,false);
        // String concatenation turns a missing date into "Date Posted: null".
        date.setText("Date Posted: "+Global.officeJobslist.get("date"));

        btn_close=v.findViewById(R.id.btn_closeoffice);
        btn_close.setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_apply_office_jobs:
                // When the connectivity check returns false, nothing in this branch runs.
                if (Global.CheckInternetConnectivity(getActivity())) {
                if(Global.UserStatus.equals("admin")){
                 // Disabled before the asynchronous delete starts, so repeated taps cannot start
                 // more queries.
                 btn_apply.setClickable(false);
                 // Every OfficeJobsPost record whose job_no equals this job's number is removed;
                 // the removeValue calls are not awaited.
                 firebaseDatabase.getReference("OfficeJobsPost").orderByChild("job_no").equalTo(Global.officeJobslist.get("job_no")).addListenerForSingleValueEvent(new ValueEventListener() {
                  @Override
                  public void onDataChange(DataSnapshot dataSnapshot) {
                   for (DataSnapshot jobsPost : dataSnapshot.getChildren()) {
                    jobsPost.getRef().removeValue();
                   }
                   // Runs after the loop even when no record matched. The item is removed at the
                   // static position OfficeAdapter.office_itempos, which must still point to this
                   // job.
                   Global.officejobslistadapter.removeItem(OfficeAdapter.office_itempos);

                   Global.officejobslistadapter.notifyDataSetChanged();

                  // Uses the clicked view's context, captured from onClick, because the callback
                  // runs later.
                  Toast.makeText(view.getContext(), "Job deleted successfully",Toast.LENGTH_SHORT).show();

                  }
                  
                  @Override
                  public void onCancelled(DatabaseError databaseError) {
                   Log.e("ContentValues", "onCancelled", databaseError.toException());
                  }
                 });
                }

                else if(!preferencesHandler.getUstatus().equals("recruiter") && preferencesHandler.getUstatus().equals("user")){
                    //copylink
                    btn_apply.setClickable(false);
                    global.setClipboard(getActivity(),Global.officeJobslist.get("link"));
                    btn_apply.setText("Link Copied");

                }else{
                    // Reached for any other stored status, such as "recruiter".
                    Toast.makeText(getActivity(), "User login required", Toast.LENGTH_LONG).show();
                }

                 }
                break;
            case R.id.btn_closeoffice:
                // The list is refreshed before popBackStackImmediate, which synchronously returns
                // to the previous screen.
                Global.officejobslistadapter.notifyDataSetChanged();
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;

        }
    }
/**
 * Global.result is set to "true" first, and the callback may later change it to "false". A caller
 * that reads Global.result straight after this call still sees "true", because the query has not
 * finished.
 */
public  void checkifExist(String tablename,String dbField_email){

        Global.result="true";
        FirebaseDatabase.getInstance().getReference(tablename).orderByChild("email").equalTo(dbField_email).addListenerForSingleValueEvent(new ValueEventListener() {
@Override
public void onDataChange(DataSnapshot dataSnapshot) {
        for (DataSnapshot fetchData : dataSnapshot.getChildren()) {
        // Each application found for the email has its job_num compared with this job's job_no. A
        // match sets Global.result to "false" and turns the button into an unclickable "ALREADY
        // APPLIED".
        if(fetchData.child("job_num").getValue().toString().equals(Global.officeJobslist.get("job_no"))) {
        Global.result="false";
        btn_apply.setClickable(false);
        btn_apply.setText("ALREADY APPLIED");
        }
        }
        }

// The cancel handler does nothing, so on an error Global.result stays "true" and the button is
// unchanged.
@Override
public void onCancelled(DatabaseError databaseError) {
        }
        });
        }

}
