/*
 * Wraps the default MMKV store with put, get and remove calls for string and boolean values,
 * addressed by key.
 */
package com.norronor.app.util

import com.tencent.mmkv.MMKV

object LocalStorage {
    /**
     * The store is looked up again on each access rather than held.
     */
    val kv: MMKV get() = MMKV.defaultMMKV()
    val instance: LocalStorage get() = this

    fun putString(key: String, value: String?) {
        kv.putString(key, value)
    }

    /**
     * Returns null when the key is absent.
     */
    fun getString(key: String): String? {
        return kv.getString(key, null)
    }

    fun putBoolean(key: String, value: Boolean) {
        kv.putBoolean(key, value)
    }

    fun getBoolean(key: String, default: Boolean): Boolean = kv.getBoolean(key, default)

    fun remove(key: String) {
        kv.removeValueForKey(key)
    }
}
