/*
 * Lists users as user_list rows, each with a delete button that removes the user from the Firebase
 * Realtime Database and from the local lists. A tap queries the "Users" node for children whose
 * email equals the row user's email and deletes each match. It then takes the user out of the
 * shown list through removeItem, or out of Global.usersList alone when the row is no longer shown.
 * The shown list and the last position are static, so all instances share them; filterList swaps
 * that list.
 */
package com.galterix.jobs.GeneralClasses;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galterix.jobs.Activities.AdminDashboard;
import com.galterix.jobs.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class UsersAdapter extends RecyclerView.Adapter<UsersAdapter.ViewHolder> {
    /**
     * Static, so a new instance built with a list, or a filterList call, replaces the list that
     * every instance binds.
     */
    public static ArrayList<User> userList;
    public static int employer_itempos;
    /**
     * Obtained when the adapter is constructed and reused for every delete.
     */
    private FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
    AdminDashboard adminDashboard;

    public UsersAdapter() {
    }

    public UsersAdapter(ArrayList<User> userList) {
        UsersAdapter.userList = userList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final UsersAdapter.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final User user = userList.get(position);
        adminDashboard = new AdminDashboard();

        holder.name.setText(user.getName());
        holder.location.setText(user.getCountry());
        holder.email.setText(user.getEmail());
        holder.phone.setText(user.getPhone());
        holder.txt_type.setText(user.getAgency());

        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // below line is for getting reference for our database.
                DatabaseReference dbRef = firebaseDatabase.getReference("Users");
                // find the users whose email matches this user.
                Query query = dbRef.orderByChild("email").equalTo(user.getEmail());
                // we are calling add listener event for this query.
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // delete every matching user entry.
                        for (DataSnapshot userSnapshot : snapshot.getChildren()) {
                            // Every match is removed, so two entries sharing the email are both
                            // deleted, and if none match, nothing is deleted; removeValue is not
                            // waited on, so the local list changes before the server confirms.
                            userSnapshot.getRef().removeValue();
                        }
                        // The row is found again by its user: rows removed or a search typed since
                        // this row was bound move it, or take it out of the shown list.
                        int shown = userList.indexOf(user);
                        if (shown >= 0) {
                            removeItem(shown);
                        } else {
                            // When the row is not in the shown list, only Global.usersList loses
                            // the user.
                            Global.usersList.remove(user);
                        }
                        // Redraws every row after the narrower notices sent by removeItem, so all
                        // rows rebind with their current positions.
                        notifyDataSetChanged();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // On failure nothing is removed from the local lists; the error is only
                        // logged.
                        Log.e("ContentValues", "onCancelled", databaseError.toException());
                    }
                });
            }

        });
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if no list was ever set through a constructor or filterList.
        return userList.size();
    }

    public void filterList(ArrayList<User> filterlist) {
        // below line is to add our filtered
        // list in our user list.
        userList = filterlist;
        // below line is to notify our adapter
        // as change in recycler view data.
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Removes by index from the shown list, then removes the same object from
        // Global.usersList; if the user was only in the shown list, the second remove does
        // nothing.
        Global.usersList.remove(userList.remove(position));
        // The removal notice followed by a range change from position on rebinds the later rows;
        // for example, removing index 0 of 3 turns old rows 1 and 2 into rows 0 and 1.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, userList.size());
        Global.employerjobslistadapter.notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        //Creating TextView and Button object
        TextView name, location, email, phone, lbl_phone, txt_type, lbl_type, lbl_email;
        Button btn_delete;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_user_name);
            Global.SetView(itemView.getContext(), name, false, true);
            location = itemView.findViewById(R.id.txt_user_location);
            Global.SetView(itemView.getContext(), location, false, false);
            email = itemView.findViewById(R.id.txt_user_emailadd);
            Global.SetView(itemView.getContext(), email, false, false);
            phone = itemView.findViewById(R.id.txt_user_contactno);
            Global.SetView(itemView.getContext(), phone, false, false);
            lbl_phone = itemView.findViewById(R.id.lbl_user_contactno);
            Global.SetView(itemView.getContext(), lbl_phone, false, false);
            txt_type = itemView.findViewById(R.id.txt_user_type);
            Global.SetView(itemView.getContext(), txt_type, false, false);
            lbl_type = itemView.findViewById(R.id.lbl_user_type);
            Global.SetView(itemView.getContext(), lbl_type, false, false);
            lbl_email = itemView.findViewById(R.id.lbl_user_emailadd);
            Global.SetView(itemView.getContext(), lbl_email, false, false);
            btn_delete = itemView.findViewById(R.id.btn_delete_user);
            Global.SetView(itemView.getContext(), btn_delete, true);
        }
    }
}
