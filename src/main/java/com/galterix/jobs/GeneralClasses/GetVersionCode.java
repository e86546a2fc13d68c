package com.galterix.jobs.GeneralClasses;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the version published on the app's store page and sets Global.showupdate to "true" when
 * it is newer than the installed one. Offline, or when the page can't be read, it stays "false".
 */
public class GetVersionCode extends AsyncTask<Void, Void, String> {

    /** The store page; the system property "jobs.store.url" points it elsewhere. */
    public static String storeUrl = System.getProperty("jobs.store.url",
            "https://play.google.com/store/apps/details?id=com.galterix.jobs");

    private static final Pattern VERSION = Pattern.compile("Current Version(?:<[^>]*>|\\s|:)*(\\d+(?:\\.\\d+)*)");

    private final Context context;

    public GetVersionCode(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(storeUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            StringBuilder page = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    page.append(line).append('\n');
                }
            }
            Matcher matcher = VERSION.matcher(page);
            return matcher.find() ? matcher.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String published) {
        try {
            String installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (published != null && isNewer(published, installed)) {
                Global.showupdate = "true";
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed under its own name: nothing to compare with.
        }
    }

    static boolean isNewer(String published, String installed) {
        String[] a = published.split("\\.");
        String[] b = installed.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }
}
