/*
 * Builds the dashboard's home screen and picks which job actions to show from the user status
 * saved in preferences. onCreateView inflates the layout, shows the dashboard's recruiter-login
 * button, sets Global.backtrack to "false" and then calls init. init must run after inflation
 * because every lookup goes through v. The buttons and welcome text sit in public static fields so
 * LoginFragment can switch their visibility after a sign-in. onClick opens another screen or a
 * share chooser, depending on the id of the tapped view.
 */
package com.galterix.jobs.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.R;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; init finds every child view through it, so it must be set
     * before init runs.
     */
    View v;
    public static Button btn_office, btn_freelance,btn_post_job,btn_view_candidates;

    public static TextView txt_welcome;
    Global global;
    ImageView share;
    PreferencesHandler preferencesHandler;
    public static TextView txt_post_job;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_home, container, false);
        DashboardActivity.btn_recruiterLogin.setVisibility(View.VISIBLE);
        Global.backtrack = "false";
        init();
        return v;
    }

    public void init() {

        DashboardActivity.btn_refresh.setVisibility(View.VISIBLE);
        DashboardActivity.btn_refresh.setClickable(true);
        // onClick uses this instance for each screen change, so it has to exist before any button
        // can be tapped.
        global = new Global();
        preferencesHandler = new PreferencesHandler(getActivity());


        btn_freelance = v.findViewById(R.id.btn_freelance_jobs);
        Global.SetView(getActivity(),btn_freelance,false,true);
        btn_freelance.setOnClickListener(this);

        // The status must be exactly "user" to show the profile button; "recruiter" or any other
        // stored value hides it.
        if (preferencesHandler.getUstatus().equals("user")) {
            DashboardActivity.btn_profile.setVisibility(View.VISIBLE);
        } else {
            DashboardActivity.btn_profile.setVisibility(View.GONE);
        }
        txt_welcome = v.findViewById(R.id.txt_welcome);
        Global.SetView(getActivity(),txt_welcome,false,true);
        // The greeting is the stored user name followed by " have a nice day!", so an empty stored
        // name leaves only " have a nice day!".
        txt_welcome.setText(preferencesHandler.getUname()+" "+"have a nice day!");

        if (preferencesHandler.getUstatus().equals("user")||preferencesHandler.getUstatus().equals("recruiter")) {
            txt_welcome.setVisibility(View.VISIBLE);
        } else {
            txt_welcome.setVisibility(View.GONE);
        }
        btn_office = v.findViewById(R.id.btn_fulltimeoffice_jobs);
        Global.SetView(getActivity(),btn_office,false,true);
        btn_office.setOnClickListener(this);



        btn_post_job = v.findViewById(R.id.btn_post_job);
        Global.SetView(getActivity(),btn_post_job,false,true);
        btn_post_job.setOnClickListener(this);

        share = (ImageView) v.findViewById(R.id.share);
        share.setOnClickListener(this);

        btn_view_candidates = v.findViewById(R.id.btn_view_candidates);
        Global.SetView(getActivity(),btn_view_candidates,false,true);
        btn_view_candidates.setOnClickListener(this);

        // Exactly one pair of buttons ends up visible: recruiters get post-job and
        // view-candidates, while every other status, including "user", gets the office and
        // freelance buttons.
        if (preferencesHandler.getUstatus().equals("recruiter")) {
            btn_office.setVisibility(View.GONE);
            btn_freelance.setVisibility(View.GONE);
            btn_post_job.setVisibility(View.VISIBLE);
            btn_view_candidates.setVisibility(View.VISIBLE);
        }
        else
        {
            btn_office.setVisibility(View.VISIBLE);
            btn_freelance.setVisibility(View.VISIBLE);
            btn_post_job.setVisibility(View.GONE);
            btn_view_candidates.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Each of the four navigation cases hides the recruiter-login button first, because that
        // button belongs only to the home screen; onCreateView shows it again when home is
        // rebuilt.
        switch (view.getId()) {
            case R.id.btn_freelance_jobs:
                DashboardActivity.btn_recruiterLogin.setVisibility(View.GONE);
                global.changeFragmentback(getActivity(), new FreelanceJobsFragment());
                break;
            case R.id.btn_fulltimeoffice_jobs:
                DashboardActivity.btn_recruiterLogin.setVisibility(View.GONE);
                global.changeFragmentback(getActivity(), new OfficeJobsFragment());
                break;
                case R.id.btn_post_job:
                DashboardActivity.btn_recruiterLogin.setVisibility(View.GONE);
                global.changeFragmentback(getActivity(), new PostEmployerJobFragment());
                break;
            case R.id.btn_view_candidates:
                DashboardActivity.btn_recruiterLogin.setVisibility(View.GONE);
                global.changeFragmentback(getActivity(), new EmployerJobApplications());
                break;
            case R.id.share:
                try {
                    // Sends a plain-text ACTION_SEND with a subject and a message that links to
                    // this package's store listing. createChooser lets the user pick the receiving
                    // app. Any exception raised while launching is caught and ignored, so the home
                    // screen stays as it was.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "JOBS Application");
                    String shareMessage= "\nJOBS application for international Freelance Projects & Local Jobs\n\n";
                    shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + "com.galterix.jobs" + "\n\n";
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    startActivity(Intent.createChooser(intent, "JOBS : Freelance Projects & Local Jobs"));
                } catch(Exception e) {
                }
                break;
        }
    }

}
