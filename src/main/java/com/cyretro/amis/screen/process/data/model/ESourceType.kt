package com.cyretro.amis.screen.process.data.model

/**
 * Where a person involved in a request comes from: chosen from the employee list, or added by an
 * e-mail address alone (a mailing list entry, without a name).
 */
enum class ESourceType(val value: Int) {
    LIST_EMPLOYEE(1),
    MAIL_LIST(2)
}
