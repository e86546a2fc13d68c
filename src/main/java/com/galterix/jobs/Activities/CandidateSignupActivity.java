/*
 * Provides the candidate sign-up screen. After validation and a connectivity check, it creates a
 * Firebase Authentication account from the email and password. On success it sends a verification
 * email and, without waiting for that, writes a User record under a new push key in the "Users"
 * database node, then clears the form. The country field suggests names from
 * Global.countryNameList after one typed character. Both the back icon and system back return to
 * DashboardActivity and finish this screen.
 */
package com.galterix.jobs.Activities;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.GeneralClasses.User;
import com.galterix.jobs.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class CandidateSignupActivity extends AppCompatActivity implements View.OnClickListener {

    Global global;
    EditText candidate_name, candidate_email, candidate_phone, candidate_password;
    AutoCompleteTextView candidate_country;
    ImageView btn_back;
    Button btn_signup;
    TextView lbl_signup;
    /**
     * Points at the "Users" node; each successful signup adds one child under a generated key.
     */
    private DatabaseReference databaseReference;
    private FirebaseAuth mAuth;
    String name, email, contact, country, password;
    private FirebaseDatabase firebaseDatabase;
    private String TAG = "EmailVerification";
    private ImageView pwd_hide_show;
    private PreferencesHandler preferencesHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_candidate_signup);

        init();
    }

    public void init() {

        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Users");
        preferencesHandler = new PreferencesHandler(CandidateSignupActivity.this);
        global = new Global();

        lbl_signup = findViewById(R.id.lbl_signup);
        global.SetView(this, lbl_signup, false, true);

        candidate_name = findViewById(R.id.txt_full_name);
        global.SetView(this, candidate_name, false);

        candidate_email = findViewById(R.id.txt_user_email);
        global.SetView(this, candidate_email, false);

        candidate_phone = findViewById(R.id.txt_user_contact);
        global.SetView(this, candidate_phone, false);

        candidate_password = findViewById(R.id.txt_user_password);
        global.SetView(this, candidate_password, false);

        candidate_country = findViewById(R.id.txt_user_country);
        global.SetView(this, candidate_country, false);

        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_signup = findViewById(R.id.btn_signup);
        global.SetView(this, btn_signup, false, true);
        btn_signup.setOnClickListener(this);

        pwd_hide_show = findViewById(R.id.pwd_hide_show);
        pwd_hide_show.setOnClickListener(this);

        // Threshold 1 means suggestions appear after the first typed character.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, Global.countryNameList);
        candidate_country.setAdapter(adapter);
        candidate_country.setThreshold(1);
        candidate_country.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.btn_back) {
            // The keyboard is hidden before the activity switch.
            global.HideKeyBoard(CandidateSignupActivity.this, view);
            global.changeActivity(CandidateSignupActivity.this, new DashboardActivity());
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();

        } else if (id == R.id.btn_signup) {
            global.HideKeyBoard(CandidateSignupActivity.this, view);
            // The && short-circuits, so connectivity is only checked after validation has filled
            // the name, email, contact, country and password fields.
            if (fields_validation()
                    && global.CheckInternetConnectivity(CandidateSignupActivity.this)) {
                // Made unclickable until the completion callback restores it on either outcome, so
                // one tap yields one creation request.
                btn_signup.setClickable(false);
                // The listener is bound to this activity, so Play Services drops it if the
                // activity stops before the task completes.
                mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(this,
                        new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {
                                    // Firebase signs the newly created account in, so the current
                                    // user is that account.
                                    final FirebaseUser user = mAuth.getCurrentUser();
                                    // Sent asynchronously; its outcome only produces a toast and
                                    // does not hold back the database write below.
                                    user.sendEmailVerification()
                                            .addOnCompleteListener(CandidateSignupActivity.this, new OnCompleteListener() {
                                                @Override
                                                public void onComplete(@NonNull Task task) {
                                                    if (task.isSuccessful()) {
                                                        Toast.makeText(CandidateSignupActivity.this,
                                                                "Verification email sent to " + user.getEmail(),
                                                                Toast.LENGTH_SHORT).show();
                                                    } else {
                                                        Log.e(TAG, "sendEmailVerification", task.getException());
                                                        Toast.makeText(CandidateSignupActivity.this,
                                                                "Failed to send verification email.",
                                                                Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });


                                    // Shown immediately, before the verification result arrives.
                                    Toast.makeText(CandidateSignupActivity.this, "Account Created Successfully", Toast.LENGTH_LONG).show();

                                    // Name, email, contact and country come from the form; the
                                    // remaining positions are empty strings, with "none" in the
                                    // sixth.
                                    User user1 = new User(name, email, contact, country, "","none", "", "", "", "", "", "", "");

                                    // push() creates a unique, time-ordered key; the write is not
                                    // awaited before the form is cleared.
                                    databaseReference.push().setValue(user1);

                                    // Clears the form so another candidate can be entered.
                                    candidate_name.setText("");
                                    candidate_email.setText("");
                                    candidate_country.setText("");
                                    candidate_password.setText("");
                                    candidate_phone.setText("");
                                    btn_signup.setClickable(true);
                                } else {
                                    // Every failure cause, such as an email already in use, gets
                                    // this same message.
                                    Toast.makeText(CandidateSignupActivity.this, "fail to create account", Toast.LENGTH_LONG).show();
                                    btn_signup.setClickable(true);
                                }
                            }
                        });
            }
        } else if (id == R.id.pwd_hide_show) {
            Passwordhideandshow();

        }
    }

    /**
     * Checks run in order name, contact, country, email, password; the first failure shows its
     * toast and returns false. Contact needs at least 9 characters, so "12345678" fails and
     * "123456789" passes. Email must match Global.emailPattern as a whole string. Password needs
     * at least 6 characters, the Firebase Authentication minimum.
     */
    public boolean fields_validation() {
        boolean accept = false;

        name = candidate_name.getText().toString();
        email = candidate_email.getText().toString();
        password = candidate_password.getText().toString();
        contact = candidate_phone.getText().toString();
        country = candidate_country.getText().toString();

        if (name.isEmpty()) {
            Toast.makeText(this, R.string.rd_full_name, Toast.LENGTH_SHORT).show();
        } else if (contact.isEmpty() || contact.length() < 9) {
            Toast.makeText(this, R.string.re_contact, Toast.LENGTH_SHORT).show();
        } else if (country.isEmpty()) {
            Toast.makeText(this, R.string.rd_country, Toast.LENGTH_SHORT).show();
        }else

        if (email.isEmpty() || !email.matches(Global.emailPattern)) {
            Toast.makeText(this, R.string.rd_email, Toast.LENGTH_SHORT).show();

        } else if (password.isEmpty()) {
            Toast.makeText(this, R.string.re_password, Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, R.string.re_password_num, Toast.LENGTH_SHORT).show();
        } else {
            accept = true;
        }
        return accept;
    }


    /**
     * Mirrors the back icon: opens DashboardActivity and finishes this screen.
     */
    @Override
    public void onBackPressed() {

        global.changeActivity(CandidateSignupActivity.this, new DashboardActivity());
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        finish();
    }

    private void Passwordhideandshow() {

        // Uses the same static Global.toggle_key as the admin login screen, so its last value
        // carries over between them.
        if (Global.toggle_key == 0) {
            pwd_hide_show.setImageResource(R.drawable.hidepass_icon);
            candidate_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Global.toggle_key = 1;

        } else {
            pwd_hide_show.setImageResource(R.drawable.showpass_icon);
            candidate_password.setInputType(InputType.TYPE_CLASS_TEXT);
            Global.toggle_key = 0;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Global's shared resources when this screen is destroyed.
        Global.ReleaseMemoryOnDestory();
    }
}
