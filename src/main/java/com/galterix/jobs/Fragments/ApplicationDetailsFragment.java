/*
 * Shows one job applicant's details and lets the viewer set the application's status. Every text
 * comes from the static map Global.applicantDetails, which earlier code must fill before this
 * fragment is created. init reads the map once, so later changes to it do not show until the view
 * is rebuilt. onClick either pops this fragment off the back stack or passes the applicant's email
 * and a status string to global.setApplicationStatus. The rejected and not-matching choices also
 * remove the list entry and open EmployerJobApplications.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.EmployerApplicationsAdapter;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.R;

public class ApplicationDetailsFragment extends Fragment implements View.OnClickListener {
    View v;
    TextView name, company, country, designation, curr_saalary,expec_salary, qualification;
    TextView description,skills,phone,email,txt_experience;
    ImageView btn_close;
    Button btn_inprogress,btn_rejected,btn_notmatched;
    TextView lbl_application_contact,lbl_qualification,lbl_curr_salary;
    TextView lbl_description,lbl_expec_salary,lbl_skills,lbl_experience;
    Global global;
    /**
     * A new adapter instance is created for each view. Removal calls go through it using the
     * position kept in the static EmployerApplicationsAdapter.itemposition, not a position held by
     * this fragment.
     */
    EmployerApplicationsAdapter appAdapter;
    public ApplicationDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_application_details, container, false);
        init();
        return v;
    }

    public void init(){

        // Only non-admin viewers lose the dashboard's profile and refresh buttons here; admins
        // keep whatever visibility those static buttons already had.
        if (!Global.UserStatus.equals("admin")) {
            DashboardActivity.btn_profile.setVisibility(View.GONE);
            DashboardActivity.btn_refresh.setVisibility(View.GONE);
        }
        global = new Global();
        appAdapter = new EmployerApplicationsAdapter();

        name = (TextView) v.findViewById(R.id.txt_application_name);
        Global.SetView(getActivity(),name,false,true);
        // A missing key makes get return null. setText(null) shows empty text, but the prefixed
        // fields below would show the word after the label, for example "Email: null", because of
        // string concatenation.
        name.setText(Global.applicantDetails.get("name"));

        company = (TextView) v.findViewById(R.id.txt_application_company);
        Global.SetView(getActivity(),company,false,false);
        company.setText("Current Organization: "+Global.applicantDetails.get("company_name"));

        country = (TextView) v.findViewById(R.id.txt_application_country);
        Global.SetView(getActivity(),country,false,false);
        country.setText(Global.applicantDetails.get("country"));

        designation = (TextView) v.findViewById(R.id.txt_application_designation);
        Global.SetView(getActivity(),designation,false,false);
        designation.setText("Designation: "+Global.applicantDetails.get("present_designation"));

        // Label views like this one are only passed to SetView and keep the text from the layout;
        // the paired value view below gets its text from the map.
        lbl_curr_salary = (TextView) v.findViewById(R.id.lbl_application_curr_salary);
        Global.SetView(getActivity(),lbl_curr_salary,false,false);

        curr_saalary = (TextView) v.findViewById(R.id.txt_application_curr_salary);
        Global.SetView(getActivity(),curr_saalary,false,false);
        curr_saalary.setText(Global.applicantDetails.get("current_salary"));

        lbl_expec_salary = (TextView) v.findViewById(R.id.lbl_application_expected_salary);
        Global.SetView(getActivity(),lbl_expec_salary,false,false);

        expec_salary = (TextView) v.findViewById(R.id.txt_application_expected_salary);
        Global.SetView(getActivity(),expec_salary,false,false);
        expec_salary.setText(Global.applicantDetails.get("expected_salary"));

        lbl_description = (TextView) v.findViewById(R.id.lbl_application_description);
        Global.SetView(getActivity(),lbl_description,false,false);

        description = (TextView) v.findViewById(R.id.txt_application_description);
        Global.SetView(getActivity(),description,false,false);
        description.setText(Global.applicantDetails.get("job_description"));

        lbl_skills = (TextView) v.findViewById(R.id.lbl_application_skills);
        Global.SetView(getActivity(),lbl_skills,false,false);

        skills = (TextView) v.findViewById(R.id.txt_application_skills);
        Global.SetView(getActivity(),skills,false,false);
        skills.setText(Global.applicantDetails.get("skills"));

        lbl_qualification = (TextView) v.findViewById(R.id.lbl_application_qualifications);
        Global.SetView(getActivity(),lbl_qualification,false,false);

        qualification = (TextView) v.findViewById(R.id.txt_application_qualifications);
        Global.SetView(getActivity(),qualification,false,false);
        qualification.setText(Global.applicantDetails.get("qualifications"));

        lbl_application_contact = (TextView) v.findViewById(R.id.lbl_application_contact);
        Global.SetView(getActivity(),lbl_application_contact,false,false);

        email = (TextView) v.findViewById(R.id.txt_application_email);
        Global.SetView(getActivity(),email,false,false);
        email.setText("Email: "+Global.applicantDetails.get("email"));

        phone = (TextView) v.findViewById(R.id.txt_application_phone);
        Global.SetView(getActivity(),phone,false,false);
        phone.setText("Phone: "+Global.applicantDetails.get("phone"));

        lbl_experience = (TextView) v.findViewById(R.id.lbl_application_experience);
        Global.SetView(getActivity(),lbl_experience,false,false);

        txt_experience = (TextView) v.findViewById(R.id.txt_application_experience);
        Global.SetView(getActivity(),txt_experience,false,false);
        txt_experience.setText(Global.applicantDetails.get("total_experience"));

        btn_inprogress = (Button) v.findViewById(R.id.btn_inprogress);
        Global.SetView(getActivity(),btn_inprogress,false,true);
        btn_inprogress.setOnClickListener(this);

        btn_rejected = (Button) v.findViewById(R.id.btn_rejected);
        Global.SetView(getActivity(),btn_rejected,false,true);
        btn_rejected.setOnClickListener(this);

        btn_notmatched = (Button) v.findViewById(R.id.btn_notmatching);
        Global.SetView(getActivity(),btn_notmatched,false,true);
        btn_notmatched.setOnClickListener(this);


        // The close icon is an ImageView rather than a Button and is bound without a SetView call,
        // but it still routes through the same onClick.
        btn_close = (ImageView) v.findViewById(R.id.btn_close_app);
        btn_close.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_close_app:

                getActivity().getSupportFragmentManager().popBackStackImmediate();

                break;

            case R.id.btn_inprogress:

                // "inprogress" only updates the status and stays on this screen, leaving the
                // applicant in the list. The email is the only identifier passed, so the change
                // applies to whatever record setApplicationStatus matches by that email.
                global.setApplicationStatus(Global.applicantDetails.get("email"),"inprogress");
                break;

            case R.id.btn_rejected:

                // The order is: set the status, remove the adapter entry at itemposition, then
                // call changeFragment to open a fresh EmployerJobApplications, which rebinds
                // Global.employerApplicationsAdapter to its list.
                global.setApplicationStatus(Global.applicantDetails.get("email"),"rejected");

                appAdapter.removeItem(EmployerApplicationsAdapter.itemposition);
                Global.changeFragment(getActivity(),new EmployerJobApplications());
             break;

            case R.id.btn_notmatching:

                // Same three steps as the rejected branch; only the status string "notmatching"
                // differs.
                global.setApplicationStatus(Global.applicantDetails.get("email"),"notmatching");
                appAdapter.removeItem(EmployerApplicationsAdapter.itemposition);
                Global.changeFragment(getActivity(),new EmployerJobApplications());
                break;


        }

    }
}
