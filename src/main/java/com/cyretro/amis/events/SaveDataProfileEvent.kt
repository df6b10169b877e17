/*
 * Data class holding an optional GroupConfig, null when constructed without arguments.
 */
package com.cyretro.amis.events

import com.cyretro.amis.data.entities.profile.GroupConfig

data class SaveDataProfileEvent (
    var GroupConfig: GroupConfig? = null
)
