/*
 * bind finds the title bar and the two search bars under the root, then each bar's own views only
 * inside that bar. It wraps them in SingleSearch and MultiSearch. The holders and the outer class
 * have public constructors that check nothing.
 */
package com.yummo.app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.plassen.app.R;

/** The place search screen (map_search_activity) with its single-point and multi-point search bars. */
public final class MapSearchActivityBinding {
    public final LinearLayout root;
    public final LinearLayout titleBar;
    public final SingleSearch llSingleSearch;
    public final MultiSearch llMultiSearch;

    /** The search bar of one point: llSingleSearch. */
    public static final class SingleSearch {
        public final LinearLayout root;
        public final EditText etSearch;
        public final ImageView ivClear;

        public SingleSearch(LinearLayout root, EditText etSearch, ImageView ivClear) {
            this.root = root;
            this.etSearch = etSearch;
            this.ivClear = ivClear;
        }
    }

    /** The list of start, way points and end: llMultiSearch. */
    public static final class MultiSearch {
        public final LinearLayout root;
        public final RecyclerView rvPoints;

        public MultiSearch(LinearLayout root, RecyclerView rvPoints) {
            this.root = root;
            this.rvPoints = rvPoints;
        }
    }

    public MapSearchActivityBinding(LinearLayout root, LinearLayout titleBar, SingleSearch llSingleSearch, MultiSearch llMultiSearch) {
        this.root = root;
        this.titleBar = titleBar;
        this.llSingleSearch = llSingleSearch;
        this.llMultiSearch = llMultiSearch;
    }

    /**
     * The ifs are nested in field order, and id always holds the last id tried. So the throw names
     * the first missing view, such as ivClear when the single bar lacks it.
     */
    public static MapSearchActivityBinding bind(View rootView) {
        int id = R.id.titleBar;
        LinearLayout titleBar = rootView.findViewById(id);
        if (titleBar != null) {
            id = R.id.llSingleSearch;
            LinearLayout single = rootView.findViewById(id);
            if (single != null) {
                id = R.id.etSearch;
                // Searched inside the single-point bar, so an etSearch elsewhere on the screen is
                // not used.
                EditText etSearch = single.findViewById(id);
                if (etSearch != null) {
                    id = R.id.ivClear;
                    ImageView ivClear = single.findViewById(id);
                    if (ivClear != null) {
                        id = R.id.llMultiSearch;
                        LinearLayout multi = rootView.findViewById(id);
                        if (multi != null) {
                            id = R.id.rvPoints;
                            // Likewise searched only inside the multi-point bar.
                            RecyclerView rvPoints = multi.findViewById(id);
                            if (rvPoints != null) {
                                // rootView must be a LinearLayout, or this cast throws
                                // ClassCastException after all lookups succeed.
                                return new MapSearchActivityBinding((LinearLayout) rootView, titleBar,
                                        new SingleSearch(single, etSearch, ivClear), new MultiSearch(multi, rvPoints));
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
