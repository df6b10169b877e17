/*
 * Member menu actions, where value is the Option ID the bottom sheet reports.
 */
package com.cyretro.amis.screen.main.applist.group.listmember

enum class EOption(val value: Int) {
    SET_AS_ADMIN(1),
    REMOVE_FROM_GROUP(2),
    REMOVE_PERMISSION_ADMIN(3)
}
