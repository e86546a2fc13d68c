/*
 * Shows one pending job's details, read by key from the map Global.pendingJobslist, and offers
 * approve and close actions. Approving sends the employer email, the status "approved" and the job
 * number to global.setPendingJobsStatus. It then removes the row at PendingAdapter.pending_itempos
 * from the shared pending adapter. Closing refreshes that adapter and pops the back stack,
 * returning to the screen this one was pushed over. The map must be filled before onCreateView
 * runs, since init reads it at once, and the row index must still point at this job when approve
 * is tapped.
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

import androidx.fragment.app.Fragment;

import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PendingAdapter;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.R;

public class PendingJobDetails extends Fragment implements View.OnClickListener {
    TextView heading,company,salary,Description,Skills,Qualification,location,date;
    TextView lbl_jobDetails_salary,lbl_jobDetails_description,lbl_jobDetails_skills,lbl_jobDetails_qualifications;
    View v;
    ImageView btn_close;
    Button btn_apply;
    Global global;
    PreferencesHandler preferencesHandler;
    PendingAdapter pendingAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_pending_job_details, container, false);
        Global.device_back_tag="PendingJobDetails";
        Global.backtrack="true";
        // init runs after inflation because every view lookup in it goes through v.
        init();
        return v;
    }

    public void init() {
        pendingAdapter = new PendingAdapter();
        preferencesHandler = new PreferencesHandler(getActivity());
        global = new Global();
        lbl_jobDetails_salary = v.findViewById(R.id.lbl_pendingjobDetails_salary);
        global.SetView(getActivity(),lbl_jobDetails_salary,false,false);
        lbl_jobDetails_description = v.findViewById(R.id.lbl_pendingjobDetails_description);
        global.SetView(getActivity(),lbl_jobDetails_description,false,false);
        lbl_jobDetails_skills = v.findViewById(R.id.lbl_pendingjobDetails_skills);
        global.SetView(getActivity(),lbl_jobDetails_skills,false,false);
        lbl_jobDetails_qualifications = v.findViewById(R.id.lbl_pendingjobDetails_qualifications);
        global.SetView(getActivity(),lbl_jobDetails_qualifications,false,false);
        btn_apply = v.findViewById(R.id.btn_approve_pending_job);
        global.SetView(getActivity(),btn_apply,false,true);
        btn_apply.setOnClickListener(this);
        btn_apply.setClickable(true);
        heading = v.findViewById(R.id.txt_pendingjobDetails_heading);
        global.SetView(getActivity(),heading,false,true);
        // Each view's text comes from a map key, so a key the map lacks gives that view null text.
        heading.setText(Global.pendingJobslist.get("heading"));
        company = v.findViewById(R.id.txt_pendingjobDetails_company);
        global.SetView(getActivity(),company,false,false);
        company.setText(Global.pendingJobslist.get("employer_name"));
        location = v.findViewById(R.id.txt_pendingjobDetails_country);
        global.SetView(getActivity(),location,false,false);
        location.setText(Global.pendingJobslist.get("location"));
        salary = v.findViewById(R.id.txt_pendingjobDetails_salary);
        global.SetView(getActivity(),salary,false,false);
        salary.setText(Global.pendingJobslist.get("salary"));
        Description = v.findViewById(R.id.txt_pendingjobDetails_description);
        global.SetView(getActivity(),Description,false,false);
        Description.setText(Global.pendingJobslist.get("description"));
        Skills = v.findViewById(R.id.txt_pendingjobDetails_skills);
        global.SetView(getActivity(),Skills,false,false);
        Skills.setText(Global.pendingJobslist.get("skills"));
        Qualification = v.findViewById(R.id.txt_pendingjobDetails_qualifications);
        global.SetView(getActivity(),Qualification,false,false);
        Qualification.setText(Global.pendingJobslist.get("qualifications"));
        date = v.findViewById(R.id.txt_pendingjobDetails_date);
        global.SetView(getActivity(),date,false,false);
        // String concatenation turns a missing date into the literal text "null" after the prefix.
        date.setText("Date Posted: "+Global.pendingJobslist.get("date"));

        btn_close = v.findViewById(R.id.btn_closepending);
        btn_close.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_approve_pending_job: {
                // With no connection nothing happens here: the button stays enabled and the row
                // stays in the list.
                if (global.CheckInternetConnectivity(getActivity())) {

                        // Disabled before the status call so repeat taps cannot approve twice;
                        // nothing on this screen enables it again.
                        btn_apply.setClickable(false);
                        global.setPendingJobsStatus(Global.pendingJobslist.get("employer_email"), "approved",Global.pendingJobslist.get("job_no"));
                        Log.d("MyPendingStatus", "" + Global.pendingJobslist.get("employer_email"));
                        // The row index is the pending row tapped to open this screen.
                        Global.pendingjobslistadapter.removeItem(PendingAdapter.pending_itempos);
                        Global.pendingjobslistadapter.notifyDataSetChanged();
                        btn_apply.setText("APPROVED");

                }
                break;
            }
            case R.id.btn_closepending: {
                // Refreshes the shared list before leaving, so it reflects any removal made by
                // approve.
                Global.pendingjobslistadapter.notifyDataSetChanged();
                // popBackStackImmediate pops synchronously, so the previous fragment is back
                // before this click handler returns.
                getActivity().getSupportFragmentManager().popBackStackImmediate();
                break;
            }
        }
    }
}
