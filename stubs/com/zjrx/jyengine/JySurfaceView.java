// Stand-in for the streaming SDK's render view (com.zjrx, not served): a plain SurfaceView that
// keeps its scale type; nothing is rendered into it.
package com.zjrx.jyengine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class JySurfaceView extends SurfaceView {

    public enum ScaleType {
        ASPECT_FULL_SCREEN
    }

    private ScaleType scaleType;

    public JySurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void jySetScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public ScaleType getScaleType() {
        return scaleType;
    }

    /** No renderer is attached in the stand-in, so there is nothing to free. */
    public void release() {
    }
}
