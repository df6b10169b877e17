package com.cyretro.amis.data.enums

/**
 * The state of a record sent to the server (add, edit, delete) and the mode a detail screen is opened
 * in (view it with its actions, or only view it). The values are the numbers the records carry in
 * their State field.
 */
object EntityState {
    const val ADD = 1
    const val EDIT = 2
    const val DELETE = 3
    const val VIEW_AND_DO_NOTHING = 4
    const val VIEW = 5
}
