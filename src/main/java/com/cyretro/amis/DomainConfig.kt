package com.cyretro.amis

import com.cyretro.amis.data.entities.login.CustomizeAPI
import com.cyretro.amis.data.storage.sharef.AppPreferences

object DomainConfig {

    /**
     * Trả về path API của domain có appCode trùng (không phân biệt hoa thường).
     * Null nếu không tìm thấy.
     */
    fun getCustomizeAPIPath(appCode: String): String? {
        // Returns null when no domains are cached, none match, or the match has no path. On
        // duplicates the first match wins.
        return AppPreferences.cacheUser.domains
            ?.firstOrNull { it.appCode?.lowercase() == appCode.lowercase() }
            ?.path
    }
}
