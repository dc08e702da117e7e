/*
 * Base dialog fragment that sizes and places its window as fractions of the screen. onInit stores
 * the display size in pixels. onCreate applies a floating full-screen theme without a title.
 * onStart turns widthRatio, heightRatio, gravity and dimAmount into the window's layout params, so
 * setWindowSize or direct field changes only show on the next onStart. Activity results are passed
 * on to the view delegate.
 */
package app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.app.common.ui.StyleIds;

import lib.frame.ui.mvp.base.host.HostDialogFragment;

public abstract class FullScreenDialogFragment<T extends PanelHost> extends HostDialogFragment<T> {
    public int screenWidth; // 屏幕宽度
    public int screenHeight; // 屏幕高度
    public int gravity = Gravity.CENTER_VERTICAL; // 显示位置
    public float widthRatio; // 窗口宽度所占比例
    public float heightRatio; // 窗口高度所占比例
    /**
     * Negative means keep the theme's dim; any value of zero or more replaces it in onStart.
     */
    public float dimAmount = -1; // 背景灰度
    /**
     * Subclasses return true to get the bottom slide animation in onCreateView.
     */
    public boolean isBottomSheet() { return false; }
    @Override public void onInit() {
        DisplayMetrics metrics = new DisplayMetrics(); /* 获取屏幕宽高 */
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = StyleIds.DialogFullScreenFloatingTheme;
        // No title, with the floating full-screen theme.
        setStyle(STYLE_NO_TITLE, theme);
    }
    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { // 设置底部动画
        if (isBottomSheet()) getDialog().getWindow().setWindowAnimations(StyleIds.BottomDialogAnimationStyle);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    @Override public void onStart() {
        super.onStart();
        Window dialogWindow = getDialog().getWindow();
        // A ratio of zero or less gives WRAP_CONTENT; otherwise the size is the screen size times
        // the ratio, truncated. For example, a width of 1080 × 0.8 gives 864 px, and a height of
        // 1920 × 0.5 gives 960 px.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (dimAmount >= 0) lp.dimAmount = dimAmount; /* 设置背景灰度 */
        /* 宽度 */
        lp.width = widthRatio > 0 ? (int) (screenWidth * widthRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        /* 高度 */
        if (heightRatio >= 1) {
            // A height ratio of 1 or more fills the parent; screenHeight is also reduced by the
            // status bar height when the system defines one.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                int statusHeight = getResources().getDimensionPixelSize(resourceId);
                screenHeight = screenHeight - statusHeight;
            }
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else lp.height = heightRatio > 0 ? (int) (screenHeight * heightRatio) : WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = gravity; //位置
        // A transparent window background means only the content view's own drawing shows around
        // it.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //背景色
        dialogWindow.setAttributes(lp); // 生效
    }
    /** @param widthRatio 宽度占比, 小于等于0为自适应 @param heightRatio 高度占比, 小于等于0为自适应
     * @param gravity 对齐方式, 参照 {@link Gravity} .left  .center .right  .top .bottom .fill */
    public void setWindowSize(float widthRatio, float heightRatio, int gravity) {
        // Stores the values only; they reach the window on the next onStart.
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        this.gravity = gravity;
    }
    /**
     * The view delegate must be a ResultBase, or the cast throws ClassCastException.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((ResultBase) viewDelegate).dispatchActivityResult(requestCode, resultCode, data);
    }
}
