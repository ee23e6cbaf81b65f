/*
 * Runs Google sign-in and hands back the account's ID token. initGoogle opens the sign-in screen
 * for a request code. The activity's own onActivityResult then passes the returned intent to
 * onActivityResult here, which reads the account and calls the listener. Sign-out clears the
 * Firebase session first and then the Google client's. Each entry point builds its client through
 * getOptions from the server client id it is given, so the options match when the same id is
 * passed each time.
 */
package com.obrilor.flutter.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Google 登录：启动登录页，从返回结果里取 id token，交给 Firebase 登录。
 */
public class GoogleLoginManager {
    private static final String TAG = ".GoogleLoginManager";

    /**
     * 发起 Google 登录，结果在 onActivityResult 里以 requestCode 返回
     *
     * @param serverClientId 服务端（web）client id，id token 为它签发
     */
    public static void initGoogle(Activity activity, String serverClientId, int requestCode) {
        GoogleSignInClient client = GoogleSignIn.getClient(activity, getOptions(serverClientId));
        // The result comes back to the activity later; nothing in this class waits for it.
        activity.startActivityForResult(client.getSignInIntent(), requestCode);
    }

    /**
     * 退出登录（Firebase 和 Google），成功后回调 listener
     */
    public static void GoogleSingOut(Activity activity, String serverClientId, final OnGoogleSignOutListener listener) {
        // FirebaseAuth.signOut returns at once and runs whether or not the Google sign-out below
        // succeeds. The listener is attached only as a success listener, so a failed Google
        // sign-out gives no callback.
        FirebaseAuth.getInstance().signOut();
        GoogleSignInClient client = GoogleSignIn.getClient(activity, getOptions(serverClientId));
        client.signOut().addOnSuccessListener(result -> listener.onSignOutSuccess());
    }

    /**
     * 只处理 expectedCode 的结果：有账号时回调它的 id token，没有账号（取消或失败）时回调 null
     */
    public static void onActivityResult(int requestCode, Intent data, int expectedCode, OnLoginSuccessListener listener) {
        // Results under other request codes are ignored, so several flows can pass through the
        // same onActivityResult.
        if (requestCode != expectedCode) {
            return;
        }
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        String idToken = null;
        try {
            // getResult throws ApiException when sign-in was cancelled or failed. The status code
            // is logged and idToken stays null.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account != null) {
                idToken = account.getIdToken();
            }
        } catch (ApiException e) {
            Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
        }
        // This runs in every handled case, so a null argument is how the listener learns there is
        // no token.
        listener.onSuccessResult(idToken);
    }

    private static GoogleSignInOptions getOptions(String serverClientId) {
        // requestIdToken(serverClientId) makes the signed-in account carry an ID token issued for
        // that client id. Without it, getIdToken returns null.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(serverClientId)
                .requestEmail()
                .build();
    }

    public interface OnGoogleSignOutListener {
        void onSignOutSuccess();
    }

    public interface OnLoginSuccessListener {
        void onSuccessResult(String result);
    }
}
