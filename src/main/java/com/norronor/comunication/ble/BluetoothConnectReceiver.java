/*
 * Answers Bluetooth pairing requests on Android 10 and later with the password of the session's
 * current device, set on the device through ReflectHelper. Without a current session the request
 * is left alone for other receivers and the system.
 */
package com.norronor.comunication.ble;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.gson.Gson;

import device.protocol.reflect.ReflectHelper;
import device.protocol.session.SessionManager;

public class BluetoothConnectReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals(BluetoothDevice.ACTION_PAIRING_REQUEST) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BluetoothDevice dev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            try {

               if(SessionManager.getInstance().current!=null){
                   // Aborting comes before setPin, so lower-priority receivers of the ordered
                   // broadcast never see the request, even when setPin then throws.
                   abortBroadcast();
                   ReflectHelper.setPin(dev.getClass(), dev, SessionManager.getInstance().current.getPass());
                   new Gson().toJson(SessionManager.getInstance().current);

               }
            } catch(Exception e) {
                // Any exception, such as a null device from the extra, is only printed.
                e.printStackTrace();
            }
        }
    }
}
