/*
 * Shows the office job posts held in Global.officejobPostsList through the shared
 * Global.officejobslistadapter, and narrows them either by a search box or by a from/to date range
 * picked in date dialogs. Each narrowing builds a new list and hands it to the adapter's
 * filterList, leaving the source list untouched. Admin users also get select, deselect and delete
 * controls. Select and deselect rebuild the source list as copies carrying a selected flag,
 * collecting job numbers in the static OfficeAdapter.selectOfficeList. Delete removes those job
 * numbers from the Firebase node "OfficeJobsPost" and then from the local list. Both date fields
 * share one dialog listener, so clickDate must be set before a dialog opens to route the picked
 * date to the right field.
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.JobPost;
import com.galterix.jobs.GeneralClasses.OfficeAdapter;
import com.galterix.jobs.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

public class OfficeJobsFragment extends Fragment implements View.OnClickListener{

    View v;
    RecyclerView recyclerView;
    Global global;
    EditText editTextSearch;
    FirebaseDatabase firebaseDatabase;
    TextView select,de_select,delete;
    LinearLayout check_view;
    private EditText start_date,end_date;
    Button btn_filter;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Holds the most recently picked date, and each new dialog opens on it, so the end-date dialog
     * starts on the start date just chosen.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Set to "start" or "end" by onClick just before a dialog opens, and reset to empty once
     * onDateSet writes a field, so a callback with no pending click writes nothing.
     */
    String clickDate = "";
    String txt_start;
    String txt_end;
    /**
     * One pattern both writes picked dates into the fields and parses them back alongside each
     * post's date string, so post dates must be day-month-year with dashes to parse. Locale.US
     * keeps the digits the same whatever the device locale.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Global.device_back_tag="OfficeJobsFragment";
        Global.backtrack="true";
        v = inflater.inflate(R.layout.fragment_office_jobs, container, false);
        firebaseDatabase = FirebaseDatabase.getInstance();
        select = v.findViewById(R.id.select_office);
        select.setOnClickListener(this);
        de_select = v.findViewById(R.id.deselect_office);
        de_select.setOnClickListener(this);
        delete = v.findViewById(R.id.delete_office);
        delete.setOnClickListener(this);
        check_view=v.findViewById(R.id.check_buttons_office);
        start_date = v.findViewById(R.id.office_start_date);
        Global.SetView(getActivity(),start_date,false,false);
        start_date.setOnClickListener(this);
        end_date = v.findViewById(R.id.office_end_date);
        Global.SetView(getActivity(),end_date,false,false);
        end_date.setOnClickListener(this);
        btn_filter=v.findViewById(R.id.btn_officeDate_filter);
        Global.SetView(getActivity(),btn_filter,false);
        btn_filter.setOnClickListener(this);
        // Any status other than "admin" hides the selection controls and swaps the dashboard's
        // profile button for a clickable refresh button.
        if(!Global.UserStatus.equals("admin")){
        check_view.setVisibility(View.GONE);
            DashboardActivity.btn_profile.setVisibility(View.GONE);
            DashboardActivity.btn_refresh.setVisibility(View.VISIBLE);
            DashboardActivity.btn_refresh.setClickable(true);
        }
        else {
            check_view.setVisibility(View.VISIBLE);
        }
        global = new Global();
        recyclerView = v.findViewById(R.id.office_jobs_recyclerView);
        editTextSearch = v.findViewById(R.id.office_jobs_editTextSearch);
        Global.SetView(getActivity(),editTextSearch,false,false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter lives in Global, so the list comes back with whatever contents that shared
        // adapter already holds.
        recyclerView.setAdapter(Global.officejobslistadapter);
            date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // DatePicker's month is zero-based, as Calendar.MONTH is, so it is stored without
                // adjustment.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if(clickDate.equals("start")){
                    clickDate="";
                    updateLabel(start_date);
                }
                else if(clickDate.equals("end")){
                    clickDate="";
                    updateLabel(end_date);
                }
            }

        };

        // Filtering on afterTextChanged means every edit, including clearing the box, reruns the
        // search over the full source list.
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });
        return v;
    }


    /**
     * Keeps a post when any of heading, skills, location, job number or date contains the text,
     * ignoring case; for example "dev" matches a heading "Android Developer". An empty text
     * matches every post, since every string contains the empty string, which restores the full
     * list.
     */
    private void filter(String text) {
        ArrayList<JobPost> filteredList = new ArrayList<>();
        for(int i=0;i<=Global.officejobPostsList.size()-1;i++) {
            if (Global.officejobPostsList.get(i).getHeading().toLowerCase().contains(text.toLowerCase()) ||
                    Global.officejobPostsList.get(i).getSkills().toLowerCase().contains(text.toLowerCase()) ||
                    Global.officejobPostsList.get(i).getLocation().toLowerCase().contains(text.toLowerCase()) ||
                    Global.officejobPostsList.get(i).getJob_no().toLowerCase().contains(text.toLowerCase()) ||
                    Global.officejobPostsList.get(i).getDate().toLowerCase().contains(text.toLowerCase()))
            {
                filteredList.add(Global.officejobPostsList.get(i));
            }
        }
        Global.officejobslistadapter.filterList(filteredList);
    }

    /**
     * Keeps posts whose date text contains sDate, or whose parsed date is later than it. A date
     * that fails to parse leaves its Date null, and only the text check can keep that post.
     */
    private void Datefilter(String sDate){
        ArrayList<JobPost> filteredList = new ArrayList<JobPost>();


        Date startDate = null;
        try {
            // A parse failure is swallowed, so an empty or malformed field reaches the loop as a
            // null start date.
            startDate = formatter.parse(sDate);
            Log.d("DateCheck","start Date"+startDate);
        } catch (ParseException e) {
            // an unparseable date stays null
        }


        for(int i=0;i<=Global.officejobPostsList.size()-1;i++) {

            Date postDate = null;
            try {
                postDate = formatter.parse(Global.officejobPostsList.get(i).getDate());
                Log.d("DateCheck","DB Date"+postDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

                 // The raw text match comes first: a post dated on the start day has text equal to
                 // sDate and is kept here, because after() is strict and would leave it out.
                 if (Global.officejobPostsList.get(i).getDate().contains(sDate))
            {
                filteredList.add(Global.officejobPostsList.get(i));
            }
                else if (postDate != null && postDate.after(startDate)){
                     filteredList.add(Global.officejobPostsList.get(i));
                 }

        }
        Global.officejobslistadapter.filterList(filteredList);
    }
    /**
     * Keeps posts whose date text contains either bound, or whose parsed date falls strictly
     * between the two. Boundary days are kept only by the text match, since after() and before()
     * are strict. An end date earlier than the start keeps nothing beyond the text matches.
     */
    private void Datefilter(String sDate,String eDate){
        ArrayList<JobPost> filteredList = new ArrayList<>();


        Date startDate = null;
        Date endDate = null;
        try {
            // Both parses share one try block, so if the start date fails, the end date is never
            // parsed and stays null as well.
            startDate = formatter.parse(sDate);
            endDate = formatter.parse(eDate);
            Log.d("DateCheck","start Date"+startDate+" End Date"+endDate);
        } catch (ParseException e) {
            // dates that fail to parse stay null
        }


        for(int i=0;i<=Global.officejobPostsList.size()-1;i++) {

            Date postDate = null;
            try {
                postDate = formatter.parse(Global.officejobPostsList.get(i).getDate());
                Log.d("DateCheck","DB Date"+postDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (Global.officejobPostsList.get(i).getDate().contains(sDate) || Global.officejobPostsList.get(i).getDate().contains(eDate))
            {
                filteredList.add(Global.officejobPostsList.get(i));
            }
            else if (postDate != null && postDate.after(startDate)){
                // A post after the start but not before the end is dropped here, unless its text
                // matched either bound above.
                if (postDate.before(endDate)) {
                    filteredList.add(Global.officejobPostsList.get(i));
                }
            }

        }
        Global.officejobslistadapter.filterList(filteredList);
    }

    private void updateLabel(EditText editText) {
        // Formats with the same pattern the filters parse, so a picked date round-trips through
        // the field's text.
        editText.setText(formatter.format(myCalendar.getTime()));
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.select_office:{
                // Replaces the list with copies marked selected. getJobPosts also fills
                // selectOfficeList with every job number.
                Global.officejobPostsList = getJobPosts(true);
                // A new adapter over the new list replaces the shared one, so the rows reflect the
                // selected flag carried by the copies.
                Global.officejobslistadapter = new OfficeAdapter(Global.officejobPostsList);
                recyclerView.setAdapter(Global.officejobslistadapter);
                break;
            }
            case R.id.deselect_office:{
                // The selection is cleared here and again inside getJobPosts, so after deselect it
                // is empty and every copy carries selected false.
                OfficeAdapter.selectOfficeList.clear();
                Global.officejobPostsList = getJobPosts(false);
                Global.officejobslistadapter = new OfficeAdapter(Global.officejobPostsList);
                recyclerView.setAdapter(Global.officejobslistadapter);
                break;
            }
            case R.id.delete_office:{
                Global.removeDuplicates(OfficeAdapter.selectOfficeList);
                Log.d("MyNewList", ""+OfficeAdapter.selectOfficeList);
                // When the connectivity check fails, nothing is deleted, no progress is shown, and
                // the selection is left as it is.
                if (Global.CheckInternetConnectivity(getActivity())) {
                    deleteJobsPost(OfficeAdapter.selectOfficeList);
                    // The button stays disabled and the progress overlay stays up for a fixed 2000
                    // ms. That timer is not tied to the Firebase callbacks, which may finish
                    // earlier or later.
                    delete.setClickable(false);
                    Global.mKProgressHUD = KProgressHUD.create(getActivity())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDimAmount(0.7f)
                            .setAnimationSpeed(2).setLabel("Please Wait")
                            .setCancellable(true);
                    Global.mKProgressHUD.show();
                    new Handler().postDelayed( new Runnable() {
                        @Override
                        public void run() {
                            Global.mKProgressHUD.dismiss();
                            delete.setClickable(true);
                        }
                    }, 2000);
                }
                break;
            }
            case R.id.office_start_date:{
                // Marks which field the shared listener should fill; the dialog opens on
                // myCalendar's current date.
                clickDate="start";
                new DatePickerDialog(view.getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
            case R.id.office_end_date:{
                clickDate="end";
                new DatePickerDialog(view.getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }
            case R.id.btn_officeDate_filter:{
                txt_start= start_date.getText().toString();
                txt_end= end_date.getText().toString();
                // An empty start date only shows a toast. A start with no end filters from the
                // start onward, and both filled filter the range. An end date without a start is
                // never used.
                if (txt_start.equals("")) {
                    Toast.makeText(view.getContext(), "From Date required", Toast.LENGTH_SHORT).show();
                }
                else if (txt_end.equals(""))
                {
                    Datefilter(txt_start);
                }
                else {
                    Datefilter(txt_start,txt_end);
                }
                break;
            }
        }
    }
/**
 * Rebuilds the source list as fresh JobPost copies whose selected flag is status, carrying over
 * only job number, date, location, heading and skills. The selection list is cleared first and,
 * when status is true, refilled with every job number, so selecting twice does not add entries
 * twice.
 */
private ArrayList<JobPost> getJobPosts(boolean status) {
        OfficeAdapter.selectOfficeList.clear();
        ArrayList<JobPost> posts = new ArrayList<>();
        //looping through existing elements
        for (int i = 0; i < Global.officejobPostsList.size(); i++)
        {
            JobPost post;
            if (status) {
                OfficeAdapter.selectOfficeList.add(Global.officejobPostsList.get(i).getJob_no());
            }
                post = new JobPost();
                post.setSelected(status);
                post.setJob_no(Global.officejobPostsList.get(i).getJob_no());
                post.setDate(Global.officejobPostsList.get(i).getDate());
                post.setLocation(Global.officejobPostsList.get(i).getLocation());
                post.setHeading(Global.officejobPostsList.get(i).getHeading());
                post.setSkills(Global.officejobPostsList.get(i).getSkills());

            posts.add(post);
        }
        return posts;
    }

    /**
     * Runs one single-value query per job number against "OfficeJobsPost", matching the child
     * job_no, and removes every matching node. Callbacks arrive asynchronously in any order, so
     * each keeps its own job number.
     */
    public void deleteJobsPost(final ArrayList<String> jobno){
        DatabaseReference ref = firebaseDatabase.getReference("OfficeJobsPost");
        for (int i=0;i<jobno.size();i++) {
            // Copied into a final local because the callback runs later and must match against
            // this iteration's job number.
            final String jobNo = jobno.get(i);
            ref.orderByChild("job_no").equalTo(jobno.get(i)).addListenerForSingleValueEvent(
                    new ValueEventListener() {
                        @Override
                        public void onDataChange ( DataSnapshot dataSnapshot) {
                            for (DataSnapshot ds : dataSnapshot.getChildren()) {
                                // Every node matching the job number is removed, so several
                                // database entries sharing one number are all deleted.
                                ds.getRef().removeValue();
                            }
                            // Drops the local posts with the deleted job number.
                            Iterator<JobPost> itr = Global.officejobPostsList.iterator();
                            // Removing through the iterator avoids the
                            // ConcurrentModificationException that removing from the list during a
                            // for-each would raise.
                            while (itr.hasNext()) {
                                JobPost post = itr.next();
                                if (post.getJob_no().equals(jobNo))
                                    itr.remove();
                                // Clearing the search and calling filter("") resets the adapter to
                                // the remaining posts, so a deleted row does not linger in a
                                // filtered view.
                                editTextSearch.setText("");
                                filter("");
                            }
                            Global.officejobslistadapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onCancelled (DatabaseError databaseError){
                            // A cancelled query leaves both the database and the local list
                            // unchanged for that job number.
                            Log.e("ContentValues", "onCancelled", databaseError.toException());
                        }
                    });


        }
    }

}
