/*
 * Shows the splash layout while loading start-up state into Global: it runs GetVersionCode, copies
 * the saved user status and counter from PreferencesHandler, and stores the current date and time.
 * When Global reports connectivity, it also starts the admin, user, job-counter and job-list loads
 * plus getUserInfo. Either way, a 5000 ms timer then opens DashboardActivity and finishes the
 * splash. getUserInfo looks up the saved email under "Users" and fills Global.userDataList,
 * setting the saved status and Global.showPost for a job seeker or a recruiter according to the
 * record's agency field.
 */
package com.galterix.jobs.Activities;

import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.galterix.jobs.GeneralClasses.GetVersionCode;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

public class SplashActivity extends AppCompatActivity {

    PreferencesHandler preferencesHandler;
    Global global;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        this.preferencesHandler = new PreferencesHandler(this);
        global = new Global();


        new GetVersionCode(this).execute();
        // Status is read before getUserInfo runs, because that method uses it to decide whether to
        // query at all.
        Global.UserStatus = this.preferencesHandler.getUstatus();
        Global.UserCounter = this.preferencesHandler.getUcounter();

        Global.currentDate = Global.getDateTime();

        if (Global.CheckInternetConnectivity(this)) {
            Global.getAdminDetails();
            Global.getUsersData();
            getUserInfo();
            Global.getJobCounter();

        Global.getEmployerJobs();
        Global.getFreelanceJobs();

            Global.getOfficeJobs();


            // The delay is fixed and not tied to getUserInfo's query, whose callback may arrive
            // before or after the switch to the dashboard.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Global.changeActivity(SplashActivity.this, new DashboardActivity());
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    finish();
                }
            }, 5000);

        } else {

            // The offline path skips every load and waits the same 5000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Global.changeActivity(SplashActivity.this, new DashboardActivity());
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    finish();
                }
            }, 5000);
        }
    }

    public void getUserInfo() {
        // Only the statuses "user" and "recruiter" trigger the lookup; any other saved status
        // leaves userDataList as it was.
        if (Global.UserStatus.equals("user") || Global.UserStatus.equals("recruiter")) {
            FirebaseDatabase databaseRef = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference = databaseRef.getReference("Users");
            Query userreference = databaseReference.orderByChild("email").equalTo(preferencesHandler.getUemail());
            userreference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // Cleared first so keys from an earlier profile do not linger. If several
                    // records share the email, each pass overwrites the same keys and the last
                    // child read wins.
                    Global.userDataList.clear();
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        //all common fields assign
                        Global.userDataList.put("name", Objects.toString(dataSnapshot.child("name").getValue(), ""));
                        // Objects.toString with "" as the default turns a missing child into an
                        // empty string, so these keys never map to null.
                        Global.userDataList.put("email", Objects.toString(dataSnapshot.child("email").getValue(), ""));
                        Global.userDataList.put("phone", Objects.toString(dataSnapshot.child("phone").getValue(), ""));
                        Global.userDataList.put("country", Objects.toString(dataSnapshot.child("country").getValue(), ""));
                        // Only an agency of exactly "none" marks a job seeker; any other value,
                        // including "" from a missing child, takes the recruiter branch.
                        Global.userDataList.put("agency", Objects.toString(dataSnapshot.child("agency").getValue(), ""));

                        //checking if user is employer or job seeker
                        if (Global.userDataList.get("agency").equals("none")) {
                            // The saved status is rewritten from the record, so Global.UserStatus
                            // follows the agency field on the next launch. Job seekers also get
                            // their profile details copied and have the post option turned off.
                            preferencesHandler.setUstatus("user");
                            Global.showPost = "no";
                            Global.userDataList.put("qualifications", Objects.toString(dataSnapshot.child("qualifications").getValue(), ""));
                            Global.userDataList.put("total_experience", Objects.toString(dataSnapshot.child("total_experience").getValue(), ""));
                            Global.userDataList.put("present_designation", Objects.toString(dataSnapshot.child("present_designation").getValue(), ""));
                            Global.userDataList.put("job_description", Objects.toString(dataSnapshot.child("job_description").getValue(), ""));
                            Global.userDataList.put("company_name", Objects.toString(dataSnapshot.child("company_name").getValue(), ""));
                            Global.userDataList.put("skills", Objects.toString(dataSnapshot.child("skills").getValue(), ""));
                            Global.userDataList.put("current_salary", Objects.toString(dataSnapshot.child("current_salary").getValue(), ""));
                            Global.userDataList.put("expected_salary", Objects.toString(dataSnapshot.child("expected_salary").getValue(), ""));
                        } else {
                            // Recruiters get showPost "yes", and their applications are loaded
                            // using the same saved email that the query used.
                            preferencesHandler.setUstatus("recruiter");
                            Global.showPost = "yes";
                            Global.getApplications(preferencesHandler.getUemail());
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.ReleaseMemoryOnDestory();
    }
}
