package com.cyretro.amis.data.entities.process.addprocess

class ListStep(
    var StepID: Int? = null
)
