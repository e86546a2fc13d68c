/*
 * Provides the recruiter login screen, which signs a recruiter in through Firebase and switches
 * the app into recruiter mode. onCreateView inflates the layout and calls Init, which looks up and
 * styles the views and routes their clicks to onClick. A login click goes through
 * fields_validation, a connectivity check and an email/password sign-in. If the email is verified,
 * the Users node is queried by email, and each matching record is copied into Global.userDataList.
 * For a record whose agency is not "none", the credentials are saved in PreferencesHandler, the
 * static buttons on DashboardActivity and HomeFragment are set for a recruiter, and HomeFragment
 * is shown.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
import com.galterix.jobs.Activities.RecruiterSignupActivity;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Objects;

/**
 * Handles its own clicks, so each wired view passes this fragment as its listener and onClick
 * tells them apart by view id.
 */
public class RecruiterLogin extends Fragment implements View.OnClickListener {
    View rootView;
    private TextView lbl_login;
    private EditText txt_username;
    private EditText txt_password;
    private ImageView pwd_hide_show;
    private Button btn_login;
    private Button btn_reset_password;
    private TextView btn_create_account;

    /**
     * Holds the raw field text, set on each fields_validation call.
     */
    private String txt_user_name_txt;
    private String txt_password_txt;
    private ImageView chk_keep_me_logged_in;
    private TextView lbl_keep_me_logged_in;
    private ScrollView mscrollview;
    private Global global;
    private FirebaseAuth mAuth;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;
    private FirebaseUser firebaseUser;
    private PreferencesHandler preferencesHandler;
    /**
     * Parsed with Html.fromHtml in Init; both spans use the same color.
     */
    private String btn_create_account_txt = "<font color=#000000>Not account yet?</font> <font color=#000000>Sign Up Free</font>";
    private TextView versionText;

    /**
     * Init must run after inflation because every lookup in it goes through rootView.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recruiter_login, container, false);
        // Records this screen's name and a back flag in shared static state on Global.
        Global.device_back_tag = "RecruiterLogin";
        Global.backtrack = "true";
        Init();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_recruitercreate_account:
                Global.HideKeyBoard(getActivity(), v);
                // The current activity is finished right after starting signup, so signup replaces
                // this screen instead of stacking on it.
                Global.changeActivity(getActivity(), new RecruiterSignupActivity());
                getActivity().finish();
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_recruiterlogin:
                Global.HideKeyBoard(getActivity(), v);
                // Validation runs first, so no network check or sign-in happens when a field is
                // invalid.
                if (fields_validation()) {
                    if (Global.CheckInternetConnectivity(getActivity())) {
                        String email = txt_username.getText().toString();
                        String password = txt_password.getText().toString();
                        Log.d("MyLoginCradentials", email);
                        if (!email.equals("") && !password.equals("")) {
                            // Blocks repeat sign-in requests while this one is pending; every
                            // branch of the completion callback below makes the button clickable
                            // again.
                            btn_login.setClickable(false);
                            // Clears user data left from an earlier login before the new attempt
                            // starts.
                            Global.userDataList.clear();
                            // The listener is scoped to the activity, so the Tasks API removes it
                            // if that activity stops before the sign-in finishes.
                            mAuth.signInWithEmailAndPassword(email, password)
                                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(@NonNull Task<AuthResult> task) {
                                        // Read after the task completes; the success check in the
                                        // next branch runs first, so isEmailVerified is only
                                        // reached after a successful sign-in.
                                        firebaseUser = mAuth.getCurrentUser();
                                        if (!task.isSuccessful()) {
                                            btn_login.setClickable(true);
                                            Toast.makeText(getActivity(), "Failed to Login", Toast.LENGTH_LONG).show();
                                        } else if (task.isSuccessful() && firebaseUser.isEmailVerified()) {
                                            btn_login.setClickable(true);
                                            // One-time read of Users records whose email child
                                            // equals the typed email; it starts only for a
                                            // successful sign-in with a verified email.
                                            FirebaseDatabase.getInstance().getReference("Users").orderByChild("email").equalTo(txt_username.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot snapshot) {
                                                    // Each matching record overwrites the same five keys
                                                    // and then runs its own agency check, so every match
                                                    // triggers the branch below for itself.
                                                    Global.userDataList.clear();
                                                    for (DataSnapshot ds : snapshot.getChildren()) {
                                                        // Objects.toString with a "" default turns missing
                                                        // children into empty strings, so the requireNonNull
                                                        // below always sees a value; a record with no agency
                                                        // gives "", which is not "none" and is treated as a
                                                        // recruiter.
                                                        Global.userDataList.put("name", Objects.toString(ds.child("name").getValue(), ""));
                                                        Global.userDataList.put("email", Objects.toString(ds.child("email").getValue(), ""));
                                                        Global.userDataList.put("phone", Objects.toString(ds.child("phone").getValue(), ""));
                                                        Global.userDataList.put("country", Objects.toString(ds.child("country").getValue(), ""));
                                                        Global.userDataList.put("agency", Objects.toString(ds.child("agency").getValue(), ""));
                                                        // An agency of "none" marks a non-recruiter account,
                                                        // which gets the rejection toast instead.
                                                        if (!Objects.requireNonNull(Global.userDataList.get("agency")).equals("none")) {
                                                            // Saves the email, password and agency name, with
                                                            // status "recruiter", in preferences.
                                                            preferencesHandler.setUemail(txt_username.getText().toString());
                                                            preferencesHandler.setUpwd(txt_password.getText().toString());
                                                            preferencesHandler.setUname(Global.userDataList.get("agency"));
                                                            preferencesHandler.setUstatus("recruiter");
                                                            // Changes static views owned by the dashboard and
                                                            // home screen; both must already be set up, since
                                                            // these fields are used directly.
                                                            DashboardActivity.btn_logout.setVisibility(View.VISIBLE);
                                                            Global.showPost = "yes";
                                                            // Passes the signed-in email to
                                                            // Global.getApplications.
                                                            Global.getApplications(txt_username.getText().toString());
                                                            HomeFragment.btn_office.setVisibility(View.GONE);
                                                            HomeFragment.btn_freelance.setVisibility(View.GONE);
                                                            HomeFragment.btn_post_job.setVisibility(View.VISIBLE);
                                                            HomeFragment.btn_view_candidates.setVisibility(View.VISIBLE);
                                                            DashboardActivity.btn_recruiterLogin.setClickable(false);
                                                            DashboardActivity.btn_recruiterLogin.setText(Global.userDataList.get("agency"));
                                                            Toast.makeText(getActivity(), "Signed in!", Toast.LENGTH_LONG).show();
                                                            // Swaps in a fresh HomeFragment after the recruiter
                                                            // state above has been set.
                                                            Global.changeFragment(getActivity(), new HomeFragment());
                                                        } else {
                                                            Toast.makeText(getActivity(), "Account not register these credentials", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {
                                                    // Shown when the Users query is cancelled; the
                                                    // sign-in itself has already succeeded by this
                                                    // point.
                                                    Toast.makeText(getActivity(), "Failed to Login", Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        } else {
                                            btn_login.setClickable(true);
                                            // Reached when sign-in succeeds but the email has not
                                            // been verified.
                                            Toast.makeText(getActivity(), "Please verify email address", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                        }
                    }

                }
                break;

            case R.id.btn_recruiterreset_password:
                Global.HideKeyBoard(getActivity(), v);
                Global.changeFragment(getActivity(), new ResetPasswordFragment());
                break;
            case R.id.pwd_hide_show:
                Passwordhideandshow();
                break;
            default:
                break;
        }
    }

    /**
     * Hides the dashboard profile and refresh buttons, gets the Firebase instances and preferences
     * helper, then looks up each view, styles it through Global.SetView and attaches this fragment
     * as its click listener.
     */
    private void Init() {
        DashboardActivity.btn_profile.setVisibility(View.GONE);
        DashboardActivity.btn_refresh.setVisibility(View.GONE);
        //Get Firebase auth instance
        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Users");
        preferencesHandler = new PreferencesHandler(getActivity());
        mscrollview = rootView.findViewById(R.id.mscrollview);
        lbl_login = rootView.findViewById(R.id.lbl_recruiterlogin);
        Global.SetView(getActivity(), lbl_login, false, true);
        lbl_login.setText("RECRUITER LOGIN");

        txt_username = rootView.findViewById(R.id.txt_recruiterusername);
        Global.SetView(getActivity(), txt_username, false);

        txt_password = rootView.findViewById(R.id.txt_recruiterpassword);
        Global.SetView(getActivity(), txt_password, false);

        btn_login = rootView.findViewById(R.id.btn_recruiterlogin);
        Global.SetView(getActivity(), btn_login, false, true);
        btn_login.setOnClickListener(this);

        btn_reset_password = rootView.findViewById(R.id.btn_recruiterreset_password);
        Global.SetView(getActivity(), btn_reset_password, false, true);
        btn_reset_password.setOnClickListener(this);

        btn_create_account = rootView.findViewById(R.id.btn_recruitercreate_account);
        Global.SetView(getActivity(), btn_create_account, false, true);
        // Renders the HTML-colored label text held in btn_create_account_txt.
        btn_create_account.setText(Html.fromHtml(btn_create_account_txt));
        btn_create_account.setOnClickListener(this);

        pwd_hide_show = rootView.findViewById(R.id.pwd_hide_show);
        pwd_hide_show.setOnClickListener(this);
    }

    /**
     * Uses the static Global.toggle_key as a 0/1 flag shared beyond this fragment: 0 masks the
     * password, shows the hide icon and sets the flag to 1; any other value unmasks it and sets
     * the flag back to 0.
     */
    private void Passwordhideandshow() {
        if (Global.toggle_key == 0) {
            pwd_hide_show.setImageResource(R.drawable.hidepass_icon);
            // The password variation makes the EditText mask typed characters; plain
            // TYPE_CLASS_TEXT in the other branch shows them.
            txt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Global.toggle_key = 1;
        } else {
            pwd_hide_show.setImageResource(R.drawable.showpass_icon);
            txt_password.setInputType(InputType.TYPE_CLASS_TEXT);
            Global.toggle_key = 0;
        }
    }

    /**
     * Returns true only when the username is not empty and the password has at least 6 characters,
     * and shows a toast for the first check that fails. For example, a filled username with
     * password "abc12" (5 characters) shows rd_password and returns false.
     */
    public boolean fields_validation() {
        boolean valid = false;
        txt_user_name_txt = txt_username.getText().toString();
        txt_password_txt = txt_password.getText().toString();

        if (txt_user_name_txt.isEmpty()) {
            Toast toast = Toast.makeText(getActivity(), R.string.rd_user_name, Toast.LENGTH_SHORT);
            toast.show();
        } else if (txt_password_txt.isEmpty() || txt_password_txt.length() < 6) {
            Toast toast = Toast.makeText(getActivity(), R.string.rd_password, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            valid = true;
        }
        return valid;
    }
}
