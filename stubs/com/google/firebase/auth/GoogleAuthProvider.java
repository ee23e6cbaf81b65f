// Stand-in for Firebase Auth's GoogleAuthProvider (the sign-in service is not served): turns a
// Google sign-in's ID token into a credential (the access token is not used).
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
