// Stand-in for Firebase Authentication (not served on Maven Central): one in-memory account.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FirebaseUser {

    private final String email;
    final String password;
    private boolean emailVerified;

    FirebaseUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /**
     * Marks the account verified at once: it stands for the mail being sent and the user
     * following its link. The returned task has already succeeded.
     */
    public Task<Void> sendEmailVerification() {
        emailVerified = true;
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
