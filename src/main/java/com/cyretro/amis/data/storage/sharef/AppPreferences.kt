package com.cyretro.amis.data.storage.sharef

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.CnBUserOption
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.entities.newsfeed.timekeeping.UserInfoCAndBResponse
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Cấu hình của ứng dụng (thông tin đăng nhập, người dùng và các cache màn hình), lưu trong
 * SharedPreferences. Chuỗi "mã hoá" chỉ là Base64 như CacheLanguage.
 */
object AppPreferences {
    /**
     * @description Tên file lưu cấu hình
     */
    const val APP_PREF = "AMIS_APP"

    private const val TAG = "AppPreferences"

    private lateinit var prefsShared: SharedPreferences

    /**
     * Khởi tạo SharedPrefrences
     */
    fun init(application: Application) {
        prefsShared = application.getSharedPreferences(APP_PREF, Context.MODE_PRIVATE)
    }

    private fun edit(operator: (SharedPreferences.Editor) -> Unit) {
        try {
            prefsShared.edit().also(operator).apply()
        } catch (ex: Exception) {
            ex.message?.let { Log.e(TAG, it) }
        }
    }

    /**
     * Xoá dữ liệu của một key
     */
    fun clearByKey(key: String): Boolean {
        return prefsShared.edit().remove(key).commit()
    }

    /**
     * Xoá bỏ toàn bộ dữ liệu , dùng khi đăng xuất
     */
    fun clear() {
        prefsShared.edit().clear().apply()
    }

    fun encrypt(text: String): String {
        if (!text.isNullOrEmptyOrBlankValue()) {
            return Base64.encodeToString(text.toByteArray(charset("UTF-8")), Base64.DEFAULT)
        }
        return ""
    }

    fun decrypt(encrypted: String): String {
        if (!encrypted.isNullOrEmptyOrBlankValue()) {
            return String(Base64.decode(encrypted, Base64.DEFAULT), charset("UTF-8"))
        }
        return ""
    }

    fun setBoolean(key: String, value: Boolean) {
        edit { it.putBoolean(key, value) }
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
        return prefsShared.getBoolean(key, defaultValue)
    }

    fun setInt(key: String, value: Int) {
        edit { it.putInt(key, value) }
    }

    fun getInt(key: String, defaultValue: Int = 0): Int {
        return prefsShared.getInt(key, defaultValue)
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

    fun writeString(key: String, value: String?) {
        setString(key, value)
    }

    fun getString(key: String, defaultValue: String? = null): String? {
        return prefsShared.getString(key, defaultValue)
    }

    /**
     * Lấy giá trị String đã được mã hoá (Base64) từ trong cache
     */
    fun getStringDecrypt(key: String): String {
        return decrypt(prefsShared.getString(key, "") ?: "")
    }

    private fun <T> getObject(key: String, clazz: Class<T>): T? {
        val json = getString(key)
        if (json.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(json, clazz)
        } catch (ex: Exception) {
            null
        }
    }

    private fun setObject(key: String, value: Any?) {
        setString(key, value?.let { Gson().toJson(it) })
    }

    /**
     * Người dùng đăng nhập (từ response đăng nhập); User() khi chưa có
     */
    var cacheUser: User
        @JvmName("readCacheUser") get() = getObject(MISAConstant.CACHE_USER, User::class.java) ?: User()
        @JvmName("writeCacheUser") set(value) = setObject(MISAConstant.CACHE_USER, value)

    fun getCacheUser(): User = cacheUser

    fun setCacheUser(user: User?) {
        setObject(MISAConstant.CACHE_USER, user)
    }

    fun <T> getUserObject(clazz: Class<T>): T? = getObject(MISAConstant.CACHE_USER, clazz)

    /**
     * Thông tin nhân viên C&B
     */
    var cacheUserCAndB: UserInfoCAndBResponse?
        @JvmName("readCacheUserCAndB") get() = getObject("CACHE_USER_C_AND_B", UserInfoCAndBResponse::class.java)
        @JvmName("writeCacheUserCAndB") set(value) = setObject("CACHE_USER_C_AND_B", value)

    fun getCacheUserCAndB(): UserInfoCAndBResponse? = cacheUserCAndB

    fun setCacheUserCAndB(value: UserInfoCAndBResponse?) {
        cacheUserCAndB = value
    }

    /**
     * Thông tin nhân viên C&B của phân hệ lương
     */
    var cacheUserCAndBPayroll: UserInfoCAndBResponse?
        get() = getObject("CACHE_USER_C_AND_B_PAYROLL", UserInfoCAndBResponse::class.java)
        set(value) = setObject("CACHE_USER_C_AND_B_PAYROLL", value)

    /**
     * Tuỳ chọn C&B của người dùng; đọc dưới cả hai tên cacheUserOptionCnB và cacheUserOptionCnb
     */
    var cacheUserOptionCnB: CnBUserOption?
        get() = getObject("CACHE_USER_OPTION_CNB", CnBUserOption::class.java)
        @JvmName("writeCacheUserOptionCnB") set(value) = setObject("CACHE_USER_OPTION_CNB", value)

    val cacheUserOptionCnb: CnBUserOption?
        get() = cacheUserOptionCnB

    fun setCacheUserOptionCnB(value: CnBUserOption?) {
        cacheUserOptionCnB = value
    }

    /**
     * Thông tin chi tiết người dùng newsfeed (cùng key USER_INFO_DETAIL)
     */
    val cacheUserDetail: UserInfoNewFeed
        @JvmName("readCacheUserDetail") get() = getObject("USER_INFO_DETAIL", UserInfoNewFeed::class.java) ?: UserInfoNewFeed()

    fun getCacheUserDetail(): UserInfoNewFeed = cacheUserDetail

    /**
     * Kết quả GetPerson của dịch vụ nhận diện khuôn mặt (JSON)
     */
    var cacheGetPersonGRPC: String?
        get() = getString("CACHE_GET_PERSON_GRPC")
        set(value) = setString("CACHE_GET_PERSON_GRPC", value)

    var kpiPunchTime: Long
        get() = getLong("KPI_PUNCH_TIME")
        set(value) = setLong("KPI_PUNCH_TIME", value)

    var isPunchTimeKeeping: Boolean
        get() = getBoolean("IS_PUNCH_TIME_KEEPING")
        set(value) = setBoolean("IS_PUNCH_TIME_KEEPING", value)

    /**
     * Người xác nhận chấm công đã chọn gần nhất (JSON)
     */
    fun setCacheTimeSheetAuthenticator(json: String?) {
        setString("CACHE_TIME_SHEET_AUTHENTICATOR", json)
    }

    fun getCacheTimeSheetAuthenticator(): AttendanceEmployee? =
        getObject("CACHE_TIME_SHEET_AUTHENTICATOR", AttendanceEmployee::class.java)

    /**
     * Các từ khoá tìm kiếm gần đây, mới nhất đứng đầu, không lặp
     */
    fun getSearchRecents(): ArrayList<String> {
        val json = getString(MISAConstant.CACHE_SEARCH_RECENT)
        if (json.isNullOrEmpty()) return arrayListOf()
        return try {
            Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type) ?: arrayListOf()
        } catch (ex: Exception) {
            arrayListOf()
        }
    }

    fun addSearchRecents(text: String) {
        val list = getSearchRecents()
        list.remove(text)
        list.add(0, text)
        setString(MISAConstant.CACHE_SEARCH_RECENT, Gson().toJson(list))
    }
}
