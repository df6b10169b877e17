package com.cyretro.amis.data.entities.gift

class BirthdayCardEntity(
    var ID: Int? = null
)
