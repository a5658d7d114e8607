/*
 * Overrides draw, not onDraw, so the background is clipped as well as the image. The path is
 * rebuilt on every draw, so size changes are picked up.
 */
package com.obdelio.AppUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn round: its background and picture are clipped to the largest circle that
 * fits the view.
 */
public class RoundedImageView extends AppCompatImageView {
    private final Path circle = new Path();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void draw(Canvas canvas) {
        circle.reset();
        // For a 200×120 view the centre is (100, 60) and the radius is 60, so 40 px on the left
        // and on the right are cut away.
        circle.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(circle);
        super.draw(canvas);
        // Restoring to the saved count removes the clip, so drawing that happens after this view
        // is not affected.
        canvas.restoreToCount(save);
    }
}
