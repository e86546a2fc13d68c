/*
 * Lists job applications, each held as a User, in applications_layout rows. Tapping any row,
 * whatever the user status, records its position, copies the applicant's fields into
 * Global.applicantDetails and opens ApplicationDetailsFragment through Global.changeFragmentback.
 * The application list and the tapped position are static, so all instances share them, and the
 * first constructor must set a list before the view asks for its size.
 */
package com.galterix.jobs.GeneralClasses;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Fragments.ApplicationDetailsFragment;
import com.galterix.jobs.R;

import java.util.ArrayList;

public class EmployerApplicationsAdapter extends RecyclerView.Adapter<EmployerApplicationsAdapter.ViewHolder> {
    public static int itemposition;
    /**
     * Replaced by the constructor and filterList and shrunk by removeItem; every instance sees the
     * same list.
     */
    public static ArrayList<User> jobApplicationsList;

    public EmployerApplicationsAdapter(ArrayList<User> arrayList) {
        this.jobApplicationsList = arrayList;
    }

    public EmployerApplicationsAdapter() {
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.applications_layout,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final User user = jobApplicationsList.get(position);

        // Parsing drops leading zeros, so "012" shows as "12". A null or non-numeric job number
        // throws NumberFormatException while binding.
        holder.job_num.setText(""+Integer.parseInt(user.getJob_num()));
        holder.applicant_name.setText(user.getName());
        holder.applicant_loaction.setText(user.getCountry());

            // Set on every bind because holders are recycled; the listener closes over this bind's
            // user and position.
            holder.employer_job_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemposition = position;
                    // ApplicationDetailsFragment is built with no arguments, so the applicant data
                    // reaches it only through this shared map. Each key is overwritten by the
                    // latest tap.
                    Global.applicantDetails.put("employer_email", user.getEmployer_email());
                    Global.applicantDetails.put("employer_name", user.getEmployer_name());
                    Global.applicantDetails.put("job_num", user.getJob_num());
                    Global.applicantDetails.put("name", user.getName());
                    Global.applicantDetails.put("email", user.getEmail());
                    Global.applicantDetails.put("phone", user.getPhone());
                    Global.applicantDetails.put("country", user.getCountry());
                    Global.applicantDetails.put("qualifications", user.getQualifications());
                    Global.applicantDetails.put("total_experience", user.getTotal_experience());
                    Global.applicantDetails.put("present_designation", user.getPresent_designation());
                    Global.applicantDetails.put("job_description", user.getJob_description());
                    Global.applicantDetails.put("company_name", user.getCompany_name());
                    Global.applicantDetails.put("skills", user.getSkills());
                    Global.applicantDetails.put("current_salary", user.getCurrent_salary());
                    Global.applicantDetails.put("expected_salary", user.getExpected_salary());
                    Global.applicantDetails.put("application_status", user.getApplication_status());
                    Global.changeFragmentback(v.getContext(),new ApplicationDetailsFragment());
                }
            });
    }

    @Override
    public int getItemCount() {
        return jobApplicationsList.size();
    }
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView applicant_name, job_num, applicant_loaction;
        LinearLayout employer_job_view;

        ViewHolder(View itemView) {
            super(itemView);
            applicant_name = itemView.findViewById(R.id.txt_application_name);
            Global.SetView(itemView.getContext(), applicant_name,false, false);
            job_num = itemView.findViewById(R.id.txt_application_jobnumber);
            Global.SetView(itemView.getContext(), job_num,false, true);
            applicant_loaction = itemView.findViewById(R.id.txt_application_country);
            Global.SetView(itemView.getContext(), applicant_loaction,false, false);
            employer_job_view = itemView.findViewById(R.id.emp_applications_job_view);
        }
    }

    /**
     * Points every instance at the filtered list and redraws all rows.
     */
    public void filterList(ArrayList<User> filteredList) {
        jobApplicationsList = filteredList;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // The User taken out of the list is passed to Global.applicationsDetails.remove, so that
        // entry leaves that collection too. Rows from the position onward then rebind with their
        // new positions, and the adapter in Global.employerApplicationsAdapter redraws fully.
        Global.applicationsDetails.remove(jobApplicationsList.remove(position));
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, jobApplicationsList.size());
        Global.employerApplicationsAdapter.notifyDataSetChanged();
    }
}
