package com.cyretro.amis.data.enums

/**
 * Type of a news feed post; TYPE_ALL and TYPE_GROUP select where posts are listed.
 */
object PostType {
    const val TYPE_ALL = 0
    const val TYPE_STATUS = 1
    const val TYPE_VOTE = 2
    const val TYPE_NEWS = 3
    const val TYPE_INNOVATION = 4
    const val TYPE_GROUP = 5
    const val rewardInitiative = 6
    const val accomplishmentDepartment = 7
}
