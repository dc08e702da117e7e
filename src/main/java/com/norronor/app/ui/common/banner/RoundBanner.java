/*
 * Draws a BaseBanner with its content clipped to a rounded rectangle. The radius is read once from
 * the layout attributes and applied on every dispatchDraw before the children render.
 */
package com.norronor.app.ui.common.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.plassen.app.R;

import org.jetbrains.annotations.NotNull;

public final class RoundBanner extends BaseBanner {
    public int cornerRadius;

    public RoundBanner(@NotNull Context context, @NotNull AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundBanner(@NotNull Context context, @NotNull AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundBanner, defStyleAttr, 0);
        // Index 0 is the first attribute of the RoundBanner styleable. When it is absent,
        // R.dimen.dp_8 is used, converted to whole pixels.
        this.cornerRadius = typedArray.getDimensionPixelSize(0,
                getResources().getDimensionPixelSize(R.dimen.dp_8));
        // Styled attribute arrays are pooled, so it is handed back as soon as the value is read.
        typedArray.recycle();
    }

    @Override
    public void dispatchDraw(@NotNull Canvas canvas) {
        Path path = new Path();
        path.addRoundRect(0, 0, this.getWidth(), this.getHeight(), this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        // The clip is set before super.dispatchDraw, so every page is cut to the outline. The Path
        // is rebuilt per frame from the current width and height.
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
    }
}
