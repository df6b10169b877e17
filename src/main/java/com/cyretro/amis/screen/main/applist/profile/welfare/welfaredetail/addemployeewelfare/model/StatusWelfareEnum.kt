package com.cyretro.amis.screen.main.applist.profile.welfare.welfaredetail.addemployeewelfare.model

/**
 * State of an employee in a welfare programme (EmployeeStatusID): waiting for him to confirm, confirmed, declined.
 */
enum class StatusWelfareEnum(val code: Int) {
    WaitForConfirm(1),
    Confirmed(2),
    Rejected(3)
}
