// Stand-in for SparkButton (com.varunest.sparkbutton, not served here): the contact list's
// favourite button. Plain: an image view without the library's spark animation.
package com.varunest.sparkbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView here; the library's is a FrameLayout.
 */
public class SparkButton extends ImageView {

    public SparkButton(Context context) {
        super(context);
    }

    public SparkButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
