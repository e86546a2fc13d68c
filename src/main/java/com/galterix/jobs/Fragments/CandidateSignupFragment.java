/*
 * Registers a candidate account. init binds the form, wires a country autocomplete over
 * Global.countryNameList and connects Firebase Auth and the "Users" database node. A sign-up click
 * validates the fields, which also copies them into the name, email, contact, country and password
 * fields, then checks connectivity and asks Firebase Auth to create the email/password account. On
 * success it sends a verification email, pushes a User record and clears the form. The eye icon
 * toggles password masking using the static Global.toggle_key.
 */
package com.galterix.jobs.Fragments;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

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

public class CandidateSignupFragment extends Fragment implements View.OnClickListener {

    View v;
    private ImageView pwd_hide_show;
    AutoCompleteTextView candidate_country;
    private EditText candidate_name, candidate_email, candidate_phone, candidate_password;
    TextView lbl_signup;
    /**
     * This snapshot of the form is taken by fields_validation. The sign-up callback reads these
     * fields, not the EditTexts, so validation must run before createUserWithEmailAndPassword.
     */
    String name,email,contact,country,password;
    Button btn_signup;
    private FirebaseAuth mAuth;
    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference databaseReference;

    private PreferencesHandler preferencesHandler;
    Global global;

    private String TAG = "EmailVerification";

    public CandidateSignupFragment() {
        // Required empty public constructor


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        v = inflater.inflate(R.layout.fragment_candidate_signup, container, false);
        init();

        return v;
    }


    public void init(){
        Global.device_back_tag = "CandidateSignupFragment";
        Global.backtrack = "true";


        mAuth = FirebaseAuth.getInstance();
        //Database Connection
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("Users");

        preferencesHandler = new PreferencesHandler(getActivity());
        global = new Global();

        lbl_signup = (TextView) v.findViewById(R.id.lbl_signup);
        Global.SetView(getActivity(),lbl_signup,false,true);

        candidate_name = (EditText) v.findViewById(R.id.txt_full_name);
        Global.SetView(getActivity(),candidate_name,false);

        candidate_email = (EditText) v.findViewById(R.id.txt_user_email);
        Global.SetView(getActivity(),candidate_email,false);

        candidate_phone = (EditText) v.findViewById(R.id.txt_user_contact);
        Global.SetView(getActivity(),candidate_phone,false);

        candidate_password = (EditText) v.findViewById(R.id.txt_user_password);
        Global.SetView(getActivity(),candidate_password,false);

        candidate_country = (AutoCompleteTextView) v.findViewById(R.id.txt_user_country);
        Global.SetView(getActivity(),candidate_country,false);

        btn_signup = (Button) v.findViewById(R.id.btn_signup);
        Global.SetView(getActivity(),btn_signup,false,true);
        btn_signup.setOnClickListener(this);

        pwd_hide_show = (ImageView) v.findViewById(R.id.pwd_hide_show);
        pwd_hide_show.setOnClickListener(this);




        // Suggestions come from Global.countryNameList, which must be populated before init runs,
        // and a threshold of 1 shows matches after the first typed character. Free typing is still
        // accepted, so the country value is not forced to be one of the list entries.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, Global.countryNameList);
        candidate_country.setAdapter(adapter);
        candidate_country.setThreshold(1); //will start working from first character
        candidate_country.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.btn_signup:

                Global.HideKeyBoard(getActivity(),view);

                // When validation fails, a toast has already been shown. When the connectivity
                // check fails, this method adds nothing further and the button stays clickable.
                if (fields_validation()){
                    if (Global.CheckInternetConnectivity(getActivity())){

                        // The button is made unclickable while the request is pending, so a double
                        // tap cannot start a second registration. Both branches of the completion
                        // callback restore it.
                        btn_signup.setClickable(false);

                        mAuth.createUserWithEmailAndPassword(email, password)
                                .addOnCompleteListener(getActivity(), new OnCompleteListener<AuthResult>() {
                                    @Override
                                    public void onComplete(Task<AuthResult> task) {
                                        if (task.isSuccessful()) {
                                            final FirebaseUser user = mAuth.getCurrentUser();
                                            // The verification email is sent asynchronously and
                                            // its result only produces a toast. The
                                            // account-created toast and database write below run
                                            // without waiting for it.
                                            user.sendEmailVerification()
                                                    .addOnCompleteListener(getActivity(), new OnCompleteListener() {
                                                        @Override
                                                        public void onComplete(Task task) {
                                                            if (task.isSuccessful()) {
                                                                Toast.makeText(getActivity(),
                                                                        "Verification email sent to " + user.getEmail(),
                                                                        Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Log.e(TAG, "sendEmailVerification", task.getException());
                                                                Toast.makeText(getActivity(),
                                                                        "Failed to send verification email.",
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });



                                            Toast.makeText(getActivity(), "Account Created Successfully", Toast.LENGTH_LONG).show();

                                            // Only name, email, contact and country come from the
                                            // form; the other constructor slots get empty strings
                                            // and the literal "none". The password is not passed
                                            // into this record.
                                            User user_details = new User(name, email, contact, country, "", "none", "", "", "", "", "", "","");
                                            // push() makes a new unique child key under "Users"
                                            // for each sign-up, so earlier records are not
                                            // overwritten. setValue is not awaited, and a failed
                                            // write is not reported to the user.
                                            databaseReference.push().setValue(user_details);
                                            candidate_name.setText("");
                                            candidate_email.setText("");
                                            candidate_country.setText("");
                                            candidate_password.setText("");
                                            candidate_phone.setText("");
                                            btn_signup.setClickable(true);
                                        } else {
                                            // Any failure from Firebase Auth, such as an email
                                            // already in use, ends here with one generic message,
                                            // and the cause is not logged.
                                            Toast.makeText(getActivity(), "fail to create account", Toast.LENGTH_LONG).show();
                                            btn_signup.setClickable(true);
                                        }
                                    }
                                });
                    }
                }

                break;

            case R.id.pwd_hide_show:
                Passwordhideandshow();
                break;
        }
    }


    /**
     * Checks the fields in a fixed order and toasts only the first failure: name non-empty,
     * contact at least 9 characters, country non-empty, email matching Global.emailPattern,
     * password non-empty, then password at least 6 characters. For example, a contact of
     * "12345678" has 8 characters and stops the checks there, so an empty password in the same
     * form is not reported until the contact is fixed. Returns true only when all six checks pass.
     */
    public boolean fields_validation(){

        boolean validator = false;
        name = candidate_name.getText().toString();
        email= candidate_email.getText().toString();
        password = candidate_password.getText().toString();
        contact = candidate_phone.getText().toString();
        country = candidate_country.getText().toString();

        if (name.isEmpty()){
            Toast.makeText(getActivity(), R.string.rd_full_name, Toast.LENGTH_SHORT).show();
        }else {

            // The isEmpty test is already covered by the length check, since an empty string has
            // length 0, which is less than 9. The characters themselves are not checked, so any 9
            // characters pass.
            if (contact.isEmpty() || contact.length() < 9){
                Toast.makeText(getActivity(), R.string.re_contact, Toast.LENGTH_SHORT).show();
            }else {

                if (country.isEmpty()){
                    Toast.makeText(getActivity(), R.string.rd_country, Toast.LENGTH_SHORT).show();
                }else {
                    if (email.isEmpty() || !email.matches(Global.emailPattern)){
                        Toast.makeText(getActivity(), R.string.rd_email, Toast.LENGTH_SHORT).show();
                    }else {
                        if (password.isEmpty()){
                            Toast.makeText(getActivity(), R.string.re_password, Toast.LENGTH_SHORT).show();
                        }else {
                            if (password.length() < 6){
                                Toast.makeText(getActivity(), R.string.re_password_num, Toast.LENGTH_SHORT).show();
                            }else {
                                validator = true;
                            }
                        }
                    }
                }
            }
        }

        return validator;
    }

    /**
     * Global.toggle_key is static and shared with any other screen that uses it, so the first tap
     * here may show or hide depending on what last set it. At 0 the field is masked and the key
     * becomes 1; otherwise the mask is removed and the key becomes 0. The icon switches to match.
     */
    private void Passwordhideandshow() {

        if (Global.toggle_key == 0) {
            pwd_hide_show.setImageResource(R.drawable.hidepass_icon);
            candidate_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            Global.toggle_key = 1;
        } else {
            pwd_hide_show.setImageResource(R.drawable.showpass_icon);
            candidate_password.setInputType(InputType.TYPE_CLASS_TEXT);
            Global.toggle_key = 0;
        }
    }
}
