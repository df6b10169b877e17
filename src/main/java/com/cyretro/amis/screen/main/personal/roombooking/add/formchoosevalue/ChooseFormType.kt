package com.cyretro.amis.screen.main.personal.roombooking.add.formchoosevalue

/**
 * Selection modes passed to ChooseValueForm: choose a single value or several values.
 */
object ChooseFormType {
    const val CHOOSE_ONE = 1
    const val CHOOSE_MANY = 2
}
