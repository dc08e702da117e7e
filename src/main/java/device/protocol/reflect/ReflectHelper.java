/*
 * Sets a Bluetooth pairing PIN by looking up a public setPin(byte[]) on the given class and
 * invoking it on the device. Every lookup or call failure becomes false.
 */
package device.protocol.reflect;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * Calls BluetoothDevice members through reflection, as the pairing code finds them on the class.
 */
public final class ReflectHelper {
    private ReflectHelper() {
    }

    /**
     * Sets the PIN that answers the device's pairing request; false when it could not be set.
     */
    public static boolean setPin(Class<?> deviceClass, BluetoothDevice device, String pin) {
        if (pin == null) {
            return false;
        }
        try {
            Method setPin = deviceClass.getMethod("setPin", byte[].class);
            Object result = setPin.invoke(device, (Object) pin.getBytes(StandardCharsets.UTF_8));
            // Only a returned Boolean true counts, so a void or null result gives false. The
            // Object cast passes the array as the single argument.
            return Boolean.TRUE.equals(result);
        } catch (ReflectiveOperationException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }
}
