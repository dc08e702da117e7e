/*
 * Page base with a common back-title bar. createTitleView inflates the bar and keeps its child
 * views in public fields. onInitData paints the title group white, makes the status bar
 * translucent and moves the bar below the status bar. It then sets up the status bar through
 * initStatusBar and makes v_left finish the activity.
 */
package app.ui.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.common.ui.ColorIds;
import com.app.common.ui.DimenIds;
import app.ui.res.LayoutIds;
import app.ui.res.ViewIds;

import app.core.TagIds;
import com.jaeger.library.StatusBarUtil;

public abstract class TitleBarFragment extends ResultBase {
    public   View     leftView;
    public   TextView titleView;
    public   View     rightView;
    public   View     backView;
    public   TextView rightTextView;
    public   View     bottomLine;
    public   ImageView rightImageView;

    @Override public void onInitData() {

        int backgroundColor = ContextCompat.getColor(getActivity(), ColorIds.c_ffffff);
        // When inflated is set, the group from getTitleGroup is painted and no status bar padding
        // is added.
        if (inflated) { // 状态栏透明和间距处理
            StatusBarUtil.setTranslucentForImageView(getActivity(), 0, null) ;  getTitleGroup().setBackgroundColor(backgroundColor) ;
        } else {
            titleGroup.setBackgroundColor(backgroundColor);
            Fragment fragment = this.fragment;
            View titleGroup = this.titleGroup;
            StatusBarUtil.setTranslucentForImageView(fragment.getActivity(), 0, null);
            if (titleGroup != null) {
                // 记录原始顶部间距, 再叠加状态栏高度
                Object tag = titleGroup.getTag(TagIds.com_paddingTop);
                // The first call saves the original top padding in a view tag, so repeated calls
                // do not stack: with padding 10 and a 63 px status bar, each call sets 73, never
                // 136.
                if (tag == null) {
                    int paddingTop = titleGroup.getPaddingTop();
                    titleGroup.setTag(TagIds.com_paddingTop, Integer.valueOf(paddingTop));
                    tag = paddingTop;
                }
                int originalPaddingTop = Integer.parseInt(tag.toString());
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                if (resourceId > 0) {
                    int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                    titleGroup.setPadding(titleGroup.getPaddingLeft(), originalPaddingTop + statusBarHeight, titleGroup.getPaddingRight(),
                            titleGroup.getPaddingBottom());
                }
            }
        }
        initStatusBar(getActivity()) ;
        // A click on v_left finishes the host activity.
        setOnClickListeners(v -> getActivity().finish(), ViewIds.v_left);
    }
    @Override public int getTitleHeight() { return getResources().getDimensionPixelSize(DimenIds.title_height); }
    @Override public View createTitleView(ViewGroup container) {
        // With a non-null container, inflate attaches the layout and returns the container, so the
        // lookups below search the whole container; with null it returns the layout's root.
        View titleView  = LayoutInflater.from(getActivity()).inflate(LayoutIds.layout_common_back_title, container);
        leftView        = titleView.findViewById(ViewIds.v_left);
        backView        = titleView.findViewById(ViewIds.vBack);
        this.titleView     = titleView.findViewById(ViewIds.tv_title);
        rightView       = titleView.findViewById(ViewIds.v_right);
        rightImageView  = titleView.findViewById(ViewIds.iv_right);
        rightTextView   = titleView.findViewById(ViewIds.tvRight);
        bottomLine = titleView.findViewById(ViewIds.bottomLine);
        return titleView;
    }
}
