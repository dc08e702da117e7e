/*
 * Runs after each edit of the single-search box. Non-empty text switches the delegate to the
 * results state. Empty text applies the current search type again. In both cases it then asks the
 * search fragment for tips on the text, and it shows the clear button only when there is text.
 */
package app.map.search.route;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.norronor.app.ui.map.search.MapSearchActivity;
import com.norronor.app.ui.map.search.MapSearchDelegate;

/**
 * 关键字输入监听
 */
public final class SearchTextWatcher implements TextWatcher {
    public final MapSearchActivity activity;

    public SearchTextWatcher(MapSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            activity.delegate.showState(MapSearchDelegate.SearchState.Results.INSTANCE);
        } else {
            // Passing the current type back in restores the view for that type once the box is
            // empty.
            activity.delegate.updateSearchType(activity.delegate.getSearchType());
        }
        // Tips are also requested when the text is empty.
        activity.getMapSearchFragment()
                .requestTips(String.valueOf(s));

        activity.delegate.getViewBinding().llSingleSearch.ivClear.setVisibility(!TextUtils.isEmpty(s) ? View.VISIBLE : View.GONE);
    }
}
