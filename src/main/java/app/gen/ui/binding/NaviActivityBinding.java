/*
 * View binding for the navigation screen: bind looks up each required child of the root by id and
 * keeps them in final fields. The lookup stops at the first view it cannot find and throws with
 * that view's resource name.
 */
package app.gen.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.AMapNaviView;
import com.plassen.app.R;

/** The navigation screen (navi_activity). */
public final class NaviActivityBinding {
    public final LinearLayout root;
    public final AMapNaviView naviView;
    public final LinearLayout llRouteState;
    public final TextView tvNaviMode;
    public final TextView tvSwitchMode;
    public final View vStatusBar;

    public NaviActivityBinding(LinearLayout root, AMapNaviView naviView, LinearLayout llRouteState, TextView tvNaviMode, TextView tvSwitchMode, View vStatusBar) {
        this.root = root;
        this.naviView = naviView;
        this.llRouteState = llRouteState;
        this.tvNaviMode = tvNaviMode;
        this.tvSwitchMode = tvSwitchMode;
        this.vStatusBar = vStatusBar;
    }

    public static NaviActivityBinding bind(View rootView) {
        // id always holds the last id tried, so the message at the end names the view that was
        // missing.
        int id = R.id.naviView;
        AMapNaviView naviView = rootView.findViewById(id);
        if (naviView != null) {
            id = R.id.llRouteState;
            LinearLayout llRouteState = rootView.findViewById(id);
            if (llRouteState != null) {
                id = R.id.tvNaviMode;
                TextView tvNaviMode = rootView.findViewById(id);
                if (tvNaviMode != null) {
                    id = R.id.tvSwitchMode;
                    TextView tvSwitchMode = rootView.findViewById(id);
                    if (tvSwitchMode != null) {
                        id = R.id.vStatusBar;
                        View vStatusBar = rootView.findViewById(id);
                        if (vStatusBar != null) {
                            // rootView is cast, so it must be a LinearLayout or a
                            // ClassCastException follows.
                            return new NaviActivityBinding((LinearLayout) rootView, naviView, llRouteState, tvNaviMode, tvSwitchMode, vStatusBar);
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
