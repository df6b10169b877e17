/*
 * Orders field configs by rowIndex ascending; compareValues puts null rowIndex values before any
 * non-null value.
 */
package com.cyretro.amis.screen.main.applist.profile.addfamily

import com.cyretro.amis.data.entities.profile.GroupFieldConfig

class RowIndexComparator : Comparator<GroupFieldConfig> {
    override fun compare(o1: GroupFieldConfig, o2: GroupFieldConfig): Int {
        return compareValues(o1.rowIndex, o2.rowIndex)
    }
}
