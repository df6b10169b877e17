package com.cyretro.amis.screen.main.personal.payslip.response

import com.cyretro.amis.data.enums.EntityState

/**
 * What the feedback box is doing; value is the record state sent with it (a reply is a new
 * child feedback).
 */
enum class ECommentType(val value: Int) {
    ADD(EntityState.ADD),
    REPLY(EntityState.ADD),
    EDIT(EntityState.EDIT),
    DELETE(EntityState.DELETE)
}
