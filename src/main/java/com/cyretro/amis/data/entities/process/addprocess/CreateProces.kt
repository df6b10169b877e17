package com.cyretro.amis.data.entities.process.addprocess

/**
 * Action is a plain Int, not an enum, so any number is accepted.
 */
data class CreateProces(
    val Action: Int,
    val InputCode: String,
    val Operator: String,
    val ProcessResultStepID: String,
    val Value: Value
)
