package com.cyretro.amis.customview.bottomnavigation

/**
 * A tab of the bottom bar: its title, its icon and selected icon, the count shown on its badge
 * (none when 0) and whether it is the selected tab. An empty title leaves a blank slot.
 */
class NavigationObject(
    var text: String,
    var icon: Int,
    var iconSelected: Int,
    var count: Int,
    var isSelected: Boolean = false
)
