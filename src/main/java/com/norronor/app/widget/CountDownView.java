/*
 * Text label that starts with a fixed prompt, centred and tinted from a colour resource, and turns
 * each click into a call of the optional checkListener callback. Every constructor chains down to
 * the three-argument one, so each construction path applies the same text, gravity, colour and
 * click handler.
 */
package com.norronor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.plassen.app.R;

import app.countdown.CountDownTextTimer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CountDownView extends AppCompatTextView {

    public Function0<Unit> checkListener;
    public CountDownTextTimer countDownTimer;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText("发送验证码");
        setGravity(Gravity.CENTER);
        setTextColor(ContextCompat.getColor(context, R.color.c_E94853));
        // The handler goes through the static invokeCheckListener, which reads the field at click
        // time, so a listener set or replaced after construction is the one called, and a click
        // before any listener is set does nothing.
        setOnClickListener(view -> {
            invokeCheckListener(this, view);
        });
    }

    public final Function0<Unit> getCheckListener() {
        return checkListener;
    }

    public final void setCheckListener(Function0<Unit> listener) {
        this.checkListener = listener;
    }

    public static final void invokeCheckListener(CountDownView countDownView, View view) {
        Function0<Unit> listener = countDownView.checkListener;
        if (listener != null) {
            listener.invoke();
        }

    }
}
