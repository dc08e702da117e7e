/*
 * Page base that returns null from createTitleView, so it has no title view.
 */
package app.ui.base;

import android.view.View;
import android.view.ViewGroup;

/** 无标题基类 */
public abstract class NoTitleFragment extends ResultBase {
    @Override public View createTitleView(ViewGroup container) { return null; }
}
