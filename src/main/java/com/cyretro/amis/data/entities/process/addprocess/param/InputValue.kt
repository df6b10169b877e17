package com.cyretro.amis.data.entities.process.addprocess.param

import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

/**
 * ValueLocal and isEditMultiline are JVM-transient, so serializers honouring that modifier skip
 * them; every field defaults to null.
 */
data class InputValue(
    var ID: Int? = null,
    var Name: String? = null,
    var InputConfigSelect: Int? = null,
    var ListData: Any? = null,
    var ListHeader: ArrayList<Header>? = null,
    var ListExtraData: ArrayList<UploadFileChatEntity>? = null,
    var ListDataConfig: ArrayList<Option>? = null,
    var TypeShowValueSelect: Int? = null,
    var ValueInput: Any? = null,
    var ValueInputErorr: Any? = null,
    @Transient
    var ValueLocal: Any? = null,
    @Transient
    var isEditMultiline: Boolean? = null
)
