/*
 * Tab type codes that the activity compares with a notification's tabTypeMobile.
 */
package com.cyretro.amis.screen.reviews.noti

enum class ETabTypeMobile(val value:Int) {
    TAB_EMPLOYEE(1),
    TAB_PEER(2),
    ALL(3)
}
