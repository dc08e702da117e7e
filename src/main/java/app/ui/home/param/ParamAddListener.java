/*
 * Pins a tapped parameter from the dialog's full list onto its top list, capped at four entries,
 * by changing the dialog's shared lists and refreshing both of its adapters.
 */
package app.ui.home.param;

import com.plassen.app.R;
import com.norronor.app.api.DeviceParamInfo;
import com.norronor.app.ui.home.param.ParamListDialog;

import kotlin.jvm.internal.Intrinsics;

import app.ui.toast.ToastUtils;

/**
 * 参数添加监听
 *
 */
public final class ParamAddListener implements AllParamAdapter.AllParamListener {

    private final ParamListDialog dialog;

    /**
     * 构造函数，用于初始化参数监听器
     *
     * @param dialog ParamListDialog
     */
    public ParamAddListener(ParamListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        // 将选中的置入已选中
        if (dialog.topParams.size() < 4) {
            DeviceParamInfo item = dialog.allParams.get(position);
            // Set before adding, so the sort value equals the item's new index in the top list.
            item.setTopSort(dialog.topParams.size());
            dialog.topParams.add(item);
            dialog.getViewDelegate().addedAdapter.notifyDataSetChanged();
            item.setTop(true);
            dialog.getViewDelegate().allAdapter.notifyItemChanged(position);
        } else {
            ToastUtils.show(dialog.getActivity(), dialog.getString(R.string.home_param_more_tips));
        }
    }

    @Override
    public void onItemLongClick(AllParamAdapter.AllParamHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
    }
}
