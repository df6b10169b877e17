package com.cyretro.amis.data.entities.process.addprocess.stepadd

/**
 * Every field is nullable but has no default, so all seven must be passed.
 */
data class ConditionStepData(
    var ListData: List<StepJobPositionCondition>?,
    var OrganizationUnitID: String?,
    var OrganizationUnitCode: String?,
    var OrganizationUnitName: String?,
    var MISACode: String?,
    var ParentID: String?,
    var IsParent: Boolean?
)
