/*
 * Declares the view and presenter contracts for the add-process screen, in the
 * IBaseView/IBasePresenter pattern, without implementing either. Presenter methods mostly return
 * nothing and hand results back either through a lambda parameter or through the matching view
 * callback. A few methods return a value directly instead: validate, validateSend and
 * checkProcessOneStep each return a Boolean.
 */
package com.cyretro.amis.screen.process.addprocess

import android.content.Context

import com.google.gson.JsonObject
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity

import java.util.ArrayList

interface IAddProcessContact {
    /**
     * The view receives outcomes as callbacks, and most of them take nullable payloads, so
     * implementations must handle a null response.
     */
    interface IAddProcessView : IBaseView {
        fun onSuccessCheckUserInOrg(response: ArrayList<CheckUserInOrgResponse>?)
        fun onFailPermissionConnect()
        fun onSuccessSaveDraft(status:Int?)
        fun onSuccessProcessVersionLatest(data: DataLayoutAddProcessEntity?)
        fun onSuccessPermissionConnect(item: InputConfig)
        fun onSuccessTakeListTriggerEmail(response: TriggerSendMailModel?)
        fun onErrorSystemNewFeed()
        /**
         * Successful and failed items arrive as two separate nullable lists, so one call can
         * report a partial success.
         */
        fun onSuccessNewFeed(successList: List<Detail>?, failList: List<Detail>?)
        fun onSuccessParentOrganization()
        fun onFailDataDuplicate()
        fun onNoPermissionNewFeed()
        fun onSuccessNexStep(response: ResponseNextStep?)
        fun onSuccessGetPeopleInvolve(response: ArrayList<PeopleInvolvedEntity>?)
        fun onSuccessGetAutomation()
        fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?)
    }

    interface IAddProcessPresenter : IBasePresenter {
        /**
         * Delivers the recomputed form layout through the consumer rather than a return value, so
         * the caller acts on it inside the lambda.
         */
        fun processConditionShow(
            inputConfig: InputConfig?,
            displayFieldSettingEntity: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (t: ArrayList<InputConfig>) -> Unit
        )

        fun processConditionHide(
            inputConfig: InputConfig?,
            displayFieldSettingEntity: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: (t: ArrayList<InputConfig>) -> Unit
        )

        /**
         * Same shape as the show and hide variants, plus the checkCondition flag that the caller
         * must supply.
         */
        fun processConditionChangeValue(
            inputConfig: InputConfig?,
            displayFieldSettingEntity: DisplayFieldSettingEntity?,
            listFormLayout: ArrayList<InputConfig>?,
            checkCondition: Boolean,
            consumer: (t: ArrayList<InputConfig>) -> Unit
        )

        /**
         * Returns the overall result as a Boolean. The optional per-item consumer defaults to null
         * and receives a non-null InputConfig.
         */
        fun validate(listFormLayout: ArrayList<InputConfig>?,
                     context: Context,
                     consumer: ((item: InputConfig) -> Unit)? = null): Boolean

        /**
         * Unlike validate, the consumer here has no default and takes a nullable InputConfig, so
         * every caller must pass it explicitly, even if only as null.
         */
        fun validateSend(listFormLayout: ArrayList<InputConfig>?, context: Context, consumer: ((InputConfig?) -> Unit)?): Boolean
        fun processVersionLatest(id:String?)
        /**
         * ignorePostToNewsfeed has a default but comes before the required listFormLayout. A
         * caller that skips it must therefore name the later arguments, for example
         * saveProcess(listFormLayout = list, status = 1).
         */
        fun saveProcess(ignorePostToNewsfeed: Boolean = false,listFormLayout: ArrayList<InputConfig>?,status:Int?,listActionData: ArrayList<ListActionData>? = null,tableListData: ArrayList<JsonObject>? = null)
        /**
         * Has the same parameters and defaults as saveProcess, so the same named-argument rule
         * applies.
         */
        fun saveProcessComplete(ignorePostToNewsfeed: Boolean = false,listFormLayout: ArrayList<InputConfig>?,status:Int?,listActionData: ArrayList<ListActionData>? = null,tableListData: ArrayList<JsonObject>? = null)
        fun getConnectAccounting(item: InputConfig)
        fun getDataDuplicate(id:String?)
        fun getListParentOrganization(listFormLayout: ArrayList<InputConfig>?)
        fun getListLineDepartment(consumer: ((List<Option>) -> Unit)?)
        fun getListEmployeeType(consumer: ((List<Option>) -> Unit)?)
        fun checkUserInOrg(param: CheckUserInOrgParam?)
        /**
         * Answers synchronously with a Boolean, with no callback.
         */
        fun checkProcessOneStep():Boolean
        fun getTakeListTriggerEmail(body: ParamAddProcess)
        /**
         * Takes the same nullable ParamGetNextStep as automationStepChecking below.
         */
        fun getNextStep(body: ParamGetNextStep?)
        /**
         * nextStepData is non-null here, while the form layout and the consumer may be null.
         */
        fun validateConditionsStep(
            nextStepData: NextStepData,
            listFormLayout: ArrayList<InputConfig>?,
            consumer: ((List<ValidateConditionStepResponse>?) -> Unit)?
        )

        fun getPeopleInvolve(param: PeopleInvolvedParam)
        fun automationStepChecking(body: ParamGetNextStep?)
        fun uploadFile(files: ArrayList<FileModel>?)
    }

}
