package com.norronor.app.util

import com.tencent.mmkv.MMKV

object LocalStorage {
    private val kv: MMKV by lazy { MMKV.b() }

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

    fun remove(key: String) {
        kv.k(key)
    }
}
