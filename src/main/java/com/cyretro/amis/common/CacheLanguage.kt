package com.cyretro.amis.common

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import java.nio.charset.Charset

/**
 * Class được sử dụng phục vụ cho đa ngôn ngữ
 */
object CacheLanguage {
    /**
     * @description Tên file lưu cấu hình
     */
    const val APP_PREF = "LANGUAGE_TMS"

    /**
     * Đối tượng lưu cấu hình hệ thống
     */
    private lateinit var prefsShared: SharedPreferences

    /**
     * Tag dùng để Log file
     */
    private const val TAG = "CacheLanguage"

    /**
     * Xoá dữ liệu của một key trong SharedPrefrences
     */
    fun clearByKey(key: String): Boolean {
        // commit() writes synchronously and returns whether the removal was stored.
        return prefsShared.edit().remove(key).commit()
    }

    /**
     * Khởi tạo SharedPrefrences
     *@param application Đối tượng application
     */
    fun init(application: Application) {
        // Every other method reads prefsShared, so init must run first, or the first access throws
        // UninitializedPropertyAccessException.
        prefsShared = application.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE)
    }

    /**
     * Chỉnh sửa SharePrefrences
     *@param operator :Hàm thực hiện set edit sharepreference
     */
    private fun edit(operator: (SharedPreferences.Editor) -> Unit) {
        try {
            // apply() writes to disk in the background; any exception from the operator is logged
            // here, not rethrown to the caller.
            prefsShared.edit().also(operator).apply()
        } catch (ex: Exception) {
            // Exceptions without a message are swallowed without any log line.
            ex.message?.let { Log.e(TAG, it) }
        }
    }

    /**
     * Xoá bỏ toàn bộ dữ liệu , dùng khi đăng xuất
     */
    fun clear() {
        // Removes every key in this file only, and returns before the disk write ends.
        prefsShared.edit().clear().apply()
    }

    /**
     * Mã hoá chuỗi theo UTF-8
     */
    fun encrypt(text: String): String {
        if (!text.isNullOrEmptyOrBlankValue()) {
            val data = text.toByteArray(charset("UTF-8"))
            // Base64 of the UTF-8 bytes, e.g. "hi" becomes "aGk=". DEFAULT adds a trailing newline
            // and wraps every 76 characters.
            return Base64.encodeToString(data, Base64.DEFAULT)
        }
        // Input rejected by isNullOrEmptyOrBlankValue is stored as an empty string, not encoded.
        return ""
    }

    /**
     * Giải mã chuỗi theo UTF-8
     */
    fun decrypt(encrypted: String): String {
        if (!encrypted.isNullOrEmptyOrBlankValue()) {
            // Input that is not valid Base64 throws IllegalArgumentException, which this method
            // does not catch.
            val data = android.util.Base64.decode(encrypted, Base64.DEFAULT)
            return String(data, charset("UTF-8"))
        }
        return ""
    }

    /**
     * Đặt giá trị boolean vào cache
     *@param key :Khoá trong cache
     *@param value :Giá trị để set vào cache
     */
    fun setBoolean(key: String, value: Boolean) {
        edit { it.putBoolean(key, value) }
    }

    /**
     * Lấy giá trị Boolean từ trong cache
     *@param key :Khoá trong cache
     *@param defaultValue :Giá trị mặc định nếu không lấy ra được
     */
    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return prefsShared.getBoolean(key, defaultValue)
    }

    /**
     * Đặt giá trị float vào cache
     *@param key :Khoá trong cache
     *@param value :Giá trị để set vào cache
     */
    fun setFloat(key: String, value: Float) {
        edit { it.putFloat(key, value) }
    }

    /**
     * Lấy giá trị Float từ trong cache
     *@param key :Khoá trong cache
     *@param defaultValue :Giá trị mặc định nếu không lấy ra được
     */
    fun getFloat(key: String, defaultValue: Float = 0f): Float {
        return prefsShared.getFloat(key, defaultValue)

    }

    /**
     * Đặt giá trị int vào cache
     *@param key :Khoá trong cache
     *@param value :Giá trị để set vào cache
     */
    fun setInt(key: String, value: Int) {
        edit { it.putInt(key, value) }
    }

    /**
     * Lấy giá trị Int từ trong cache
     *@param key :Khoá trong cache
     *@param defaultValue :Giá trị mặc định nếu không lấy ra được
     */
    fun getInt(key: String, defaultValue: Int = 0): Int {
        return prefsShared.getInt(key, defaultValue)
    }

    /**
     * Đặt giá trị long vào cache
     *@param key :Khoá trong cache
     *@param value :Giá trị để set vào cache
     */
    fun setLong(key: String, value: Long) {
        edit { it.putLong(key, value) }
    }

    /**
     * Lấy giá trị Long từ trong cache
     *@param key :Khoá trong cache
     *@param defaultValue :Giá trị mặc định nếu không lấy ra được
     */
    fun getLong(key: String, defaultValue: Long = 0): Long {
        return prefsShared.getLong(key, defaultValue)
    }

    /**
     * Đặt giá trị String vào cache
     *@param key :Khoá trong cache
     *@param value :Giá trị để set vào cache
     */
    fun setString(key: String, value: String?) {
        edit {
            it.putString(key, value)
        }
    }

    /**
     * Lấy giá trị String từ trong cache
     *@param key :Khoá trong cache
     *@param defaultValue :Giá trị mặc định nếu không lấy ra được
     */
    fun getString(key: String, defaultValue: String? = null): String? {
        return prefsShared.getString(key, defaultValue)
    }

    /**
     * Đặt giá trị String đã mã hoá vào cache
     *@param key :Khoá trong cache
     *@param value :Giá trị để set vào cache
     */
    fun putStringEncrypt(key: String, value: String) {
        // The value is Base64-encoded, not hidden, so anyone who can read this file can decode it.
        edit {
            val temp = encrypt(value)
            it.remove(key)
            it.commit()
            it.putString(key, temp)
            it.commit()
        }
    }

    /**
     * Lấy giá trị String đã được mã hoá từ trong cache
     *@param key :Khoá trong cache
     */
    fun getStringDecrypt(key: String): String {
        // A missing key becomes "", which decrypt returns as "".
        val temp = prefsShared.getString(key, "")
        return decrypt(temp ?: "")
    }
}
