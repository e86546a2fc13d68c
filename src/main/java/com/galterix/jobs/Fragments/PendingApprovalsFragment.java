/*
 * Lists the job posts awaiting approval through the shared Global.pendingjobslistadapter and
 * narrows them with a search box. Every text change builds a new list from
 * Global.pendingApprovaljobPostsList and hands it to the adapter's filterList, so the source list
 * is never changed here.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.JobPost;
import com.galterix.jobs.R;

import java.util.ArrayList;

public class PendingApprovalsFragment extends Fragment{

   View v;
    RecyclerView recyclerView;
    Global global;
    EditText editTextSearch;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Global.device_back_tag="PendingApprovalsFragment";
        Global.backtrack="true";
        global = new Global();
        v = inflater.inflate(R.layout.fragment_pending_approvals, container, false);
        recyclerView = v.findViewById(R.id.pending_recyclerView);
        editTextSearch = v.findViewById(R.id.pending_editTextSearch);
        global.SetView(getActivity(),editTextSearch,false,false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter lives in Global, so rows removed from it on the details screen stay removed
        // when this list is shown again.
        recyclerView.setAdapter(Global.pendingjobslistadapter);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so deleting all the text restores the full list.
                filter(editable.toString());
            }
        });

        return v;
    }

    /**
     * Matches the text, ignoring case, against heading, skills, location, job number and date,
     * keeping a post if any one contains it. For example, typing "lon" keeps a post located in
     * "London". An empty box keeps every post.
     */
    private void filter(String text) {
        ArrayList<JobPost> filteredList = new ArrayList<>();
        for(int i=0;i<=Global.pendingApprovaljobPostsList.size()-1;i++) {
            if (Global.pendingApprovaljobPostsList.get(i).getHeading().toLowerCase().contains(text.toLowerCase()) ||
                    Global.pendingApprovaljobPostsList.get(i).getSkills().toLowerCase().contains(text.toLowerCase()) ||
                    Global.pendingApprovaljobPostsList.get(i).getLocation().toLowerCase().contains(text.toLowerCase()) ||
                    Global.pendingApprovaljobPostsList.get(i).getJob_no().toLowerCase().contains(text.toLowerCase()) ||
                    Global.pendingApprovaljobPostsList.get(i).getDate().toLowerCase().contains(text.toLowerCase()))
            {
                filteredList.add(Global.pendingApprovaljobPostsList.get(i));
            }
        }
        Global.pendingjobslistadapter.filterList(filteredList);
    }


}
