package com.cyretro.amis.data.param.searchpost

class CustomParamEn(
    var Key: Boolean? = null
)
