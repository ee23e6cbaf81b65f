// Stand-in for Firebase Auth's AuthResult (the sign-in service is not served): the outcome of a
// successful sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
