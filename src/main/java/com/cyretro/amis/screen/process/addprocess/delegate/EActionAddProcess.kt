/*
 * Enumerates sixteen action kinds for adding a process; the enum carries nothing beyond its
 * constant names and order.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

enum class EActionAddProcess {
    CHOOSE_DATA,
    CHOOSE_DATE,
    ADD_TABLE,
    EDIT_TABLE,
    CHOOSE_EMPLOYEE,
    CHECK_BOX,
    CHOOSE_ATTACHMENT,
    ORGANIZATION,
    EMAIL,
    INPUT_TEXT,
    HEADER,
    BOTTOM,
    PROFILE,
    CHOOSE_SUPPLIER,
    CHOOSE_REQUESTS_FOR_ADVANCES,
    CHOOSE_ASSET
}
