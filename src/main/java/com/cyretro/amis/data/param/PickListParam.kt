package com.cyretro.amis.data.param

class PickListParam(
    var PickListConfigParam: String? = null,
    var PickListParam: String? = null
)
