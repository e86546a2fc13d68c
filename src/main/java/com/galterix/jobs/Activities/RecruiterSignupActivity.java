/*
 * Collects a recruiter's sign-up details, checks them, and creates a Firebase Authentication
 * account, then writes a profile record under the "Users" database node. A tap on the sign-up
 * button proceeds only when the agreement toggle is on, the form passes fields_validation and
 * Global reports connectivity. fields_validation copies the form into the email, password, name,
 * contact, country and company fields, which the asynchronous account-creation callback later
 * reads, so it must run before createUserWithEmailAndPassword. On success the callback requests a
 * verification email, writes the profile and clears the form. The back button and system back both
 * open DashboardActivity and finish this screen.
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

public class RecruiterSignupActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView btn_back, btn_agreement;
    Button btn_signup;
    TextView lbl_signup;
    private EditText recruiter_name, recruiter_company, recruiter_email, recruiter_password, recruiter_phone;
    AutoCompleteTextView recruiter_country;

    private PreferencesHandler preferencesHandler;
    Global global;
    private DatabaseReference databaseReference;
    private FirebaseDatabase firebaseDatabase;
    private ImageView pwd_hide_show;
    private String TAG = "EmailVerification";
    private FirebaseAuth mAuth;
    /**
     * String flag flipped between "notAgree" and "Agree" by the agreement image; the sign-up case
     * proceeds only when it equals "Agree".
     */
    private String check = "notAgree";

    /**
     * Snapshot of the form taken by fields_validation; the sign-up callback builds the User record
     * from these rather than from the live inputs, so edits made after tapping do not change what
     * is stored.
     */
    String email, password, name, contact, country, company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruiter_signup);

        init();
    }

    /**
     * Gets the Firebase handles and applies Global.SetView styling to the label, inputs and
     * button. Registers this activity as the click listener for all four clickable views and
     * attaches the country suggestion list.
     */
    public void init() {
        mAuth = FirebaseAuth.getInstance();
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Users");

        preferencesHandler = new PreferencesHandler(this);
        global = new Global();

        lbl_signup = findViewById(R.id.lbl_signup);
        Global.SetView(this, lbl_signup, false, true);

        recruiter_name = findViewById(R.id.txt_full_name);
        Global.SetView(this, recruiter_name, false);

        recruiter_email = findViewById(R.id.txt_user_email);
        Global.SetView(this, recruiter_email, false);

        recruiter_phone = findViewById(R.id.txt_user_contact);
        Global.SetView(this, recruiter_phone, false);

        recruiter_password = findViewById(R.id.txt_user_password);
        Global.SetView(this, recruiter_password, false);

        recruiter_country = findViewById(R.id.txt_user_country);
        Global.SetView(this, recruiter_country, false);

        recruiter_company = findViewById(R.id.txt_user_agency);
        Global.SetView(this, recruiter_company, false);

        btn_back = (ImageView) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(this);

        btn_agreement = (ImageView) findViewById(R.id.btn_checked_agreement);
        btn_agreement.setOnClickListener(this);

        btn_signup = findViewById(R.id.btn_signup);
        Global.SetView(this, btn_signup, false, true);
        btn_signup.setOnClickListener(this);

        pwd_hide_show = findViewById(R.id.pwd_hide_show);
        pwd_hide_show.setOnClickListener(this);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, Global.countryNameList);
        recruiter_country.setAdapter(arrayAdapter);
        // Suggestions from Global.countryNameList appear after the first typed character.
        recruiter_country.setThreshold(1);
        recruiter_country.setAdapter(arrayAdapter);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view id; each case ends in break, so a tap triggers only one action.
        switch (view.getId()) {
            case R.id.btn_back:
                Global.HideKeyBoard(RecruiterSignupActivity.this, view);
                Global.changeActivity(RecruiterSignupActivity.this, new DashboardActivity());
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                break;

            case R.id.btn_checked_agreement:

                // Each tap flips the flag and swaps the check-mark image, so two taps return to
                // the starting "notAgree" state.
                if (check.equals("notAgree")) {


                    btn_agreement.setImageResource(R.drawable.check_with_mark);

                    check = "Agree";
                } else if (check.equals("Agree")) {
                    btn_agreement.setImageResource(R.drawable.check_without_makr);
                    check = "notAgree";

                }


                break;


            case R.id.btn_signup:


                // Without agreement the tap only shows the terms toast; keyboard hiding,
                // validation and the network call are all skipped.
                if (check.equals("Agree")) {




                Global.HideKeyBoard(RecruiterSignupActivity.this, view);
                // fields_validation both checks the input and fills the fields read below, so it
                // must stay ahead of the account creation.
                if (fields_validation()) {


                    // With no connection nothing further happens and the button stays clickable,
                    // since it is only disabled after this check.
                    if (Global.CheckInternetConnectivity(this)) {


                        // Disabled while the request is outstanding so a second tap cannot start
                        // another account request; both branches of the callback re-enable it.
                        btn_signup.setClickable(false);

                        mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(RecruiterSignupActivity.this, new OnCompleteListener<AuthResult>() {
                            @Override
                            public void onComplete(@NonNull Task<AuthResult> task) {
                                if (task.isSuccessful()) {


                                    //send email for verification
                                    FirebaseUser user = mAuth.getCurrentUser();
                                    // The verification request's outcome only produces a toast or
                                    // a log entry. It does not hold back the profile write and
                                    // form reset below, which run as soon as the request is
                                    // started.
                                    user.sendEmailVerification().addOnCompleteListener(RecruiterSignupActivity.this, new OnCompleteListener() {
                                        @Override
                                        public void onComplete(@NonNull Task task) {
                                            if (task.isSuccessful()) {
                                                Toast.makeText(RecruiterSignupActivity.this, "Verification email sent to " + user.getEmail(), Toast.LENGTH_SHORT).show();
                                            } else {
                                                Log.e(TAG, "sendEmailVerification", task.getException());
                                                Toast.makeText(RecruiterSignupActivity.this, "Failed to send verification email.", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });


                                    Toast.makeText(RecruiterSignupActivity.this, "Account Created Successfully", Toast.LENGTH_LONG).show();

                                    User user1 = new User(name, email, contact, country, company);
                                    // push() stores the profile under a newly generated child key
                                    // of "Users", built from the values captured during
                                    // validation.
                                    databaseReference.push().setValue(user1);

                                    // Only the text inputs are cleared after success; the
                                    // agreement flag and the password visibility keep their
                                    // current state.
                                    recruiter_name.setText("");
                                    recruiter_email.setText("");
                                    recruiter_country.setText("");
                                    recruiter_password.setText("");
                                    recruiter_phone.setText("");
                                    recruiter_company.setText("");
                                    btn_signup.setClickable(true);

                                } else {
                                    Toast.makeText(RecruiterSignupActivity.this, "fail to create account", Toast.LENGTH_LONG).show();
                                    btn_signup.setClickable(true);
                                }
                            }
                        });
                    }
                }


                }
              else {
                    Toast.makeText(this, "Please accept our terms and conditions", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.pwd_hide_show:

                Passwordhideandshow();

                break;

        }
    }

    /**
     * Reads every input into the shared fields, then tests them in a fixed order and shows the
     * toast for the first failure only, returning true only when all tests pass. For example,
     * contact "12345678" has 8 characters and fails the at-least-9 rule, so re_contact appears
     * even if the email is also bad. Company "AB" (length 2) fails while "ABC" passes. The
     * password needs at least 6 characters, and the email must match Global.emailPattern.
     */
    public boolean fields_validation() {
        boolean value = false;
        name = recruiter_name.getText().toString();
        email = recruiter_email.getText().toString();
        password = recruiter_password.getText().toString();
        contact = recruiter_phone.getText().toString();
        country = recruiter_country.getText().toString();
        company = recruiter_company.getText().toString();

        if (name.isEmpty()) {
            Toast.makeText(this, R.string.rd_full_name, Toast.LENGTH_SHORT).show();
        } else if (contact.isEmpty() || contact.length() < 9) {
            Toast.makeText(this, R.string.re_contact, Toast.LENGTH_SHORT).show();
        } else if (country.isEmpty()) {
            Toast.makeText(this, R.string.rd_country, Toast.LENGTH_SHORT).show();
        } else if (email.isEmpty() || !email.matches(Global.emailPattern)) {
            Toast.makeText(this, R.string.rd_email, Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, R.string.re_password, Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, R.string.re_password_num, Toast.LENGTH_SHORT).show();
        } else if (company.isEmpty() || company.length() <= 2) {
            Toast.makeText(this, R.string.company_rd, Toast.LENGTH_SHORT).show();
        } else {
            value = true;
        }

        return value;
    }

    /**
     * Mirrors the back button: it opens the dashboard with a fade and finishes this screen rather
     * than using the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Global.changeActivity(RecruiterSignupActivity.this, new DashboardActivity());
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        finish();
    }

    private void Passwordhideandshow() {

        // The visibility state lives in Global.toggle_key rather than in this activity, so it
        // carries over from whatever last changed it. A value of 0 switches to masked password
        // input with the hide icon and stores 1; any other value switches to plain text with the
        // show icon and stores 0.
        if (Global.toggle_key == 0) {

            pwd_hide_show.setImageResource(R.drawable.hidepass_icon);
            recruiter_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            Global.toggle_key = 1;
        } else {
            pwd_hide_show.setImageResource(R.drawable.showpass_icon);
            recruiter_password.setInputType(InputType.TYPE_CLASS_TEXT);
            Global.toggle_key = 0;
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.ReleaseMemoryOnDestory();
    }
}
