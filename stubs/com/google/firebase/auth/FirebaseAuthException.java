package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's failure (stubs/): the message tells what was refused.
 */
public class FirebaseAuthException extends Exception {

    public FirebaseAuthException(String message) {
        super(message);
    }
}
