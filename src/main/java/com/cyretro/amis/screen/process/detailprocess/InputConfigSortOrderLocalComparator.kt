/*
 * Orders input configurations by sortOrderLocal; compareValues places a null sortOrderLocal before
 * any non-null value.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

import java.util.Comparator

class InputConfigSortOrderLocalComparator : Comparator<InputConfig> {
    override fun compare(a: InputConfig, b: InputConfig): Int {
        return compareValues(a.sortOrderLocal, b.sortOrderLocal)
    }
}
