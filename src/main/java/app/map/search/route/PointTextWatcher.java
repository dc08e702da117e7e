/*
 * Passes edits of one route-point row to the adapter's textListener, with the row's position at
 * bind time. An edit counts only while that row's field has focus, so text changes made while the
 * field is unfocused are not reported.
 */
package app.map.search.route;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.amap.api.services.core.PoiItem;

public final class PointTextWatcher implements TextWatcher {
    public final RoutePointAdapter.PointViewHolder holder;
    public final PoiItem poiItem;
    public final RoutePointAdapter adapter;
    /**
     * This is the position at bind time. Each bind detaches the old watcher and attaches a new
     * one, so the position stays current for the attached watcher.
     */
    public final int position;

    public PointTextWatcher(RoutePointAdapter.PointViewHolder holder, PoiItem poiItem, RoutePointAdapter adapter, int position) {
        this.holder = holder;
        this.poiItem = poiItem;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean hasFocus = holder.titleEdit.hasFocus();
        if (hasFocus) {
            // When a focused field is cleared, the bound PoiItem is marked by setting its city
            // code to "add_invalid". Other code can read this mark from the points list.
            if (TextUtils.isEmpty(String.valueOf(s)) && poiItem != null)
                poiItem.setCityCode("add_invalid");
            if (adapter.textListener != null) {
                adapter.textListener.invoke(position, String.valueOf(s));
            }
        }
    }
}
