/*
 * Runs the admin area: on creation it shows the admin home fragment, marks the shared
 * Global.UserStatus as "admin", and styles the title and refresh button through a Global helper.
 * The refresh button starts Global's four job fetches behind a spinner stored in the shared
 * Global.mKProgressHUD field. Two timed callbacks then hide the spinner after 4 seconds and bring
 * the button back after 15, so refreshes are spaced apart. Back presses read the shared
 * Global.backtrack string to choose between an exit prompt, popping the fragment back stack, or
 * the default behavior.
 */
package com.galterix.jobs.Activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.galterix.jobs.Fragments.AdminHomeFragment;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.R;
import com.kaopiz.kprogresshud.KProgressHUD;

public class AdminDashboard extends AppCompatActivity implements View.OnClickListener {

    Global global;
    /**
     * Static, so code outside this instance can reach the title and refresh button; init reassigns
     * both each time the activity is created.
     */
    public static TextView lbl_admin_title;
    public static TextView btn_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_admin_dashboard);
        global = new Global();

        global.changeAdminFragment(AdminDashboard.this, new AdminHomeFragment());
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        init();
    }

    public void init() {
        // Written into shared Global state, where other screens can read which kind of user is
        // active.
        Global.UserStatus = "admin";
        lbl_admin_title = findViewById(R.id.lbl_track_screen);
        global.SetView(this, lbl_admin_title, false, true);

        btn_refresh = findViewById(R.id.btn_refresh);
        global.SetView(this, btn_refresh, false, false);
        btn_refresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btn_refresh) {
            // Hidden and made unclickable so no second refresh can start until the 15-second
            // callback below restores it.
            btn_refresh.setClickable(false);
            btn_refresh.setVisibility(View.INVISIBLE);
            // Cancellable, so the user can close the spinner early with back; the spinner itself
            // does not wait for the fetches.
            Global.mKProgressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setDimAmount(0.7F)
                    .setAnimationSpeed(2)
                    .setLabel("Please Wait")
                    .setCancellable(true);
            Global.mKProgressHUD.show();
            // The four fetches are started one after another without waiting, and nothing here
            // tracks when they finish.
            Global.getJobCounter();
            Global.getEmployerJobs();
            Global.getFreelanceJobs();
            Global.getOfficeJobs();

            // The no-argument Handler binds to the calling thread's looper, here the main thread,
            // so both callbacks may touch views.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Global.mKProgressHUD.dismiss();
                }
            }, 4000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    btn_refresh.setVisibility(View.VISIBLE);
                    btn_refresh.setClickable(true);
                }
            }, 15000);

        }

    }


    @Override
    public void onBackPressed() {

        // Any value other than "false" or "true" falls through to the default back handling.
        if (Global.backtrack.equals("false")) {
            DialogBox(this, "Do you really want to exit this application?");

        } else if (Global.backtrack.equals("true")) {
            FragmentManager manager = getSupportFragmentManager();
            // Runs the pop synchronously, so the previous fragment is back before the transition
            // is applied.
            manager.popBackStackImmediate();
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } else {

            super.onBackPressed();
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside or pressing back, so only No (which just
     * closes it) or Yes (which finishes the activity) ends it.
     */
    public void DialogBox(Context activityContext, String msg) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(activityContext, R.style.MyDialogStyle);
        builder1.setCancelable(false);
        builder1.setMessage(msg);
        builder1.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder1.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                AdminDashboard.this.finish();
            }
        });
        builder1.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees Global's shared resources when this screen is destroyed.
        Global.ReleaseMemoryOnDestory();
    }
}
