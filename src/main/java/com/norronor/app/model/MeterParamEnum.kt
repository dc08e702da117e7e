/*
 * Maps the device's data keys to icons; fromCode is how a reported key finds its entry.
 */
package com.norronor.app.model

import com.plassen.app.R

/** The icon of each reading the device reports, by its data key. */
enum class MeterParamEnum(val code: String, val icon: Int?) {
    Speed("d_06", R.drawable.ic_meter_speed),
    Trip("d_07", R.drawable.ic_meter_trip),
    Mileage("d_08", R.drawable.ic_meter_mileage),
    Voltage("d_09", R.drawable.ic_meter_voltage),
    Current("d_0A", R.drawable.ic_meter_current),
    Temperature("d_0B", R.drawable.ic_meter_temperature),
    Power("d_0C", R.drawable.ic_meter_power),
    Range("d_0D", R.drawable.ic_meter_range);

    companion object {
        /**
         * This is a linear, case-sensitive match: fromCode("d_09") gives Voltage, while "d_0a",
         * null or an unknown key gives null.
         */
        fun fromCode(code: String?): MeterParamEnum? = values().firstOrNull { it.code == code }
    }
}
