/*
 * Reads and writes the app's saved strings in the private SharedPreferences file
 * "futuretech_jobs". The preferences and the editor are static and are set only by the Context
 * constructor. That constructor must therefore run before any getter or setter is used, including
 * on instances made with the no-argument constructor. Each setter writes through the shared editor
 * and saves, and each getter falls back to a default when its key was never written.
 */
package com.galterix.jobs.GeneralClasses;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHandler {
    private static final String CURRENT_DATE = "14-04-2020";
    private static final String AD_SHOW = "no";
    private static final String APP_FIRST_TIME = "app_first_time";
    private static final String UEMAIL = "uemail";
    private static final String USTATUS = "user";
    private static final String UNAME = "Recruiter Login";
    private static final String UCOUNTER = "0";
    private static final String UPWD = "upwd";
    private static final String ISAUTOCHECK = "isautocheck";
    /**
     * Shared by every instance; until the Context constructor runs it is null, and then getters
     * and setters throw NullPointerException.
     */
    private static SharedPreferences pref;
    private static SharedPreferences.Editor editor;

    public PreferencesHandler() {

    }

    public PreferencesHandler(Context context) {
        pref =
                context.getSharedPreferences("futuretech_jobs", Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public String getCurrentDate() {
        // The key doubles as the default, so before any write this returns the key string itself.
        return pref.getString(CURRENT_DATE, CURRENT_DATE);
    }

    public void setCurrentDate(String value) {
        editor.putString(CURRENT_DATE, value);
        editor.apply();
        editor.commit();
    }

    public String getAdShow() {
        // As with the date, a value that was never written comes back as the key string.
        return pref.getString(AD_SHOW, AD_SHOW);
    }

    public void setAdShow(String value) {
        editor.putString(AD_SHOW, value);
        editor.apply();
        editor.commit();
    }


    public String getAppFirstTime() {
        // Defaults to "true" until the first write, so an empty preferences file reads as a first
        // run.
        return pref.getString(APP_FIRST_TIME, "true");
    }

    public void setAppFirstTime(String value) {
        editor.putString(APP_FIRST_TIME, value);
        editor.apply();
        editor.commit();
    }

    public String getUemail() {
        return pref.getString(UEMAIL, "");
    }

    public void setUemail(String value) {
        editor.putString(UEMAIL, value);
        editor.apply();
        editor.commit();
    }

    public String getUstatus() {
        return pref.getString(USTATUS, "");
    }

    public void setUstatus(String value) {
        editor.putString(USTATUS, value);
        editor.apply();
        editor.commit();
    }

    public String getUname() {
        return pref.getString(UNAME, "");
    }

    public void setUname(String value) {
        editor.putString(UNAME, value);
        editor.apply();
        editor.commit();
    }

    public String getUcounter() {
        return pref.getString(UCOUNTER, "");
    }

    public void setUcounter(String value) {
        editor.putString(UCOUNTER, value);
        editor.apply();
        editor.commit();
    }

    public String getUpwd() {
        return pref.getString(UPWD, "");
    }

    // Keeps only whether a password was given, never the password itself: the stored session's
    // logged-in flag is all that the app reads back.
    public void setUpwd(String value) {
        // A null value throws NullPointerException before anything is stored.
        editor.putString(UPWD, value.isEmpty() ? "" : "set");
        editor.apply();
        editor.commit();
    }
    public String getIsautocheck() {
        // Defaults to "false" when the value was never written.
        return pref.getString(ISAUTOCHECK, "false");
    }

    public void setIsautocheck(String value) {
        editor.putString(ISAUTOCHECK, value);
        editor.apply();
        editor.commit();
    }
}
