/*
 * Lists the employer's job applications in a RecyclerView and filters them as the search text
 * changes. The list uses the shared Global.employerApplicationsAdapter. Each text change builds a
 * filtered copy of Global.applicationsDetails and passes it to that adapter's filterList.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.R;

import java.util.ArrayList;

public class EmployerJobApplications extends Fragment {

    View v;
    RecyclerView recyclerView;
    EditText editTextSearch;
    ImageView btn_close;
    Global global;

    public EmployerJobApplications() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        v = inflater.inflate(R.layout.fragment_employer_job_applications, container, false);
        Global.device_back_tag = "EmployerJobApplications";
        Global.backtrack = "true";

        DashboardActivity.btn_profile.setVisibility(View.GONE);
        // This screen shows the refresh button and makes it clickable, while the profile button
        // stays hidden for every user.
        DashboardActivity.btn_refresh.setVisibility(View.VISIBLE);
        DashboardActivity.btn_refresh.setClickable(true);


        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView_applications_view);

        editTextSearch = (EditText) v.findViewById(R.id.editTextSearch_applications);
        Global.SetView(getActivity(),editTextSearch,false,false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(Global.employerApplicationsAdapter);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs after every edit and scans the whole list each time.
                filter(s.toString());
            }
        });





        return v;
    }

    /**
     * A row matches when the search text occurs, ignoring case, in its job number, country or
     * name. For example, "ab" matches a name "Abby". An empty string matches every row, so
     * clearing the box restores the full list. Global.applicationsDetails itself is left
     * unchanged.
     */
    private void filter(String text) {

        ArrayList filteredList = new ArrayList<>();

        for (int x=0;x<=Global.applicationsDetails.size()-1;x++){
            if (Global.applicationsDetails.get(x).getJob_num().toLowerCase().contains(text.toLowerCase())||Global.applicationsDetails.get(x).getCountry().toLowerCase().contains(text.toLowerCase())||Global.applicationsDetails.get(x).getName().toLowerCase().contains(text.toLowerCase())){

                filteredList.add(Global.applicationsDetails.get(x));

            }
        }

        Global.employerApplicationsAdapter.filterList(filteredList);

    }
}
