/*
 * Gson model for one input field, holding its configuration, option lists, headers, attached files
 * and entered value; properties without an annotation use their own names as JSON keys.
 */
package com.cyretro.amis.data.entities.process.addprocess.param

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

/**
 * valueLocal and isEditMultiline become transient JVM fields, so Gson skips them both ways by
 * default, and absent keys leave the null defaults.
 */
data class InputValue(
    var ID: Int? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("InputConfigSelect") var inputConfigSelect: Int? = null,
    @SerializedName("ListData") var listData: Any? = null,
    var ListHeader: ArrayList<Header>? = null,
    var ListExtraData: ArrayList<UploadFileChatEntity>? = null,
    @SerializedName("ListDataConfig") var listDataConfig: ArrayList<Option>? = null,
    @SerializedName("TypeShowValueSelect") var typeShowValueSelect: Int? = null,
    @SerializedName("ValueInput") var valueInput: Any? = null,
    var ValueInputErorr: Any? = null,
    @Transient
    @SerializedName("ValueLocal") var valueLocal: Any? = null,
    @Transient
    var isEditMultiline: Boolean? = null
)
