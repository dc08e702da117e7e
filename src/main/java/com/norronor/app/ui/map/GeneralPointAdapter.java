package com.norronor.app.ui.map;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.plassen.app.databinding.EndPointItemBinding;
import app.ui.binding.PointItemBinding;
import com.plassen.app.databinding.WayPointItemBinding;
import com.norronor.app.model.bean.PointBean;

import org.jetbrains.annotations.NotNull;

import app.ui.recycler.b;
import app.ui.recycler.c;
import app.ui.recycler.g_2;

public final class GeneralPointAdapter extends b<PointBean> {

    /**
     * type values don't follow declaration order: EndItem is 1 and WayItem is 2. Any unknown type
     * falls through to the way-point layout.
     */
    public enum ItemTypeEnum {
        StartItem(0),
        WayItem(2),
        EndItem(1);

        public final int type;

        ItemTypeEnum(int type) {
            this.type = type;
        }

        public final int getType() {
            return type;
        }
    }

    public GeneralPointAdapter(@NotNull Context context) {
        super(context, new c<PointBean>() {
        });
    }

    @Override
    public Class<?> b(int viewType) {
        return ItemTypeEnum.StartItem.getType() == viewType ? PointItemBinding.class
                : (ItemTypeEnum.EndItem.getType() == viewType ? EndPointItemBinding.class
                : WayPointItemBinding.class);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        g_2 viewHolder = (g_2) holder;
        PointBean pointBean = (PointBean) a(position);
        TextView textView;
        // Each cast must match the binding class that b returns for this item's view type, or a
        // ClassCastException follows.
        if (ItemTypeEnum.StartItem.getType() == pointBean.getType()) {
            textView = ((PointItemBinding) viewHolder.d).tvPoint;
        } else if (ItemTypeEnum.EndItem.getType() == pointBean.getType()) {
            textView = ((EndPointItemBinding) viewHolder.d).tvPoint;
        } else {
            textView = ((WayPointItemBinding) viewHolder.d).tvPoint;
        }
        PoiItem poi = pointBean.getPoi();
        // Without a POI or title the text is left untouched, so a reused row keeps whatever it
        // showed before.
        if (poi != null) {
            String title = poi.getTitle();
            if (title != null) {
                textView.setText(title);
            }
        }
        textView.getPaint().setFakeBoldText(true);
    }
}
