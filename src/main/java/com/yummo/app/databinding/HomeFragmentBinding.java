/*
 * Unlike the other bindings, all lookups go through one find helper called from the private
 * constructor, one view at a time in field order. bind only calls that constructor. The two
 * included cards are found as Views and handed whole to their own bindings' bind.
 */
package com.yummo.app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.plassen.app.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import app.ui.binding.EmptyDeviceBinding;
import app.ui.binding.HomeDeviceBinding;

/** Views of home_fragment.xml: the header, the device card (or the empty card) and the parameter list. */
public final class HomeFragmentBinding {
    public final LinearLayout root;
    public final LinearLayout toolbar;
    public final SmartRefreshLayout refreshLayout;
    public final EmptyDeviceBinding layoutEmpty;
    public final HomeDeviceBinding layoutDevice;
    public final TextView tvAddress;
    public final ImageView ivWeather;
    public final TextView tvWeather;
    public final TextView tvTemperature;
    public final TextView tvWind;
    public final TextView tvHumidity;
    public final TextView tvParamEmpty;
    public final RecyclerView rvParams;
    public final View btnConnect;

    private HomeFragmentBinding(View root) {
        // The root must be a LinearLayout, or this first line throws before any lookup.
        this.root = (LinearLayout) root;
        toolbar = find(root, R.id.toolbar);
        refreshLayout = find(root, R.id.refreshLayout);
        // Found by its include id and passed whole to EmptyDeviceBinding.bind.
        layoutEmpty = EmptyDeviceBinding.bind(find(root, R.id.layoutEmpty));
        layoutDevice = HomeDeviceBinding.bind(find(root, R.id.layoutDevice));
        tvAddress = find(root, R.id.tvAddress);
        ivWeather = find(root, R.id.ivWeather);
        tvWeather = find(root, R.id.tvWeather);
        tvTemperature = find(root, R.id.tvTemperature);
        tvWind = find(root, R.id.tvWind);
        tvHumidity = find(root, R.id.tvHumidity);
        tvParamEmpty = find(root, R.id.tvParamEmpty);
        rvParams = find(root, R.id.rvParams);
        btnConnect = find(root, R.id.btnConnect);
    }

    public static HomeFragmentBinding bind(View rootView) {
        return new HomeFragmentBinding(rootView);
    }

    /**
     * find only checks for null. The cast is unchecked and erased, so a wrong view type fails with
     * ClassCastException at the assignment in the constructor, not here.
     */
    @SuppressWarnings("unchecked")
    private static <V extends View> V find(View root, int id) {
        View view = root.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (V) view;
    }
}
