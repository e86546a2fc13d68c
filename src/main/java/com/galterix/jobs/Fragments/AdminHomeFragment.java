/*
 * Shows the admin home screen: seven buttons, each of which opens another admin fragment.
 * onCreateView sets shared static Global state and the dashboard title, inflates the layout, then
 * calls init to bind each button and register this fragment as its click listener. onClick maps
 * the clicked view's id to a new fragment instance, hands it to Global.changeAdminFragment and
 * applies a fade transition to the host activity.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.AdminDashboard;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.R;

public class AdminHomeFragment extends Fragment implements View.OnClickListener {
    View v;
    Global global;
    Button btn_freelanceJobs,btn_officeJobs,btn_users,btn_freelance,btn_office,btn_employer,btn_approve;
    public AdminHomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Global.device_back_tag = "AdminHomeFragment";
        // Both values live in static Global fields, so they hold whatever the most recently
        // created fragment wrote. This screen sets backtrack to "false", while the other screens
        // in this document that set it use "true".
        Global.backtrack = "false";

        // This writes through a static label on AdminDashboard, so this fragment depends on that
        // activity having assigned the label before the fragment's view is created.
        AdminDashboard.lbl_admin_title.setText("Admin Dashboard");

        v = inflater.inflate(R.layout.fragment_admin_home, container, false);
        init();
        return v;
    }

    /**
     * Must run after inflation because every lookup goes through v. If an id were missing from
     * fragment_admin_home, findViewById would return null and the following setOnClickListener
     * call would throw.
     */
    public void init(){
        global = new Global();

        btn_freelanceJobs  = (Button) v.findViewById(R.id.btn_post_freelance_jobs);
        Global.SetView(getActivity(),btn_freelanceJobs,true);
        btn_freelanceJobs.setOnClickListener(this);

        btn_officeJobs = (Button) v.findViewById(R.id.btn_post_fulltimeoffice_jobs);
        Global.SetView(getActivity(),btn_officeJobs,true);
        btn_officeJobs.setOnClickListener(this);

        btn_users = (Button) v.findViewById(R.id.btn_users);
        Global.SetView(getActivity(),btn_users,true);
        btn_users.setOnClickListener(this);


        btn_freelance = (Button) v.findViewById(R.id.btn_freelanceJobs);
        Global.SetView(getActivity(),btn_freelance,true);
        btn_freelance.setOnClickListener(this);

        btn_office = (Button) v.findViewById(R.id.btn_officeJobs);
        Global.SetView(getActivity(),btn_office,true);
        btn_office.setOnClickListener(this);

        btn_employer = (Button) v.findViewById(R.id.btn_employerJobs);
        Global.SetView(getActivity(),btn_employer,true);
        btn_employer.setOnClickListener(this);


        btn_approve = (Button) v.findViewById(R.id.btn_post_approval);
        Global.SetView(getActivity(),btn_approve,true);
        btn_approve.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // Routing is by view id only, and ids that are not listed fall through without effect.
        // Each branch creates a fresh fragment, so no state carries over between visits.
        switch (view.getId()){

            case R.id.btn_employerJobs:

                Global.changeAdminFragment(getActivity(), new EmployerJobsFragment());
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.btn_freelanceJobs:

                Global.changeAdminFragment(getActivity(), new FreelanceJobsFragment());
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.btn_post_approval:

                Global.changeAdminFragment(getActivity(), new PendingApprovalsFragment());
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.btn_officeJobs:

                Global.changeAdminFragment(getActivity(), new OfficeJobsFragment());
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.btn_post_freelance_jobs:


                Global.changeAdminFragment(getActivity(), new PostFreelanceJobFragment());
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.btn_post_fulltimeoffice_jobs:

                Global.changeAdminFragment(getActivity(), new PostOfficeJobsFragment());
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;

            case R.id.btn_users:

                Global.changeAdminFragment(getActivity(), new UsersFragment());
                getActivity().overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                break;
        }
    }


}
