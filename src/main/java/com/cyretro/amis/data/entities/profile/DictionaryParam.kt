package com.cyretro.amis.data.entities.profile

import com.cyretro.amis.common.MISACommon

/**
 * Culture is "en" only when isMisa() is false and the cached language is "en"; otherwise null.
 * PageSize defaults to 20.
 */
data class DictionaryParam(
    var Columns: String? = null,//danh sach truong can loc
    var PageSize: Int? = 20,//so banr ghi/trang
    var PageIndex: Int? = null,
    var Filterby: String? = null,
    var GroupFieldConfig: GroupFieldConfig? = null,
    var GroupFieldConfigs: ArrayList<GroupFieldConfig>? = null,
    var Culture: String? =if (!MISACommon.isMisa() &&MISACommon.cacheLanguage=="en")
        "en"
    else null ,//ngôn ngữ hiện tại
)
