package com.cyretro.amis.data.entities.timekeepremote

/**
 * Every field defaults to null. FieldNameAndValue is typed Any?, so it accepts a value of any
 * shape without a check.
 */
data class UpdateFieldParam(
    /**
     * trường cần update
     *  */
    var FieldKey : String? = null,
    /**
     * Nội dung cần update
     * */
    var FieldNameAndValue :Any? = null,
    /**
     * MODEL
     * */
    var ModelName :String? = null,
    /**
     * khóa trường
     * */
    var ValueKey :Int? = null,

    )
