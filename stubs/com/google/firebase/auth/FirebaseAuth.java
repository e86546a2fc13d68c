// Stand-in for Firebase Authentication (not served on Maven Central): email/password accounts
// kept in memory for the process. Results come back as completed Tasks from play-services-tasks.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<String> sentResetEmails = new ArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Forgets every account, the signed-in user and the sent reset mails, for tests. */
    public static void reset() {
        INSTANCE.accounts.clear();
        INSTANCE.sentResetEmails.clear();
        INSTANCE.currentUser = null;
    }

    /** Fails for an empty or taken email or a password under 6 characters; else signs in. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty()) {
            return failed("The email address is empty.");
        }
        if (accounts.containsKey(email)) {
            return failed("The email address is already in use by another account.");
        }
        if (password == null || password.length() < 6) {
            return failed("The password must be 6 characters long or more.");
        }
        FirebaseUser user = new FirebaseUser(email, password);
        accounts.put(email, user);
        currentUser = user;
        return signedIn();
    }

    /** Fails for an unknown email or a wrong password; else signs the account in. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(email);
        if (user == null) {
            return failed("There is no user record corresponding to this identifier.");
        }
        if (!user.password.equals(password)) {
            return failed("The password is invalid.");
        }
        currentUser = user;
        return signedIn();
    }

    /** Null when signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Succeeds for a known email only, and records that the mail went out. */
    public Task<Void> sendPasswordResetEmail(String email) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (accounts.containsKey(email)) {
            sentResetEmails.add(email);
            source.setResult(null);
        } else {
            source.setException(new Exception("There is no user record corresponding to this identifier."));
        }
        return source.getTask();
    }

    /** The addresses a reset mail was sent to, oldest first. */
    public List<String> getSentResetEmails() {
        return Collections.unmodifiableList(new ArrayList<>(sentResetEmails));
    }

    public void signOut() {
        currentUser = null;
    }

    private static Task<AuthResult> signedIn() {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setResult(new AuthResult() {
        });
        return source.getTask();
    }

    private static Task<AuthResult> failed(String message) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(new Exception(message));
        return source.getTask();
    }
}
