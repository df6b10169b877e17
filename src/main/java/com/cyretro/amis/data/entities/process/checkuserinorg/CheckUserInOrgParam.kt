package com.cyretro.amis.data.entities.process.checkuserinorg

class CheckUserInOrgParam(
    var ListActionData: Any? = null,
    var ParamAddProcess: String? = null,
    var ParamGetNextStep: String? = null
)
