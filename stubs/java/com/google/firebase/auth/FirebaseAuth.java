// Stand-in for Firebase Authentication, a sign-in service: accounts are kept in memory, one set per
// running application. Creating an account signs its user in.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final Application application;
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth(Application application) {
        this.application = application;
    }

    public static synchronized FirebaseAuth getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseAuth(application);
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * An empty email here gives a failed Task with a badly-formatted error, and an empty password
     * gives a weak-password error. Firebase instead throws IllegalArgumentException at once for an
     * empty email or password.
     */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Task.forException(new FirebaseAuthInvalidCredentialsException("The email address is badly formatted."));
        }
        if (accounts.containsKey(email)) {
            return Task.forException(new FirebaseAuthUserCollisionException("The email address is already in use by another account."));
        }
        if (password.length() < 6) {
            return Task.forException(new FirebaseAuthWeakPasswordException("The password must be 6 characters long or more."));
        }
        currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email);
        accounts.put(email, currentUser);
        return Task.forResult(new AuthResult());
    }
}
