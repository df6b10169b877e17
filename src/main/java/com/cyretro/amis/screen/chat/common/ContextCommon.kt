package com.cyretro.amis.screen.chat.common

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.chat.util.MISACache
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.cyretro.amis.common.MISACommon as AppCommon

/**
 * Helpers of the chat and assistant screens that need a context: screen size, runtime
 * permissions, toasts, keyboard, JSON and the contact-permission check.
 */
object ContextCommon {

    @JvmStatic
    fun getScreenWidth(context: Context): Int = AppCommon.getScreenWidth(context)

    @JvmStatic
    fun isHavePermission(context: Context?, permission: String): Boolean {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * True when the permission was asked for before and the system will no longer show its own
     * prompt, so the screen shows its dialog that points to the settings instead.
     */
    @JvmStatic
    fun isShouldShowCustomDialogPermission(activity: Activity?, permission: String): Boolean {
        if (activity == null || isHavePermission(activity, permission)) return false
        val asked = MISACache.getInstance().getBoolean(KEY_PERMISSION_ASKED + permission, false)
        return asked && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
    }

    @JvmStatic
    fun requestPermission(activity: Activity?, permissions: Array<String>, requestCode: Int) {
        if (activity == null) return
        permissions.forEach { MISACache.getInstance().putBoolean(KEY_PERMISSION_ASKED + it, true) }
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }

    @JvmStatic
    fun convertJsonToString(data: Any?): String = Gson().toJson(data)

    @JvmStatic
    fun getGson(json: String?): JsonElement? {
        return try {
            JsonParser.parseString(json ?: "")
        } catch (e: Exception) {
            MISACommon.handleException(e)
            null
        }
    }

    @JvmStatic
    fun getGson(json: String?, type: Class<*>): Any? {
        return try {
            Gson().fromJson(json, type)
        } catch (e: Exception) {
            MISACommon.handleException(e)
            null
        }
    }

    /** The items of a JSON array as the given class; empty when it is not an array. */
    @JvmStatic
    fun <T> getListFromBase(json: JsonElement?, type: Class<T>): List<T> {
        val result = ArrayList<T>()
        if (json != null && json.isJsonArray) {
            val gson = Gson()
            json.asJsonArray.forEach { result.add(gson.fromJson(it, type)) }
        }
        return result
    }

    @JvmStatic
    fun hideKeyBoard(context: Context?) {
        if (context != null) AppCommon.hideKeyBoard(context)
    }

    @JvmStatic
    fun showToastError(context: Context?, message: String?) {
        if (context != null) AppCommon.showToastError(context, message ?: "")
    }

    @JvmStatic
    fun showMessage(context: Context?, message: String?) {
        showToastError(context, message)
    }

    @JvmStatic
    fun stripAcents(value: String?): String? = AppCommon.stripAcents(value)

    @JvmStatic
    fun splitMobilePhone(phoneNumber: String?): List<String> = MISACommon.splitMobilePhone(phoneNumber)

    /** Whether the signed-in user may use the Contact app. */
    @JvmStatic
    fun isHaveContactPermission(): Boolean {
        return AppCommon.haveAppPermission("Contact", AppPreferences.cacheUser.applications.orEmpty())
    }

    /** Like isHaveContactPermission, and says so in a toast when the user may not. */
    @JvmStatic
    fun isHaveContactPermissionWithToast(context: Context?, employeeID: String?): Boolean {
        val isHave = isHaveContactPermission()
        if (!isHave) {
            context?.let { showToastError(it, it.getString(R.string.string_no_permission)) }
        }
        return isHave
    }

    /** The SMS template with its merge fields filled from the employee (same JSON fields as HRNotifyItem). */
    @JvmStatic
    fun getSmsContentWithMixingFieldNew(context: Context, content: String, employee: EmployeeEntity): String? {
        val gson = Gson()
        return AppCommon.getSmsContentWithMixingFieldNew(context, content, gson.fromJson(gson.toJson(employee), HRNotifyItem::class.java))
    }

    private const val KEY_PERMISSION_ASKED = "PERMISSION_ASKED_"
}
