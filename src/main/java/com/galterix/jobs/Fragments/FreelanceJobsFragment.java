/*
 * Lists freelance job posts from the shared Global.freelancejobPostsList through the shared
 * Global.freelancejobslistadapter, with text search, date filtering and, for admins, bulk select,
 * deselect and delete. Each filter builds a new list from the full shared list and hands it to the
 * adapter's filterList, so the shared list itself is not narrowed. Both date fields are filled by
 * one DatePickerDialog listener, which uses clickDate to know which field opened it. Select and
 * deselect rebuild the shared list with selection flags and collect job numbers in
 * FreelanceAdapter.selectFreelanceList. Delete passes those numbers to deleteJobsPost, which
 * removes database records and then the local entries.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.CustomAdapter;
import com.galterix.jobs.GeneralClasses.FreelanceAdapter;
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

public class FreelanceJobsFragment extends Fragment implements View.OnClickListener {
    View v;
    DatePickerDialog.OnDateSetListener date;
    RecyclerView recyclerView;
    EditText editTextSearch;
    Global global;
    FirebaseDatabase firebaseDatabase;

    TextView select, de_select, delete;
    LinearLayout check_view;
    private EditText start_date, end_date;

    Button btn_filter;
    String txt_start, txt_end;
    /**
     * Holds the last picked day; both dialogs open on it, so the end picker starts at whatever
     * date was picked last.
     */
    final Calendar myCalendar = Calendar.getInstance();

    /**
     * Set to "start" or "end" just before a dialog opens and reset to "" once a date is applied.
     */
    String clickDate = "";

    /**
     * Day-month-year joined by hyphens; it is used both to write picked dates into the fields and
     * to parse each post's date string, so post dates in another pattern fail to parse and can
     * match only by substring.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Global.device_back_tag = "FreelanceJobsFragment";
        Global.backtrack = "true";
        v = inflater.inflate(R.layout.fragment_freelance_jobs, container, false);
        firebaseDatabase = FirebaseDatabase.getInstance();
        select = v.findViewById(R.id.select_freelance);

        select.setOnClickListener(this);
        de_select = v.findViewById(R.id.deselect_freelance);
        de_select.setOnClickListener(this);
        delete = v.findViewById(R.id.delete_freelance);
        delete.setOnClickListener(this);
        check_view = v.findViewById(R.id.check_buttons_freelance);

        start_date = (EditText) v.findViewById(R.id.freelance_start_date);
        Global.SetView(getActivity(),start_date,false,false);
        start_date.setOnClickListener(this);

        end_date = (EditText) v.findViewById(R.id.freelance_end_date);
        Global.SetView(getActivity(),end_date,false,false);
        end_date.setOnClickListener(this);

        btn_filter = (Button) v.findViewById(R.id.btn_freelanceDate_filter);
        Global.SetView(getActivity(),btn_filter,false);
        btn_filter.setOnClickListener(this);


        // Non-admins do not see the select, deselect and delete row, and they get the dashboard
        // refresh button instead of the profile button.
        if (!Global.UserStatus.equals("admin")) {
            check_view.setVisibility(View.GONE);

                DashboardActivity.btn_refresh.setVisibility(View.VISIBLE);
                DashboardActivity.btn_refresh.setClickable(true);

                DashboardActivity.btn_profile.setVisibility(View.GONE);


        } else {

            check_view.setVisibility(View.VISIBLE);
        }


        global = new Global();


        recyclerView = (RecyclerView) v.findViewById(R.id.freelance_jobs_recyclerView);
        editTextSearch = (EditText) v.findViewById(R.id.freelance_jobs_editTextSearch);
        Global.SetView(getActivity(),editTextSearch,false,false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));


        // This is the same adapter object that FreelanceJobDetails removes rows from and notifies,
        // so changes made there show up in this list.
        recyclerView.setAdapter(Global.freelancejobslistadapter);

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // The flag decides which field gets the formatted date; resetting it means a
                // dialog opened without setting the flag updates neither field.
                if (clickDate.equals("start")) {
                    clickDate = "";
                    updateLabel(start_date);

                }
                else if (clickDate.equals("end")) {
                    clickDate = "";

                    updateLabel(end_date);
                }

            }
        };
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every edit re-filters the whole shared list from scratch rather than narrowing
                // the previous result.
                filter(editable.toString());
            }
        });


        return v;

    }

    /**
     * Case-insensitive substring match on heading, skills, location, job number or date; an empty
     * text matches every post, because contains("") is always true.
     */
    private void filter(String text) {


        //new array list that will hold the filtered data
        ArrayList<JobPost> filterdNames = new ArrayList();

        //looping through existing elements
        for (int s = 0; s <= Global.freelancejobPostsList.size() - 1; s++) {
            //if the existing elements contains the search input
            if (Global.freelancejobPostsList.get(s).getHeading().toLowerCase().contains(text.toLowerCase())
                    || Global.freelancejobPostsList.get(s).getSkills().toLowerCase().contains(text.toLowerCase())
                    || Global.freelancejobPostsList.get(s).getLocation().toLowerCase().contains(text.toLowerCase())
                    || Global.freelancejobPostsList.get(s).getJob_no().toLowerCase().contains(text.toLowerCase())
                    || Global.freelancejobPostsList.get(s).getDate().toLowerCase().contains(text.toLowerCase())) {


                //adding the element to filtered list
                filterdNames.add(Global.freelancejobPostsList.get(s));

            }
        }

        //calling a method of the adapter class and passing the filtered list
        Global.freelancejobslistadapter.filterList(filterdNames);
    }

    /**
     * Keeps posts whose date string contains text, or whose parsed date falls after the parsed
     * start. A start that fails to parse is ignored silently, while a post that fails to parse is
     * logged.
     */
    private void Datefilter(String text) {

        //new array list that will hold the filtered data
        ArrayList<JobPost> filterdNames = new ArrayList();
        Date start_date = null;
        try {
            start_date = formatter.parse(text);
            Log.d("DateCheck", "start Date" + start_date);

        } catch (ParseException e) {

        }
        //looping through existing elements
        for (int s = 0; s <= Global.freelancejobPostsList.size() - 1; s++) {
            Date DBdate = null;
            try {
                DBdate = formatter.parse(Global.freelancejobPostsList.get(s).getDate());
                Log.d("DateCheck", "DB Date" + DBdate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            //if the post date matches the start date
            if (Global.freelancejobPostsList.get(s).getDate().contains(text)) {


                //adding the element to filtered list
                filterdNames.add(Global.freelancejobPostsList.get(s));

            } else if(DBdate != null && DBdate.after(start_date)){

                //adding the element to filtered list
                filterdNames.add(Global.freelancejobPostsList.get(s));
            }
        }

        //calling a method of the adapter class and passing the filtered list
        Global.freelancejobslistadapter.filterList(filterdNames);
    }

    /**
     * Keeps posts dated on either end day, through the substring test, or strictly between the two
     * parsed dates; both ends must be in the formatter's pattern for the range test to apply.
     */
    private void Datefilter(String start_date, String end_date) {

        //new array list that will hold the filtered data
        ArrayList<JobPost> filterdNames = new ArrayList();
        Date sdate = null, edate = null;
        try {
            sdate = formatter.parse(start_date);
            edate = formatter.parse(end_date);
            Log.d("DateCheck", "start Date" + sdate + " End Date" + edate);

        } catch (ParseException e) {

        }
        //looping through existing elements
        for (int s = 0; s <= Global.freelancejobPostsList.size() - 1; s++) {
            Date DBdate = null;
            try {
                DBdate = formatter.parse(Global.freelancejobPostsList.get(s).getDate());
                Log.d("DateCheck", "DB Date" + DBdate);

            } catch (ParseException e) {
                e.printStackTrace();
            }
            //if the post date matches the start or end date
            if (Global.freelancejobPostsList.get(s).getDate().contains(start_date) || Global.freelancejobPostsList.get(s).getDate().contains(end_date)) {


                //adding the element to filtered list
                filterdNames.add(Global.freelancejobPostsList.get(s));

            } else if (DBdate != null && DBdate.after(sdate) && DBdate.before(edate)) {

                //adding the element to filtered list
                filterdNames.add(Global.freelancejobPostsList.get(s));
            }
        }

        //calling a method of the adapter class and passing the filtered list
        Global.freelancejobslistadapter.filterList(filterdNames);
    }


    private void updateLabel(EditText editText) {


        // Writes the picked calendar day in the same pattern that Datefilter parses, so picked
        // dates compare against post dates directly.
        editText.setText(formatter.format(myCalendar.getTime()));

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_freelance:


                // Replaces the shared list with copies flagged as selected and holding every job
                // number; a new adapter also replaces the shared one, so other screens now use
                // this instance.
                Global.freelancejobPostsList = getJobPosts(true);
                Global.freelancejobslistadapter = new FreelanceAdapter(Global.freelancejobPostsList);
                recyclerView.setAdapter(Global.freelancejobslistadapter);

                break;

            case R.id.deselect_freelance:

                // This also clears CustomAdapter's employer selection. getJobPosts(false) clears
                // the freelance selection itself.
                CustomAdapter.selectEmployerList.clear();
                Global.freelancejobPostsList = getJobPosts(false);
                Global.freelancejobslistadapter = new FreelanceAdapter(Global.freelancejobPostsList);
                recyclerView.setAdapter(Global.freelancejobslistadapter);

                break;

            case R.id.delete_freelance:

                Global.removeDuplicates(FreelanceAdapter.selectFreelanceList);

                Log.d("MyNewList", "" + FreelanceAdapter.selectFreelanceList);


                if (Global.CheckInternetConnectivity(getActivity())) {

                    // The deletion starts only with connectivity, and the delete button is
                    // disabled until the timer below runs.
                    deleteJobsPost(FreelanceAdapter.selectFreelanceList);
                    delete.setClickable(false);

                    Global.mKProgressHUD = KProgressHUD.create(getActivity())
                            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setDimAmount(0.7f)
                            .setAnimationSpeed(2)
                            .setLabel("Please Wait")
                            .setCancellable(true);

                    Global.mKProgressHUD.show();

                    // The progress display closes and the button is re-enabled after a fixed 2000
                    // ms, independent of whether the database callbacks have returned.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Global.mKProgressHUD.dismiss();
                            delete.setClickable(true);

                        }
                    }, 2000);

                }


                break;
            case R.id.freelance_start_date:
                clickDate = "start";

                new DatePickerDialog(view.getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.freelance_end_date:
                clickDate = "end";
                new DatePickerDialog(view.getContext(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.btn_freelanceDate_filter:

                txt_start = start_date.getText().toString();
                txt_end = end_date.getText().toString();

                // A From date is required; leaving the To date empty falls back to the single-date
                // filter, and filling both uses the range filter.
                if (txt_start.equals("")) {
                    Toast.makeText(view.getContext(), "From Date required", Toast.LENGTH_SHORT).show();

                } else if (txt_end.equals("")) {
                    Datefilter(txt_start);
                } else {
                    Datefilter(txt_start, txt_end);
                }
                break;
        }
    }

    /**
     * Clears the freelance selection and, when selection is true, refills it with every job
     * number. It returns new JobPost objects that carry only the job number, date, location,
     * heading and skills, each flagged with selection, so deselect returns an all-unselected list
     * with an empty selection.
     */
    private ArrayList<JobPost> getJobPosts(boolean selection) {
        FreelanceAdapter.selectFreelanceList.clear();

        ArrayList<JobPost> ListFinal = new ArrayList<>();
        for (int i = 0; i < Global.freelancejobPostsList.size(); i++) {



            if (selection) {
                FreelanceAdapter.selectFreelanceList.add(Global.freelancejobPostsList.get(i).getJob_no());
            }


            JobPost Post = new JobPost();

            Post.setSelected(selection);
            Post.setJob_no(Global.freelancejobPostsList.get(i).getJob_no());
            Post.setDate(Global.freelancejobPostsList.get(i).getDate());
            Post.setLocation(Global.freelancejobPostsList.get(i).getLocation());
            Post.setHeading(Global.freelancejobPostsList.get(i).getHeading());
            Post.setSkills(Global.freelancejobPostsList.get(i).getSkills());
            ListFinal.add(Post);

        }

        return ListFinal;
    }


    /**
     * Runs one single-value query per job number. Each callback removes every matching database
     * child, then the local post with that number, then clears the search. The callbacks run
     * separately, in whatever order the database answers.
     */
    public void deleteJobsPost(final ArrayList<String> jobNumbers){


        final DatabaseReference databaseReference = firebaseDatabase.getReference("FreelanceJobsPost");

        for (int i = 0; i < jobNumbers.size(); i++) {
            // Copied into a final local so each callback compares against its own job number
            // rather than the loop index.
            final String jobNo = jobNumbers.get(i);
            Query jobQuery = databaseReference.orderByChild("job_no").equalTo(jobNumbers.get(i));

            jobQuery.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    for (DataSnapshot jobSnapshot : dataSnapshot.getChildren()) {

                        jobSnapshot.getRef().removeValue();

                    }

                    // Removing through the iterator avoids the ConcurrentModificationException
                    // that removing from the list while iterating it would throw.
                    Iterator<JobPost> iter = Global.freelancejobPostsList.iterator();
                    while (iter.hasNext()) {
                        JobPost post = iter.next();
                        if (post.getJob_no().equals(jobNo)) {
                            iter.remove();

                        }
                        // Clearing the search text also fires the TextWatcher's filter, and
                        // filter("") then hands the adapter the whole remaining list.
                        editTextSearch.setText("");
                        filter("");

                    }
                    Global.freelancejobslistadapter.notifyDataSetChanged();

                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.e("ContentValues", "onCancelled", databaseError.toException());
                }
            });
        }

    }
}
