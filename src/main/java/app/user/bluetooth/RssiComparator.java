/*
 * Orders BLE devices by the absolute value of their RSSI, smallest first, so negative readings
 * sort as -50 before -70. Elements must be BleDevice despite the generic T, or the casts throw.
 */
package app.user.bluetooth;

import com.clj.fastble.data.BleDevice;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

public final class RssiComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T first, T second) {
        return ComparisonsKt.compareValues(Integer.valueOf(Math.abs(((BleDevice) first).getRssi())), Integer.valueOf(Math.abs(((BleDevice) second).getRssi())));
    }
}
