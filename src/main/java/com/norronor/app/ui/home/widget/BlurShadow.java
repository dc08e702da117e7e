/*
 * An image view clipped so that its top edge stays square and its bottom corners are rounded
 * before the image draws.
 */
package com.norronor.app.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.plassen.app.R;

import org.jetbrains.annotations.NotNull;

public final class BlurShadow extends AppCompatImageView {

    /**
     * Reused and reset on each draw, so no Path is allocated per frame.
     */
    public final Path path = new Path();
    public final float cornerRadius = getResources().getDimensionPixelSize(R.dimen.dp_20);

    public BlurShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        path.reset();
        // Radii come as x,y pairs clockwise from top-left. The four zeros square both top corners,
        // and cornerRadius rounds bottom-right and bottom-left.
        path.addRoundRect(
                0f,
                0f,
                getWidth(),
                getHeight(),
                new float[]{
                        0f, 0f, 0f, 0f,
                        cornerRadius, cornerRadius, cornerRadius, cornerRadius
                },
                Path.Direction.CW
        );
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
