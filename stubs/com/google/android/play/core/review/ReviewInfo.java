// Stand-in for Play Core's ReviewInfo (the app store is not served): the permission to show one
// review flow, from ReviewManager.requestReviewFlow.
package com.google.android.play.core.review;

public class ReviewInfo {
    ReviewInfo() {
    }
}
