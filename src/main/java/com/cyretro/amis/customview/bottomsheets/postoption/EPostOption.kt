/*
 * Identifies each post action by a fixed integer ID, which is carried in PostOption.ID.
 */
package com.cyretro.amis.customview.bottomsheets.postoption

enum class EPostOption(val value:Int) {
    CLOSE_VOTE(1), VOTE_HISTORY(2), SHARE(3), EDIT(4), DELETE(5), SAVE_POST(6), UN_SAVE_POST(7), REPORT(8),PIN(9),UN_PIN(10)
}
