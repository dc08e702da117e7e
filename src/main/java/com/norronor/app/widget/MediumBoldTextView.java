/*
 * Text view that draws its text a little heavier than its font by also stroking each glyph
 * outline. Before every draw it sets the paint to fill-and-stroke with strokeWidth, 0.6 by
 * default, so a changed strokeWidth shows on the next draw.
 */
package com.norronor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class MediumBoldTextView extends AppCompatTextView {
    public float strokeWidth = 0.6f;

    public MediumBoldTextView(Context context) {
        this(context, null);
    }

    public MediumBoldTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        getPaint().setStrokeWidth(strokeWidth);
        getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        super.onDraw(canvas);
    }
}
