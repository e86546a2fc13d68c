/*
 * Shows job posts as list_layout rows without checkboxes. Each bind fills the row's text from a
 * post in the static jobPostsList. A tap copies the post's fields, including employer, status and
 * post type, into Global.pendingJobslist, stores the row in pending_itempos and opens
 * PendingJobDetails through Global.changeAdminFragment. removeItem drops a post from the shown
 * list and from Global.pendingApprovaljobPostsList, while filterList swaps the shown list. The
 * list and the position are static, so every instance shares them.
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

import com.galterix.jobs.Fragments.PendingJobDetails;
import com.galterix.jobs.R;

import java.util.ArrayList;

public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
    /**
     * Static, so constructing any instance with a list, or calling filterList, changes what every
     * instance shows.
     */
    public static ArrayList<JobPost> jobPostsList;
    /**
     * Set on tap from the position captured at bind time.
     */
    public static int pending_itempos;
    public PendingAdapter(ArrayList<JobPost> jobPostsList) {
        PendingAdapter.jobPostsList = jobPostsList;
    }

    /**
     * Binds from whatever list was stored earlier; if none was stored, getItemCount throws
     * NullPointerException.
     */
    public PendingAdapter() {

    }

    @NonNull
    @Override
    public PendingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_layout, parent, false);
        return new PendingAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PendingAdapter.ViewHolder holder, final int position) {

        final JobPost jobPost = jobPostsList.get(position);
        holder.txt_employer_jobdate.setText(jobPost.getDate());
        holder.txt_employer_job_heading.setText(jobPost.getHeading());
        holder.txt_employer_job_country.setText(jobPost.getLocation());
        holder.txt_employer_job_skills.setText(jobPost.getSkills());
        // Leading zeros are dropped, so "012" shows as 12, and a job number that is not an integer
        // throws NumberFormatException during the bind.
        holder.txt_employer_jobnumber.setText("" + Integer.parseInt(jobPost.getJob_no()));
        holder.employer_job_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pending_itempos = position;
                //for on click details
                Global.pendingJobslist.put("heading", jobPost.getHeading());
                Global.pendingJobslist.put("skills", jobPost.getSkills());
                Global.pendingJobslist.put("qualifications", jobPost.getQualifications());
                Global.pendingJobslist.put("description", jobPost.getDescription());
                Global.pendingJobslist.put("salary", jobPost.getSalary());
                Global.pendingJobslist.put("location", jobPost.getLocation());
                Global.pendingJobslist.put("employer_name", jobPost.getEmployer_name());
                Global.pendingJobslist.put("status", jobPost.getStatus());
                Global.pendingJobslist.put("job_no", jobPost.getJob_no());
                Global.pendingJobslist.put("post_type", jobPost.getPost_type());
                Global.pendingJobslist.put("employer_email", jobPost.getEmployer_email());
                Global.pendingJobslist.put("date", jobPost.getDate());
                Global.changeAdminFragment(view.getContext(), new PendingJobDetails());

            }
        });

    }

    @Override
    public int getItemCount() {
        return jobPostsList.size();
    }

    public void filterList(ArrayList<JobPost> filterlist) {
        // below line is to add our filtered
        // list in our job posts list.
        jobPostsList = filterlist;
        // below line is to notify our adapter
        // as change in recycler view data.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The post taken out of the shown list is then removed from
        // Global.pendingApprovaljobPostsList by equality, so that list loses the same object even
        // when the shown list is a different, filtered list; if the post is absent there, that
        // remove does nothing.
        Global.pendingApprovaljobPostsList.remove(jobPostsList.remove(position));
        // The removal notice followed by a range change from position on makes later rows rebind
        // with their new positions; for example, after removing index 1 of 3, the old row 2
        // becomes row 1.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, jobPostsList.size());
        Global.pendingjobslistadapter.notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //Creating CheckBox and TextView object
        protected CheckBox checkBox;
        TextView txt_employer_jobdate, lbl_employer_job_skills, txt_employer_job_skills, txt_employer_jobnumber, txt_employer_job_heading, txt_employer_job_country;
        LinearLayout employer_job_view;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            // The checkbox is hidden and takes no space, because no listener here uses it.
            checkBox.setVisibility(View.GONE);
            txt_employer_jobdate = itemView.findViewById(R.id.txt_employer_jobdate);
            Global.SetView(itemView.getContext(), txt_employer_jobdate, false, false);
            txt_employer_jobnumber = itemView.findViewById(R.id.txt_employer_jobnumber);
            Global.SetView(itemView.getContext(), txt_employer_jobnumber, false, false);
            txt_employer_job_heading = itemView.findViewById(R.id.txt_employer_job_heading);
            Global.SetView(itemView.getContext(), txt_employer_job_heading, false, true);
            txt_employer_job_country = itemView.findViewById(R.id.txt_employer_job_country);
            Global.SetView(itemView.getContext(), txt_employer_job_country, false, false);
            lbl_employer_job_skills = itemView.findViewById(R.id.lbl_employer_job_skills);
            Global.SetView(itemView.getContext(), lbl_employer_job_skills, false, false);
            txt_employer_job_skills = itemView.findViewById(R.id.txt_employer_job_skills);
            Global.SetView(itemView.getContext(), txt_employer_job_skills, false, false);
            employer_job_view = itemView.findViewById(R.id.employer_job_view);

        }
    }
}
