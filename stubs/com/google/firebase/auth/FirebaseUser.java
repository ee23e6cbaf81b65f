// Stand-in for Firebase Auth's FirebaseUser (the sign-in service is not served): the signed-in
// user, whose uid the stand-in derives from the Google ID token it signed in with.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
