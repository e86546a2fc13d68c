/*
 * Provides the admin sign-in screen. Setup starts Global's fetches for admin details, users and
 * job lists, styles the fields, and checks four permissions, asking for them if any is missing.
 * Login first validates the two fields, then checks connectivity, then compares the typed values
 * with Global.email and Global.password. On a match it opens AdminDashboard and closes itself. The
 * password eye icon flips masking through Global.toggle_key, a static value that persists across
 * screens using the same toggle.
 */
package com.galterix.jobs.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.R;

public class AdminLoginActivity extends AppCompatActivity implements View.OnClickListener {

    Global global;
    EditText txt_email, txt_password;
    String email, password;
    TextView lbl_login;
    Button btn_login;
    private ImageView pwd_hide_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_login);

        init();

    }

    public void init() {

        global = new Global();
        Global.getAdminDetails();
        Global.getUsersData();
        Global.getJobCounter();
        Global.getEmployerJobs();
        Global.getFreelanceJobs();
        Global.getOfficeJobs();

        lbl_login = findViewById(R.id.lbl_admin_login);
        global.SetView(this, lbl_login, false, true);

        txt_email = findViewById(R.id.txt_admin_username);
        global.SetView(this, txt_email, false);

        txt_password = (EditText) findViewById(R.id.txt_admin_password);
        global.SetView(this, txt_password, false);

        btn_login = findViewById(R.id.btn_admin_login);
        global.SetView(this, btn_login, true);
        btn_login.setOnClickListener(this);


        pwd_hide_show = findViewById(R.id.pwd_hide_show);
        pwd_hide_show.setOnClickListener(this);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals GRANTED only when
        // all four are granted; one denial gives -1 and triggers the request.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                + ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ActivityCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
                + ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {

            requestForSpecificPermission();
        } else {
            Toast.makeText(AdminLoginActivity.this, "All Permissions granted.", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Also stores the trimmed-free raw text in the email and password fields that onClick compares
     * next; only the first empty field is reported, username before password.
     */
    public boolean fields_validation() {
        boolean accept = false;

        email = txt_email.getText().toString();
        password = txt_password.getText().toString();

        if (email.isEmpty()) {

            Toast.makeText(this, R.string.rd_user_name, Toast.LENGTH_SHORT).show();
        } else if (password.isEmpty()) {
            Toast.makeText(this, R.string.rd_password, Toast.LENGTH_SHORT).show();
        } else {
            accept = true;
        }
        return accept;
    }

    @Override
    public void onClick(View view) {


        int id = view.getId();
        if (id == R.id.btn_admin_login) {
            // The && short-circuits, so connectivity is only checked once both fields are filled.
            if (fields_validation() && Global.CheckInternetConnectivity(AdminLoginActivity.this)) {
                // Exact, case-sensitive comparison with no trimming, so "admin " with a trailing
                // space does not match "admin".
                if (email.equals(Global.email) && password.equals(Global.password)) {
                    // Disabled before finish so a quick second tap cannot launch a second
                    // dashboard.
                    btn_login.setClickable(false);
                    Toast.makeText(this, "Admin credentials verification success", Toast.LENGTH_SHORT).show();
                    global.changeActivity(AdminLoginActivity.this, new AdminDashboard());
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    finish();

                } else {
                    Toast.makeText(this, "Admin credentials required to Login", Toast.LENGTH_SHORT).show();
                }

            }
        } else if (id == R.id.pwd_hide_show) {
            Passwordhideandshow();

        }
    }

    private void Passwordhideandshow() {

        // A value of 0 masks the field and sets it to 1; any other value shows plain text and
        // resets it to 0.
        if (Global.toggle_key == 0) {
            pwd_hide_show.setImageResource(R.drawable.hidepass_icon);
            txt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Global.toggle_key = 1;

        } else {
            pwd_hide_show.setImageResource(R.drawable.showpass_icon);
            txt_password.setInputType(InputType.TYPE_CLASS_TEXT);
            Global.toggle_key = 0;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Global.ReleaseMemoryOnDestory();
    }

    private void requestForSpecificPermission() {
        // Request code 101 is the one onRequestPermissionsResult handles below.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE

        }, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.d("PermissionGrantedCode", requestCode + "Grant Result" + grantResults.length);

        switch (requestCode) {
            case 101:
                for (int i = 0; i <= grantResults.length - 1; i++) {
                    Log.d("PermissionGrantedCode", i + "mycheck" + grantResults[i]);
                }
                // Requires exactly four results, all granted; an empty array, as from an
                // interrupted request, gives the "required" toast.
                if (grantResults.length == 4
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED) {

                    Toast.makeText(AdminLoginActivity.this, "All Permissions granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AdminLoginActivity.this, "All Permissions required.", Toast.LENGTH_SHORT).show();
                }
                // Any other request code falls out of the switch with no action.
                return;
        }
    }

}
