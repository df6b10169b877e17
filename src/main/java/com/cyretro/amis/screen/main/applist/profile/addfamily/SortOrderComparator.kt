/*
 * Orders field configs by sortOrder ascending; compareValues puts null sortOrder values before any
 * non-null value.
 */
package com.cyretro.amis.screen.main.applist.profile.addfamily

import com.cyretro.amis.data.entities.profile.GroupFieldConfig

class SortOrderComparator : Comparator<GroupFieldConfig> {
    override fun compare(o1: GroupFieldConfig, o2: GroupFieldConfig): Int {
        return compareValues(o1.sortOrder, o2.sortOrder)
    }
}
