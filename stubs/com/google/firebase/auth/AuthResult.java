package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication's result of a sign-in or account creation (stubs/).
 */
public interface AuthResult {
}
