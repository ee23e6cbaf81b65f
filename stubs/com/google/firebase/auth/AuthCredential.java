// Stand-in for Firebase Auth's AuthCredential (the sign-in service is not served): a Google
// credential, the Google ID token (and access token) it carries.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;
    final String accessToken;

    AuthCredential(String idToken, String accessToken) {
        this.idToken = idToken;
        this.accessToken = accessToken;
    }
}
