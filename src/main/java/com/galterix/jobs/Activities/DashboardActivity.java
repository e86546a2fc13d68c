/*
 * Runs the app's main screen, where a bottom navigation bar swaps fragments through Global helpers
 * and a row of static views (recruiter login, logout, refresh, profile, job count) reflects the
 * login state stored in PreferencesHandler. onCreate loads HomeFragment and then calls init, which
 * wires the views, shows a rating prompt and schedules delayed work: an update dialog after 5
 * seconds and two promotional image banners after 30 seconds. Every click goes through the single
 * onClick switch. Logout signs out of Google Sign-In and then Firebase, clears the stored
 * credentials and shows the login fragment. Back presses branch on the Global.backtrack string.
 */
package com.galterix.jobs.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.galterix.jobs.Fragments.EmployerJobsFragment;
import com.galterix.jobs.Fragments.HomeFragment;
import com.galterix.jobs.Fragments.LoginFragment;
import com.galterix.jobs.Fragments.MyUserProfileFragment;
import com.galterix.jobs.Fragments.RecruiterLogin;
import com.galterix.jobs.GeneralClasses.Global;
import com.galterix.jobs.GeneralClasses.PreferencesHandler;
import com.galterix.jobs.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.internal.BaselineLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.kaopiz.kprogresshud.KProgressHUD;

public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Returns true for every item, including ids the switch does not handle, so the tapped item is
     * always shown as selected.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:

                    btn_recruiterLogin.setVisibility(View.VISIBLE);
                    // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry, so no
                    // stale fragments stay under the new HomeFragment.
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Global.changeFragment(DashboardActivity.this,new HomeFragment());
                    return true;

                case R.id.navigation_user_signin:
                    // An empty stored email means nobody is signed in, and only then does the
                    // login fragment open. track_login marks this as the user flow rather than the
                    // recruiter flow handled in onClick.
                    if(preferencesHandler.getUemail().equals("")) {
                        Global.track_login="user";
                        Global.changeFragmentback(DashboardActivity.this,new LoginFragment());
                    }
                    else {
                        Toast.makeText(DashboardActivity.this,"First logout current user",Toast.LENGTH_SHORT).show();
                    }
                    return true;


                case R.id.navigation_employer_jobs:
                    // Hidden while employer jobs are shown; selecting home makes it visible again.
                    btn_recruiterLogin.setVisibility(View.GONE);
                    Global.changeFragmentback(DashboardActivity.this,new EmployerJobsFragment());
                    return true;
            }
            return true;
        }
    };
    /**
     * These views are public static, so they can be reached without an activity reference. Each
     * init call reassigns them to the current layout's views.
     */
    public static BottomNavigationView navigation;
    public static TextView lbl_jobs_posted;
    public static TextView txt_jobs_posted;
    public static Button btn_recruiterLogin;
    public static TextView btn_logout;
    public static TextView btn_refresh;
    public  static TextView btn_profile;
    /**
     * Assigned in init, so it stays null until init has run in onCreate.
     */
    PreferencesHandler preferencesHandler;
    View itemlogin;
    ImageView ad_1,close1,ad_2,close2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // The listener is attached before init, but the fields it uses (preferencesHandler,
        // btn_recruiterLogin) are assigned in init, which runs later in this same onCreate call.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        Global.changeFragment(this,new HomeFragment());
        init();
        // After 5000 ms the update dialog is shown only when Global.showupdate holds the string
        // "true". The date comparison is only logged and does not affect whether the dialog
        // appears.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("UpdateCheck",""+Global.showupdate);
                if(Global.showupdate.equals("true")){
                    int value = Global.currentDate.compareTo(preferencesHandler.getCurrentDate());
                    Log.d("UpdateCheck","CurrentDate: "+Global.currentDate+" GetDate"+preferencesHandler.getCurrentDate()+"value: "+value);
                    Global.UpdateDialog(DashboardActivity.this, "https://play.google.com/store/apps/details?id=com.galterix.jobs");
                }
            }
        }, 5000);

    }

    public void init(){
        // The dialog is built and shown on every init, and the library's threshold and session
        // settings decide whether it actually appears. The form listener is empty, so submitted
        // feedback is not used here.
        RatingDialog ratingDialog = new RatingDialog.Builder(this)
                .threshold(3)
                .session(7)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    @Override public void onFormSubmitted(String feedback) {
                    }
                })
                .build();
        ratingDialog.show();

        preferencesHandler=new PreferencesHandler(this);
        btn_recruiterLogin=findViewById(R.id.btn_recruiter_login);
        Global.SetView(this,btn_recruiterLogin,false,false);
        btn_recruiterLogin.setOnClickListener(this);
        btn_logout=findViewById(R.id.btn_logout);
        Global.SetView(this,btn_logout,false,true);
        btn_logout.setOnClickListener(this);
        lbl_jobs_posted=findViewById(R.id.lbl_jobs_posted);
        Global.SetView(this,lbl_jobs_posted,false,true);
        btn_refresh=findViewById(R.id.btn_refresh);
        Global.SetView(this,btn_refresh,false,false);
        btn_refresh.setOnClickListener(this);
        btn_profile=findViewById(R.id.btn_profile);
        Global.SetView(this,btn_profile,false,false);
        btn_profile.setOnClickListener(this);
        // The profile button is visible only for the "user" status. Recruiters and signed-out
        // sessions get GONE.
        if(preferencesHandler.getUstatus().equals("user")){
            btn_profile.setVisibility(View.VISIBLE);
        }
        else{
            btn_profile.setVisibility(View.GONE);
        }
        txt_jobs_posted=findViewById(R.id.txt_jobs_posted);
        Global.SetView(this,txt_jobs_posted,false,true);
        // Concatenating with an empty string turns job_number into its text form before it is set
        // on the view.
        txt_jobs_posted.setText(""+Global.job_number);
        // Logout is offered only when both the email and the password flag are stored; a
        // recruiter's button then shows the stored name.
        if(!preferencesHandler.getUemail().isEmpty() && !preferencesHandler.getUpwd().isEmpty()){
            btn_logout.setVisibility(View.VISIBLE);
            if(preferencesHandler.getUstatus().equals("recruiter"))
            {
                btn_recruiterLogin.setText(preferencesHandler.getUname());
            }
            else if(preferencesHandler.getUstatus().equals("user")){

            }
        }
        setNavigationTypeface();

        ad_1=findViewById(R.id.ad_1);
        ad_1.setOnClickListener(this);
        close1=findViewById(R.id.close_1);
        close1.setOnClickListener(this);

        ad_2=findViewById(R.id.ad_2);
        ad_2.setOnClickListener(this);
        close2=findViewById(R.id.close_2);
        close2.setOnClickListener(this);
        // The first banner is scheduled only when the stored date differs from
        // Global.getDateTime(). For example, a stored value from an earlier day sets adShow to
        // "yes" and queues the banner. The date is saved only inside the delayed runnable, so
        // leaving within 30 seconds keeps the banner pending for the next launch.
        if(!preferencesHandler.getCurrentDate().equals(Global.getDateTime())) {
            preferencesHandler.setAdShow("yes");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    preferencesHandler.setCurrentDate(Global.getDateTime());
                    close1.setVisibility(View.VISIBLE);
                    ad_1.setVisibility(View.VISIBLE);

                }
            }, 30000);
        }
        // Nothing in this class sets adShow back from "yes", so once it is set, the second
        // banner's timer starts on every later init after 30 seconds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(preferencesHandler.getAdShow().equals("yes")){
                    Global.startAdTimer(close2,ad_2);
                }
            }
        }, 30000);
    }

    @Override
    public void onClick(View view) {
        // One dispatcher serves the ad images, their close icons and the toolbar buttons, keyed by
        // view id.
        switch (view.getId()){
            case R.id.ad_1:
                // Tapping a banner asks for confirmation before leaving the app. The close icons
                // below hide both the image and its icon without asking.
                String udemy="https://www.udemy.com/course/the-complete-_freelancer-upwork-fiverr-_-home-jobs/?referralCode=YOUR_REFERRAL_CODE";
                RedirectDialog(DashboardActivity.this,"You will be redirected to browser",udemy,close1,ad_1);
                break;
            case R.id.close_1:
                ad_1.setVisibility(View.GONE);
                close1.setVisibility(View.GONE);
                break;
            case R.id.ad_2:
                String udemy1="https://www.udemy.com/course/social-media-marketing-material-designing-canvafilmora-9/?referralCode=YOUR_REFERRAL_CODE";
                RedirectDialog(DashboardActivity.this,"You will be redirected to browser",udemy1,close2,ad_2);
                break;
            case R.id.close_2:
                ad_2.setVisibility(View.GONE);
                close2.setVisibility(View.GONE);
                break;
            case R.id.btn_logout:
                logoutDialog(DashboardActivity.this, "Do you really want to Logout Jobs?");
                break;
            case R.id.btn_profile:
                btn_recruiterLogin.setVisibility(View.GONE);
                Global.changeFragmentback(DashboardActivity.this,new MyUserProfileFragment());
                overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                break;
            case R.id.btn_refresh:
                // The button is hidden and made unclickable so repeated taps cannot start
                // overlapping fetches. It comes back after 15 seconds.
                btn_refresh.setClickable(false);
                btn_refresh.setVisibility(View.INVISIBLE);
                // The spinner is stored in Global.mKProgressHUD, so other code holding Global can
                // reach the same instance. It is cancellable, so the user can dismiss it early.
                Global.mKProgressHUD=KProgressHUD.create(DashboardActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setDimAmount(0.7f)
                        .setAnimationSpeed(2)
                        .setLabel("Please Wait")
                        .setCancellable(true);
                Global.mKProgressHUD.show();
                Global.getJobCounter();
                Global.getEmployerJobs();
                Global.getFreelanceJobs();
                Global.getOfficeJobs();
                // Only recruiters fetch applications, keyed by their stored email.
                if(preferencesHandler.getUstatus().equals("recruiter"))
                    Global.getApplications(preferencesHandler.getUemail());

                // The spinner is dismissed and the count redrawn after a fixed 4 seconds, whether
                // or not the Global fetches have finished by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Global.mKProgressHUD.dismiss();
                        txt_jobs_posted.setText(Global.job_number);
                    }
                }, 4000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_refresh.setVisibility(View.VISIBLE);
                        btn_refresh.setClickable(true);
                    }
                }, 15000);

                break;

            case R.id.btn_recruiter_login:
                // Recruiter login opens only when no email is stored. Otherwise the toast appears
                // only if a status is also stored, so an email without a status gives no feedback.
                if(preferencesHandler.getUemail().equals("")) {
                    Global.track_login="recruiter";
                    Global.changeFragmentback(DashboardActivity.this,new RecruiterLogin());
                }
                else {
                    if(!preferencesHandler.getUstatus().equals(""))
                        Toast.makeText(DashboardActivity.this,"First logout current user",Toast.LENGTH_SHORT).show();
                }

                break;

        }
    }

    @Override
    public void onBackPressed() {

        // Global.backtrack is compared as a string with three outcomes. "false" asks before
        // exiting, "true" pops one fragment, and any other value ends the process.
        if(Global.backtrack.equals("false")) {
            DialogBox(this,"Do you really want to exit this application?");
        }

        else if (Global.backtrack.equals("true")) {
            // showPost "yes" shows the posting and candidate buttons, and any other value shows
            // the office and freelance buttons. These are static views of HomeFragment, so they
            // must already be assigned.
            if(Global.showPost.equals("yes")) {
                HomeFragment.btn_office.setVisibility(View.GONE);
                HomeFragment.btn_freelance.setVisibility(View.GONE);
                HomeFragment.btn_post_job.setVisibility(View.VISIBLE);
                HomeFragment.btn_view_candidates.setVisibility(View.VISIBLE);
            }
            else {
                HomeFragment.btn_office.setVisibility(View.VISIBLE);
                HomeFragment.btn_freelance.setVisibility(View.VISIBLE);
                HomeFragment.btn_post_job.setVisibility(View.GONE);
                HomeFragment.btn_view_candidates.setVisibility(View.GONE);
            }
            // Refreshes all three job list adapters so the lists redraw with the current data when
            // the previous fragment returns.
            Global.freelancejobslistadapter.notifyDataSetChanged();
            Global.officejobslistadapter.notifyDataSetChanged();
            Global.employerjobslistadapter.notifyDataSetChanged();
            getSupportFragmentManager().popBackStackImmediate();
            overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        }
        else {
             Process.killProcess(Process.myPid());
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // Applies the same showPost button toggle as the back handler, so HomeFragment's static
        // buttons match the stored mode whenever the activity comes back to the foreground.
        if(Global.showPost.equals("yes")) {
            HomeFragment.btn_office.setVisibility(View.GONE);
            HomeFragment.btn_freelance.setVisibility(View.GONE);
            HomeFragment.btn_post_job.setVisibility(View.VISIBLE);
            HomeFragment.btn_view_candidates.setVisibility(View.VISIBLE);
        }
        else {
            HomeFragment.btn_office.setVisibility(View.VISIBLE);
            HomeFragment.btn_freelance.setVisibility(View.VISIBLE);
            HomeFragment.btn_post_job.setVisibility(View.GONE);
            HomeFragment.btn_view_candidates.setVisibility(View.GONE);
        }
        super.onResume();

    }



    public void logoutDialog(Context context,String msg) {

        // The dialog cannot be cancelled by tapping outside, so only Yes or No closes it. Yes
        // waits 1000 ms before signing out.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendToLogin();
                    }
                }, 1000);

            }
        });

        builder.show();
    }

    private void sendToLogin(){

        // The options request an ID token and email with the default sign-in configuration, and
        // the client built from them is used here only to sign out.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        GoogleSignInClient mGoogleSignInClient= GoogleSignIn.getClient(getApplicationContext(),gso);

        // signOut is asynchronous, and the local state is cleared only in its completion callback.
        // Because the listener is bound to this activity, the Tasks API drops it if the activity
        // stops first.
        mGoogleSignInClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                FirebaseAuth.getInstance().signOut();
                btn_recruiterLogin.setClickable(true);
                btn_recruiterLogin.setText("Recruiter Login");
                // Emptying email, name, password flag and status is what the empty-email checks in
                // the navigation listener and onClick treat as signed out.
                preferencesHandler.setUemail("");
                preferencesHandler.setUname("");
                preferencesHandler.setUpwd("");
                preferencesHandler.setUstatus("");
                preferencesHandler.setAppFirstTime("true");
                preferencesHandler.setIsautocheck("false");
                // Resetting showPost to "no" makes the next onResume or back press show the office
                // and freelance buttons instead of the recruiter ones.
                Global.showPost = "no";
                btn_logout.setVisibility(View.INVISIBLE);
                Toast.makeText(DashboardActivity.this.getApplicationContext(),"Logged Out",Toast.LENGTH_LONG).show();
                // The login fragment is shown without adding to the back stack helper that the
                // other navigation paths use.
                Global.changeFragment(DashboardActivity.this,new LoginFragment());
            }
        });

    }

    // Applies the custom font to the bottom navigation item labels
    public void setNavigationTypeface()
    {
        // The font is loaded from assets on each call. The loops assume the navigation view's
        // first child holds one ViewGroup per tab, with labels inside a BaselineLayout. The
        // ViewGroup casts depend on that structure.
        Typeface font = Typeface.createFromAsset(getAssets(), "open-sans.semibold.ttf");
        ViewGroup vg = (ViewGroup) navigation.getChildAt(0);
        for (int j = 0; j < vg.getChildCount(); j++)
        {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);

            for (int i = 0; i < vgTab.getChildCount(); i++)
            {
                View tabChild = vgTab.getChildAt(i);
                // Only TextViews inside BaselineLayout children get the font, so icons and other
                // tab children are left unchanged.
                if (tabChild instanceof BaselineLayout)
                {
                    ViewGroup innerVg = (ViewGroup) tabChild;
                    for (int k = 0; k < innerVg.getChildCount(); k++)
                    {
                        View smallLabel = innerVg.getChildAt(k);
                        if (smallLabel instanceof TextView)
                        {
                            ((TextView) smallLabel).setTypeface(font);
                        }
                    }
                }
            }
        }
    }

    public void DialogBox(Context context, String msg) {
        // Uses the framework AlertDialog with literal Yes/No labels, while the other dialogs use
        // the AppCompat builder with string resources.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context, R.style.MyDialogStyle);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Yes finishes the activity and then kills the process, so nothing after this
                // handler runs.
                dialog.dismiss();
                finish();
                Process.killProcess(Process.myPid());
            }
        });
        builder.show();
    }
    /**
     * The ImageView parameters are final because the anonymous listener reads them after this
     * method returns.
     */
    public void RedirectDialog(Context context,String msg,final String myurl,final ImageView closeimg,final ImageView image) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogStyle);
        builder.setCancelable(false);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // Both views are hidden before the browser opens, so the banner is gone when the
                // user returns. No hides nothing.
                closeimg.setVisibility(View.GONE);
                image.setVisibility(View.GONE);
                Uri webpage = Uri.parse(myurl);
                // ACTION_VIEW on the parsed URI lets the system pick the app that handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Global cleanup runs after super.onDestroy, each time the activity is destroyed.
        Global.ReleaseMemoryOnDestory();
    }
}
