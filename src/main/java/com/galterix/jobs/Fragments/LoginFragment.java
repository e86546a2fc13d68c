/*
 * Signs a user in with email and password through Firebase Authentication, then loads that user's
 * record from the Realtime Database "Users" node into Global.userDataList and saves login details
 * to preferences. onCreateView marks the back-navigation state in Global and calls Init, which
 * gets the Firebase instances and binds the views and their click listeners. A login tap runs
 * local validation and a connectivity check, then the asynchronous auth call, an
 * email-verification check and a one-time database query by email. A matching candidate record
 * updates static views on HomeFragment and DashboardActivity and replaces this screen with
 * HomeFragment.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galterix.jobs.Activities.DashboardActivity;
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

public class LoginFragment extends Fragment implements View.OnClickListener {
    
    View v;
    private TextView lbl_login, btn_create_account, lbl_keep_me_logged_in;
    private EditText txt_username, txt_password;
    private Button btn_login, btn_reset_password;
    private ScrollView mscrollview;
    private ImageView chk_keep_me_logged_in, pwd_hide_show;
    /**
     * fields_validation fills these with the current field text each time it runs; the login
     * request reads the EditTexts again rather than these copies.
     */
    private String txt_user_name_txt, txt_password_txt;
    /**
     * HTML markup that Init renders with Html.fromHtml into the create-account link.
     */
    private String btn_create_account_txt = "<font color=#000000>Not account yet?</font> " +
            "<font color=#000000>Sign Up Free</font>";
    private TextView versionText;
    private Global global;
    private PreferencesHandler preferencesHandler;
    private FirebaseAuth mAuth;
    private FirebaseUser firebaseUser;
    /**
     * Init points this at "Users", the same node the login query reads through its own reference.
     */
    private DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_login, container, false);
        Global.device_back_tag = "LoginFragment";
        Global.backtrack = "true";
        Init();
        return v;
    }

    @Override
    public void onClick(View view) {
        
        switch (view.getId()) {
            // Hides the keyboard before switching so it does not stay open over the signup screen.
            case R.id.btn_create_account:
                Global.HideKeyBoard(getActivity(), view);
                global.changeFragmentback(view.getContext(), new CandidateSignupFragment());
                break;
            case R.id.btn_login:
                Global.HideKeyBoard(getActivity(), view);
                // Login goes through validation, then a connectivity check, then the request; if
                // either check fails, nothing is sent and the button stays clickable.
                if (fields_validation()) {
                    
                    if (Global.CheckInternetConnectivity(getActivity())) {
                        
                        String email = txt_username.getText().toString();
                        String password = txt_password.getText().toString();

                        Log.d("MyLoginCradentials", email);

                        if (!email.equals("") && !password.equals("")) {

                            // The button is disabled while the request is in flight so repeated
                            // taps cannot start parallel sign-ins; each of the three outcome
                            // branches in onComplete enables it again.
                            btn_login.setClickable(false);

                            // Cleared before the request so that values from a previous account
                            // are not left in the map if this sign-in fails.
                            Global.userDataList.clear();
                            
                            // Passing the activity ties the listener to that activity's lifecycle,
                            // so the Task API drops the callback once the activity stops.
                            mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    // After a failed sign-in the current user may be null. The
                                    // failure test comes first so that isEmailVerified is only
                                    // called after a successful task.
                                    firebaseUser = mAuth.getCurrentUser();

                                    if (task.isSuccessful() == false) {
                                        btn_login.setClickable(true);
                                        Toast.makeText(getActivity(), "Failed to Login", Toast.LENGTH_LONG).show();
                                    } else if (task.isSuccessful() && firebaseUser.isEmailVerified()) {
                                        btn_login.setClickable(true);
                                        // Reads once (not a live listener) every child under
                                        // "Users" whose email field equals the typed email
                                        // exactly. If nothing matches, the loop below never runs
                                        // and neither a toast nor navigation happens.
                                        FirebaseDatabase.getInstance().getReference("Users")
                                                .orderByChild("email")
                                                .equalTo(txt_username.getText().toString())
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                                        // Cleared again because the map is rebuilt from the
                                                        // query result alone.
                                                        Global.userDataList.clear();
                                                        // Each matching child is handled in turn. If several
                                                        // records share the email, later ones overwrite the
                                                        // map, and each one navigates or shows its own
                                                        // toast.
                                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                                            // Objects.toString with a "" default turns a missing
                                                            // child, whose value is null, into an empty string,
                                                            // so these keys never map to null.
                                                            Global.userDataList.put("name", Objects.toString(snapshot.child("name").getValue(), ""));
                                                            Global.userDataList.put("email", Objects.toString(snapshot.child("email").getValue(), ""));
                                                            Global.userDataList.put("phone", Objects.toString(snapshot.child("phone").getValue(), ""));
                                                            Global.userDataList.put("country", Objects.toString(snapshot.child("country").getValue(), ""));
                                                            Global.userDataList.put("agency", Objects.toString(snapshot.child("agency").getValue(), ""));
                                                            // Only records whose agency is exactly "none" sign
                                                            // in as a candidate. A missing agency becomes "" and
                                                            // takes the else branch, so no preferences are
                                                            // written.
                                                            if (Global.userDataList.get("agency").equals("none")) {
                                                                // This needs HomeFragment.init to have run earlier
                                                                // in this process, because it assigns the static
                                                                // buttons changed here.
                                                                DashboardActivity.btn_logout.setVisibility(View.VISIBLE);
                                                                HomeFragment.btn_office.setVisibility(View.VISIBLE);
                                                                HomeFragment.btn_freelance.setVisibility(View.VISIBLE);
                                                                HomeFragment.btn_post_job.setVisibility(View.GONE);
                                                                HomeFragment.btn_view_candidates.setVisibility(View.GONE);
                                                                Global.showPost = "no";
                                                                Global.userDataList.put("qualifications", Objects.toString(snapshot.child("qualifications").getValue(), ""));
                                                                Global.userDataList.put("total_experience", Objects.toString(snapshot.child("total_experience").getValue(), ""));
                                                                Global.userDataList.put("present_designation", Objects.toString(snapshot.child("present_designation").getValue(), ""));
                                                                Global.userDataList.put("job_description", Objects.toString(snapshot.child("job_description").getValue(), ""));
                                                                Global.userDataList.put("company_name", Objects.toString(snapshot.child("company_name").getValue(), ""));
                                                                Global.userDataList.put("skills", Objects.toString(snapshot.child("skills").getValue(), ""));
                                                                Global.userDataList.put("current_salary", Objects.toString(snapshot.child("current_salary").getValue(), ""));
                                                                Global.userDataList.put("expected_salary", Objects.toString(snapshot.child("expected_salary").getValue(), ""));
                                                                
                                                                // The stored status "user" is what HomeFragment.init
                                                                // later reads to pick the candidate buttons and show
                                                                // the profile button. The email and password are
                                                                // taken from the fields as typed.
                                                                preferencesHandler.setUname(Global.userDataList.get("name"));
                                                                preferencesHandler.setUstatus("user");
                                                                preferencesHandler.setUemail(txt_username.getText().toString());
                                                                preferencesHandler.setUpwd(txt_password.getText().toString());
                                                                
                                                                Toast.makeText(getActivity(), "Signed in!", Toast.LENGTH_LONG).show();
                                                                global.changeFragment(getActivity(), new HomeFragment());
                                                            } else {
                                                                Toast.makeText(getActivity(), "Account not register these credentials", Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    }
                                                    
                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError databaseError) {
                                                        // A cancelled database read gives the same message
                                                        // as a failed sign-in; the login button was already
                                                        // re-enabled before the query.
                                                        Toast.makeText(getActivity(), "Failed to Login", Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                    } else {
                                        // Reached when sign-in succeeded but the account's email
                                        // address is not verified.
                                        btn_login.setClickable(true);
                                        Toast.makeText(getActivity(), "Please verify email address", Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        }
                    }
                }
                break;
            case R.id.btn_reset_password:
                Global.HideKeyBoard(getActivity(), view);
                global.changeFragmentback(view.getContext(), new ResetPasswordFragment());
                break;
            case R.id.pwd_hide_show:
                Passwordhideandshow();
                break;
        }
    }
    
    /**
     * Hides the dashboard's refresh and profile buttons while the login screen is shown;
     * HomeFragment.init makes refresh visible again.
     */
    private void Init() {

        DashboardActivity.btn_refresh.setVisibility(View.GONE);
        DashboardActivity.btn_profile.setVisibility(View.GONE);

        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Users");

        preferencesHandler = new PreferencesHandler(getActivity());

        mscrollview = (ScrollView) v.findViewById(R.id.mscrollview);
        lbl_login = (TextView) v.findViewById(R.id.lbl_login);
        Global.SetView(getActivity(), lbl_login, false, true);
        txt_username = (EditText) v.findViewById(R.id.txt_username);
        Global.SetView(getActivity(), txt_username, false);
        txt_password = (EditText) v.findViewById(R.id.txt_password);
        Global.SetView(getActivity(), txt_password, false);
        btn_login = (Button) v.findViewById(R.id.btn_login);
        Global.SetView(getActivity(), btn_login, false, true);
        btn_login.setOnClickListener(this);
        btn_reset_password = (Button) v.findViewById(R.id.btn_reset_password);
        Global.SetView(getActivity(), btn_reset_password, false, true);
        btn_reset_password.setOnClickListener(this);
        btn_create_account = (TextView) v.findViewById(R.id.btn_create_account);
        Global.SetView(getActivity(), btn_create_account, false, true);
        btn_create_account.setText(Html.fromHtml(btn_create_account_txt));
        btn_create_account.setOnClickListener(this);
        pwd_hide_show = (ImageView) v.findViewById(R.id.pwd_hide_show);
        pwd_hide_show.setOnClickListener(this);
    }
    
    /**
     * Global.toggle_key flips between 0 and 1 on each tap. At 0 the text is masked and the key
     * becomes 1; any other value shows plain text and resets the key to 0. Because the key lives
     * in Global, its value carries over to later LoginFragment instances, so the first tap after
     * reopening follows the last stored state.
     */
    private void Passwordhideandshow() {
        
        if (Global.toggle_key == 0) {
            pwd_hide_show.setImageResource(R.drawable.hidepass_icon);
            txt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Global.toggle_key = 1;
        } else {
            pwd_hide_show.setImageResource(R.drawable.showpass_icon);
            txt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
            Global.toggle_key = 0;
        }
    }
    
    /**
     * Reports only the first failure. For example, a user name "a" with password "abc12" (length
     * 5) shows rd_password and returns false, while "abc123" passes. The user name is only checked
     * for being non-empty, not for email format.
     */
    public boolean fields_validation() {
        
        txt_user_name_txt = txt_username.getText().toString();
        txt_password_txt = txt_password.getText().toString();
        
        if (txt_user_name_txt.isEmpty()) {
            Toast.makeText(getActivity(), R.string.rd_user_name, Toast.LENGTH_SHORT).show();
            return false;
        } else if (txt_password_txt.isEmpty() || txt_password_txt.length() < 6) {
            Toast.makeText(getActivity(), R.string.rd_password, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
