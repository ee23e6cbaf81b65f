// Stand-in for the streaming SDK's render view (com.zjrx, not served): a plain SurfaceView;
// nothing is rendered into it.
package com.zjrx.jyengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class JySurfaceView extends SurfaceView {

    public enum ScaleType {
        ASPECT_FULL_SCREEN
    }

    public JySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing is rendered, so there is nothing to scale. */
    public void jySetScaleType(ScaleType scaleType) {
    }

    /** No renderer is attached in the stand-in, so there is nothing to free. */
    public void release() {
    }
}
