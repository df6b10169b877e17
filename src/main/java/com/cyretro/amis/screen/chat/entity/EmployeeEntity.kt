package com.cyretro.amis.screen.chat.entity

/**
 * A colleague as the chat, contacts and SMS screens show him; the fields keep the server's names, which the
 * Java screens read directly.
 */
class EmployeeEntity(
    @JvmField var EmployeeID: String? = null,
    @JvmField var EmployeeCode: String? = null,
    @JvmField var UserID: String? = null,
    @JvmField var StringeeUserID: String? = null,
    @JvmField var FullName: String? = null,
    @JvmField var FirstName: String? = null,
    @JvmField var MiddleName: String? = null,
    @JvmField var LastName: String? = null,
    @JvmField var Gender: Any? = null,
    @JvmField var BirthDate: String? = null,
    @JvmField var Mobile: String? = null,
    @JvmField var MISACode: String? = null,
    @JvmField var JobPositionName: String? = null,
    @JvmField var OrganizationUnitName: String? = null,
    @JvmField var AvatarToken: String? = null,
    @JvmField var AvatarUrl: String? = null,
    @JvmField var OfficeEmail: String? = null,
    @JvmField var FullNameNoUnicode: String? = null,
    @JvmField var Address: String? = null
) : java.io.Serializable {
    /** Ticked in a list that picks several colleagues. */
    @JvmField var isChoose: Boolean = false

    /** The row the list has just scrolled to (shown highlighted). */
    var isFocus: Boolean = false
}
