package com.cyretro.amis.screen.process.addprocess.dialog

/**
 * Each option carries an Int code: EDIT is 4 and DELETE is 5.
 */
enum class EAdvisorOption(val value: Int) {
    EDIT(4),
    DELETE(5)
}
