/*
 * Runs one Bluetooth LE GATT connection to a device chosen by address, with the public field state
 * as the shared progress marker. connect starts connectGatt and polls state, blocking its caller
 * while gattCallback raises state to 1 on link-up, asks for a larger MTU and sets 2 once services
 * are discovered. writeCharacteristic sends only at state 2. The adapter-off receiver and the
 * disconnect callback both reset state, set stopped and tell the listener once. stopped is the
 * other shared flag: connect clears it, and any path that ends the link sets it, which ends
 * connect's wait early.
 */
package app.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class BleHelper
{
    /**
     * The context given at construction: the receiver is registered on it, and connectGatt and the
     * permission checks use it.
     */
    public Context context;
    public BluetoothAdapter adapter;
    public BluetoothManager manager;
    /**
     * The live connection. connect sets it and closes any earlier one first; the
     * STATE_DISCONNECTED callback closes and nulls it.
     */
    public BluetoothGatt gatt = null;
    public int pendingFlag;
    /**
     * onMtuChanged replaces it with the negotiated value. If 247 is granted, a write chunk may
     * hold 247 - 3 = 244 bytes.
     */
    public int mtu       = 20; // 初始化默认MTU
    /**
     * connect waits for 2, writeCharacteristic refuses anything below 2, and the listener fires
     * only when a connection leaves 2.
     */
    public int state     = 0; // 0未连接，1已连接，2服务就绪

    /**
     * Set by disconnect, by adapter-off and by a dropped link, and cleared at the start of
     * connect. While it is true, connect's polling loop stops.
     */
    public boolean stopped;

    /**
     * The device last resolved from an address by connect.
     */
    public BluetoothDevice device;
    /**
     * Called at most once per lost ready connection and then set to null, so it has to be assigned
     * again for the next connection.
     */
    public DisconnectListener listener = null;

    /**
     * 匹配带有通配符的字符串
     */
    public boolean matchWildcard(String source, String target)
    {
        // Where in source the previous part matched; -1 marks a failed part.
        int index = 0;
        // Splits on '*', and '?' inside a part matches any one character. A target made only of
        // '*' splits to an empty array, so the loop is skipped and anything matches.
        String[] parts = target.split("\\*");   // split转义需要两个斜杠

        // Example: source "ab13" with target "?b*3". Here "?b" matches at 0, then "3" is found at
        // 3, so the result is true.
        for (int i = 0; i < parts.length; i++)
        {
            // Two '*' in a row give an empty part, as in "a**b" splitting to "a", "" and "b". An
            // empty part matches at index without moving it. A leading '*' gives an empty first
            // part, which matches at 0.
            String p = parts[i];

            // source短于要比较的部分，直接-1
            if ((source.length() - index) >= p.length())
            {
                // Holds the result for the last start position tried; the check after the loop
                // reads it.
                boolean matched = true;

                // k stops where p still fits, which keeps source.charAt(k + j) in range. Each part
                // is searched from where the previous part started, not where it ended.
                for (int k = index; k < (source.length() - p.length() + 1); k++)   // 剩余数量经不起一次比较
                {
                    matched = true;
                    // 逐字符比较
                    for (int j = 0; j < p.length(); j++)
                    {
                        // '?' in the part skips the comparison for that character.
                        if (p.charAt(j) != '?' && source.charAt(k + j) != p.charAt(j))
                        {
                            // 不匹配
                            matched = false;
                            break;
                        }
                    }

                    // 在source中找到了“某匹配,某一段p”
                    if (matched)
                    {
                        index = k;

                        break;
                    }
                }

                // Reached when no start position k matched the part.
                if (!matched)
                    index = -1;
            }
            else
                index = -1;

            // One missing part fails the whole match.
            if (index == -1)
                return false;

            // A target not starting with '*' anchors its first part at position 0 of source.
            if (i == 0)
            {
                // target首字符不为*，但跟首字符不匹配
                if (target.charAt(i) != '*' && index != 0)
                    return false;
            }

            // Both branches return true, so the end of source is never anchored: "a?c" matches
            // "abcdef".
            if (i == parts.length - 1)
            {
                // target尾字符不为*，但不到尾部,return 什么都行
                if (target.charAt(i) != '*' && index != (source.length() - parts[i].length()))
                    return true;
                else
                    return true;
            }
        }

        // Reached only when parts is empty, because the last part always returns inside the loop.
        return true;
    }

    /**
     * Called from the broadcast receiver or from gattCallback, so on the thread that delivered
     * that event.
     */
    public interface DisconnectListener
    {
        void onDisconnected();
    }

    public BleHelper(Context context)
    {
        this.context = context;
        this.manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        this.adapter = this.manager.getAdapter();
        // The receiver is registered here at once, so adapter-off is seen whether or not a
        // connection exists.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        // stateReceiver is a field initializer, which runs before this constructor body, so it is
        // already non-null here.
        context.registerReceiver(this.stateReceiver, filter);
    }

    /**
     * Turns the adapter being switched off into the same listener and state cleanup as a dropped
     * link. gatt is only asked to disconnect here; closing and nulling it happen if
     * STATE_DISCONNECTED arrives later.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only STATE_OFF is handled; a missing extra reads as 0 and is ignored.
            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_OFF)
            {
                // A connect that is still waiting sees this and returns false.
                stopped  = true;

                // The listener hears only about connections whose services were ready (state 2).
                if (listener != null && state == 2)
                    listener.onDisconnected();

                // Clearing the listener keeps a later STATE_DISCONNECTED callback from reporting
                // the same loss again.
                listener = null;

                if (gatt != null && hasConnectPermission())
                    gatt.disconnect();

                // From here on writeCharacteristic refuses to send.
                state = 0;
            }
        }
    };

    /**
     * The callback passed to connectGatt. It drives state through 1 and 2 and handles the
     * disconnect cleanup.
     */
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback()
    {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            super.onConnectionStateChange(gatt, status, newState);

            // The GATT calls below need BLUETOOTH_CONNECT. Without it the event is dropped and
            // state keeps its old value, so connect runs until its limit.
            if(!hasConnectPermission())
                return;

            // The order is connect, MTU request, then service discovery in onMtuChanged. State
            // reaches 2 only after all three succeed.
            if (newState == BluetoothProfile.STATE_CONNECTED)
            {
                // 建立连接
                state       = 1;
                pendingFlag = 13;
                // If the MTU request fails, discovery never starts and state stays 1.
                gatt.requestMtu(247);   // 申请247的MTU
            }
            else if (newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                // 断开，释放资源
                BleHelper.this.gatt.close();
                // The field is written through BleHelper.this because the parameter gatt hides it.
                // Once it is null, writeCharacteristic refuses and connect has nothing to close.
                BleHelper.this.gatt = null;

                // 触发外部监听器
                stopped = true;
                if (listener != null && state == 2)
                    listener.onDisconnected();
                listener = null;
                state = 0;
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status)
        {
            super.onMtuChanged(gatt, mtu, status);

            if(!hasConnectPermission())
                return;

            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                // 使用协商后的MTU
                BleHelper.this.mtu = mtu;

                // 开启service发现
                gatt.discoverServices();

                // setPreferredPhy needs API 26; older devices keep the default PHY.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // 设置的优选的实际PHY
                    final int txPhy = BluetoothDevice.PHY_LE_2M_MASK; // 2 Mbit
                    final int rxPhy = BluetoothDevice.PHY_LE_2M_MASK; // 2 Mbit
                    // The option only matters for the coded PHY, which is not requested. The
                    // preference is asked for right after discovery is started.
                    gatt.setPreferredPhy(txPhy, rxPhy, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            super.onServicesDiscovered(gatt, status);

            // A failed discovery leaves state at 1, so a later disconnect will not notify the
            // listener.
            if (status == BluetoothGatt.GATT_SUCCESS)
            {
                // This releases connect's wait and lets writes through.
                state = 2;
                gatt.getServices().size();
                String.valueOf(gatt.getServices().size());
            }
        }

        // This override and the ones below only call the base class. Read results, write
        // confirmations, notifications, descriptor events, RSSI and PHY results are not acted on
        // here.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt
                , BluetoothGattCharacteristic characteristic
                , int status)
        {
            super.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt
                , BluetoothGattCharacteristic characteristic
                , int status)
        {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt
                , BluetoothGattCharacteristic characteristic)
        {
            super.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt
                , BluetoothGattDescriptor descriptor
                , int status)
        {
            super.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt
                , BluetoothGattDescriptor descriptor
                , int status)
        {
            super.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status)
        {
            super.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
        {
            super.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status)
        {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status)
        {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
        }
    };

    /**
     * Connects to the device at address and waits up to 10 s until its services are discovered
     * (state 2). On false the attempt is dropped again.
     */
    public boolean connect(String address)
    {
        // Without the permission or with the adapter off, nothing is started.
        if (!hasConnectPermission() || !adapter.isEnabled())
            return false;

        // Clears the flags left by an earlier connection, which would otherwise end the wait at
        // once.
        stopped = false;
        state = 0;
        // Only one gatt is kept, so an earlier one is closed before a new connect.
        if (gatt != null)
        {
            gatt.close();
            gatt = null;
        }
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
        device = adapter.getRemoteDevice(address);
        // autoConnect false makes one direct attempt; the outcome arrives in gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);

        // Each round sleeps 100 ms. The loop ends early when state reaches 2 or when stopped is
        // set by disconnect, adapter-off or a dropped link.
        for (int i = 0; i < 100 && state != 2 && !stopped; i++)
        {
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                // Catching the exception clears the thread's interrupt flag; the state check below
                // still decides the result.
                break;
            }
        }
        if (state == 2)
            return true;

        // Any failure tears down the half-open link. The remaining cleanup finishes in the
        // disconnect callback.
        disconnect();
        return false;
    }

    /**
     * Writes one chunk (at most mtu - 3 bytes) without response; false when the link is not ready
     * or the stack refused the write.
     */
    public boolean writeCharacteristic(byte[] data, BluetoothGattCharacteristic characteristic)
    {
        // state 2 means the MTU exchange and service discovery both succeeded.
        if (gatt == null || characteristic == null || state != 2 || !hasConnectPermission())
            return false;

        // The value and write type stay on the characteristic object after the call.
        characteristic.setValue(data);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return gatt.writeCharacteristic(characteristic);
    }

    public void disconnect()
    {
        // This only asks the stack to disconnect. Close, listener notification and state reset
        // happen when STATE_DISCONNECTED arrives. Without the permission, only the flag is set.
        stopped = true;

        if (gatt != null && hasConnectPermission())
        {
            gatt.disconnect();
        }
    }

    public final boolean hasConnectPermission()
    {
        // BLUETOOTH_CONNECT is a runtime permission from API 31. Below that no runtime grant
        // applies, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
        {
            int ret = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT);

            return ret == PackageManager.PERMISSION_GRANTED;
        }
        else
            return true;
    }

}
