package com.cyretro.amis.data.param

/**
 * Names the pick list to read: the subsystem it belongs to and the list within it.
 */
class PickListConfigParam(
    var SubsystemCode: String? = null,
    var PickListType: String? = null
)
