/*
 * Lists employer job posts from Global.employerjobPostsList through the shared
 * Global.employerjobslistadapter. It offers text search, a date filter and, for admins, bulk
 * select and delete. The search and date filters each build a new list from the full global list
 * and pass it to the adapter's filterList, so the global list stays the source for later filters.
 * One DatePickerDialog listener fills both date fields and uses clickDate to know which field
 * opened it. Select and Deselect rebuild the global list with every post's selected flag set and
 * install a new adapter. Delete removes each job number in CustomAdapter.selectEmployerList from
 * the EmployerJobsPost node and from the global list.
 */
package com.galterix.jobs.Fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.CustomAdapter;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.JobPost;
import com.galterix.jobs.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class EmployerJobsFragment extends Fragment implements View.OnClickListener{
    View v;
    RecyclerView recyclerView;
    EditText editTextSearch;
    Global global;
    TextView select,de_select,delete;
    LinearLayout check_view;
    FirebaseDatabase firebaseDatabase;
    /**
     * Shared by both date pickers, so each dialog opens at the last date picked in either field.
     */
    final Calendar myCalendar = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener date;
    /**
     * Holds "start" or "end", set by the field's click just before its dialog opens and cleared in
     * onDateSet. Any other value makes onDateSet update no field.
     */
    String clickDate="";
    /**
     * updateLabel writes picked dates with this formatter, and the date filters parse them back.
     * Locale.US keeps the digits and separators fixed whatever the device language.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    Button btn_filter;
    private EditText start_date,end_date;
    String txt_start,txt_end;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Global.device_back_tag = "EmployerJobsFragment";
        Global.backtrack = "true";
        v = inflater.inflate(R.layout.fragment_employer_jobs, container, false);
        global = new Global();
        firebaseDatabase = FirebaseDatabase.getInstance();

        select = v.findViewById(R.id.select);
        select.setOnClickListener(this);

        de_select = v.findViewById(R.id.deselect);
        de_select.setOnClickListener(this);

        delete = v.findViewById(R.id.delete);
        delete.setOnClickListener(this);

        check_view = v.findViewById(R.id.check_buttons);

        start_date = v.findViewById(R.id.employer_start_date);
        Global.SetView(getActivity(), start_date, false, false);
        start_date.setOnClickListener(this);
        end_date = v.findViewById(R.id.employer_end_date);
        Global.SetView(getActivity(), end_date, false, false);
        end_date.setOnClickListener(this);

        btn_filter = v.findViewById(R.id.btn_employerDate_filter);
        Global.SetView(getActivity(), btn_filter,false);
        btn_filter.setOnClickListener(this);

        // The select, deselect and delete bar is visible only to admins; other users get the
        // dashboard refresh button instead.
        if (!Global.UserStatus.equals("admin")){
            check_view.setVisibility(View.GONE);
            DashboardActivity.btn_profile.setVisibility(View.GONE);
            DashboardActivity.btn_refresh.setVisibility(View.VISIBLE);
            DashboardActivity.btn_refresh.setClickable(true);

        }else {
            check_view.setVisibility(View.VISIBLE);
        }

        recyclerView = v.findViewById(R.id.recyclerView);
        editTextSearch = v.findViewById(R.id.editTextSearch);
        Global.SetView(getActivity(), editTextSearch, false, false);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This adapter is the global one that the details screen notifies and edits, so both
        // screens share the same rows.
        recyclerView.setAdapter(Global.employerjobslistadapter);

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Refilters after every edit. Clearing the text shows every post, because any
                // string contains the empty string.
                filter(s.toString());
            }
        });

        date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                if(clickDate.equals("start")){
                    clickDate = "";
                    updateLabel(start_date);
                }
                else if(clickDate.equals("end")){
                    clickDate = "";
                    updateLabel(end_date);
                }
            }

        };
        return v;
    }

    /**
     * Matching ignores case and tries heading, skills, location, job number and date in that
     * order. The else-if chain adds a post at most once, even when several fields match. For
     * example, "dev" keeps a post headed "Android Developer".
     */
    private void filter(String text) {
        ArrayList<JobPost> filteredList = new ArrayList<>();
        for (int i = 0; i <=Global.employerjobPostsList.size() - 1; i++) {
            if (Global.employerjobPostsList.get(i).getHeading().toLowerCase().contains(text.toLowerCase())) {
                // keep posts whose heading, skills, location, job number or date contain the text
                filteredList.add(Global.employerjobPostsList.get(i));
            } else if (Global.employerjobPostsList.get(i).getSkills().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(Global.employerjobPostsList.get(i));
            } else if (Global.employerjobPostsList.get(i).getLocation().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(Global.employerjobPostsList.get(i));
            }else if (Global.employerjobPostsList.get(i).getJob_no().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(Global.employerjobPostsList.get(i));
            }else if (Global.employerjobPostsList.get(i).getDate().toLowerCase().contains(text.toLowerCase())) {
                filteredList.add(Global.employerjobPostsList.get(i));
            }
        }
        Global.employerjobslistadapter.filterList(filteredList);
    }
    /**
     * With only a From date, the filter keeps posts whose date string contains the From text, or
     * whose parsed date falls later than it.
     */
    private void Datefilter(String start) {
        ArrayList<JobPost> filteredList = new ArrayList<>();

        Date start_date = null;
        try {
            start_date = formatter.parse(start);
            Log.d("DateCheck","start Date"+start_date);
        } catch (ParseException e) {
        }

        for (int i = 0; i <=Global.employerjobPostsList.size() - 1; i++) {
            Date current_date = null;
            try {
                current_date = formatter.parse(Global.employerjobPostsList.get(i).getDate());
                Log.d("DateCheck","DB Date"+current_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Date.after is strict, so a post dated on the From day itself is kept only through
            // this text match.
            if (Global.employerjobPostsList.get(i).getDate().contains(start)) {
                filteredList.add(Global.employerjobPostsList.get(i));
            }
            else if(current_date != null && current_date.after(start_date)) {
                filteredList.add(Global.employerjobPostsList.get(i));
            }
        }
        Global.employerjobslistadapter.filterList(filteredList);
    }
    /**
     * The range is inclusive. Posts dated on either end day match through the text check, and
     * posts strictly between the two days match through the after/before check.
     */
    private void Datefilter(String start, String end) {
        ArrayList<JobPost> filteredList = new ArrayList<>();

        Date start_date = null;
        Date end_date = null;
        try {
            start_date = formatter.parse(start);
            end_date = formatter.parse(end);
            Log.d("DateCheck","start Date"+start_date+" End Date"+end_date);
        } catch (ParseException e) {
        }

        for (int i = 0; i <=Global.employerjobPostsList.size() - 1; i++) {
            Date current_date = null;
            try {
                current_date = formatter.parse(Global.employerjobPostsList.get(i).getDate());
                Log.d("DateCheck","DB Date"+current_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (Global.employerjobPostsList.get(i).getDate().contains(start) || Global.employerjobPostsList.get(i).getDate().contains(end)) {
                filteredList.add(Global.employerjobPostsList.get(i));
            }
            else if((current_date != null && current_date.after(start_date) && current_date.before(end_date))) {
                filteredList.add(Global.employerjobPostsList.get(i));
            }
        }
        Global.employerjobslistadapter.filterList(filteredList);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_employerDate_filter:
                txt_start = start_date.getText().toString();
                txt_end = end_date.getText().toString();

                // A From date is required. An empty To field selects the one-argument filter;
                // otherwise both bounds are used.
                if(txt_start.equals("")){
                    Toast.makeText(view.getContext(), "From Date required", Toast.LENGTH_SHORT).show();
                }else {
                    if(txt_end.equals("")){
                        Datefilter(txt_start);
                    }else{
                        Datefilter(txt_start,txt_end);
                    }
                }
                break;
            case R.id.delete:
                // Duplicates are dropped first so each job number is queried and deleted only
                // once.
                Global.removeDuplicates(CustomAdapter.selectEmployerList);
                Log.d("MyNewList",""+CustomAdapter.selectEmployerList);
                if (Global.CheckInternetConnectivity(getActivity())) {
                    deleteJobsPost(CustomAdapter.selectEmployerList);
                    delete.setClickable(false);
                    // The progress dialog is shown for a fixed 2000 ms while the delete button is
                    // disabled. Its timing is not tied to when the database removals finish.
                    Global.mKProgressHUD = KProgressHUD.create(getActivity())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDimAmount(0.7f)
                            .setAnimationSpeed(2)
                            .setLabel("Please Wait")
                            .setCancellable(true);
                    Global.mKProgressHUD.show();
                    new Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    Global.mKProgressHUD.dismiss();
                                    delete.setClickable(true);
                                }

                            }, 2000);
                }
                break;

            case R.id.select:
                // Rebuilds the global list with every post flagged as selected, fills
                // selectEmployerList with every job number, and installs a fresh adapter on the
                // new list.
                Global.employerjobPostsList = getJobPosts(true);
                Global.employerjobslistadapter = new CustomAdapter(Global.employerjobPostsList);
                recyclerView.setAdapter(Global.employerjobslistadapter);
                break;

            case R.id.deselect:
                // Clears the selection before rebuilding. getJobPosts clears it too, so the list
                // ends up empty either way.
                CustomAdapter.selectEmployerList.clear();
                Global.employerjobPostsList = getJobPosts(false);
                Global.employerjobslistadapter = new CustomAdapter(Global.employerjobPostsList);
                recyclerView.setAdapter(Global.employerjobslistadapter);
                break;

            case R.id.employer_start_date:
                clickDate = "start";
                new DatePickerDialog(view.getContext(), date, myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.employer_end_date:
                clickDate = "end";
                new DatePickerDialog(view.getContext(), date, myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

        }
    }

    /**
     * Builds fresh JobPost objects that copy only job number, date, location, heading and skills,
     * plus the given flag. Callers assign the result to Global.employerjobPostsList, so the posts
     * afterwards carry only these fields. The selection list is cleared first, and refilled with
     * every job number only when isSelected is true.
     */
    private ArrayList<JobPost>getJobPosts(boolean isSelected) {
        CustomAdapter.selectEmployerList.clear();
        ArrayList<JobPost>ListHolder = new ArrayList<>();
        for (int i = 0; i < Global.employerjobPostsList.size(); i++){
            if(isSelected){
                CustomAdapter.selectEmployerList.add(Global.employerjobPostsList.get(i).getJob_no());
            }
            JobPost listItem = new JobPost();
            listItem.setSelected(isSelected);
            listItem.setJob_no(Global.employerjobPostsList.get(i).getJob_no());
            listItem.setDate(Global.employerjobPostsList.get(i).getDate());
            listItem.setLocation(Global.employerjobPostsList.get(i).getLocation());
            listItem.setHeading(Global.employerjobPostsList.get(i).getHeading());
            listItem.setSkills(Global.employerjobPostsList.get(i).getSkills());
            ListHolder.add(listItem);
        }
        return ListHolder;
    }

    private void updateLabel(EditText editText) {
        // Writes the date last picked into myCalendar into the given field, in the dd-MM-yyyy form
        // the date filters parse.
        editText.setText(formatter.format(myCalendar.getTime()));
    }

    /**
     * Sends one single-value query per job number. Each answer removes the matching database
     * children, then the local posts with that number.
     */
    public void deleteJobsPost(final ArrayList<String> jobNumbers) {
        DatabaseReference dRef= firebaseDatabase.getReference("EmployerJobsPost");
        for (int i = 0; i < jobNumbers.size(); i++) {
            // The listener runs later, so it keeps its own job number: select and deselect may clear
            // the shared list before it runs.
            final String jobNo = jobNumbers.get(i);
            Query jobQuery = dRef.orderByChild("job_no").equalTo(jobNumbers.get(i));

            jobQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for (DataSnapshot jobSnapshot : dataSnapshot.getChildren()) {
                        jobSnapshot.getRef().removeValue();
                    }
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // walking the list.
                    Iterator<JobPost> iter = Global.employerjobPostsList.iterator();
                    while (iter.hasNext()) {
                        JobPost post = iter.next();
                        if (post.getJob_no().equals(jobNo)) {
                            iter.remove();
                        }
                        // The search box is cleared and the empty filter reapplied, so the adapter
                        // shows the full remaining list instead of a stale filtered one.
                        editTextSearch.setText("");
                        filter("");
                    }
                    Global.employerjobslistadapter.notifyDataSetChanged();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e("ContentValues", "onCancelled", databaseError.toException());
                }
            });
        }
    }

}
