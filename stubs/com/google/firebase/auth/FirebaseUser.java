// Stand-in for Firebase Auth's FirebaseUser (the sign-in service is not served): the signed-in
// user.
package com.google.firebase.auth;

public class FirebaseUser {

    FirebaseUser() {
    }
}
