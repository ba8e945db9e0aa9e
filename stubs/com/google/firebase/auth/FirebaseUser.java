/*
 * updatePassword here checks only length, with no recent-sign-in requirement, unlike Firebase.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for a Firebase Authentication account (stubs/): an email and its password.
 */
public class FirebaseUser {

    private final String email;
    String password;

    FirebaseUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public Task<Void> updatePassword(String password) {
        if (password.length() < 6) {
            return Tasks.forException(new FirebaseAuthException("The given password is invalid. Password should be at least 6 characters."));
        }
        this.password = password;
        return Tasks.forResult(null);
    }
}
