/*
 * Holds the bottom-anchored BLE device picker. Setup wires the close button, row presses and the
 * refresh icon. Scan results arrive through addDevice, which skips MACs already listed, keeps the
 * list sorted by signal strength and hides the empty view once a device is present. Refresh clears
 * the list and restarts the scan, with results routed back through the host activity. The owner
 * supplies two callbacks: one receives the picked device, and the other runs when the dialog is
 * destroyed.
 */
package app.user.bluetooth;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.clj.fastble.data.BleDevice;
import com.plassen.app.R;
import com.norronor.app.ui.user.scanble.BluetoothDelegate;

import app.ui.base.FullScreenDialogFragment;
import app.ui.tab.DeviceScanCallback;
import com.clj.fastble.BleManager;
import com.norronor.app.ui.tab.MainTabActivity;

import app.ui.recycler.ViewTypeAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class BluetoothDialog extends FullScreenDialogFragment<BluetoothDelegate> {
    /**
     * Called with the pressed device by BluetoothItemClickListener; while null, presses are
     * ignored.
     */
    public Function1<? super BleDevice, Unit> onDeviceSelected;
    /**
     * Run from onDestroy before the superclass teardown.
     */
    public Function0<Unit> onClosed;

    @Override
    public Class<BluetoothDelegate> getDelegateClass() {
        return BluetoothDelegate.class;
    }

    @Override
    public void onInit() {
        super.onInit();
        setWindowSize(1.0f, 0.8f, Gravity.BOTTOM);
        Dialog dialog = getDialog();
        // Both calls are guarded because this field can be null when onInit runs.
        if(dialog!=null) dialog.setCanceledOnTouchOutside(true);
        if(dialog!=null) dialog.setCancelable(true);

        BluetoothDelegate delegate = viewDelegate;
        if (delegate != null) {
            // The close icon dismisses the dialog through onCloseClicked.
            delegate.setOnClickListeners(view -> onCloseClicked(this, view), R.id.ivClose);
        }
        RecyclerView recyclerView = viewDelegate.recyclerView;
        // Row presses go to BluetoothItemClickListener, which reads the device from this dialog's
        // adapter.
        recyclerView.addOnItemTouchListener(new BluetoothItemClickListener(this));
        viewDelegate.refreshImage.setCheckListener(() -> onRefreshClicked(this));
    }

    /** Empties the list and scans again, reporting to this dialog through the host activity. */
    public static final Unit onRefreshClicked(BluetoothDialog dialog) {
        // Dropping the list clears the rows; addDevice creates a new list when the next device
        // arrives.
        dialog.viewDelegate.getBluetoothAdapter().dataSource = null;
        dialog.viewDelegate.getBluetoothAdapter().notifyDataSetChanged();
        dialog.viewDelegate.emptyView.setVisibility(View.VISIBLE);
        // Stops any scan still running before the new scan is started.
        BleManager.getInstance().cancelScan();
        // The host activity must be a MainTabActivity, or this cast throws ClassCastException.
        BleManager.getInstance().scan(new DeviceScanCallback((MainTabActivity) dialog.requireActivity()));
        return Unit.INSTANCE;
    }

    public static final void onCloseClicked(BluetoothDialog dialog, View view){
        dialog.dismiss();
    }

    /**
     * Adds a scanned device unless one with the same MAC is already listed, then re-sorts the list
     * and refreshes the view. A repeat MAC changes nothing, so a later result for the same device
     * does not update its row.
     */
    public final void addDevice(BleDevice bleDevice) {
        // A null device throws here, before the list is touched.
        Intrinsics.checkNotNullParameter(bleDevice, "bleDevice");
        List<BleDevice> devices = viewDelegate.getBluetoothAdapter().dataSource;
        boolean exist = false;
        if (devices != null) {
            Collection<BleDevice> sameMac = new ArrayList<>();
            Iterator<BleDevice> it = devices.iterator();
            while (it.hasNext()) {
                BleDevice element = it.next();
                if (Intrinsics.areEqual(element.getMac(), bleDevice.getMac())) {
                    sameMac.add(element);
                }
            }
            // Only whether a match exists matters; the collected matches are not used otherwise.
            exist = !sameMac.isEmpty();
        }
        if (!exist) {
            ViewTypeAdapter<BleDevice> adapter = viewDelegate.getBluetoothAdapter();
            if (adapter.dataSource == null) {
                adapter.dataSource = new ArrayList<>();
            }
            adapter.dataSource.add(bleDevice);
            List<BleDevice> dataSource = viewDelegate.getBluetoothAdapter().dataSource;
            Intrinsics.checkNotNullExpressionValue(dataSource, "viewDelegate.bluetoothAdapter.dataSource");
            // Sorts by absolute RSSI, smallest first. For example, -45 and -80 become 45 and 80,
            // so the -45 device moves to the top.
            if (dataSource.size() > 1) {
                CollectionsKt.sortWith(dataSource, new RssiComparator<>());
            }

            LinearLayout emptyView = viewDelegate.emptyView;
            boolean emptyShown = emptyView != null
                    && emptyView.getVisibility() == View.VISIBLE;
            int itemCount = viewDelegate.getBluetoothAdapter().getItemCount();
            //说明之前位空列表，现在加入了一个 device
            if (emptyShown && itemCount > 0) {
                emptyView.setVisibility(View.GONE);
            }
            // A full refresh is needed because sorting can move any row, not just the new one.
            viewDelegate.getBluetoothAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Does nothing when the delegate or its refresh image is not available yet.
     */
    public final void setScanIconVisible(boolean visible) {
        BluetoothDelegate delegate = this.viewDelegate;
        ImageView imageView = null;
        if (delegate != null) {
            imageView = delegate.refreshImage;
        }
        if (imageView == null) {
            return;
        }
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // The owner is notified before the superclass teardown runs.
        Function0<Unit> onClosed = this.onClosed;
        if (onClosed != null) {
            onClosed.invoke();
        }
        super.onDestroy();
    }
}
