package com.cyretro.amis.data.entities.process

/**
 * The property shares the class name and stays null until it is assigned.
 */
class ExpiredTime {
    var ExpiredTime:String?=null
}
