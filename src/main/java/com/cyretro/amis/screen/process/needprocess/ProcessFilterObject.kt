/*
 * Holds one process filter option and whether it is currently selected.
 */
package com.cyretro.amis.screen.process.needprocess

import com.cyretro.amis.screen.process.data.enums.ProcessFilterTypeEnum

data class ProcessFilterObject(
    var isSelect: Boolean = false,
    var processFilterEnum: ProcessFilterTypeEnum? = null
)
