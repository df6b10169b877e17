package com.cyretro.amis.data.entities.process.addprocess

/**
 * Every field is nullable and defaults to null, so check each one before use.
 */
data class DeadLines(
    var InputCode: String? = null,
    var InputDate: Int? = null,
    var InputHour: Int? = null,
    var InputMinute: Int? = null,
    var IsAllowChange: Boolean? = null
)
