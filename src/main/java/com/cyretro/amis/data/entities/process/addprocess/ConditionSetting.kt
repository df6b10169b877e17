package com.cyretro.amis.data.entities.process.addprocess

/**
 * All five lists are non-null; Approved and MoveNext hold untyped Any entries.
 */
data class ConditionSetting(
    val Approved: List<Any>,
    val CreateProcess: List<CreateProces>,
    val MoveNext: List<Any>,
    val MovePrevious: List<MovePreviou>,
    val Rejected: List<Rejected>
)
