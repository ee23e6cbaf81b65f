// Stand-in for Play Core's ReviewManager (the app store is not served). A review flow is always
// granted; launching it starts the store's review screen, an intent with the action
// "com.google.android.play.core.review.STAND_IN_REVIEW" (nothing answers it; a run sees it among
// the started activities), and the returned task completes.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    static final String ACTION_REVIEW = "com.google.android.play.core.review.STAND_IN_REVIEW";

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        activity.startActivity(new Intent(ACTION_REVIEW));
        return Tasks.forResult(null);
    }
}
