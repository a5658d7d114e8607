// Stand-in for CircularReveal 1.x's RevealFrameLayout (io.codetail, not served here): the frame
// a revealed view sits in. The platform draws the reveal itself, so a plain FrameLayout serves.
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
