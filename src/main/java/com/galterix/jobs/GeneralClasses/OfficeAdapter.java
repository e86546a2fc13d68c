/*
 * Binds job posts from a static list to list_layout rows in a RecyclerView, and handles taps in
 * one of two ways chosen by Global.UserStatus. For a user who is not "admin", tapping a row copies
 * the post's fields into Global.officeJobslist, records the row in office_itempos and opens
 * OfficeJobDetails. For "admin", the row's checkbox is shown. It toggles the post's selected flag
 * and adds or removes the post's job number in selectOfficeList. The list, the selection and the
 * tapped position are static, so every instance and any other class see and change the same
 * values; filterList and removeItem change that shared list and notify the adapter.
 */
package com.galterix.jobs.GeneralClasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Fragments.OfficeJobDetails;
import com.galterix.jobs.R;

import java.util.ArrayList;

public class OfficeAdapter extends RecyclerView.Adapter<OfficeAdapter.ViewHolder> {
    /**
     * Static, so any new instance built with a list, or any filterList call, replaces the list
     * that every instance binds from.
     */
    public static ArrayList<JobPost> jobPostsList;
    /**
     * Job numbers of the posts the admin has checked, in tap order; unchecking removes the first
     * equal string.
     */
    public static ArrayList<String> selectOfficeList = new ArrayList<>();
    /**
     * Set from the position captured when the tapped row was bound.
     */
    public static int office_itempos;

    public OfficeAdapter(ArrayList<JobPost> jobPostsList) {
        OfficeAdapter.jobPostsList = jobPostsList;
    }

    /**
     * Leaves jobPostsList as it is, so binding and getItemCount need a list set earlier through
     * the other constructor or filterList; if none was set, they throw NullPointerException.
     */
    public OfficeAdapter() {

    }

    @NonNull
    @Override
    public OfficeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout, parent, false);
        return new OfficeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final OfficeAdapter.ViewHolder holder, final int position) {

        final JobPost jobPost = jobPostsList.get(position);

        // The check state is restored from the post on every bind, because a recycled holder still
        // shows the previous row's state.
        holder.checkBox.setChecked(jobPost.getSelected());
        holder.txt_employer_jobdate.setText(jobPost.getDate());
        holder.txt_office_job_heading.setText(jobPost.getHeading());
        holder.txt_office_job_country.setText(jobPost.getLocation());
        holder.txt_office_job_skills.setText(jobPost.getSkills());
        // Parsing drops leading zeros, so "007" shows as 7; a job number that is not an integer
        // throws NumberFormatException and stops the bind.
        holder.txt_office_jobnumber.setText("" + Integer.parseInt(jobPost.getJob_no()));
        holder.checkBox.setTag(position);
        // Each bind attaches only one of the two listeners: the row click for non-admins, or the
        // checkbox click for admins.
        if (!Global.UserStatus.equals("admin")) {

            holder.office_job_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is the one captured at bind time, so it is the row's index in
                    // jobPostsList as it was then.
                    office_itempos = position;
                    //for on click details
                    Global.officeJobslist.put("heading", jobPost.getHeading());
                    Global.officeJobslist.put("skills", jobPost.getSkills());
                    Global.officeJobslist.put("qualifications", jobPost.getQualifications());
                    Global.officeJobslist.put("description", jobPost.getDescription());
                    Global.officeJobslist.put("salary", jobPost.getSalary());
                    Global.officeJobslist.put("location", jobPost.getLocation());
                    Global.officeJobslist.put("job_no", jobPost.getJob_no());
                    Global.officeJobslist.put("date", jobPost.getDate());
                    Global.officeJobslist.put("link", jobPost.getLink());

                    if (Global.UserStatus.equals("admin")) {
                        Global.changeAdminFragment(view.getContext(), new OfficeJobDetails());
                    } else {
                        Global.changeFragmentback(view.getContext(), new OfficeJobDetails());
                    }
                }
            });

        } else {
            // toggle selection of this job for admin
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The post's own flag decides which way to toggle, which keeps the list and
                    // the flag in step; for example, a post checked and then unchecked ends with
                    // its number gone and the flag false.
                    if (jobPost.getSelected()) {
                        selectOfficeList.remove(jobPost.getJob_no());
                        jobPost.setSelected(false);
                    } else {
                        selectOfficeList.add(jobPost.getJob_no());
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
     * Replaces the shared list with the caller's list and redraws every row.
     */
    public void filterList(ArrayList<JobPost> filterlist) {
        // below line is to add our filtered
        // list in our job posts list.
        jobPostsList = filterlist;
        // below line is to notify our adapter
        // as change in recycler view data.
        notifyDataSetChanged();
    }

    /**
     * Removes by index from the list currently shown, which is the filtered one if filterList was
     * called. It then notifies the removal and rebinds the rows from position on, so later rows
     * get their new positions; for example, removing index 2 of 5 leaves 4 rows and rebinds from
     * index 2.
     */
    public void removeItem(int position) {
        jobPostsList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, jobPostsList.size());
        Global.officejobslistadapter.notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //Creating CheckBox and TextView object
        CheckBox checkBox;
        TextView txt_employer_jobdate, lbl_office_job_skills, txt_office_job_skills, txt_office_jobnumber, txt_office_job_heading, txt_office_job_country;
        LinearLayout office_job_view;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);

            // The checkbox is made visible only for admin; for anyone else it keeps the visibility
            // set in list_layout.
            if (Global.UserStatus.equals("admin")) {
                checkBox.setVisibility(View.VISIBLE);
            }

            txt_employer_jobdate = itemView.findViewById(R.id.txt_employer_jobdate);
            Global.SetView(itemView.getContext(), txt_employer_jobdate, false, false);
            txt_office_jobnumber = itemView.findViewById(R.id.txt_employer_jobnumber);
            Global.SetView(itemView.getContext(), txt_office_jobnumber, false, false);
            txt_office_job_heading = itemView.findViewById(R.id.txt_employer_job_heading);
            Global.SetView(itemView.getContext(), txt_office_job_heading, false, true);
            txt_office_job_country = itemView.findViewById(R.id.txt_employer_job_country);
            Global.SetView(itemView.getContext(), txt_office_job_country, false, false);
            lbl_office_job_skills = itemView.findViewById(R.id.lbl_employer_job_skills);
            Global.SetView(itemView.getContext(), lbl_office_job_skills, false, false);
            txt_office_job_skills = itemView.findViewById(R.id.txt_employer_job_skills);
            Global.SetView(itemView.getContext(), txt_office_job_skills, false, false);
            office_job_view = itemView.findViewById(R.id.employer_job_view);

        }
    }
}
