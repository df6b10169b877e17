package com.cyretro.amis.data.entities.process.detailprocess

class ExecutionConnected(
    var InputCode: String? = null
)
