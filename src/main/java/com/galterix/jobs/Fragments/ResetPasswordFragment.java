/*
 * Provides a password reset screen for users who have forgotten their password. init wires the
 * views, and onClick either returns to LoginFragment or runs fieldsvalditaions and a connectivity
 * check before getuserInfo. getuserInfo queries the Users node for the entered email and asks
 * Firebase to send a reset email for each matching record. The email field is shared state:
 * validation writes it, and the query reads it afterwards.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ResetPasswordFragment extends Fragment implements View.OnClickListener {
    View rootView;
    EditText txt_reset_email;
    Button btn_reset;
    TextView lbl_reset, lbl_alreadyacc, btn_reset_login;
    Global global;
    /**
     * Set by fieldsvalditaions and read by getuserInfo, so validation must run before each lookup.
     */
    String email;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reset_password, container, false);
        init();
        return rootView;
    }

    /**
     * Records this screen's name and back flag in shared static state, hides the dashboard profile
     * and refresh buttons, gets the Firebase references, and styles and wires the views.
     */
    public void init() {
        Global.device_back_tag = "ResetPasswordFragment";
        Global.backtrack = "true";
        DashboardActivity.btn_profile.setVisibility(View.GONE);
        DashboardActivity.btn_refresh.setVisibility(View.GONE);
        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Users");
        global = new Global();
        lbl_reset = rootView.findViewById(R.id.lbl_resetpassword);
        Global.SetView(getActivity(), lbl_reset, false, true);

        txt_reset_email = rootView.findViewById(R.id.txt_reset_email);
        Global.SetView(getActivity(), txt_reset_email, false);

        btn_reset = rootView.findViewById(R.id.btn_reset_password);
        Global.SetView(getActivity(), btn_reset, false, true);
        btn_reset.setOnClickListener(this);

        lbl_alreadyacc = rootView.findViewById(R.id.lbl_alreadyacc);
        Global.SetView(getActivity(), lbl_alreadyacc, false, false);

        btn_reset_login = rootView.findViewById(R.id.btn_reset_login);
        Global.SetView(getActivity(), btn_reset_login, false, true);
        btn_reset_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_login:
                Global.changeFragment(getActivity(), new LoginFragment());
                break;
            case R.id.btn_reset_password:
                // Short-circuit evaluation means connectivity is checked only after the email
                // passes validation.
                if (fieldsvalditaions() && Global.CheckInternetConnectivity(getActivity())) {
                    getuserInfo();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rejects an empty email first and then any email not matching Global.emailPattern, each with
     * its own toast; on success the text stays in the email field.
     */
    public boolean fieldsvalditaions() {
        email = txt_reset_email.getText().toString();
        if (email.isEmpty()) {
            Toast.makeText(getActivity(), "Email address required", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!email.matches(Global.emailPattern)) {
            Toast.makeText(getActivity(), "Please enter valid email address", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public void getuserInfo() {

        // One-time read of the Users records whose email child equals the validated email; the
        // result arrives asynchronously.
        databaseReference.orderByChild("email").equalTo(email).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Global.userDataList.clear();
                // Sends one reset request per matching record, so no matches means no request and
                // no toast from this listener.
                for (DataSnapshot ds : snapshot.getChildren()) {
                    FirebaseAuth.getInstance().sendPasswordResetEmail(email)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    // Only failures are reported; a successful send shows nothing
                                    // more.
                                    if (!task.isSuccessful()) {
                                        Toast.makeText(rootView.getContext(), "Failed to send reset email", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(rootView.getContext(), "Failed to send reset email", Toast.LENGTH_LONG).show();
            }
        });
        // Runs as soon as the query has started, before any result arrives, so it appears whether
        // or not an account matches.
        Toast.makeText(getActivity(), "We are checking your account info, you will ge reset email shortly", Toast.LENGTH_LONG).show();
    }

}
