/*
 * Binds the main tab screen. bind finds the ViewPager and then the TabLayout under the root, and
 * throws a NullPointerException naming the first missing id. It then casts the root to
 * LinearLayout.
 */
package lib.view.gen.binding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;
import com.plassen.app.R;

/**
 * Binding for main_tab_activity: the tab pages above the tab bar.
 */
public final class MainTabActivityBinding {
    public final LinearLayout root;
    public final ViewPager viewPager;
    public final TabLayout tabLayout;

    public MainTabActivityBinding(LinearLayout root, ViewPager viewPager, TabLayout tabLayout) {
        this.root = root;
        this.viewPager = viewPager;
        this.tabLayout = tabLayout;
    }

    public static MainTabActivityBinding bind(View rootView) {
        int id;
        // id tracks the lookup in progress, so a missing tabLayout breaks out with id =
        // R.id.tabLayout and the message names it. A root that is not a LinearLayout fails the
        // cast instead.
        missing: {
            id = R.id.viewPager;
            ViewPager viewPager = rootView.findViewById(id);
            if (viewPager == null) break missing;
            id = R.id.tabLayout;
            TabLayout tabLayout = rootView.findViewById(id);
            if (tabLayout == null) break missing;
            return new MainTabActivityBinding((LinearLayout) rootView, viewPager, tabLayout);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
