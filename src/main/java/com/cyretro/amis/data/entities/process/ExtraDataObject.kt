package com.cyretro.amis.data.entities.process

import com.cyretro.amis.data.entities.process.detailprocess.Detail

/**
 * Every field is nullable and starts as null, so each reader has to handle a missing value for any
 * of them.
 */
class ExtraDataObject {
    var ProcessExecutionID: Int? = null
    var ProcessExecutionCode: String? = null
    var ProcessExecutionTitle: String? = null
    var FullName: String? = null
    var StepName: String? = null
    var ListStepName: String? = null
    var Status: String? = null
    var PeoplesInvolvedName: String? = null
    var ReassignedPerson: String? = null
    var ModifiedBy: String? = null
    var AddValue: String? = null
    var RemoveValue: String? = null
    /**
     * Members declared val with a null initializer have no setter, so Kotlin code can never give
     * them a value; only reflective population can.
     */
    val Detail: ArrayList<Detail>? = null
    val TotalSuccess: Int? = null
    val TotalFail: Int? = null
    var InputName: String? = null
    var InputCode: String? = null
    val ListAddAdvisorers: String? = null
    val ListRemoveAdvisorers: String? = null
    var DataType: Int? = null

    var OldValue: String? = null
    var NewValue: String? = null
    val HandOverPerson: String? = null
    val HandOverPerSonNew: String? = null
    var IsChangeData: Boolean? = null
    var OldData: String? = null
    var NewData: String? = null
    val ExecutorName: String? = null
    val AdvisorTopicName: String? = null
    val NewAdvisorTopicName: String? = null
    val RequestType: String? = null
    val TypeLog: Int? = null
    val StatusLog: Int? = null
    val ListAdvisors: String? = null
    val RequestCode: String? = null

    val TypeSuggest: Int? = null
    val TaskID: Int? = null
    val TaskName: String? = null
    var Note: String? = null
}
