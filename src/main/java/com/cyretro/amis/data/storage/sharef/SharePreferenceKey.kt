package com.cyretro.amis.data.storage.sharef

/**
 * Các key lưu trong AppPreferences
 */
object SharePreferenceKey {
    const val CACHE_ATTENDANCE_BY_TIME = "CACHE_ATTENDANCE_BY_TIME"
}
