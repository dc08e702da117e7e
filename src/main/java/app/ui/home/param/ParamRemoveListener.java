package app.ui.home.param;

import androidx.recyclerview.widget.RecyclerView;

import com.norronor.app.api.DeviceParamInfo;
import com.norronor.app.ui.home.param.ParamListDialog;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

/**
 * 移除展示参数的监听
 *
 */
public final class ParamRemoveListener implements SelectedParamAdapter.SelectedParamListener {

    private final ParamListDialog dialog;

    /**
     * 构造函数，用于初始化移除参数监听器
     *
     * @param dialog ParamListDialog
     */
    public ParamRemoveListener(ParamListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(int position) {
        // A row already removed (a second quick tap) reports RecyclerView.NO_POSITION.
        if (position == RecyclerView.NO_POSITION) return;
        // 取消当前参数的置顶
        List<DeviceParamInfo> allParamList = new ArrayList<>();
        // Matches the pinned entry at this position by name against the full list. Only the first
        // match is unpinned, and only its row is refreshed.
        for (DeviceParamInfo item : dialog.allParams) {
            if (Intrinsics.areEqual(item.getName(), dialog.topParams.get(position).getName())) {
                allParamList.add(item);
            }
        }

        if (!allParamList.isEmpty()) {
            allParamList.get(0).setTop(false);
            dialog.getViewDelegate().allAdapter.notifyItemChanged(dialog.allParams.indexOf(allParamList.get(0)));
        }
        // 移除
        dialog.topParams.remove(position);
        // The ones below move up a slot, so that the next one added takes the last slot alone.
        for (int i = 0; i < dialog.topParams.size(); i++) dialog.topParams.get(i).setTopSort(i);
        dialog.getViewDelegate().addedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(SelectedParamAdapter.SelectedParamHolder holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
    }
}
