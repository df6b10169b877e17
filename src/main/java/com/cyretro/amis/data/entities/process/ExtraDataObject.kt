/*
 * Holds the extra details of a process record as Gson reads them from JSON. Every property is
 * nullable and starts as null, so a key missing from the JSON leaves its property null. Each
 * annotated property maps to the exact key named in its SerializedName. The Detail key becomes a
 * list of Detail objects.
 */
package com.cyretro.amis.data.entities.process

import com.google.gson.annotations.SerializedName
import com.cyretro.amis.data.entities.process.detailprocess.Detail

/**
 * Has no constructor parameters, so Gson creates it empty and sets each field by reflection; the
 * val properties can only be set that way, not by app code.
 */
class ExtraDataObject {
    @SerializedName("ProcessExecutionID") var processExecutionID: Int? = null
    @SerializedName("ProcessExecutionCode") var processExecutionCode: String? = null
    @SerializedName("ProcessExecutionTitle") var processExecutionTitle: String? = null
    @SerializedName("FullName") var fullName: String? = null
    @SerializedName("StepName") var stepName: String? = null
    @SerializedName("ListStepName") var listStepName: String? = null
    @SerializedName("Status") var status: String? = null
    @SerializedName("PeoplesInvolvedName") var peoplesInvolvedName: String? = null
    @SerializedName("ReassignedPerson") var reassignedPerson: String? = null
    @SerializedName("ModifiedBy") var modifiedBy: String? = null
    @SerializedName("AddValue") var addValue: String? = null
    @SerializedName("RemoveValue") var removeValue: String? = null
    /**
     * Each JSON element is parsed into a Detail object; the list stays null, not empty, when the
     * key is absent.
     */
    @SerializedName("Detail") val detail: ArrayList<Detail>? = null
    /**
     * With no annotation, Gson uses the field name as the JSON key, so this reads TotalSuccess
     * exactly and renaming the property would break the mapping.
     */
    val TotalSuccess: Int? = null
    /**
     * Read from the key TotalFail, for the same reason.
     */
    val TotalFail: Int? = null
    @SerializedName("InputName") var inputName: String? = null
    @SerializedName("InputCode") var inputCode: String? = null
    @SerializedName("ListAddAdvisorers") val listAddAdvisorers: String? = null
    @SerializedName("ListRemoveAdvisorers") val listRemoveAdvisorers: String? = null
    @SerializedName("DataType") var dataType: Int? = null

    @SerializedName("OldValue") var oldValue: String? = null
    @SerializedName("NewValue") var newValue: String? = null
    @SerializedName("HandOverPerson") val handOverPerson: String? = null
    /**
     * Gson matches keys case-sensitively, so the mixed casing in HandOverPerSonNew must equal the
     * JSON key character for character.
     */
    @SerializedName("HandOverPerSonNew") val handOverPerSonNew: String? = null
    /**
     * Also unannotated, so its JSON key is IsChangeData as written.
     */
    var IsChangeData: Boolean? = null
    @SerializedName("OldData") var oldData: String? = null
    @SerializedName("NewData") var newData: String? = null
    @SerializedName("ExecutorName") val executorName: String? = null
    @SerializedName("AdvisorTopicName") val advisorTopicName: String? = null
    @SerializedName("NewAdvisorTopicName") val newAdvisorTopicName: String? = null
    @SerializedName("RequestType") val requestType: String? = null
    @SerializedName("TypeLog") val typeLog: Int? = null
    @SerializedName("StatusLog") val statusLog: Int? = null
    @SerializedName("ListAdvisors") val listAdvisors: String? = null
    @SerializedName("RequestCode") val requestCode: String? = null

    @SerializedName("TypeSuggest") val typeSuggest: Int? = null
    @SerializedName("TaskID") val taskID: Int? = null
    @SerializedName("TaskName") val taskName: String? = null
    @SerializedName("Note") var note: String? = null
}
