package com.norronor.app.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Image view that spins continuously from construction on while in a window and forwards its
 * clicks to checkListener.
 */
public final class RotationImageView extends AppCompatImageView {
    public ObjectAnimator rotationAnimator;
    public Function0<Unit> checkListener;

    public RotationImageView(Context context) {
        this(context, null);
    }

    public RotationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotationImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The field is still null while the constructor runs, so this always creates the animator.
        if (this.rotationAnimator == null) {
            this.rotationAnimator = ObjectAnimator.ofFloat(this
                    , "rotation", 0.0f, 360.0f);
        }

        // One full 360 degree turn takes 1000 ms and restarts from 0 without end, until the view
        // leaves its window; it starts again when the view is attached again.
        this.rotationAnimator.setDuration(1000L);
        this.rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        this.rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        this.rotationAnimator.start();
        setOnClickListener(view -> invokeCheckListener(RotationImageView.this, view));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.rotationAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.rotationAnimator.cancel();
        super.onDetachedFromWindow();
    }

    public final Function0<Unit> getCheckListener() {
        return this.checkListener;
    }

    public final void setCheckListener(Function0<Unit> listener) {
        this.checkListener = listener;
    }

    /**
     * With no listener set, a click does nothing.
     */
    public static final void invokeCheckListener(RotationImageView rotationImageView, View view) {
        Function0<Unit> listener = rotationImageView.checkListener;
        if (listener != null) {
            listener.invoke();
        }

    }
}
