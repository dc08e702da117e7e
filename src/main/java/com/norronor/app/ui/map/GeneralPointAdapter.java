package com.norronor.app.ui.map;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.amap.api.services.core.PoiItem;
import app.ui.binding.PointItemBinding;
import com.norronor.app.model.bean.PointBean;

import org.jetbrains.annotations.NotNull;

import app.ui.recycler.ItemViewHolder;
import app.ui.recycler.PointAdapter;
import app.ui.recycler.PointCallback;

/** The route map's point list: start, way point and end rows (each a PointItemBinding: one tvPoint). */
public final class GeneralPointAdapter extends PointAdapter<PointBean> {

    /** The callback PointAdapter expects: item types are read from the PointBean. */
    public static class PointTypeCallback extends PointCallback<PointBean> {
    }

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
        super(context, new PointTypeCallback());
    }

    @Override
    public Class<?> getViewClass(int viewType) {
        return PointItemBinding.class;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        PointBean pointBean = getItem(position);
        // Start, end and way-point layouts differ in looks only: each binds as a PointItemBinding.
        TextView textView = ((PointItemBinding) holder.boundObject).pointText;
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
