/*
 * Runs the app under Robolectric and prints what appears, for reading by eye rather than
 * asserting. splash() builds the launcher activity, moves the main looper's clock forward so its
 * delayed start can fire, then builds whichever activity that Intent names and prints the
 * dashboard's fragment, a counter and its views. admin() builds the admin login activity and
 * prints its views. intentClass() turns an Intent's component into a class, and print() walks the
 * view tree.
 */
package com.galterix.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galterix.jobs.Activities.AdminLoginActivity;
import com.galterix.jobs.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start in its host: Robolectric stands in for Android. Not a test (the default run
 * leaves it out); the README runs it: splash() starts the launcher, lets the 5 s splash pass and
 * prints what shows; admin() starts the admin's launcher entry and prints its login form.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void splash() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Delayed messages run only when the looper's clock reaches them, so this runs those due
        // within 5 s. The started Intent is then recorded rather than launched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric never creates the next activity itself, so it is built here from the
        // Intent's component, and the Intent is passed so its extras reach it.
        FragmentActivity dashboard = (FragmentActivity) Robolectric
                .buildActivity(intentClass(next), next).setup().get();
        // Runs work that setup posted to the main thread, such as fragment transactions, before
        // the container is read.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        System.out.println("Activity: " + dashboard.getClass().getSimpleName());
        System.out.println("Fragment: " + shown.getClass().getSimpleName());
        System.out.println(((TextView) dashboard.findViewById(R.id.lbl_jobs_posted)).getText() + " "
                + ((TextView) dashboard.findViewById(R.id.txt_jobs_posted)).getText());
        print(dashboard.getWindow().getDecorView());
    }

    @Test
    public void admin() {
        Activity admin = Robolectric.buildActivity(AdminLoginActivity.class).setup().get();
        System.out.println("Activity: " + admin.getClass().getSimpleName());
        print(admin.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            // Uses the explicit component's class name and wraps ClassNotFoundException as
            // unchecked, so callers need not declare it.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints each visible text, field and button on the screen. */
    private static void print(View view) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText comes first because it is also a TextView; it prints hint and text even when
        // the text is empty.
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
