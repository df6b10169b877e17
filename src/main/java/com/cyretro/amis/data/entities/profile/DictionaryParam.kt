/*
 * Holds the column list, paging, filter, grouping and language options for a dictionary request,
 * which Gson serializes under the SerializedName keys.
 */
package com.cyretro.amis.data.entities.profile

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.common.MISACommon

/**
 * Fields without SerializedName (Filterby, GroupFieldConfig, Culture) serialize under their own
 * names; Culture becomes "en" only when isMisa() is false and the cached language is "en",
 * otherwise null.
 */
data class DictionaryParam(
    @SerializedName("Columns") var columns: String? = null,//danh sach truong can loc
    @SerializedName("PageSize") var pageSize: Int? = 20,//so banr ghi/trang
    @SerializedName("PageIndex") var pageIndex: Int? = null,
    var Filterby: String? = null,
    var GroupFieldConfig: GroupFieldConfig? = null,
    @SerializedName("GroupFieldConfigs") var groupFieldConfigs: ArrayList<GroupFieldConfig>? = null,
    var Culture: String? =if (!MISACommon.isMisa() &&MISACommon.getCacheLanguage()=="en")
        "en"
    else null ,//ngôn ngữ hiện tại
)
