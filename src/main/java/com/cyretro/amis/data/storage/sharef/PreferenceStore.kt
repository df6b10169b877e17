/*
 * Wraps one private SharedPreferences file, named by fileName, behind typed getters and setters;
 * CacheEnvironment and CacheFree each get their own file by passing a different name. init must
 * run before any other call, because every method reads prefsShared.
 */
package com.cyretro.amis.data.storage.sharef

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Log

/**
 * Một file SharedPreferences với các hàm đọc/ghi chung của CacheEnvironment và CacheFree
 */
abstract class PreferenceStore(private val fileName: String, private val tag: String) {

    /**
     * Before init, getters throw because this is not yet set, while setters only log, since edit
     * catches the exception.
     */
    private lateinit var prefsShared: SharedPreferences

    fun init(application: Application) {
        prefsShared = application.getSharedPreferences(fileName, Context.MODE_PRIVATE)
    }

    /**
     * Writes go through apply, so they reach memory at once and disk in the background; an
     * exception while editing is logged under tag and not rethrown.
     */
    private fun edit(operator: (SharedPreferences.Editor) -> Unit) {
        try {
            prefsShared.edit().also(operator).apply()
        } catch (ex: Exception) {
            ex.message?.let { Log.e(tag, it) }
        }
    }

    /**
     * Unlike the setters this uses commit, which writes synchronously and returns whether the
     * write succeeded.
     */
    fun clearByKey(key: String): Boolean {
        return prefsShared.edit().remove(key).commit()
    }

    fun setBoolean(key: String, value: Boolean) {
        edit { it.putBoolean(key, value) }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return prefsShared.getBoolean(key, defaultValue)
    }

    fun setLong(key: String, value: Long) {
        edit { it.putLong(key, value) }
    }

    fun getLong(key: String, defaultValue: Long = 0): Long {
        return prefsShared.getLong(key, defaultValue)
    }

    fun setString(key: String, value: String?) {
        edit { it.putString(key, value) }
    }

    fun getString(key: String, defaultValue: String? = null): String? {
        return prefsShared.getString(key, defaultValue)
    }
}
