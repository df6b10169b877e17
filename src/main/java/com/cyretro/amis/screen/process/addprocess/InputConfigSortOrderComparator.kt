/*
 * Orders input configs by sortOrder ascending via compareValues, which puts null first.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class InputConfigSortOrderComparator : Comparator<InputConfig> {

    override fun compare(a: InputConfig, b: InputConfig) = compareValues(a.sortOrder, b.sortOrder)
}
