// Stand-in for Firebase Authentication (not served on Maven Central): the result type of a
// sign-up or sign-in task. The callers only name it as the task's type and read nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
