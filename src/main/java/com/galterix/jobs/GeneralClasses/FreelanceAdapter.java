/*
 * Binds a static, shared list of freelance JobPost items into list_layout rows, with behaviour set
 * by Global.UserStatus. Admins tick rows, which keeps selectFreelanceList and each post's selected
 * flag in step. Other users tap a row, which copies the post's fields, the link among them, into
 * Global.freelanceJobslist and opens FreelanceJobDetails. Rows use the layout's employer view ids
 * but hide the location text and icon.
 */
package com.galterix.jobs.GeneralClasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Fragments.FreelanceJobDetails;
import com.galterix.jobs.R;

import java.util.ArrayList;

public class FreelanceAdapter extends RecyclerView.Adapter<FreelanceAdapter.ViewHolder> {
    /**
     * Static and shared by every instance. It is set by the first constructor and filterList,
     * shrunk by removeItem, and must be non-null before getItemCount runs.
     */
    public static ArrayList<JobPost> jobPostsList;
    public static int freelance_itempos;
    /**
     * Job numbers ticked by an admin. It starts empty and keeps its contents across adapter
     * instances.
     */
    public static ArrayList<String> selectFreelanceList = new ArrayList<>();

    public FreelanceAdapter(ArrayList<JobPost> arrayList) {
        this.jobPostsList = arrayList;
    }

    public FreelanceAdapter() {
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
        // Restores the tick from the model because recycled holders keep whatever state the
        // previous row left.
        holder.checkBox.setChecked(jobPost.getSelected());
        holder.txt_employer_jobdate.setText(jobPost.getDate());
        holder.txt_freelance_job_heading.setText(jobPost.getHeading());
        // Location is still bound, although the ViewHolder hides this view.
        holder.txt_freelance_job_country.setText(jobPost.getLocation());
        holder.txt_freelance_job_skills.setText(jobPost.getSkills());
        // "0042" displays as "42"; a null or non-integer job number throws NumberFormatException.
        holder.txt_freelance_jobnumber.setText(""+Integer.parseInt(jobPost.getJob_no()));
        holder.checkBox.setTag(position);

        if(!Global.UserStatus.equals("admin")) {
            holder.freelance_job_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    freelance_itempos = position;
                    // FreelanceJobDetails is created with no arguments, so these puts are its only
                    // hand-off from this row. Nine listing fields are written, including the link;
                    // employer name, email and status are not.
                    Global.freelanceJobslist.put("heading", jobPost.getHeading());
                    Global.freelanceJobslist.put("skills", jobPost.getSkills());
                    Global.freelanceJobslist.put("qualifications", jobPost.getQualifications());
                    Global.freelanceJobslist.put("description", jobPost.getDescription());
                    Global.freelanceJobslist.put("salary", jobPost.getSalary());
                    Global.freelanceJobslist.put("location", jobPost.getLocation());
                    Global.freelanceJobslist.put("job_no", jobPost.getJob_no());
                    Global.freelanceJobslist.put("date", jobPost.getDate());
                    Global.freelanceJobslist.put("link", jobPost.getLink());
                    // Status is checked again at tap time to choose the fragment container.
                    if (Global.UserStatus.equals("admin")) {
                        Global.changeAdminFragment(view.getContext(), new FreelanceJobDetails());
                    }else{
                        Global.changeFragmentback(view.getContext(),new FreelanceJobDetails());}
                }
            });
        }else {
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The post's flag picks add or remove, so each tick cycle adds and then
                    // removes one job number string. remove takes the first equal entry.
                    if (jobPost.getSelected()) {
                        selectFreelanceList.remove(jobPost.getJob_no());
                        jobPost.setSelected(false);
                    } else {
                        selectFreelanceList.add(jobPost.getJob_no());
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
    class ViewHolder extends RecyclerView.ViewHolder{
        CheckBox checkBox;
        TextView txt_employer_jobdate, txt_freelance_jobnumber,
                txt_freelance_job_heading, lbl_freelance_job_skills, txt_freelance_job_skills, txt_freelance_job_country ;
        LinearLayout freelance_job_view;
        ImageView location_image;

        ViewHolder(View itemView) {
            super(itemView);
            checkBox =  itemView.findViewById(R.id.checkbox);
            // The checkbox becomes VISIBLE only for admins; otherwise its layout visibility
            // stands.
            if(Global.UserStatus.equals("admin")){
                checkBox.setVisibility(View.VISIBLE);
            }
            txt_employer_jobdate = itemView.findViewById(R.id.txt_employer_jobdate);
            Global.SetView(itemView.getContext(), txt_employer_jobdate, false, false);
            // Freelance fields are looked up under the employer ids because this adapter inflates
            // list_layout.
            txt_freelance_jobnumber = itemView.findViewById(R.id.txt_employer_jobnumber);
            Global.SetView(itemView.getContext(), txt_freelance_jobnumber, false, false);
            txt_freelance_job_heading  = itemView.findViewById(R.id.txt_employer_job_heading);
            Global.SetView(itemView.getContext(), txt_freelance_job_heading, false, true);
            txt_freelance_job_country = itemView.findViewById(R.id.txt_employer_job_country);
            Global.SetView(itemView.getContext(), txt_freelance_job_country, false, false);
            // Location text and its icon are hidden for every freelance row.
            txt_freelance_job_country.setVisibility(View.GONE);
            location_image = itemView.findViewById(R.id.location_image);
            location_image.setVisibility(View.GONE);
            lbl_freelance_job_skills = itemView.findViewById(R.id.lbl_employer_job_skills);
            Global.SetView(itemView.getContext(), lbl_freelance_job_skills, false, false);
            txt_freelance_job_skills = itemView.findViewById(R.id.txt_employer_job_skills);
            Global.SetView(itemView.getContext(), txt_freelance_job_skills, false, false);
            freelance_job_view = itemView.findViewById(R.id.employer_job_view);
        }
    }

    /**
     * Points every instance at the filtered list and redraws all rows.
     */
    public void filterList(ArrayList<JobPost> filteredList) {
        jobPostsList = filteredList;
        notifyDataSetChanged();
    }

    /**
     * Removes the post, animates it out, and rebinds the following rows so their listeners capture
     * updated positions. It then redraws the adapter held in Global.freelancejobslistadapter. An
     * out-of-range position throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        jobPostsList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, jobPostsList.size());
        Global.freelancejobslistadapter.notifyDataSetChanged();
    }
}
