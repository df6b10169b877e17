package com.cyretro.amis.data.entities.timesheet

/**
 * ProcessApprovalStep has no default, so every instance needs a list. Both flags start false.
 */
data class ApplicationProcessApproval(
        var IsApply : Boolean= false,
        var IsComplete : Boolean= false,
        var ProcessApprovalStep : ArrayList<ProcessApprovalStep>,
)
