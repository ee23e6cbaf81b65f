/*
 * Resizes the game's video view and the network cursor overlay to the activity's ZOOM_WIDTH by
 * ZOOM_HEIGHT, then records that size in ZOOM_W and ZOOM_H for pointer scaling.
 */
package com.obrilor.flutter;

import android.widget.FrameLayout;

import com.zjrx.jyengine.WhaleCloud;

class ZoomLayoutRunnable implements Runnable
{
    final PlayGameActivity activity;

    ZoomLayoutRunnable(PlayGameActivity activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        // Only the view the engine currently uses is resized; each cast needs the view's parent to
        // be a FrameLayout, otherwise it throws ClassCastException.
        if (WhaleCloud.getInstance().isLegcyView()) {
            FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) activity.mVideoViewLegacy.getLayoutParams();
            parms.width = activity.ZOOM_WIDTH;
            parms.height = activity.ZOOM_HEIGHT;
            activity.mVideoViewLegacy.setLayoutParams(parms);
        }else{
            FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) activity.mVideoView.getLayoutParams();
            parms.width = activity.ZOOM_WIDTH;
            parms.height = activity.ZOOM_HEIGHT;
            activity.mVideoView.setLayoutParams(parms);
        }
        FrameLayout.LayoutParams parms = (FrameLayout.LayoutParams) activity.NetworkCursor.getLayoutParams();
        parms.width = activity.ZOOM_WIDTH;
        parms.height = activity.ZOOM_HEIGHT;
        activity.NetworkCursor.setLayoutParams(parms);
        //指针等比例
        activity.ZOOM_W = activity.ZOOM_WIDTH;
        activity.ZOOM_H = activity.ZOOM_HEIGHT;
    }
}
