/*
 * Binds a shared list of JobPost items into list_layout rows and changes behaviour by
 * Global.UserStatus. For "admin", the row checkbox is shown, and each tick adds or removes the
 * post's job number in selectEmployerList and flips the post's own selected flag. For anyone else,
 * tapping a row copies the post's fields into Global.employerJobslist and opens
 * EmployerJobDetails. The list, the tapped position and the selection are static, so every
 * instance shares them.
 */
package com.galterix.jobs.GeneralClasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Fragments.EmployerJobDetails;
import com.galterix.jobs.R;

import java.util.ArrayList;

public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    private Context ctx;
    /**
     * Static, so the constructor, filterList and removeItem all replace or change one list seen by
     * every instance. It must be non-null before getItemCount runs.
     */
    public static  ArrayList<JobPost> jobPostsList;
    /**
     * Position of the row last tapped by a non-admin user, stored before the details screen opens.
     */
    public static int employer_itempos;
    /**
     * Job numbers ticked by an admin. It starts empty and keeps its contents across adapter
     * instances.
     */
    public static ArrayList<String> selectEmployerList = new ArrayList<>();


    public CustomAdapter(ArrayList<JobPost> arrayList) {
        this.jobPostsList = arrayList;
    }

    public CustomAdapter() {
    }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout,parent,false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final JobPost jobPost = jobPostsList.get(position);
            // Holders are recycled, so the tick is restored from the model on every bind;
            // otherwise a reused row would show the previous post's state.
            holder.checkBox.setChecked(jobPost.getSelected());
            holder.txt_employer_jobdate.setText(jobPost.getDate());
            holder.txt_employer_job_heading.setText(jobPost.getHeading());
            holder.txt_employer_job_country.setText(jobPost.getLocation());
            holder.txt_employer_job_skills.setText(jobPost.getSkills());
            // Round-trips the job number through an int, so "007" shows as "7". A null or
            // non-integer job number throws NumberFormatException while binding.
            holder.txt_employer_jobnumber.setText(""+Integer.parseInt(jobPost.getJob_no()));
            holder.checkBox.setTag(position);

            // Each bind attaches only one listener: on the row for non-admins, on the checkbox for
            // admins.
            if(!Global.UserStatus.equals("admin")) {
                holder.employer_job_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        employer_itempos = position;
                        // The fragment below is created with no arguments, so the row's values
                        // reach it only through this shared map. Each put overwrites the value the
                        // previous tap left under that key.
                        Global.employerJobslist.put("heading", jobPost.getHeading());
                        Global.employerJobslist.put("skills", jobPost.getSkills());
                        Global.employerJobslist.put("qualifications", jobPost.getQualifications());
                        Global.employerJobslist.put("description", jobPost.getDescription());
                        Global.employerJobslist.put("salary", jobPost.getSalary());
                        Global.employerJobslist.put("location", jobPost.getLocation());
                        Global.employerJobslist.put("employer_name", jobPost.getEmployer_name());
                        Global.employerJobslist.put("status", jobPost.getStatus());
                        Global.employerJobslist.put("job_no", jobPost.getJob_no());
                        Global.employerJobslist.put("post_type", jobPost.getPost_type());
                        Global.employerJobslist.put("employer_email", jobPost.getEmployer_email());
                        Global.employerJobslist.put("date", jobPost.getDate());
                        // UserStatus is read again at tap time, so the fragment container follows
                        // the status at that moment.
                        if(Global.UserStatus.equals("admin")) {
                            Global.changeAdminFragment(view.getContext(), new EmployerJobDetails());
                        }else{
                            Global.changeFragmentback(view.getContext(),new EmployerJobDetails()); }
                    }
                });
            }else {
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The model flag picks the direction, so one tick cycle adds and then
                        // removes the job number. remove drops the first equal string.
                        if (jobPost.getSelected()) {
                            selectEmployerList.remove(jobPost.getJob_no());
                            jobPost.setSelected(false);
                        } else {
                            selectEmployerList.add(jobPost.getJob_no());
                            jobPost.setSelected(true);
                        }
                    }
                });
            }

        }
        @Override
        public int getItemCount() {
            return jobPostsList.size();
        }
        /**
         * Finds the row's views once per inflated layout. The checkbox is set VISIBLE only for
         * admins; otherwise the layout's visibility stays.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            protected CheckBox checkBox;
            TextView txt_employer_jobdate, txt_employer_jobnumber, txt_employer_job_heading,
                    lbl_employer_job_skills, txt_employer_job_skills, txt_employer_job_country;
            LinearLayout employer_job_view;


            ViewHolder(View itemView) {
                super(itemView);
                checkBox =  itemView.findViewById(R.id.checkbox);
                if(Global.UserStatus.equals("admin")){
                    checkBox.setVisibility(View.VISIBLE);
                }
                txt_employer_jobdate = itemView.findViewById(R.id.txt_employer_jobdate);
                Global.SetView(itemView.getContext(), txt_employer_jobdate,false, false);
                txt_employer_jobnumber = itemView.findViewById(R.id.txt_employer_jobnumber);
                Global.SetView(itemView.getContext(), txt_employer_jobnumber,false, false);
                txt_employer_job_heading  = itemView.findViewById(R.id.txt_employer_job_heading);
                Global.SetView(itemView.getContext(), txt_employer_job_heading,false, true);
                txt_employer_job_country = itemView.findViewById(R.id.txt_employer_job_country);
                Global.SetView(itemView.getContext(), txt_employer_job_country,false, false);
                lbl_employer_job_skills = itemView.findViewById(R.id.lbl_employer_job_skills);
                Global.SetView(itemView.getContext(), lbl_employer_job_skills,false, false);
                txt_employer_job_skills = itemView.findViewById(R.id.txt_employer_job_skills);
                Global.SetView(itemView.getContext(), txt_employer_job_skills,false, false);
                employer_job_view = itemView.findViewById(R.id.employer_job_view);
            }
        }

    /**
     * Points every instance at the new list and redraws all rows.
     */
    public void filterList(ArrayList<JobPost> filteredList) {
        jobPostsList = filteredList;
        notifyDataSetChanged();
    }

    /**
     * Removes the post, animates it out, then rebinds rows from the position onward so their
     * listeners capture the shifted positions. It also redraws the adapter held in
     * Global.employerjobslistadapter. An out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        jobPostsList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, jobPostsList.size());
        Global.employerjobslistadapter.notifyDataSetChanged();
    }
}
