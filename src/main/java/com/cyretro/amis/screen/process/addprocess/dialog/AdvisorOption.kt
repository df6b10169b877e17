/*
 * Holds one row of the advisor action sheet: its icon, label, action type and selection flag.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

data class AdvisorOption(
    var Icon: Int? = null,
    var Text: String? = null,
    var type: EAdvisorOption,
    var IsSelect: Boolean? = null
)
