/*
 * A text view that fills its lower half with a solid band of R.color.c_261366ff behind the text.
 */
package com.norronor.app.ui.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.plassen.app.R;

import org.jetbrains.annotations.NotNull;

public final class HeaderTextView extends AppCompatTextView {

    public final Paint paint = new Paint();

    public HeaderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.c_261366ff));
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void onDraw(@NotNull Canvas canvas) {
        // The band spans from half the height to the bottom, for example y 20 to 40 in a 40px
        // view. It is drawn before super.onDraw, so the text stays on top.
        canvas.drawRect(0f, getHeight() / 2f, getWidth(), getHeight(), paint);
        super.onDraw(canvas);
    }
}
