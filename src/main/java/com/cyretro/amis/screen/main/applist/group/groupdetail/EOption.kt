/*
 * Lists group detail actions, each paired with a distinct integer code.
 */
package com.cyretro.amis.screen.main.applist.group.groupdetail

enum class EOption(val value: Int) {
    PIN(1),
    SETTING(2),
    MEMBER(3),
    LEAVE_GROUP(4),
    UN_PIN(5),
    DELETE_GROUP(6),
    MANAGER_GROUP(7),
}
