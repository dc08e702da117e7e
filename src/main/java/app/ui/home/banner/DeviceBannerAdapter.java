/*
 * Shows each DeviceInfo as a full-size picture page in a banner that starts with no list.
 * onCreateHolder builds a bare ImageView holder for every view type. onBindView loads the device
 * picture into that holder with AppUtils, passing the user device drawable for both extra image
 * arguments, and then attaches the click handler.
 */
package app.ui.home.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.plassen.app.R;
import com.youth.banner.adapter.BannerAdapter;
import com.norronor.app.api.DeviceInfo;

import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class DeviceBannerAdapter extends BannerAdapter<DeviceInfo, RecyclerView.ViewHolder> {

    public static final void onBannerClick(final DeviceInfo data, final RecyclerView.ViewHolder holder, final View it) {
        Intrinsics.checkNotNullParameter(data, "$data");
        Intrinsics.checkNotNullParameter(holder, "$holder");
        Context context = ((DeviceBannerAdapter.BannerImageHolder)holder).imageView.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "holder.imageView.context");
        Intrinsics.checkNotNullParameter(data, "banner");
        Intrinsics.checkNotNullParameter(context, "context");
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, DeviceInfo data, int position, int size) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(data, "data");
        // Only BannerImageHolder rows are bound; any other holder type is left as it was created.
        if (holder instanceof BannerImageHolder) {
            BannerImageHolder imageHolder=(BannerImageHolder)holder;
            AppUtils.loadImage(imageHolder.imageView.getContext(), data.getPicture(), imageHolder.imageView, R.drawable.user_device_icon, R.drawable.user_device_icon);
            // The listener is replaced on every bind, so a recycled view always refers to the data
            // it currently shows.
            imageHolder.imageView.setOnClickListener(view -> DeviceBannerAdapter.onBannerClick(data, holder, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ImageView imageView = new ImageView(parent.getContext());
        // MATCH_PARENT in both directions lets the picture fill the whole banner page.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerImageHolder(imageView);
    }

    public DeviceBannerAdapter(Context context ) {
        super((List<DeviceInfo>)null);
        Intrinsics.checkNotNullParameter(context, "context");
        LayoutInflater from = LayoutInflater.from(context);
        Intrinsics.checkNotNullExpressionValue(from, "from(context)");
    }

    /**
     * Holder whose item view is the ImageView itself, kept in imageView for binding.
     */
    public static final class BannerImageHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public BannerImageHolder(ImageView imageView) {
            super(imageView);
            Intrinsics.checkNotNullParameter(imageView, "imageView");
            this.imageView = imageView;
        }
    }
}
