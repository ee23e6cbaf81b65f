// Stand-in for play-services-auth's GoogleSignInClient (the sign-in service is not served): makes
// the sign-in intent and signs out. GoogleSignInOptions and GoogleSignInAccount are the real
// classes of play-services-base.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    /** The action of the sign-in intent; no activity of the stand-in answers it. */
    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN";

    GoogleSignInClient() {
    }

    /** The sign-in screen's intent. */
    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    /** Nothing is kept signed in by the stand-in, so signing out always completes. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
