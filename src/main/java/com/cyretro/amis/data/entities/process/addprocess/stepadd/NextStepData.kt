/*
 * Holds one process step as Gson reads it: the step and its process, step and version ids, its
 * condition, input and executor settings, recent and suggested executors, and flags for hidden,
 * active and selected. nextStepData nests more NextStepData, so one value forms a tree of steps.
 * parentProcessStepID and parallelStepGroupID tie a step to a parent step or to a parallel group.
 */
package com.cyretro.amis.data.entities.process.addprocess.stepadd

import com.cyretro.amis.data.entities.process.addprocess.SettingConnect
import com.google.gson.annotations.SerializedName
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

/**
 * isChecked and isSelected carry no SerializedName, so their JSON keys are isChecked and
 * isSelected. They are separate from the IsSelect key of isSelect, which is the only flag that
 * defaults to false. inputCode and settingConnect share the SettingConnect type but map to the
 * keys InputCode and SettingConnect.
 */
class NextStepData(
    @SerializedName("ConditionSetting") var conditionSetting: ConditionSetting? = null,
    @SerializedName("InputCode") var inputCode: SettingConnect? = null,
    var isChecked: Boolean? = null,
    @SerializedName("IsHidden") var isHidden: Boolean? = null,
    @SerializedName("IsSelect") var isSelect: Boolean = false,
    var isSelected: Boolean? = null,
    @SerializedName("JsonDataID") var jsonDataID: String? = null,
    @SerializedName("Model") var model: String? = null,
    @SerializedName("NextStepData") var nextStepData: ArrayList<NextStepData>? = null,
    @SerializedName("OptionID") var optionID: String? = null,
    @SerializedName("OptionInputName") var optionInputName: String? = null,
    @SerializedName("PeopleChosenRecent") var peopleChosenRecent: ProcessEmployee? = null,
    @SerializedName("ProcessStepID") var processStepID: String? = null,
    @SerializedName("ProcessStepName") var processStepName: String? = null,
    @SerializedName("ProcessStepVersionID") var processStepVersionID: String? = null,
    @SerializedName("ProcessVersionID") var processVersionID: String? = null,
    @SerializedName("ProjectName") var projectName: String? = null,
    @SerializedName("SelectionGuide") var selectionGuide: String? = null,
    @SerializedName("SettingConnect") var settingConnect: SettingConnect? = null,
    @SerializedName("SortOrder") var sortOrder: Int? = null,
    @SerializedName("StepSuggestExecutor") var stepSuggestExecutor: StepSuggestExecutor? = null,
    @SerializedName("IsActive") var isActive: Boolean? = null,
    @SerializedName("UserID") var userID: String? = null,
    @SerializedName("StepInputConfig") var stepInputConfig: StepInputConfig? = null,
    @SerializedName("Executor") var executor: Executor? = null,
    @SerializedName("ParallelStepGroupID") var parallelStepGroupID: String? = null,
    @SerializedName("UserGroupID") var userGroupID: String? = null,
    @SerializedName("ParentProcessStepID") var parentProcessStepID: String? = null
)
