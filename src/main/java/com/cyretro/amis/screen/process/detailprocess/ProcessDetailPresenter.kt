/*
 * Drives the process detail screen. It loads one process execution and keeps the detail, step list
 * and people in fields. It then turns the form layout the view edits into request parameters for
 * the server's execute, next-step, comment, advisor, people and upload calls. Nearly every method
 * passes a request to model.async with an ICallbackResponse whose callbacks show or hide the
 * loader and forward results to the view or a consumer lambda. getProcessExecutionByID stores
 * mData and listMemberLocal, then chains getCheckStepAlternativeUser and checkHideStepExecution,
 * and most later methods read those fields. The processCondition methods rewrite isShow, isDisplay
 * or option checkBox flags on layout entries in place, and the validate methods check required
 * fields before asking for a next or previous step.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.chat.FileChatEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.process.IsShowButtonEntity
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.permission.PermissionAppProcess
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.addprocess.EStateProcess
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import com.cyretro.amis.data.entities.process.ParamChangeTitle
import com.cyretro.amis.data.entities.process.addprocess.EProcessProfile
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.buildTextTitleAfterMapData
import com.cyretro.amis.data.entities.process.cancelprocess.CancelProcessParam
import com.cyretro.amis.data.entities.process.resourceprofile.DenySign
import com.cyretro.amis.extensions.toHtml
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.services.process.ProcessAPIClient
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.google.gson.JsonObject
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.NextStepStatusEnum
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.data.entities.process.advisor.DeleteAdvisorParam
import com.cyretro.amis.data.entities.process.advisor.ExecuteAdvisorParam
import com.cyretro.amis.data.entities.GetChildCommentParam
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.entities.process.ProcessComment
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.permission.CheckStepAlternativeUserParam
import com.cyretro.amis.extensions.isBoolean
import java.util.ArrayList
import android.util.Base64
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUserBodyRequest
import com.cyretro.amis.data.entities.newsfeed.comment.QuickSearchMention
import com.cyretro.amis.data.entities.process.ParamParentID
import com.cyretro.amis.data.response.base.SearchDataEntity
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.data.entities.process.addprocess.ResourceData
import com.cyretro.amis.data.entities.GetPagingCommentParam
import com.cyretro.amis.data.entities.newsfeed.comment.TagUser
import com.cyretro.amis.data.entities.process.ProcessCommentAttachment
import com.cyretro.amis.data.entities.process.addprocess.EnumProcessStepExecutionStatus
import com.cyretro.amis.data.entities.process.advisor.InsertAdvisorParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.process.enum_.EActivityLog
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.data.entities.process.addprocess.ValueDataAny
import com.cyretro.amis.extensions.toDate
import com.cyretro.amis.data.entities.process.reassignprocess.ReassignProcessParam
import android.util.Log
import com.cyretro.amis.data.entities.process.addprocess.param.ERunType
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import com.cyretro.amis.data.entities.process.addprocess.param.Header
import com.cyretro.amis.screen.process.data.model.ESourceType
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.advisor.UpdateAdvisorParam
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import android.content.Context
import com.cyretro.amis.data.entities.process.addprocess.param.ParamValidateConditionStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse
import java.lang.reflect.Type
import android.os.Build
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import java.io.ByteArrayOutputStream

// Presenter for the process detail screen.
class ProcessDetailPresenter(view: IProcessDetailContact.IProcessDetailView, disposable: CompositeDisposable) :
    BasePresenter<IProcessDetailContact.IProcessDetailView, BaseModel>(view, disposable),
    IProcessDetailContact.IProcessDetailPresenter {
    /**
     * People involved as last loaded by getProcessExecutionByID. getListMember compares the view's
     * current choice against this list to work out who was added and who was removed, so it has to
     * mirror the server state rather than the edits. It is replaced only when a response carries a
     * non-null peopleInvolved, so an answer without that field leaves the older snapshot in place.
     * getListMember also writes DELETE into the state of entries here that are no longer chosen,
     * which changes these objects for the next call too.
     */
    private var listMemberLocal = arrayListOf<ProcessEmployee>()
    /**
     * Đối tượng liên kết gửi mail khi hoàn thành quy trình và từ chối
     */
    /**
     * biến lưu trữ dữ liệu cấu hình mail
     * */
    var triggerSendMailModel: TriggerSendMailModel? = null

    /**
     * Set on each successful getPermissionApp just before the view's onSuccessPermission is
     * called, so the view can read it inside that callback. A failed request leaves the previous
     * value, which is null until the first success.
     */
    var mPermissionAppProcess: PermissionAppProcess? = null
    /**
     * Filled only by getIsShowButton. No view method is called when it arrives, so anything that
     * reads it sees null, or the previous answer, until that request has come back; a failure
     * keeps whatever was there before.
     */
    var isShowButtonEntity: IsShowButtonEntity? = null

    /**
     * Result of getCheckStepAlternativeUser, which getProcessExecutionByID starts after every
     * load. It becomes true only when the answer is non-null and passes the isBoolean extension,
     * and it keeps its last value when the request fails.
     */
    var mIsCheckShowOption: Boolean = false
    /**
     * The last answer of getNextStep, stored before the view is told. The same object also gets
     * isLastParallel from the request through apply, so readers of this field see that flag as
     * well.
     */
    var responseNextStep: ResponseNextStep? = null
    /**
     * The last answer of getNextStepSend, stored on success before onSuccessNexStepSend is called;
     * unlike responseNextStep it gets no isLastParallel.
     */
    private var firstNextStep: ResponseNextStep? = null
    /**
     * Step executions of this process, searched to find the active step of the current user.
     */
    //Danh sách bước thực thi
    var mListStepExecution: ArrayList<StepExecution> = arrayListOf()


    /**
     * Process step ID of the step the user is working on. It is never assigned inside this class,
     * so it must be set before the checks that read it: the profile checks, table column
     * visibility in the validators, and the hidden-field passes of saveProcessComplete and
     * sendProcessByActionType. Because the step tests compare the element firstOrNull returns with
     * null, a null value here makes every one of those step matches fail.
     */
    var stepCurrent: String? = null
    /**
     * Suggested executors sent by sendProcessByActionType. They go out only for the MoveNext and
     * Approved actions, and only when the list has entries; an empty list, or any other action, is
     * sent as null.
     */
    var listSuggestExecutor: ArrayList<StepSuggestExecutor> = ArrayList()
    /**
     * DTO mãy quy trình
     */
    /**
     *Biến lưu trữ dữ liệu chi tiết công việc
     * */
    //Dữ liệu quy trình
    var mData: DetailProcessResponse? = null

    /** True while a page of the activity log is on its way. */
    var isLoadMore = false

    /** The request again, as a whole. */
    fun getDetailProcess() {
        // The execution ID comes from mData, so nothing is requested before a first load has
        // stored it; with mData or its ID null this call does nothing and the view is not told.
        mData?.processExecution?.processExecutionID?.let { getProcessExecutionByID(it) }
    }

    /** The request again for the step execution the screen was opened on: the server sends steps with the request. */
    fun getProcessCorrespondence() = getDetailProcess()

    /**
     * Cache for getListEmployeeType. An empty list counts as not loaded, so an empty server answer
     * is stored but asked for again on the next call.
     */
    private var listEmployeeType: List<Option> = listOf()
    /**
     * Cache for getListLineDepartment, with the same rule: only a non-empty list is served without
     * a new request.
     */
    private var listLineDepartment: List<Option> = listOf()

    /*
     *Description:  Sửa layout
    */
    private fun changeShowLayout(
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?, check: Boolean
    ) {
        // Each field named in listFieldDisplay gets both isShow and isDisplay set to the same
        // flag, so a field hidden here is also sent with isDisplay false by the save and send
        // methods that copy isDisplay. Matching is by inputCode and stops at the first layout
        // entry; fields not in the layout are skipped, and a null setting or layout changes
        // nothing.
        displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
            listFormLayout?.find { it1 ->
                it1.inputCode == fieldDisplay.inputCode
            }?.isShow = check

            listFormLayout?.find { it1 ->
                it1.inputCode == fieldDisplay.inputCode
            }?.isDisplay = check

        }
    }

    /*
     *Description:  Sửa value của layout
    */
    private fun changeValueLayout(
        inputConfig: InputConfig?, displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?, check: Boolean
    ) {
        // Runs only when the source field has a valueInput and the condition held; otherwise the
        // target's checkBox flags stay as the caller left them. For the field named by
        // inputCodeSelect, an option ends checked exactly when its optionID appears in
        // listDataValueSelectItem. Example: target options A, B and C with select items [B] leave
        // only B checked, and A and C unchecked.
        if (inputConfig?.inputValue?.valueInput != null && check) {
            listFormLayout?.find { it?.inputCode == displayFieldSettingEntity?.inputCodeSelect }?.let { inputConfigFind ->
                inputConfigFind.dataTypeSetting?.listOption?.forEach {
                    it.checkBox = displayFieldSettingEntity?.listDataValueSelectItem?.find { it1 ->
                        it1.optionID == it.optionID
                    } != null
                }
            }
        }
    }

    /**
     * Loads an image for upload at most about 1024 pixels on each side and turned upright by its
     * EXIF orientation. The EXIF read needs a non-null path; only an IOException from it is
     * caught, after which decoding goes on without rotation data.
     */
    private fun decodeFile(filePath: String?): Bitmap? {
        // This decodes the image and scales it to reduce memory consumption
        var orientation = 10
        // The starting value of orientation matches none of the four cases in the when below, so
        // when EXIF cannot be read the else branch returns the decoded bitmap unrotated.
        try {
            //Khoi tao doi tuong anh
            val exif = ExifInterface(filePath!!)
            orientation =
                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        val o = BitmapFactory.Options()
        // The first decode only fills outWidth and outHeight and allocates no pixels. If the file
        // cannot be decoded those stay at -1, both are below the limit, and the loop below stops
        // at once with scale 1.
        o.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, o)

        // Halve the size until both sides are below the limit
        var width_tmp = o.outWidth
        var height_tmp = o.outHeight
        val REQUIRED_SIZE = 1024
        var scale = 1

        // The loop halves both sides together and doubles scale until both are under 1024. Trace:
        // a 4000 x 3000 photo goes to 2000 x 1500 with scale 2, then to 1000 x 750 with scale 4,
        // and stops; the second decode then reads it at a quarter of each side. Keeping scale a
        // power of two matters because BitmapFactory rounds inSampleSize down to one.
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break
            }
            width_tmp /= 2
            height_tmp /= 2
            scale *= 2
        }
        // Decode with inSampleSize
        val o2 = BitmapFactory.Options()
        o2.inSampleSize = scale
        // The full decode at the chosen sample size; mPath is the Bitmap, or null when the file
        // cannot be decoded, and that null is passed through every branch below unchanged.
        val mPath = BitmapFactory.decodeFile(filePath, o2)
        // Only the three plain rotations are applied, by 90, 180 or 270 degrees through Glide's
        // TransformationUtils.rotateImage; normal, mirrored and any other orientation values fall
        // to the else branch and return the bitmap as decoded.
        val bitMap: Bitmap? = when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> mPath
            ExifInterface.ORIENTATION_ROTATE_90 -> TransformationUtils.rotateImage(mPath, 90)
            ExifInterface.ORIENTATION_ROTATE_180 -> TransformationUtils.rotateImage(
                mPath,
                180
            )
            ExifInterface.ORIENTATION_ROTATE_270 -> TransformationUtils.rotateImage(
                mPath,
                270
            )
            else -> mPath
        }
        return bitMap
    }

    /*
     *Description: lấy ra list tất cả các người được chọn
    */
    private fun getListMember(listMember: ArrayList<ProcessEmployee>?): ArrayList<ProcessEmployee> {
        // Returns the change set between the people chosen now and listMemberLocal: chosen people
        // marked ADD, previously loaded people no longer chosen marked DELETE, and people in both
        // lists dropped. Example: chosen [A, B] with local [B, C] gives [A as ADD, C as DELETE]; B
        // is in both and is not sent. The state values are written into the passed objects and
        // into listMemberLocal's entries, so the callers' lists change too.
        val listMemberAdd = arrayListOf<ProcessEmployee>()

        listMember?.forEach {
            // Every chosen person is marked ADD first, even one who was already involved; the
            // removal pass below is what drops those again.
            it.state = EStateProcess.ADD.value
        }
        listMember?.let { listMemberAdd.addAll(it) }
        // Matching is by userID only. A local person missing from the chosen list is appended with
        // DELETE, so with a null chosen list the result is every local person marked DELETE.
        listMemberLocal.forEach {
            if (listMember?.find { it1 ->
                    it1.userID == it.userID
                } == null) {
                it.state = EStateProcess.DELETE.value
                listMemberAdd.add(it)
            }
        }

        // Every user present in listMemberLocal is then dropped from the result by userID, except
        // the DELETE entries.
        listMemberLocal.forEach {
            listMemberAdd.removeIf { it1 ->
                it1.userID == it.userID && it1.state != EStateProcess.DELETE.value
            }
        }

        // Order of the result is chosen people first, then removed people, minus the ones dropped
        // by the removal pass.
        return listMemberAdd
    }

    // Re-parses the list value of each list-typed input into its typed list.
    private fun mapDataSend(inputConfig: InputConfig) {
        // Each list-typed field is serialised with toJson and read back with a TypeToken, so
        // listData becomes a typed list: Option for ValueSelect, ProcessEmployee for Employee,
        // OrganizationEntity for Organization, JobPositionEntity for JobPosition and
        // FileChatEntity for LoadFile. The field is changed in place, and any other data type
        // keeps listData exactly as it was.
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.ValueSelect.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList<Option>(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<Option>>() {}.type
            )
        }
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.Employee.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList<ProcessEmployee>(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
            )
        }
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.Organization.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList<OrganizationEntity>(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
            )
        }
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.JobPosition.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList<JobPositionEntity>(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
            )
        }
        if (inputConfig.dataType != null && inputConfig.dataType == EDataTypeProcess.LoadFile.value &&
            inputConfig.inputValue != null && inputConfig.inputValue?.listData != null
        ) {
            inputConfig.inputValue?.listData = MISACommon.convertJsonToList<FileChatEntity>(
                inputConfig.inputValue?.listData?.toJson() ?: "",
                object : TypeToken<ArrayList<FileChatEntity>>() {}.type
            )
        }
    }

    // Returns the mentioned users that are not already in listTemp.
    fun validateList(
        listMentionUser: ArrayList<MentionUser>?,
        listTemp: ArrayList<MentionUser>?
    ): ArrayList<MentionUser>? {
        // A filtered copy is built only when both lists have entries; if either is null or empty
        // the mention list is returned as given, which can itself be null. Matching is by userID.
        // Example: mentions [u1, u2, u3] with listTemp [u2] give [u1, u3]; mentions [u1] with an
        // empty listTemp give [u1].
        if (listMentionUser?.isNullOrEmpty() == false && listTemp?.isNullOrEmpty() == false) {
            val listAdd = arrayListOf<MentionUser>()
            listMentionUser.filter { it1 ->
                it1 != null && listTemp.find { it.userID == it1.userID } == null
            }.forEach {
                listAdd.add(it)
            }
            return listAdd
        }
        return listMentionUser
    }



    /**
     * The consumer runs only on success and before the loader is hidden. A failed request only
     * hides the loader, so the caller gets no failure signal, and there is no onFinish here, so
     * each path hides the loader itself.
     */
    override fun cancelProcess(param: CancelProcessParam?, consumer: () -> Unit) {
        try {
            model?.async(this, ProcessAPIClient.newInstance().cancelProcess(param), object : ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    consumer.invoke()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the deny-sign request and reports nothing back on either outcome; neither the view nor
     * the caller hears whether it was accepted, and no loader is shown.
     */
    override fun cancelWesign(param: DenySign?) {
        model?.async(this, ProcessAPIClient.newInstance().denySign(param), object : ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
            }

            override fun onFail(error: String?) {
            }
        })
    }

    override fun changeTitle(title: String, data: ArrayList<InputConfig>?) {
        // The request carries both the stored title and the newly built HTML title in resultTitle;
        // the new one is built from the stored title and the data list, not from the title
        // argument.
        val processExecutionID = mData?.processExecution?.processExecutionID
        val processExecutionTitle = mData?.processExecution?.processExecutionTitle
        var resultTitle = ""
        // Result is "<p>" + body + " &nbsp;</p>", so a null stored title still sends "<p>
        // &nbsp;</p>".
        resultTitle += "<p>"
        // The stored title goes through buildTextTitleAfterMapData with the process name and data,
        // then toHtml, then buildTextPushApiDetail with true as the third argument; any null along
        // the way gives an empty body inside the paragraph.
        val currentTitle = if (mData?.processExecution?.processExecutionTitle == null) {
            ""
        } else {
            mData?.processExecution?.processExecutionTitle
                    ?.buildTextTitleAfterMapData(mData?.processExecution?.processName, data)?.toHtml()
                    ?.buildTextPushApiDetail(mData?.processExecution?.processName, data, true) ?: ""
        }
        resultTitle += currentTitle
        resultTitle += " &nbsp;</p>"
        val paramChangeTitle = ParamChangeTitle(processExecutionID, processExecutionTitle, resultTitle)
        model?.async(this, ProcessAPIClient.newInstance().changeTitleProcess(paramChangeTitle), object : ICallbackResponse<Any> {
            // On success the whole detail is reloaded so mData carries the new title, and
            // onSuccessEditTitle is called right after starting that reload, without waiting for
            // it to finish. A failure is silent.
            override fun onSuccess(response: Any?) {
                val id = mData?.processExecution?.processExecutionID
                if (id != null) {
                    getProcessExecutionByID(id)
                }
                view.onSuccessEditTitle()
            }

            override fun onFail(error: String?) {
            }
        })
    }

    /**
     * Check có trong flow có gọi api hồ sơ không
     * @param listFormLayout
     */
    override fun checkCallApiProfileCNTT(listFormLayout: ArrayList<InputConfig>?): Boolean {
        // True when any Profile field has the CNTT profile type and lists stepCurrent among its
        // steps. The step test checks that the element firstOrNull returns is non-null, so a null
        // stepCurrent never matches, not even a null entry in listStepID; a null layout gives
        // false.
        if (listFormLayout == null) return false

        return listFormLayout.filter {
            it.dataType == EDataTypeProcess.Profile.value && it.dataTypeSetting?.optionValueType?.type == EProcessProfile.PROFILE_CNTT.value
                    && (it.dataTypeSetting?.listStepID?.firstOrNull { step -> step == stepCurrent }) != null
        }.isNotEmpty()
    }

    /**
     * Same test for the columns of a table, where the column type comes from ControlType and the
     * profile type from typeBrief instead of optionValueType; a null option list gives false.
     */
    override fun checkCallApiProfileCNTTInTable(listOption: ArrayList<Option>?): Boolean {
        if (listOption == null) {
            return false
        }
        return listOption.filter {
            it.ControlType == EDataTypeProcess.Profile.value
                    && it.dataTypeSetting?.typeBrief == EProcessProfile.PROFILE_CNTT.value
                    && (it.dataTypeSetting?.listStepID?.firstOrNull { step -> step == stepCurrent }) != null
        }.isNotEmpty()
    }

    /**
     * Same rule as checkCallApiProfileCNTT with PROFILE_SOURCE as the profile type, including the
     * null stepCurrent behaviour.
     */
    override fun checkCallApiProfileSource(listFormLayout: ArrayList<InputConfig>?): Boolean {
        if (listFormLayout == null) return false
        return listFormLayout.filter {
            it.dataType == EDataTypeProcess.Profile.value && it.dataTypeSetting?.optionValueType?.type == EProcessProfile.PROFILE_SOURCE.value
                    && (it.dataTypeSetting?.listStepID?.firstOrNull { step -> step == stepCurrent }) != null
        }.isNotEmpty()
    }

    /**
     * Table-column form of checkCallApiProfileSource, reading ControlType and typeBrief from each
     * column option.
     */
    override fun checkCallApiProfileSourceInTable(listOption: ArrayList<Option>?): Boolean {
        if (listOption == null) {
            return false
        }
        return listOption.filter {
            it.ControlType == EDataTypeProcess.Profile.value
                    && it.dataTypeSetting?.typeBrief == EProcessProfile.PROFILE_SOURCE.value
                    && (it.dataTypeSetting?.listStepID?.firstOrNull { step -> step == stepCurrent }) != null
        }.isNotEmpty()
    }

    /**
     * Replaces mListStepExecution with the server's list for this execution and completes each
     * entry from mData, so mData must already hold the same execution; getProcessExecutionByID
     * stores it before calling here. The validate methods later look up the user's active step in
     * the list built here.
     */
    override fun checkHideStepExecution(id: Int?) {
        try {
            model?.async(this, ProcessAPIClient.newInstance().checkHideStepExecution(id),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onSuccess(response: DetailProcessResponse?) {
                        // A null response gives an empty list, and the active-step fallback below
                        // then has nothing to mark.
                        mListStepExecution = response?.stepExecution ?: arrayListOf()
                        // Fill missing step name, executor and advisors from the loaded process data
                        for (item in mListStepExecution) {
                            // processStepName is overwritten on every entry from the step version
                            // with the same processStepID, and becomes null when no version
                            // matches. executor is filled from the version and listAdvisors from
                            // mData's stepExecution only where the server left them null.
                            item.processStepName =
                                mData?.processStepVersion?.firstOrNull { it.processStepID == item.processStepID }?.processStepName

                            if (item.executor == null) {
                                item.executor =
                                    mData?.processStepVersion?.firstOrNull { it.processStepID == item.processStepID }?.executor
                            }

                            if (item.listAdvisors == null) {
                                item.listAdvisors =
                                    mData?.stepExecution?.firstOrNull { it.processStepID == item.processStepID }?.listAdvisors
                            }
                        }
                        // When no step is active, activate the first connected step
                        if (mListStepExecution.find { it.isActive == true } == null) {
                            // Example: no entry active and executionConnected starting with step
                            // S; the entry for S is marked active. With no connected step, or no
                            // entry for that step, nothing ends up active.
                            mListStepExecution.find {
                                it.processStepID == mData?.executionConnected?.firstOrNull()?.processStepID
                            }?.isActive = true
                        }

                        // The view is told only on success; on failure the previous list stays as
                        // it was and no view method runs.
                        view.onSuccessCheckHideStepExecution()
                    }

                    override fun onFail(error: String?) {

                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun checkUserInOrg(param: CheckUserInOrgParam?, consumer: (Boolean) -> Unit) {
        try {
            // The consumer is called only on success; on failure, or when building the call
            // throws, it is never called, so a caller waiting on it gets no answer either way.
            model?.async(
                this,
                ProcessAPIClient.newInstance().checkUserInOrg(param),
                object : ICallbackResponse<ArrayList<CheckUserInOrgResponse>> {
                    override fun onSuccess(response: ArrayList<CheckUserInOrgResponse>?) {
                        // True when the server finds the user in one of the units; none counts as false.
                        consumer(response?.any { it.Result == true } == true)
                    }

                    override fun onFail(error: String?) {

                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sends the Complete action with the edited form and the change set of involved people, then
     * routes the newsfeed posting results to the view. The loader is shown in onStart and hidden
     * in onFinish.
     */
    override fun completeProcess(
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            // People come from getListMember, so only added and removed people are sent, each tied
            // to the processStepID of the first form entry, whatever step they were on before.
            val listNewEmployee = ArrayList<ProcessEmployee>()
            getListMember(listEmployee).forEach {
                listNewEmployee.add(
                    ProcessEmployee(
                        userID = it.userID,
                        processStepID = listFormLayout?.firstOrNull()?.processStepID,
                        fullName = it.fullName,
                        Email = it.Email,
                        officeEmail = it.officeEmail,
                        state = it.state
                    )
                )
            }
            // A field with at least one checked option gets a fresh InputValue, which replaces any
            // value it already had, including one the user entered by other means.
            listFormLayout?.forEach {
                if (it.dataTypeSetting?.listOption?.any { op -> op.isChecked } == true) {
                    it.inputValue = InputValue()
                    // A single-value select sends only its checked options; every other type sends
                    // all its options, each set to state 2 in place through onEach. Example: A
                    // checked and B unchecked send [A] for ValueSelect and [A, B] for any other
                    // type.
                    if (it.dataType == EDataTypeProcess.ValueSelect.value) {
                        it.inputValue?.listData =
                            it.dataTypeSetting?.listOption?.filter { op -> op.isChecked }

                    } else {
                        it.inputValue?.listData = it.dataTypeSetting?.listOption?.onEach {
                            it.state = 2
                        }
                    }
                    it.inputValue?.inputConfigSelect = it.dataTypeSetting?.TypeSelect
                    it.inputValue?.typeShowValueSelect = it.dataTypeSetting?.displayValueSelectType
                    // With displayValueSelectType 2 the full option list is also copied into
                    // listDataConfig, checked or not.
                    if (it.dataTypeSetting?.displayValueSelectType == 2) {
                        it.inputValue?.listDataConfig = ArrayList()
                        it.inputValue?.listDataConfig?.addAll(
                            it.dataTypeSetting?.listOption ?: mutableListOf()
                        )
                    }
                }
            }

            // Entries without an inputCode are left out and only five fields are copied, so flags
            // such as isDisplay and isRecentData are not part of this request.
            val listNewFormLayout = ArrayList<InputConfig>()
            listFormLayout?.filter { it.inputCode != null }?.forEach {
                listNewFormLayout.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        inputValue = it.inputValue,
                        dataTypeSetting = it.dataTypeSetting
                    )
                )
            }

            // The step list goes through ProcessCommon.formatDeadLineStepExecution and
            // nextStepStatus is Force. processExecutionContent puts the title in a string
            // template, so a null stored title writes the text null inside the paragraph.
            model?.async(
                this,
                ProcessAPIClient.newInstance().processExecution(
                    ParamAddProcess(
                        actionType = ActionExecutionEnum.Complete.value,
                        data = listNewFormLayout,
                        ListPeopleInvolvedChange = listNewEmployee,
                        createdDate = mData?.processExecution?.createdDate,
                        creatorEmail = mData?.processExecution?.creatorEmail,
                        creatorID = mData?.processExecution?.creatorID,
                        creatorJobPositionID =mData?.processExecution?.creatorJobPositionID,
                        creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                        creatorName = mData?.processExecution?.creatorName,
                        creatorOrgID = mData?.processExecution?.creatorOrgID,
                        creatorOrgName = mData?.processExecution?.creatorOrgName,
                        deadlineDate = mData?.processExecution?.deadlineDate,
                        listStepExecution = ProcessCommon.formatDeadLineStepExecution(mData?.stepExecution),
                        nextStepStatus = NextStepStatusEnum.Force.value,
                        processExecutionCode = mData?.processExecution?.processExecutionCode,
                        processExecutionID = mData?.processExecution?.processExecutionID,
                        processExecutionTitle = mData?.processExecution?.processExecutionTitle,
                        processGroupID = mData?.processExecution?.processGroupID,
                        processGroupName = mData?.processExecution?.processGroupName,
                        processName = mData?.processExecution?.processName,
                        processVersionID = mData?.processExecution?.processVersionID,
                        publishDate = mData?.processExecution?.publishDate,
                        listActionData = listActionData,
                        processExecutionContent = "<p>${
                            mData?.processExecution?.processExecutionTitle?.buildTextPushApiDetail(
                                mData?.processExecution?.processName,
                                listFormLayout
                            )
                        } &nbsp;</p>",
                    )
                ),
                callback = object : ICallbackResponse<DetailProcessResponse> {
                    override fun onSuccess(response: DetailProcessResponse?) {
                        // The detail entries are split by subCode into a Success list and an
                        // ErrorSystem list; entries with other codes are in neither.
                        val listSuccess =
                            response?.processExecution?.connectResultInfo?.detail?.filterTo(ArrayList()) {
                                it.subCode == SubCodeEnum.Success.value
                            }
                        val listFail =
                            response?.processExecution?.connectResultInfo?.detail?.filterTo(ArrayList()) {
                                it.subCode == SubCodeEnum.ErrorSystem.value
                            }
                        if (response?.processExecution?.connectResultInfo?.detail?.isNullOrEmpty() == false) {
                            // The condition reduces to listSuccess having entries: any success,
                            // with or without errors, goes to onSuccessNewFeed with both lists.
                            if (listSuccess?.isNotEmpty() == true && listFail?.isEmpty() == true || listSuccess?.isNotEmpty() == true && listFail?.isNotEmpty() == true) {
                                view.onSuccessNewFeed(listSuccess, listFail)
                            } else {
                                // Otherwise only the first entry's subCode decides:
                                // AppIsNotInstall and NotPermision both call onNoPermissionNewFeed
                                // and ErrorSystem calls onErrorSystemNewFeed. Any other code, or
                                // no detail at all, makes no view call beyond hiding the loader.
                                when (response?.processExecution?.connectResultInfo?.detail?.firstOrNull()?.subCode) {
                                    SubCodeEnum.AppIsNotInstall.value ->{
                                        view.onNoPermissionNewFeed()
                                    }
                                    SubCodeEnum.NotPermision.value -> {
                                        view.onNoPermissionNewFeed()
                                    }
                                    SubCodeEnum.ErrorSystem.value -> {
                                        view.onErrorSystemNewFeed()

                                    }
                                }
                            }
                        }
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }


                    override fun onFailSystemMessage(systemMessage: String?) {
                        // Only the exact message 502-700 is treated as a newsfeed system error;
                        // every other system message, null included, shows the generic
                        // ApplicationError string.
                        if (systemMessage.equals("502-700")){
                            view.onErrorSystemNewFeed()

                        }else{
                            view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                        }

                    }

                    override fun onFail(error: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    override fun onError(exception: Throwable) {
                        super.onError(exception)
                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        // Each presenter gets a plain BaseModel, and every request below goes through its async
        // with this presenter as the first argument.
        return BaseModel()
    }

    /**
     * The loader is shown while waiting; success and failure each hide it and then call the
     * matching view method, so the view always hears the outcome.
     */
    override fun deleteAdvisor(param: DeleteAdvisorParam) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance()
                    .deleteAdvisor(param.advisorTopicID, param.processExecutionID),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.deleteAdvisorSucceed()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.deleteAdvisorFailed()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Sent without a callback, so neither the view nor the caller learns whether the reply was
     * removed; any change to the list on screen has to be made by the caller.
     */
    override fun deleteChildComment(commentId: String?, commentChildID: String?) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().deleteProcessChildComment(commentId, commentChildID)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Same as deleteChildComment for a top-level comment: no callback and no loader.
     */
    override fun deleteComment(commentId: String?) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().deleteProcessComment(commentId)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * As in cancelProcess, the consumer runs only on success and before the loader is hidden; a
     * failure only hides the loader.
     */
    override fun deleteProcess(id: Int, consumer: () -> Unit) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().deleteProcess(id),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        consumer()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The loader is shown while waiting; success calls executeAdvisorSucceed and failure
     * executeAdvisorFailed, each after hiding it.
     */
    override fun executeAdvisor(param: ExecuteAdvisorParam) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().executeAdvisor(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.executeAdvisorSucceed()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.executeAdvisorFailed()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Used by validateReturnByActionType. The answer is routed by statusStepParallel: 1 goes to
     * onSuccessNexStep, anything else, null included, to onSuccessBackStep. getNextStep uses the
     * opposite default, so a null status there means forward.
     */
    override fun getBackStep(param: ParamGetNextStep?) {
        try {
            // When model is null nothing is sent and no view method is called.
            if (model != null) {
                model!!.async(this,
                    ProcessAPIClient.newInstance().getNextStep(param),
                    object : ICallbackResponse<ResponseNextStep?> {
                        override fun onFail(error: String?) {

                        }

                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onSuccess(obj: ResponseNextStep?) {
                            // isLastParallel is copied from the request onto the response so the
                            // view can read it from either callback; with a null param it becomes
                            // null.
                            obj?.isLastParallel = param?.isLastParallel
                            // A parallel step status of 1 means the step moves forward
                            if (obj?.statusStepParallel == 1) {
                                view.onSuccessNexStep(obj)
                            } else {
                                view.onSuccessBackStep(obj)
                            }
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }
                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The answer is kept only in mIsCheckShowOption; no view method is called, and a failure
     * leaves the field as it was.
     */
    override fun getCheckStepAlternativeUser(param: CheckStepAlternativeUserParam?) {
        try {
            if (model != null) {
                model!!.async(this,
                    ProcessAPIClient.newInstance().getCheckStepAlternativeUser(param),
                    object : ICallbackResponse<Any?> {
                        override fun onFail(error: String?) {

                        }

                        override fun onSuccess(obj: Any?) {
                            mIsCheckShowOption = obj != null && obj.isBoolean()
                        }
                    })
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getChild(
        pageIndex: Int,
        processCommentId: String,
        successConsumer: (ArrayList<ProcessComment>) -> Unit
    ) {
        // successConsumer is called exactly once per request: the page data on success, an empty
        // list on failure or when building the call throws. Only a null model skips it.
        try {
            if (model != null) {
                // processCommentId is passed both inside the param and as the separate argument of
                // getPagingChildCommentV2.
                val param = GetChildCommentParam(pageIndex, 0, processCommentId, 2, null)
                model!!.async(this, ProcessAPIClient.newInstance().getPagingChildCommentV2(param, processCommentId), object : ICallbackResponse<BaseListResponse<ProcessComment>> {
                    override fun onFail(error: String?) {
                        successConsumer(arrayListOf())
                    }

                    override fun onSuccess(obj: BaseListResponse<ProcessComment>?) {
                        successConsumer(obj?.pageData ?: arrayListOf())
                    }
                })
            }
        } catch (ex: Exception) {
            successConsumer(arrayListOf())
            MISACommon.handleException(ex)
        }
    }

    override fun getConnectAccounting(item: InputConfig){
        if(model !=null){
            // Any successful answer counts as permission, whatever its body, and the item is
            // handed back so the view knows which field asked; a failure calls
            // onFailPermissionConnect.
            model!!.async(this,ProcessAPIClient.newInstance().getProcessConnectionAccounting(),object: ICallbackResponse<Any?> {

                override fun onSuccess(obj: Any?) {
                    view.onSuccessPermissionConnect(item)
                }

                override fun onFail(error: String?) {
                    view.onFailPermissionConnect()
                }

            })
        }

    }

    override fun getExecutorPermission(
        processID: String?,
        currentStep: StepExecution?,
        currentStepVersion: NextStepData
    ) {
        try {
            if (model != null) {
                // The view receives the executor together with the step and step version it passed
                // in; the loader is hidden in onSuccess and again in onFinish. A failure is
                // silent.
                model!!.async(this, ProcessAPIClient.newInstance().getExecutorPermission(processID), object : ICallbackResponse<Executor?> {
                    override fun onFail(error: String?) {

                    }

                    override fun onSuccess(obj: Executor?) {
                        view.onSuccessExecutorPermission(obj,currentStep,currentStepVersion)
                        view.hideDialogLoading()
                    }

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                })
            }
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getIsShowButton(param: StepExecution?) {
        // Only stores the answer in isShowButtonEntity; there is no view call and no loader, and a
        // failure keeps the previous value.
        model?.async(this, ProcessAPIClient.newInstance().getIsShowButton(param),
                object : ICallbackResponse<IsShowButtonEntity> {
                    override fun onSuccess(response: IsShowButtonEntity?) {
                        isShowButtonEntity = response
                    }

                    override fun onFail(error: String?) {
                    }
                })
    }

    /**
     * Requests parent units for organization fields that show a default value, one request per
     * field and one per table column, each answered by a ParentOrganizationCallback built with
     * that field. A null layout, or one with neither an Organization nor a Table field, returns at
     * once.
     */
    override fun getListParentOrganization(listFormLayout: ArrayList<InputConfig>?) {
        if (listFormLayout == null) return
        if(listFormLayout.firstOrNull { it.dataType == EDataTypeProcess.Organization.value } == null
                && listFormLayout.firstOrNull { it.dataType == EDataTypeProcess.Table.value } == null) return
        listFormLayout.filter { it.dataType == EDataTypeProcess.Organization.value }.forEach { input ->
            if(input.isShowValueDefault == true) {
                // Only Organization fields with isShowValueDefault true and a non-null list value
                // are sent; the list is read back from JSON as OrganizationEntity.
                if (input.inputValue?.listData != null) {
                    val json = input.inputValue?.listData?.toJson()
                    val listOrganization =
                            if (json != null) {
                                MISACommon.convertJsonToList<OrganizationEntity>(json, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type) ?: arrayListOf()
                            } else arrayListOf()
                    val param = ParamParentID()
                    // The ID list is created at the first unit; return@forEach skips a unit
                    // without an organizationUnitID and carries on with the next. Example: units
                    // [U1, one without ID, U3] send [U1, U3].
                    listOrganization.forEach { organization ->
                        if(param.listOrganizationUnitID.isNullOrEmpty()) {
                            param.listOrganizationUnitID = ArrayList()
                        }
                        param.listOrganizationUnitID?.add(organization.organizationUnitID ?: return@forEach)
                    }
                    // The callback gets the field and the parsed units, so it can work with them
                    // when the parents arrive.
                    model?.async(this, ProcessAPIClient.newInstance().getListParentOrganization(param), ParentOrganizationCallback(input, listOrganization, this))
                }
            }
        }
        // Organization columns with a default value inside table fields
        listFormLayout.filter { it.dataType == EDataTypeProcess.Table.value }.forEach { input ->
            input.dataTypeSetting?.listOption?.filter { it.ControlType == EDataTypeProcess.Organization.value &&  it.isShowValueDefault == true }?.forEach { option ->
                if (option.valueDefault?.listData != null) {
                    val json = option.valueDefault?.listData?.toJson()
                    // For table columns a null JSON gives a null unit list, which is passed to the
                    // callback as it is.
                    val listOrganization = json?.let { MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<ArrayList<OrganizationEntity>>() {}.type) ?: ArrayList() }
                    val param = ParamParentID()
                    listOrganization?.forEach { organization ->
                        if(param.listOrganizationUnitID.isNullOrEmpty()) {
                            param.listOrganizationUnitID = ArrayList()
                        }
                        param.listOrganizationUnitID?.add(organization.organizationUnitID ?: return@forEach)
                    }
                    // This callback variant receives the column option, its units and the table
                    // field that holds the column.
                    model?.async(this, ProcessAPIClient.newInstance().getListParentOrganization(param), ParentOrganizationCallback(option, listOrganization, input, this))
                }
            }
        }
    }

    /**
     * Searches active users by full name or email for the mention picker, leaving out the current
     * user, and pages by how many items are already loaded.
     */
    override fun getMentionUsers(
        keyWord: String,
        itemLoaded: Int,
        userID: String,
        isRefreshData: Boolean,
        listTemp: ArrayList<MentionUser>?,
        successConsumer: (ArrayList<MentionUser>, Boolean) -> Unit
    ) {
        try {
            val body = MentionUserBodyRequest()
            val quickSearch = QuickSearchMention()
            quickSearch.searchValue = keyWord
            body.quickSearch = quickSearch
            // Keep the search text inside its JSON string in the filter
            val filterKeyWord = keyWord.replace("\\", "\\\\").replace("\"", "\\\"")
            // Backslashes are doubled before quotes are escaped, so the backslash added in front
            // of a quote is not doubled again. Example: ab"c becomes ab\"c and a\b becomes a\\b.
            // The same escaped text goes into all three contains tests, while userID is put in
            // unescaped.
            val filter =
                "[[\"FullName\",\"contains\",\"$filterKeyWord\"],\"or\",[\"Email\",\"contains\",\"$filterKeyWord\"],\"and\",[\"UserID\",\"<>\",\"$userID\"],\"or\",[\"OfficeEmail\",\"contains\",\"$filterKeyWord\"],\"and\",[\"UserID\",\"<>\",\"$userID\"]]"

            // The filter is sent Base64 encoded without line breaks
            val encodedFilter = Base64.encodeToString(filter.toByteArray(), Base64.DEFAULT)
            // Base64.DEFAULT breaks its output into lines of 76 characters; removing the line
            // breaks leaves one unbroken string in the body.
            body.filter = encodedFilter.replace("\n", "")
            // Example: with a pageSize of 20 and 45 items loaded, 45 / 20 is 2, so page 3 is asked
            // for. A refresh always asks for page 1. A pageSize of 0 would throw, and the catch
            // below ends the call without calling successConsumer.
            body.pageIndex = if (isRefreshData) 1 else ((itemLoaded/body.pageSize) + 1)
            // MentionUsersCallback receives listTemp, or an empty list when it is null, together
            // with isRefreshData.
            model?.async(
                this, ProcessAPIClient.newInstance()
                    .getActiveUsersProcess(body),
                // The users found, less those already mentioned (listTemp), go to successConsumer.
                MentionUsersCallback(successConsumer, this, listTemp ?: arrayListOf(), isRefreshData)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shared by validateCompleteProcess and validateSendByAction. statusStepParallel 2 sends the
     * answer to onSuccessBackStep; every other value, null included, goes to onSuccessNexStep.
     */
    override fun getNextStep(body: ParamGetNextStep?) {
        try {
            model?.async(this, ProcessAPIClient.newInstance().getNextStep(body),
                    object : ICallbackResponse<ResponseNextStep?> {
                        override fun onSuccess(data: ResponseNextStep?) {
                            // The answer is stored before isLastParallel is set, but apply works
                            // on the same object, so responseNextStep carries the flag too.
                            responseNextStep = data
                            data?.apply{
                                isLastParallel = body?.isLastParallel
                            }
                            // Status 2 means the parallel step goes back instead of forward
                            if(data?.statusStepParallel == 2){
                                view.onSuccessBackStep(data)
                            }else{
                                view.onSuccessNexStep(data)
                            }
                        }

                        // A failed request is silent; only the loader is hidden, in onFinish.
                        override fun onFail(error: String?) {}

                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }
                    })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Used by validateSendFirst. The answer always goes to onSuccessNexStepSend, with no parallel
     * routing and no isLastParallel copied.
     */
    override fun getNextStepSend(body: ParamGetNextStep?) {
        try {
            model?.async(this, ProcessAPIClient.newInstance().getNextStep(body),
                    object : ICallbackResponse<ResponseNextStep?> {
                        override fun onSuccess(data: ResponseNextStep?) {
                            firstNextStep = data
                            view.onSuccessNexStepSend(data)
                        }
                        override fun onFail(error: String?) {}
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }
                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }
                    })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The param's inputData is completed in place with every execution input it lacks, matched by
     * inputCode, so the server sees the full form even when the view sent only part of it. When
     * inputData is null nothing is added, and the request is still sent.
     */
    override fun getPeopleInvolve(param: PeopleInvolvedParam) {
        // Add every input of the process execution that the param does not carry yet
        mData?.processExecution?.data?.forEach{ value->
            if(param.inputData?.firstOrNull { item-> item.inputCode == value.inputCode } == null){
                param.inputData?.add(
                    InputConfig(
                        dataType = value.dataType,
                        inputCode = value.inputCode,
                        inputName = value.inputName,
                        inputValue = value.inputValue
                    )
                )
            }
        }

        // No loader is shown, and a failure is silent: the view is told only on success.
        model?.async(this, ProcessAPIClient.newInstance().getPeopleInvolved(param),
                object : ICallbackResponse<java.util.ArrayList<PeopleInvolvedEntity>?> {
                    override fun onSuccess(data: java.util.ArrayList<PeopleInvolvedEntity>?) {
                        view.onSuccessGetPeopleInvolve(data)
                    }

                    override fun onFail(error: String?) {}
                })
    }

    override fun getPermissionApp() {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getUserDataProcess(),
                object : ICallbackResponse<PermissionAppProcess> {
                    // The permission object is stored before the view is told, and a failure keeps
                    // the previous value without any view call.
                    override fun onSuccess(response: PermissionAppProcess?) {
                        mPermissionAppProcess = response
                        view?.onSuccessPermission()
                    }

                    override fun onFail(error: String?) {

                    }

                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loads one execution and makes it the presenter's state: people, step versions and mData.
     * Most other methods read what this stores, so calling them before it has succeeded works on
     * empty or old data.
     */
    override fun getProcessExecutionByID(id: Int) {
        // Local to this request: onHandleSubCode writes it and onFail reads it, so onFail reports
        // the last subCode received for this call, or 0 if none came.
        var subCodeDetail = 0
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getProcessExecutionByID(id),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Xử lý câp nhật người tham gia
                        response?.peopleInvolved?.let {
                            // The snapshot is replaced only when the response has peopleInvolved;
                            // otherwise the previous one stays and getListMember keeps comparing
                            // against it.
                            listMemberLocal.clear()
                            listMemberLocal.addAll(it)
                        }
                        // ẩn hiện step execution
                        response?.stepExecution?.forEach { processStepExecution ->
                                response.processStepVersion?.forEach { 
                                    // Each step version takes isActive and isHidden from the
                                    // execution entry with the same processStepID; versions
                                    // without an entry keep the values the server sent. The
                                    // validate methods later search these versions for the active
                                    // one.
                                    if(it.processStepID == processStepExecution.processStepID){
                                        it.isActive = processStepExecution.isActive
                                        it.isHidden = processStepExecution.isHidden
                                    }
                            }
                        }

                        // mData is set before the view hears of the result and before
                        // checkHideStepExecution, which fills its entries from mData.
                        mData = response
                        view?.onSuccessProcessExecutionByID(response)
                        // StepCheck is the execution ID of the first active step, or null when no
                        // step is active.
                        getCheckStepAlternativeUser(
                            CheckStepAlternativeUserParam(
                                processExecutionID = response?.processExecution?.processExecutionID,
                                StepCheck = response?.stepExecution?.firstOrNull{ it.isActive == true}?.processStepExecutionID
                            )
                        )
                        // Both follow-up requests are started here, one after the other, and their
                        // answers may arrive in either order; the view is asked to refresh the
                        // edit-title control right after.
                        checkHideStepExecution(id)
                        view?.showOrHideEditTitle()
                    }

                    override fun onHandleSubCode(subCode: Int) {
                        super.onHandleSubCode(subCode)
                        subCodeDetail = subCode
                    }

                    override fun onFail(error: String?) {
                        view?.onNoPermissionView(subCodeDetail)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Lấy dữ liệu đính kèm và bảng của quy trình
     */
    override fun getResourceExecution(
        type: Int,
        executionId: Int?,
        isTable: Boolean
    ) {
        // The view is told through isTable which kind of resource this answer belongs to. Failures
        // are silent, and an exception while building the call is only printed here, not passed to
        // MISACommon.handleException.
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getProcessResourceExecution(
                    type = type,
                    processExecutionID = executionId
                ),
                object : ICallbackResponse<ResourceData> {
                    override fun onSuccess(response: ResourceData?) {
                        view?.onSuccessResourceProcess(response,isTable)
                    }

                    override fun onFail(error: String?) {

                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    
    /**
     * The stored model feeds the send-mail data of saveProcessComplete, saveProcessSend and
     * sendProcessByActionType. On success the loader is hidden in onSuccess and again in onFinish;
     * a failure shows the server's message when one is given.
     */
    override fun getTakeListTriggerEmail(body: Any) {
        try {
            model?.async(
                this, ProcessAPIClient.newInstance().getTakeListTriggerEmail(body), object :
                    ICallbackResponse<TriggerSendMailModel> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        error?.let { view.showMessage(it) }
                    }

                    override fun onSuccess(response: TriggerSendMailModel?) {
                        triggerSendMailModel = response
                        view.onSuccessTakeListTriggerEmail(response)
                        view.hideDialogLoading()
                    }

                }
            )
        } catch (er: Exception) {
            MISACommon.handleException(er)
        }
    }


    /**
     * Loads one page of the activity log for an execution, filtered by the type the view chose,
     * and passes the rows and the total to successConsumer through ActivityLogCallback.
     */
    override fun gettAllActivityLog(
        type: Int,
        processExecutionID: Int?,
        commentPage: Int,
        successConsumer: ((activityLogList: ArrayList<ProcessComment>, activityLogTotal: Int) -> Unit),
    ) {
        try {
            val sort = JsonObject()
            // Filter on the log's Action field, sent Base64-encoded without line breaks
            val value = when (type) {
                // EActivityLog.all sends no filter; activity sends the rows whose Action is not
                // 10; every other type sends the rows whose Action is 10. Each filter is UTF-8
                // encoded to Base64 with its line breaks removed.
                EActivityLog.all -> null
                EActivityLog.activity -> Base64.encodeToString(
                    "[\"Action\",\"!=\",\"10\"]".toByteArray(charset = Charsets.UTF_8),
                    Base64.DEFAULT
                ).replace("\n", "")
                else -> Base64.encodeToString(
                    "[\"Action\",\"=\",\"10\"]".toByteArray(charset = Charsets.UTF_8),
                    Base64.DEFAULT
                ).replace("\n", "")
            }
            val getPagingComment = GetPagingCommentParam(
                commentPage,
                filter = value,
                sort = sort
            )
            // A null processExecutionID is sent as 0; the sort is an empty JsonObject, so the
            // server's default order applies.
            model?.async(
                this, ProcessAPIClient.newInstance().getPagingCommentV2(processExecutionID ?: 0, type, getPagingComment),
                ActivityLogCallback(successConsumer)
            )
        } catch (er: Exception) {
            MISACommon.handleException(er)
            // On a thrown error the consumer still gets an empty list and a total of 0, so the
            // view can end its loading state.
            successConsumer.invoke(arrayListOf(), 0)
        }
    }

    override fun insertAdvisor(
        param: InsertAdvisorParam
    ) {
        try {
            // The loader is shown while waiting; success and failure each hide it and call
            // insertAdvisorSucceed or insertAdvisorFailed.
            model?.async(
                this, ProcessAPIClient.newInstance().insertAdvisor(param),
                object : ICallbackResponse<Any> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: Any?) {
                        view.hideDialogLoading()
                        view.insertAdvisorSucceed()
                    }

                    override fun onFail(error: String?) {
                        view.hideDialogLoading()
                        view.insertAdvisorFailed()
                    }
                }
            )
        } catch (er: Exception) {
            MISACommon.handleException(er)
        }
    }

    override fun insertChildComment(
        processCommentID: String?,
        attachment: ArrayList<ProcessCommentAttachment>?,
        tagClubList: ArrayList<TagUser>?,
        content: String?,
        type: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: ((comment: ProcessComment?) -> Unit),
    ) {
        try {
            // The author is read from AppPreferences.cacheUser at call time. The comment text goes
            // into content, while the argument named content goes into typeString, and
            // processCommentID becomes the parent.
            val userID = AppPreferences.cacheUser.userID
            val userName = AppPreferences.cacheUser.fullName
            val newComment =  ProcessComment(
                attachmentList = attachment,
                targets = tagClubList,
                content = CommentContent,
                processExecutionID = processExecutionID,
                typeString = content,
                processCommentParentID = processCommentID,
                type = type,
                createdBy = userID,
                createdByName = userName
            )
            // InsertChildCommentCallback hands the result to successConsumer; when building the
            // call throws, the consumer gets null instead.
            model?.async(
                this, ProcessAPIClient.newInstance().insertProcessChildComment(newComment),
                InsertChildCommentCallback(successConsumer)
            )
        } catch (er: Exception) {
            MISACommon.handleException(er)
            successConsumer.invoke(null)
        }
    }

    override fun insertComment(
        processCommentID: String?,
        attachment: ArrayList<ProcessCommentAttachment>?,
        tagClubList: ArrayList<TagUser>?,
        content: String?,
        type: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: ((comment: ProcessComment?) -> Unit),
    ) {
        try {
            // Same comment object as insertChildComment, sent to the top-level endpoint;
            // processCommentID is still stored as the parent ID and the author comes from the
            // cached user.
            val userID = AppPreferences.cacheUser.userID
            val userName = AppPreferences.cacheUser.fullName

            val newComment =  ProcessComment(
                attachmentList = attachment,
                targets = tagClubList,
                content = CommentContent,
                processExecutionID = processExecutionID,
                typeString = content,
                processCommentParentID = processCommentID,
                type = type,
                createdBy = userID,
                createdByName = userName
            )
            model?.async(
                this, ProcessAPIClient.newInstance().insertProcessComment(newComment),
                InsertCommentCallback(successConsumer)
            )
        } catch (er: Exception) {
            MISACommon.handleException(er)
            successConsumer.invoke(null)
        }
    }

    override fun isPersonInListStep(): Boolean {
        // True when the cached user is the executor of a step that is Executed or Sent, or of any
        // active step; matching is by executorID only. With mData or its step list null it returns
        // false.
        val readStep = mData?.stepExecution
            ?.filter {
                arrayListOf(
                    EnumProcessStepExecutionStatus.Executed.value,
                    EnumProcessStepExecutionStatus.Sent.value
                ).contains(
                    it.processStepExecutionStatus
                )
            }
            ?.firstOrNull { it.executorID == AppPreferences.cacheUser.userID }
        if (readStep != null) {
            return true
        }
        val activeStep = mData?.stepExecution?.filter { it.isActive == true }
            ?.firstOrNull { it.executorID == AppPreferences.cacheUser.userID }
        return activeStep != null
    }

    override fun processConditionChangeValue(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit,
    ) {
        try {
            // The target is the first layout field whose inputCode equals the rule's
            // inputCodeSelect; with no match, nothing below changes any option.
            val inputConfigTarget =
                listFormLayout?.firstOrNull { item -> item.inputCode == displayFieldSettingEntity?.inputCodeSelect }
            // Every option of the target is checked first, so when the condition does not hold,
            // changeValueLayout does nothing and the options stay all checked.
            inputConfigTarget?.dataTypeSetting?.listOption?.forEach { option ->
                option.checkBox = true
            }
            // Without target options, the checked options are matched against the condition values;
            // otherwise the comparison depends on the data type of the input
            if (inputConfigTarget?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                var countCompare = 0
                // Counts pairs of a checked source option and a condition value with the same
                // optionID; a value listed twice in the condition counts twice.
                inputConfig?.dataTypeSetting?.listOption?.filter { item -> item.isChecked }
                    ?.forEach { option ->
                        displayFieldSettingEntity?.value?.listData?.forEach { inputValue ->
                            if (option.optionID == inputValue.optionID) {
                                countCompare += 1
                            }
                        }
                    }
                // = needs every condition value matched and no more checked options than condition
                // values. Example: condition [X, Y] with X and Y checked gives 2 == 2 and 2 >= 2,
                // true; with X, Y and Z checked, 2 >= 3 fails.
                if (displayFieldSettingEntity?.operator == "=") {
                    val isCompare =
                        countCompare == displayFieldSettingEntity.value?.listData?.size && (displayFieldSettingEntity.value?.listData?.size
                            ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked }
                            ?: 0)
                    changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                        isCompare
                    )
                } else if (displayFieldSettingEntity?.operator == "contains") {
                    // contains needs every condition value matched and at least one option
                    // checked, so X, Y and Z checked against [X, Y] is true.
                    changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                        (countCompare == displayFieldSettingEntity.value?.listData?.size)
                                && (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked }
                            ?: 0) >= 1
                    )
                } else {
                    // Any other operator is true only when not every condition value is matched
                    // and at least one option is checked. Example: condition [X, Y] with only X
                    // checked gives count 1 of 2, so true; with nothing checked it is false.
                    changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listFormLayout,
                        !(countCompare == displayFieldSettingEntity?.value?.listData?.size || (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked }
                            ?: 0) < 1)
                    )
                }
            } else {
                when {
                    // Dates compare the epoch times from toDateTime. The value goes through a
                    // string template first, so a null valueInput becomes the text null and is
                    // parsed as such.
                    inputConfig?.dataType == EDataTypeProcess.Date.value ||
                            inputConfig?.dataType == EDataTypeProcess.DateTime.value -> {
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // = and <> compare nullable times, so two unparsable dates count
                                // as equal; the ordering operators below read an unparsable date
                                // as 0.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDateTime()?.time == displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                )
                            }
                            ">" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) > (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            ">=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) >= (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            "<" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) < (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            "<=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) <= (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                            "<>" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDateTime()?.time != displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                )
                            }
                            else -> {
                                // The remaining operator is a range with toValue as lower and
                                // fromValue as upper bound, both exclusive. Example with times:
                                // toValue at 100 and fromValue at 200, a value at 150 is true and
                                // a value at 200 is false.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) > (displayFieldSettingEntity?.value?.toValue?.toDateTime()?.time
                                        ?: 0L) && ("${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                                        ?: 0L) < (displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                                        ?: 0L)
                                )
                            }
                        }
                    }
                    inputConfig?.dataType == EDataTypeProcess.Number.value ||
                            inputConfig?.dataType == EDataTypeProcess.Decimal.value ||
                            inputConfig?.dataType == EDataTypeProcess.Year.value ||
                            inputConfig?.dataType == EDataTypeProcess.Decimal.value -> {
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // = and <> compare against a nullable bound, so a missing
                                // fromValue makes = false and <> true; the ordering operators read
                                // it as 0.0.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() == (displayFieldSettingEntity?.value?.fromValue?.toDouble())
                                )
                            }
                            ">" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() > (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                            ">=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() >= (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                            "<" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() < (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                            "<=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() <= (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                            "<>" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() != (displayFieldSettingEntity?.value?.fromValue?.toDouble())
                                )
                            }
                            else -> {
                                // Range again, toValue lower and fromValue upper, both exclusive.
                                // Example: toValue 1 and fromValue 10 make 5 true and 10 false.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listFormLayout,
                                    "${inputConfig?.inputValue?.valueInput}".toDouble() > (displayFieldSettingEntity?.value?.toValue?.toDouble()
                                        ?: 0.0) && "${inputConfig?.inputValue?.valueInput}".toDouble() < (displayFieldSettingEntity?.value?.fromValue?.toDouble()
                                        ?: 0.0)
                                )
                            }
                        }
                    }
                    inputConfig?.dataType == EDataTypeProcess.Employee.value -> {
                        // The selected employees are read back from JSON as ProcessEmployee; with
                        // none selected the method returns below without calling consumer.
                        val listValueChangeStr =
                            if ((inputConfig?.inputValue == null) || (inputConfig.inputValue?.listData == null)) {
                                null
                            } else {
                                inputConfig.inputValue?.listData?.toJson()
                            }
                        val listValueChange =
                            listValueChangeStr?.let {
                                MISACommon.convertJsonToList<ProcessEmployee>(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                )
                            } ?: ArrayList()
                        if (listValueChange.isNullOrEmpty()) {
                            return
                        }
                        // Each condition value counts once when any selected employee matches it
                        var countCompare = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { item ->
                            if (listValueChange.firstOrNull { input -> input.userID == item.userID } != null) {
                                countCompare += 1
                            }
                        }
                        // = needs every condition employee selected and the same number on both
                        // sides. Example: condition [u1, u2] with [u2, u1] selected is true; with
                        // [u1, u2, u3] it is false.
                        if (displayFieldSettingEntity?.operator == "=") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listValueChange.size
                            )
                        } else if (displayFieldSettingEntity?.operator == "contains") {
                            // contains needs every condition employee among the selected ones and
                            // at least one selected, so [u1, u2, u3] against [u1, u2] is true.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                (countCompare == displayFieldSettingEntity.value?.listData?.size) && listValueChange.size >= 1
                            )
                        } else {
                            // Other operators need both: not every condition employee selected,
                            // and a different count. Example: condition [u1, u2] with [u3]
                            // selected gives count 0 and sizes 2 and 1, so true; with [u3, u4] the
                            // sizes match and it is false.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(countCompare == displayFieldSettingEntity?.value?.listData?.size)
                                        && !(displayFieldSettingEntity?.value?.listData?.size == listValueChange.size)
                            )
                        }
                    }
                    inputConfig?.dataType == EDataTypeProcess.Organization.value ||
                            inputConfig?.dataType == EDataTypeProcess.ApplicationUnit.value -> {
                        // Organizations and application units use the same three rules keyed by
                        // organizationUnitID; a null list returns here, before consumer.
                        val listValueChangeStr = if ((inputConfig?.inputValue?.listData == null)) {
                            return
                        } else {
                            inputConfig?.inputValue?.listData?.toJson()
                        }
                        val listValueChange =
                            listValueChangeStr?.let {
                                MISACommon.convertJsonToList<OrganizationEntity>(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            } ?: ArrayList()
                        if (listValueChange.isNullOrEmpty()) {
                            return
                        }
                        var countCompare = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { item ->
                            if (listValueChange.firstOrNull { input -> input.organizationUnitID == item.organizationUnitID } != null) {
                                countCompare += 1
                            }
                        }
                        if (displayFieldSettingEntity?.operator == "=") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listValueChange.size
                            )
                        } else if (displayFieldSettingEntity?.operator == "contains") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                (countCompare == displayFieldSettingEntity.value?.listData?.size)
                                        && listValueChange.size >= 1
                            )
                        } else {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(countCompare == displayFieldSettingEntity?.value?.listData?.size)
                                        && !(displayFieldSettingEntity?.value?.listData?.size == listValueChange.size)
                            )
                        }
                    }
                    inputConfig?.dataType == EDataTypeProcess.ApplicationScope.value ||
                            inputConfig?.dataType == EDataTypeProcess.EmployeeType.value ||
                            inputConfig?.dataType == EDataTypeProcess.LineDepartment.value -> {
                        // Single-value fields need an ID; without one the method returns before
                        // consumer.
                        if (inputConfig?.inputValue?.ID == null) {
                            return
                        }
                        // Single-value fields compare their ID with every condition value
                        var countCompare = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { item ->
                            if (inputConfig?.inputValue?.ID == item.ID) {
                                countCompare += 1
                            }
                        }
                        // = and contains are the same test here: every condition entry must carry
                        // this ID. Example: condition [D1] with ID D1 is true; condition [D1, D2]
                        // can match at most one entry and is false.
                        if (displayFieldSettingEntity?.operator == "=") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size
                            )
                        } else if (displayFieldSettingEntity?.operator == "contains") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size
                            )
                        } else {
                            // Other operators are true whenever not every condition entry carries
                            // the ID.
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(countCompare == displayFieldSettingEntity?.value?.listData?.size)
                            )
                        }
                    }
                    inputConfig?.dataType == EDataTypeProcess.JobPosition.value -> {
                        // Job positions follow the employee rules keyed by jobPositionID; a null
                        // list returns here and an empty parsed list returns just below, both
                        // before consumer.
                        val listValueChangeStr = if ((inputConfig?.inputValue?.listData == null)) {
                            return
                        } else {
                            inputConfig?.inputValue?.listData?.toJson()
                        }
                        val listValueChange =
                            listValueChangeStr?.let {
                                MISACommon.convertJsonToList<JobPositionEntity>(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            } ?: ArrayList()
                        if (listValueChange.isNullOrEmpty()) {
                            return
                        }
                        var countCompare = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { item ->
                            if (listValueChange.firstOrNull { input -> input.jobPositionID == item.jobPositionID } != null) {
                                countCompare += 1
                            }
                        }
                        if (displayFieldSettingEntity?.operator == "=") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                countCompare == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listValueChange.size
                            )
                        } else if (displayFieldSettingEntity?.operator == "contains") {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                (countCompare == displayFieldSettingEntity.value?.listData?.size) && listValueChange.size >= 1
                            )
                        } else {
                            changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listFormLayout,
                                !(countCompare == displayFieldSettingEntity?.value?.listData?.size)
                                        && !(displayFieldSettingEntity?.value?.listData?.size == listValueChange.size)
                            )
                        }
                    }
                }
            }
            // Reached only when no branch returned early; a null layout calls nothing.
            listFormLayout?.let {
                consumer(it)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun processConditionHide(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            //- Trường hợp Điều kiện trường chọn nhiều
            if(!inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()){
                // The hide rule: when the source field meets the condition, the fields in
                // listFieldDisplay are hidden, otherwise they are shown. Option fields and
                // list-type fields set only isShow; dates and numbers go through changeShowLayout,
                // which sets isDisplay too.
                val listOption = inputConfig?.dataTypeSetting?.listOption?.filter {
                    it.isChecked
                }
                //- filter ra danh sách phần tử trong option của control được setting
                var countMatch = 0
                listOption?.let { listOptionChecked ->
                    listOptionChecked.forEach { option ->
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (option.optionID == it.optionID) countMatch++
                        }
                    }
                }
                // = hides when every condition option is checked and no more options are checked
                // than there are condition values. Example: condition [X, Y] with X and Y checked
                // hides; with only X checked it shows.
                if(displayFieldSettingEntity?.operator == "="){
                    if (displayFieldSettingEntity.value?.listData != null && countMatch == displayFieldSettingEntity.value?.listData?.size
                            && (displayFieldSettingEntity.value?.listData?.size ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked } ?: 0)
                    ){
                        displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = false
                            }
                        }
                    }else{
                        displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = true
                            }
                        }
                    }
                }else if(displayFieldSettingEntity?.operator == "contains"){
                    // contains hides when every condition option is checked and at least one is
                    // checked, so extra checked options still hide.
                    if (displayFieldSettingEntity.value?.listData != null && countMatch == displayFieldSettingEntity.value?.listData?.size
                            && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked } ?: 0) >= 1
                    ){
                        displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = false
                            }
                        }
                    }else{
                        displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = true
                            }
                        }
                    }
                }else{
                    // Other operators hide when not every condition option is checked and at least
                    // one option is checked; with nothing checked the fields are shown.
                    if (!(displayFieldSettingEntity != null && displayFieldSettingEntity.value?.listData != null && countMatch == displayFieldSettingEntity.value?.listData?.size)
                            && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked } ?: 0) >= 1
                    ){
                        displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = false
                            }
                        }
                    }else{
                        displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                            listFormLayout?.firstOrNull { section ->
                                section.inputCode == item.inputCode
                            }?.let {
                                it.isShow = true
                            }
                        }
                    }
                }
                // Only the option branch hands the layout to consumer; the other branch changes
                // the entries in place and returns without calling it.
                listFormLayout?.let {
                    consumer(it)
                }
            }else{
                // Every type in this branch, dates and numbers included, needs a non-null
                // inputValue and listData to get past these checks.
                if (inputConfig == null || inputConfig.inputValue == null)
                    return
                if (inputConfig.inputValue?.listData == null)
                    return
                when (inputConfig.dataType) {
                    EDataTypeProcess.Employee.value -> {
                        val listEmployee = ArrayList<ProcessEmployee>()
                        inputConfig.inputValue?.listData?.toJson()?.let {
                            listEmployee.addAll(
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                ) ?: ArrayList()
                            )
                        }
                        if(listEmployee.isNullOrEmpty())
                            return
                        // countMatch is the number of condition employees found among the selected
                        // ones.
                        val countMatch: Int = displayFieldSettingEntity?.value?.listData?.count {
                            listEmployee.any { section ->
                                section.userID == it.userID
                            }
                        } ?: 0
                        when(displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        // Shown unless every condition employee is selected and
                                        // the counts are equal. Example: condition [u1] hides with
                                        // [u1] selected and shows with [u1, u2].
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listEmployee.size)
                                    }
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        // Hidden when every condition employee is selected,
                                        // whatever else is selected.
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && listEmployee.size >=1)
                                    }
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        // Other operators show when every condition employee is
                                        // selected or nothing is selected, and hide otherwise.
                                        it.isShow = countMatch == displayFieldSettingEntity.value?.listData?.size || listEmployee.size <1
                                    }
                                }
                            }
                        }
                    }
                    // Organizations and application units use the employee rules keyed by
                    // organizationUnitID.
                    EDataTypeProcess.Organization.value, EDataTypeProcess.ApplicationUnit.value -> {
                        val listOrganization = ArrayList<OrganizationEntity>()
                        inputConfig.inputValue?.listData?.toJson()?.let {
                            listOrganization.addAll(
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                ) ?: ArrayList()
                            )
                        }
                        if(listOrganization.isNullOrEmpty())
                            return
                        val countMatch: Int = displayFieldSettingEntity?.value?.listData?.count {
                            listOrganization.any { section ->
                                section.organizationUnitID == it.organizationUnitID
                            }
                        } ?: 0
                        when(displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listOrganization.size)
                                    }
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && listOrganization.size >=1)
                                    }
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = countMatch == displayFieldSettingEntity.value?.listData?.size || listOrganization.size <1
                                    }
                                }
                            }
                        }
                    }
                    EDataTypeProcess.JobPosition.value -> {//Chức vụ
                        // Job positions use the same rules keyed by jobPositionID, and an empty
                        // parsed list returns without changes.
                        val listData =  ArrayList<JobPositionEntity>()
                        inputConfig.inputValue?.listData?.toJson()?.let {
                            listData.addAll(
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                ) ?: ArrayList()
                            )
                        }
                        if(listData.isNullOrEmpty())
                            return
                        val countMatch: Int = displayFieldSettingEntity?.value?.listData?.count {
                            listData.any { section ->
                                section.jobPositionID == it.jobPositionID
                            }
                        } ?: 0
                        when(displayFieldSettingEntity?.operator) {
                            "=" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && displayFieldSettingEntity.value?.listData?.size == listData.size)
                                    }
                                }
                            }
                            "contains" -> {
                                displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size && listData.size >=1)
                                    }
                                }
                            }
                            else -> {
                                displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                                    listFormLayout?.firstOrNull { section ->
                                        section.inputCode == item.inputCode
                                    }?.let {
                                        it.isShow = (countMatch == displayFieldSettingEntity.value?.listData?.size || listData.size <1)
                                    }
                                }
                            }
                        }
                    }
                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        // All three values go through toDate with the pattern dd/MM/yyyy before
                        // comparing; a null value becomes the text null first.
                        val dateSource: String = inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")//value của control để so sánh
                        val dateFrom: String = displayFieldSettingEntity?.value?.fromValue.toString().toDate("dd/MM/yyyy")//giá trị bắt đầu
                        val dateTo: String = displayFieldSettingEntity?.value?.toValue.toString().toDate("dd/MM/yyyy")//giá trị kết thúc
                        when(displayFieldSettingEntity?.operator){
                            "=" -> {//Nếu operator là "=" (bằng) thì gọi changeShowLayout để show ẩn control bị tác động
                                // changeShowLayout takes a show flag, so each operator passes the
                                // negation of its own condition. For = the field shows when the
                                // two strings differ, and a matching date hides it.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom != dateSource)
                            }
                            "contains" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom != dateSource)
                            }
                            "<>" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom == dateSource)
                            }
                            ">" -> {
                                // For >, from >= source is passed, so the field hides only when
                                // the source is later than fromValue; unparsable dates read as 0.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom.toDateTime()?.time?:0L >= dateSource.toDateTime()?.time?:0L)
                            }
                            ">=" -> {
                                // For >=, from > source is passed, so the field hides when the
                                // source is at or after fromValue.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom.toDateTime()?.time?:0L > dateSource.toDateTime()?.time?:0L)
                            }
                            "<" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom.toDateTime()?.time?:0L <= dateSource.toDateTime()?.time?:0L)
                            }
                            "<=" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, dateFrom.toDateTime()?.time?:0L < dateSource.toDateTime()?.time?:0L)
                            }
                            else -> {
                                // The range hides when the source lies strictly between toValue
                                // and fromValue. Example with times: toValue at 100 and fromValue
                                // at 200 hide a source at 150 and show a source at 200.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, !((dateSource.toDateTime()?.time?:0L > dateTo.toDateTime()?.time?:0L) && (dateSource.toDateTime()?.time?:0L < dateFrom.toDateTime()?.time?:0L)))
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Year.value, EDataTypeProcess.Decimal.value -> {
                        // All three values are parsed before the operator is read, so a missing
                        // toValue becomes the text null and throws NumberFormatException even for
                        // =; the catch then ends the call.
                        val valueSource = inputConfig.inputValue?.valueInput.toString().toDouble() //value của control để so sánh
                        val fromValue = displayFieldSettingEntity?.value?.fromValue.toString().toDouble()//giá trị bắt đầu
                        val toValue = displayFieldSettingEntity?.value?.toValue.toString().toDouble()//giá trị kết thúc
                        when(displayFieldSettingEntity?.operator) {
                            "=" -> {//Nếu operator là "=" (bằng) thì gọi changeShowLayout để show ẩn control bị tác động
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue != valueSource)
                            }
                            "contains" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue != valueSource)
                            }
                            "<>" -> {//Khác
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue == valueSource)
                            }
                            ">" -> {//Lớn hơn
                                // For >, fromValue 5 hides a source of 7 and shows a source of 5.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue >= valueSource)
                            }
                            ">=" -> {//Lớn hơn hoặc bằng
                                // The expression equals fromValue > source, so fromValue 5 hides a
                                // source of 5 or more and shows 4.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, !((fromValue < valueSource ) || fromValue == (valueSource)))
                            }
                            "<" -> {//Nhỏ hơn
                                // For <, fromValue 5 hides a source of 3 and shows a source of 5.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue <= valueSource)
                            }
                            "<=" -> {//Nhỏ hơn hoặc bằng
                                // The flag is true when fromValue < valueSource. Example: from 5
                                // with source 5 gives false.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValue < valueSource)
                            }
                            else -> {//Nằm giữa
                                // For the range, toValue 1 and fromValue 10 hide 5 and show 10.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, !((valueSource > toValue) && (valueSource  < fromValue)))
                            }
                        }
                    }
                    EDataTypeProcess.ApplicationScope.value, EDataTypeProcess.EmployeeType.value, EDataTypeProcess.LineDepartment.value -> {
                        // Without an ID nothing changes and consumer is not called.
                        if (inputConfig.inputValue?.ID != null) {
                            val countMatch: Int = displayFieldSettingEntity?.value?.listData?.count {
                                (inputConfig.inputValue?.ID == it.ID)
                            } ?: 0
                            when(displayFieldSettingEntity?.operator) {
                                "=" -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                        listFormLayout?.firstOrNull { section ->
                                            section.inputCode == item.inputCode
                                        }?.let {
                                            // = and contains hide when every condition entry
                                            // carries this ID; other operators show in exactly
                                            // that case.
                                            it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size)
                                        }
                                    }
                                }
                                "contains" -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { item ->
                                        listFormLayout?.firstOrNull { section ->
                                            section.inputCode == item.inputCode
                                        }?.let {
                                            it.isShow = !(countMatch == displayFieldSettingEntity.value?.listData?.size)
                                        }
                                    }
                                }
                                else -> {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { item ->
                                        listFormLayout?.firstOrNull { section ->
                                            section.inputCode == item.inputCode
                                        }?.let {
                                            it.isShow = countMatch == displayFieldSettingEntity.value?.listData?.size
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Evaluates a field's display condition, shows or hides the dependent layout entries,
    // then hands the layout to the consumer.
    override fun processConditionShow(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // Fields without options are tested by their data type, fields with options by their
            // checked options. changeShowLayout sets isShow and isDisplay, while the option branch
            // sets only isShow.
            if (inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // Returns without calling consumer when the field has no value yet.
                inputConfig?.inputValue ?: return
                when (inputConfig.dataType) {
                    EDataTypeProcess.Employee.value -> {
                        inputConfig.inputValue?.listData ?: return
                        val listData: ArrayList<ProcessEmployee> =
                            inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<ProcessEmployee>?>() {}.type
                                )
                            }
                                ?: arrayListOf()
                        // An empty selection returns as well, leaving the layout unchanged and
                        // consumer uncalled.
                        if (listData.isEmpty()) return
                        var count = 0
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listData.any { policy ->
                                    policy.userID == it.userID
                                }
                            ) {
                                count++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // = shows when every condition employee is selected and the counts
                                // match. Example: condition [u1, u2] shows with [u1, u2] selected
                                // and hides with [u1, u2, u3].
                                var isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity.value?.listData != null
                                                && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            "contains" -> {
                                // contains shows when every condition employee is selected, with
                                // extra selections allowed.
                                val isHasOperatorEqual =
                                    (displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null) && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isHasOperatorEqual && listData.count() >= 1
                                )
                            }
                            else -> {
                                // Other operators show only when not every condition employee is
                                // selected and the counts differ. Example: condition [u1, u2]
                                // shows with [u3] selected and hides with [u3, u4], because both
                                // lists hold two.
                                var isHasOperatorEqual =
                                    !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null
                                            && count == displayFieldSettingEntity.value?.listData?.count())
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity?.value?.listData != null && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && !isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                        }
                    }
                    // Job positions use the same rules keyed by jobPositionID.
                    EDataTypeProcess.JobPosition.value -> {
                        inputConfig.inputValue?.listData ?: return
                        val listData: ArrayList<JobPositionEntity> =
                            inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<JobPositionEntity>?>() {}.type
                                )
                            }
                                ?: arrayListOf()
                        if (listData.isEmpty()) return
                        var count = 0;
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listData.any { policy ->
                                    policy.jobPositionID == it.jobPositionID
                                }
                            ) {
                                count++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                var isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity.value?.listData != null
                                                && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            "contains" -> {
                                val isHasOperatorEqual =
                                    (displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null) && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isHasOperatorEqual && listData.count() >= 1
                                )
                            }
                            else -> {
                                var isHasOperatorEqual =
                                    !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null
                                            && count == displayFieldSettingEntity.value?.listData?.count())
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity?.value?.listData != null && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && !isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                        }
                    }
                    // Organizations and application units use the same rules keyed by
                    // organizationUnitID.
                    EDataTypeProcess.Organization.value, EDataTypeProcess.ApplicationUnit.value -> {
                        inputConfig.inputValue?.listData ?: return
                        val listData: ArrayList<OrganizationEntity> =
                            inputConfig.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<ArrayList<OrganizationEntity>?>() {}.type
                                )
                            }
                                ?: arrayListOf()
                        if (listData.isEmpty()) return
                        var count = 0;
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (listData.any { policy ->
                                    policy.organizationUnitID == it.organizationUnitID
                                }
                            ) {
                                count++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                var isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity.value?.listData != null
                                                && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            "contains" -> {
                                val isHasOperatorEqual =
                                    (displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null) && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isHasOperatorEqual && listData.count() >= 1
                                )
                            }
                            else -> {
                                var isHasOperatorEqual =
                                    !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null
                                            && count == displayFieldSettingEntity.value?.listData?.count())
                                if (isHasOperatorEqual) {
                                    var isMultipleOperatorEqual =
                                        displayFieldSettingEntity?.value?.listData != null && displayFieldSettingEntity.value?.listData?.count() == listData.count()
                                    isHasOperatorEqual =
                                        isHasOperatorEqual && !isMultipleOperatorEqual
                                }
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                        }
                    }
                    EDataTypeProcess.ApplicationScope.value, EDataTypeProcess.EmployeeType.value, EDataTypeProcess.LineDepartment.value -> {
                        // Single-value fields need an ID; without one the method returns before
                        // consumer.
                        inputConfig.inputValue?.ID ?: return
                        var count = 0;
                        displayFieldSettingEntity?.value?.listData?.forEach {
                            if (inputConfig.inputValue?.ID == it.ID) {
                                count++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // = and contains show when every condition entry carries the ID;
                                // other operators show when not every entry does.
                                val isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            "contains" -> {
                                val isHasOperatorEqual =
                                    displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                            else -> {
                                val isHasOperatorEqual =
                                    !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null
                                            && count == displayFieldSettingEntity.value?.listData?.count())
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isHasOperatorEqual)
                            }
                        }
                    }
                    EDataTypeProcess.Date.value -> {
                        // = and contains compare the two strings that toDate returns for the
                        // pattern dd/MM/yyyy; a null value becomes the text null first.
                        val formatDate = "dd/MM/yyyy"
                        val inforNumMin =
                            ((displayFieldSettingEntity?.value?.fromValue.toString().toDate(formatDate)))
                        val inforNumMax =
                            ((displayFieldSettingEntity?.value?.toValue.toString().toDate(formatDate)))
                        val inforNumMathCode =
                            ((inputConfig.inputValue?.valueInput.toString().toDate(formatDate)))
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !(inforNumMin != inforNumMathCode)
                                )
                            }
                            ">" -> {
                                // The ordering operators compare the times of those strings;
                                // unparsable ones read as 0.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (inforNumMathCode.toDateTime()?.time ?: 0L) >
                                            (inforNumMin.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (inforNumMathCode.toDateTime()?.time ?: 0L) <
                                            (inforNumMin.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<=" -> {
                                // <= is a smaller or equal time, and >= below is a larger or equal
                                // one.
                                val isOperatorNotGreater =
                                    ((inforNumMathCode.toDateTime()?.time ?: 0L) < (inforNumMin.toDateTime()?.time ?: 0L) || ((inforNumMin.toDateTime()?.time ?: 0L) == (inforNumMathCode.toDateTime()?.time ?: 0L)))
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorNotGreater
                                )
                            }
                            ">=" -> {
                                val isOperatorNotLess =
                                    ((inforNumMathCode.toDateTime()?.time ?: 0L) > (inforNumMin.toDateTime()?.time ?: 0L) || ((inforNumMin.toDateTime()?.time ?: 0L) == (inforNumMathCode.toDateTime()?.time ?: 0L)))
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorNotLess
                                )
                            }
                            "<>" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, inforNumMin != inforNumMathCode)
                            }
                            else -> {
                                // The range shows when the value lies strictly between toValue and
                                // fromValue; the value is reduced again the same way as
                                // inforNumMathCode.
                                val isOperatorGreaterEqual =
                                    ((inputConfig.inputValue?.valueInput.toString().toDate(formatDate).toDateTime()?.time ?: 0L) > (inforNumMax.toDateTime()?.time ?: 0L) && (inputConfig.inputValue?.valueInput.toString().toDate(formatDate).toDateTime()?.time ?: 0L) < (inforNumMin.toDateTime()?.time ?: 0L))
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isOperatorGreaterEqual)
                            }
                        }
                    }
                    EDataTypeProcess.DateTime.value -> {
                        // DateTime follows the Date rules exactly, with the same dd/MM/yyyy
                        // pattern.
                        val formatDate = "dd/MM/yyyy"
                        val inforNumMin =
                            ((displayFieldSettingEntity?.value?.fromValue.toString().toDate(formatDate)))
                        val inforNumMax =
                            ((displayFieldSettingEntity?.value?.toValue.toString().toDate(formatDate)))
                        val inforNumMathCode =
                            ((inputConfig.inputValue?.valueInput.toString().toDate(formatDate)))
                        when (displayFieldSettingEntity?.operator) {
                            "=", "contains" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !(inforNumMin != inforNumMathCode)
                                )
                            }
                            ">" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (inforNumMathCode.toDateTime()?.time ?: 0L) >
                                            (inforNumMin.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (inforNumMathCode.toDateTime()?.time ?: 0L) <
                                            (inforNumMin.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<=" -> {
                                val isOperatorNotGreater =
                                    ((inforNumMathCode.toDateTime()?.time ?: 0L) < (inforNumMin.toDateTime()?.time ?: 0L) || ((inforNumMin.toDateTime()?.time ?: 0L) == (inforNumMathCode.toDateTime()?.time ?: 0L)))
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorNotGreater
                                )
                            }
                            ">=" -> {
                                val isOperatorNotLess =
                                    ((inforNumMathCode.toDateTime()?.time ?: 0L) > (inforNumMin.toDateTime()?.time ?: 0L) || ((inforNumMin.toDateTime()?.time ?: 0L) == (inforNumMathCode.toDateTime()?.time ?: 0L)))
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorNotLess
                                )
                            }
                            "<>" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, inforNumMin != inforNumMathCode)
                            }
                            else -> {
                                val isOperatorGreaterEqual =
                                    ((inputConfig.inputValue?.valueInput.toString().toDate(formatDate).toDateTime()?.time ?: 0L) > (inforNumMax.toDateTime()?.time ?: 0L) && (inputConfig.inputValue?.valueInput.toString().toDate(formatDate).toDateTime()?.time ?: 0L) < (inforNumMin.toDateTime()?.time ?: 0L))
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, isOperatorGreaterEqual)
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Year.value, EDataTypeProcess.Decimal.value -> {
                        // All three values are parsed before the operator is read, so a missing
                        // bound throws for every operator and ends the call without consumer.
                        val inputValue = inputConfig.inputValue?.valueInput.toString().toDouble()
                        val inforNumMin =
                            displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                        val inforNumMax =
                            displayFieldSettingEntity?.value?.toValue.toString().toDouble()
                        when (displayFieldSettingEntity?.operator) {
                            "<>" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !(inforNumMin == inputValue)
                                )
                            }
                            ">" -> {
                                // Each test is written with the bound on the left: min < input
                                // means input > min. Example: fromValue 5 with input 7 shows for >
                                // and >= and hides for < and <=.
                                val isOperatorGreater = inforNumMin < inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorGreater
                                )
                            }
                            ">=" -> {
                                val isOperatorGreaterEqual = inforNumMin <= inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorGreaterEqual
                                )
                            }
                            "<" -> {
                                val isOperatorLess = inforNumMin > inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorLess
                                )
                            }
                            "<=" -> {
                                val isOperatorLessEqual = inforNumMin >= inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorLessEqual
                                )
                            }
                            "=", "contains" -> {
                                val isOperatorLessEqual = inforNumMin == inputValue
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorLessEqual
                                )
                            }
                            else -> {
                                // For the range, toValue 1 and fromValue 10 show 5 and hide 1 and
                                // 10.
                                val isOperatorLessEqual =
                                    inputValue > inforNumMax && inputValue < inforNumMin
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    isOperatorLessEqual
                                )
                            }
                        }
                    }
                }
                // A null layout returns here without calling consumer.
                consumer.invoke(listFormLayout ?: return)
            } else {
                var count = 0
                inputConfig?.dataTypeSetting?.listOption?.filter {
                    it.isChecked
                }?.forEach { option ->
                    displayFieldSettingEntity?.value?.listData?.forEach {
                        if (option.optionID == it.optionID) {
                            count++
                        }
                    }
                }
                when (displayFieldSettingEntity?.operator) {
                    "=" -> {
                        val isHasOperatorEqual =
                            displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count()
                        // = shows when every condition option is checked and no more options are
                        // checked than condition values.
                        if (isHasOperatorEqual && (displayFieldSettingEntity.value?.listData?.count()
                                ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { option ->
                                option.isChecked
                            } ?: 0)
                        ) {
                            displayFieldSettingEntity.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = true
                            }
                        } else {
                            displayFieldSettingEntity.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = false
                            }
                        }
                    }
                    "contains" -> {
                        val isHasOperatorEqual =
                            (displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null) && count == displayFieldSettingEntity.value?.listData?.count()
                        // contains shows when every condition option is checked and at least one
                        // option is checked.
                        if (isHasOperatorEqual && ((inputConfig?.dataTypeSetting?.listOption?.count { option ->
                                option.isChecked
                            } ?: 0) >= 1)
                        ) {
                            displayFieldSettingEntity.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = true
                            }
                        } else {
                            displayFieldSettingEntity.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = false
                            }
                        }
                    }
                    else -> {
                        // Other operators show when not every condition option is checked and at
                        // least one is; with none checked the fields are hidden.
                        val isHasOperatorEqual =
                            !(displayFieldSettingEntity != null && displayFieldSettingEntity.value != null && displayFieldSettingEntity.value?.listData != null && count == displayFieldSettingEntity.value?.listData?.count())
                        if (isHasOperatorEqual && ((inputConfig?.dataTypeSetting?.listOption?.count { option ->
                                option.isChecked
                            } ?: 0) >= 1)
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = true
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach {
                                listFormLayout?.find { item ->
                                    it.inputCode == item.inputCode
                                }
                                    ?.isShow = false
                            }
                        }
                    }
                }
                consumer.invoke(listFormLayout ?: return)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Reassign process
     */
    override fun reassignProcess(param: ReassignProcessParam?, consumer: () -> Unit) {
        try {
            // The consumer runs on success; the loader is hidden in onFinish, and on failure also
            // in onFail.
            model?.async(this, ProcessAPIClient.newInstance().reassignProcess(param), object : ICallbackResponse<Any> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    consumer()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Builds the request parameters from the form layout and the current process detail,
    // then sends the process execution request that moves the process back a step.
    override fun returnProcess(
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        try {
            // People are the listMember of the last form entry, tied to the step of the first;
            // unlike the complete and send paths this list is not compared with listMemberLocal.
            val listEmployees: ArrayList<ProcessEmployee> = ArrayList()
            listFormLayout?.lastOrNull()?.listMember?.forEach {
                listEmployees.add(
                    ProcessEmployee(
                        userID = it.userID,
                        processStepID = listFormLayout.firstOrNull()?.processStepID,
                        officeEmail = it.officeEmail,
                        fullName = it.fullName,
                        Email = it.Email
                    )
                )
            }
            // Selection fields are rebuilt as in completeProcess: single selects keep only checked
            // options, other types send every option marked state 2.
            listFormLayout?.forEach { it ->
                val isHaveSelectData =
                    it.dataTypeSetting?.listOption?.filter { it.isChecked }?.isNotEmpty() ?: false
                if (isHaveSelectData) {
                    it.inputValue = InputValue()
                    if (it.dataType == EDataTypeProcess.ValueSelect.value) {
                        it.inputValue?.listData = it.dataTypeSetting?.listOption?.filter { it.isChecked }
                            as ArrayList<Option>?
                    } else {
                        it.dataTypeSetting?.listOption?.forEach {
                            it.state = 2
                        }
                        it.inputValue?.listData = it.dataTypeSetting?.listOption
                    }
                    it.inputValue?.inputConfigSelect = it.dataTypeSetting?.TypeSelect
                    it.inputValue?.typeShowValueSelect = it.dataTypeSetting?.displayValueSelectType
                    if (it.dataTypeSetting?.displayValueSelectType == 2) {
                        it.inputValue?.listDataConfig = ArrayList()
                        it.dataTypeSetting?.listOption?.let { options ->
                            it.inputValue?.listDataConfig?.addAll(options)
                        }
                    }
                }
            }

            // Entries without an inputCode are dropped and only five fields are copied, so
            // isDisplay is not part of this request.
            val listInputConfig: ArrayList<InputConfig> = ArrayList()
            listFormLayout?.filter {
                it.inputCode != null
            }?.mapTo(listInputConfig) {
                InputConfig(
                    dataType = it.dataType,
                    dataTypeSetting = it.dataTypeSetting,
                    inputCode = it.inputCode,
                    inputName = it.inputName,
                    inputValue = it.inputValue,
                )
            }

            // The request uses MovePrevious with status 1 and no nextStepStatus; the step list is
            // formatted by ProcessCommon as in completeProcess.
            model?.async(this,
                ProcessAPIClient.newInstance().processExecution(ParamAddProcess(
                    actionType = ActionExecutionEnum.MovePrevious.value,
                    data = listInputConfig,
                    ListPeopleInvolvedChange = listEmployees,
                    processExecutionTitle = mData?.processExecution?.processExecutionTitle,
                    processGroupID = mData?.processExecution?.processGroupID,
                    listActionData = listActionData,
                    processGroupName = mData?.processExecution?.processGroupName,
                    processName = mData?.processExecution?.processName,
                    processVersionID = mData?.processExecution?.processVersionID,
                    status = 1,
                    createdDate = mData?.processExecution?.createdDate,
                    creatorEmail = mData?.processExecution?.creatorEmail,
                    creatorID = mData?.processExecution?.creatorID,
                    creatorJobPositionID = mData?.processExecution?.creatorJobPositionID,
                    creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                    creatorName = mData?.processExecution?.creatorName,
                    creatorOrgID = mData?.processExecution?.creatorOrgID,
                    creatorOrgName = mData?.processExecution?.creatorOrgName,
                    deadlineDate = mData?.processExecution?.deadlineDate,
                    listStepExecution = ProcessCommon.formatDeadLineStepExecution(mData?.stepExecution),
                    processExecutionContent = "<p>${mData?.processExecution?.processExecutionTitle?.buildTextPushApiDetail(
                        mData?.processExecution?.processName, listFormLayout )} &nbsp;</p>",
                    processExecutionCode = mData?.processExecution?.processExecutionCode,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    publishDate = mData?.processExecution?.publishDate
                )), object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Newsfeed detail is not inspected here; any success goes straight to
                        // onSuccessSave.
                        view.onSuccessSave()
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun saveListPeopleInvolve(param: ArrayList<ProcessEmployee>?) {
        // No loader is shown and a failure is silent; only a success reaches the view.
        model?.async(
            this,
            ProcessAPIClient.newInstance().saveListPeopleInvolved(param),
            object : ICallbackResponse<Any> {
                override fun onSuccess(data: Any?) {
                    view.onSuccessSaveListPeopleInvolve()
                }

                override fun onFail(error: String?) {
                }
            }
        )
    }


    override fun saveProcessComplete(
        ignorePostToNewsfeed: Boolean,
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?,
    ) {
        // Sends the whole form with Complete, or saves it as a draft when status is Draft, then
        // routes newsfeed results to the view.
        try {
            //danh sách chủ quy trình
            val listEmployeeSaved: ArrayList<ProcessEmployee> = arrayListOf()
            // Every passed employee is sent as a relater on the first form entry's step, keeping
            // state and isRemove; no diff against listMemberLocal is made here.
            listEmployee.forEach {
                listEmployeeSaved.add(
                    ProcessEmployee(
                        userID = it.userID,
                        fullName = it.fullName,
                        officeEmail = it.officeEmail,
                        processStepID = listFormLayout?.firstOrNull()?.processStepID,
                        Email = it.Email,
                        roleName = AMISApplication.mInstance.getString(R.string.relater),
                        state = it.state,
                        isRemove = it.isRemove,
                    )
                )
            }
            //load giá trị input Select, SelectTable, SelectCard, User, Object cho api
            listFormLayout?.forEach { item ->
                if (item.dataTypeSetting?.listOption?.any { it.isChecked } == true) {
                    item.inputValue = InputValue()
                    // Non-ValueSelect types send all options marked state 2, and ValueSelect sends
                    // the checked ones; both copy listDataSelectTable into each option's data.
                    if (item.dataType != EDataTypeProcess.ValueSelect.value) {
                        item.inputValue?.listData =
                            item.dataTypeSetting?.listOption?.onEach { dataOption ->
                                dataOption.state = 2
                                dataOption.data = dataOption.listDataSelectTable
                            }
                    } else {
                        item.inputValue?.listData =
                            item.dataTypeSetting?.listOption?.filter { it.isChecked == true }
                                ?.onEach { dataOption ->
                                    dataOption.data = dataOption.listDataSelectTable
                                }
                    }
                    item.inputValue?.inputConfigSelect = item.dataTypeSetting?.TypeSelect
                    //Hiển thị Thông tin giá của những giá trị đã chọn
                    item.inputValue?.typeShowValueSelect = item.dataTypeSetting?.displayValueSelectType
                    //Hiển thị Card
                    if (item.dataTypeSetting?.displayValueSelectType == 2) {
                        item.inputValue?.listDataConfig = arrayListOf()
                        item.dataTypeSetting?.listOption?.let {
                            item.inputValue?.listDataConfig?.addAll(it)
                        }
                    }
                }
            }

            // The two branches build different shapes. Non-draft builds a plain title from the
            // execution title, falling back to the process name and then to "". Draft builds
            // detail HTML wrapped in "<p>… &nbsp;</p>". processExecutionContent wraps textTitle in
            // <p> again later.
            val textTitle =
                if (status != ActionExecutionEnum.Draft.value) {
                    val processname =
                        mData?.processExecution?.processExecutionTitle
                            ?: mData?.processExecution?.processName ?: ""
                    processname.buildTextTitleAfterMapData(
                        data = mData?.processExecution?.processName,
                        inputConfigList = listFormLayout
                    )
                } else {
                    // This call only writes the built title to the log; the value used is computed
                    // again just below.
                    mData?.processExecution?.processExecutionTitle?.buildTextTitleAfterMapData(
                        data = mData?.processExecution?.processName,
                        inputConfigList = listFormLayout
                    )?.let { Log.e("buildTextTitleAfterMapData", it) }
                    val processNetFeedDetail =
                        mData?.processExecution?.processExecutionTitle
                            ?.buildTextTitleAfterMapData(
                                data = mData?.processExecution?.processName,
                                inputConfigList = listFormLayout
                            )?.toHtml()?.buildTextPushApiDetail(
                                data = mData?.processExecution?.processName,
                                inputConfigList = listFormLayout
                            ) ?: ""
                    "<p>$processNetFeedDetail &nbsp;</p>"
                }

            //danh sách data
            val listData: ArrayList<InputConfig> =
                listFormLayout?.filter { it.inputCode != null }
                    ?.mapTo(arrayListOf()) {
                        // Unlike the complete path, isDisplay is copied, so fields hidden on
                        // screen stay marked hidden in the request.
                        InputConfig(
                            dataType = it.dataType,
                            dataTypeSetting = it.dataTypeSetting,
                            inputCode = it.inputCode,
                            inputName = it.inputName,
                            isDisplay = it.isDisplay,
                            inputValue = it.inputValue,
                        )
                    } ?: arrayListOf()

            // Execution inputs missing from the layout are added only when their isDisplay is
            // false; a missing input with isDisplay true or null is not sent.
            mData?.processExecution?.data?.forEach {
                val model = listData.firstOrNull { item ->
                    item.inputCode == it.inputCode
                }
                if (model == null && it.isDisplay == false) {
                    listData.add(
                        InputConfig(
                            dataType = it.dataType,
                            inputCode = it.inputCode,
                            inputValue = it.inputValue,
                            isDisplay = it.isDisplay,
                            inputName = it.inputName,
                        )
                    )
                }
            }

            //update form input config các trường dữ liệu mới
            val listNewData = arrayListOf<InputConfig>()
            // listNewData holds the same objects as listData, in layout order, with isRecentData
            // and processStepID written onto them, so the flags appear in both data and
            // recentData.
            listFormLayout?.forEach { input ->
                val model = listData.firstOrNull { item ->
                    item.inputCode == input.inputCode
                }
                model?.isRecentData = input.isRecentData
                model?.processStepID = input.processStepID
                model?.let {
                    listNewData.add(it)
                }
            }

            //Những trường có điều kiện ẩn ở bước hiện tại
            mData?.processStepVersion?.firstOrNull {
                // Only the version matching stepCurrent is read; with stepCurrent null or
                // unmatched, both passes do nothing.
                it.processStepID == stepCurrent
            }?.stepInputConfig?.current?.forEach {
                val model =
                    listFormLayout?.firstOrNull { item -> item.inputCode == it.inputCode }
                // An input configured for this step but absent from the layout is sent with
                // isDisplay false.
                if (model == null) {
                    listData.firstOrNull { item ->
                        item.inputCode == it.inputCode
                    }?.isDisplay = false
                }
            }

            //Những trường có điều kiện ẩn ở bước trước
            mData?.processStepVersion?.firstOrNull {
                it.processStepID == stepCurrent
            }?.stepInputConfig?.previous?.forEach {
                val model =
                    listFormLayout?.firstOrNull { item -> item.inputCode == it.inputCode }
                if (model == null) {
                    listData.firstOrNull { item ->
                        item.inputCode == it.inputCode
                    }?.isDisplay = false
                }
            }

            //Update inputValue
            ProcessCommon.getListData(listData)
            //Xử lý lại value liên quan đến thống kê của bảng
            ProcessCommon.mapTableInListData(listData)

            // Single-line and multiple-line fields lose listData only after the ProcessCommon
            // helpers have run, so those helpers still see it.
            listData.filter {
                arrayListOf(
                    EDataTypeProcess.MultipleLine.value,
                    EDataTypeProcess.SingleLine.value
                ).contains(it.dataType)
            }.forEach {
                it.inputValue?.listData = null
            }

            // The positional arguments switch on Draft: a draft sends 1, null and null in the
            // first, third and sixteenth places; any other status sends 10000, Complete and RUN. A
            // false ignorePostToNewsfeed is sent as null.
            model?.async(
                this,
                ProcessAPIClient.newInstance()
                    .processExecution(
                        ParamAddProcess(
                            if (status == ActionExecutionEnum.Draft.value) 1 else 10000,
                            2,
                            if (status == ActionExecutionEnum.Draft.value) null else ActionExecutionEnum.Complete.value,
                            listData,
                            listEmployeeSaved,
                            textTitle,
                            mData?.processExecution?.processGroupID,
                            listActionData,
                            mData?.processExecution?.processGroupName,
                            mData?.processExecution?.processName,
                            mData?.processStepVersion?.firstOrNull()?.processStepID,
                            mData?.processExecution?.processVersionID,
                            2,
                            ENextStepStatus.Completed.value,
                            0,
                            if (status == ActionExecutionEnum.Draft.value) null else ERunType.RUN.value,
                            mData?.processExecution?.createdDate,
                            mData?.processExecution?.creatorEmail,
                            mData?.processExecution?.creatorID,
                            mData?.processExecution?.creatorJobPositionID,
                            mData?.processExecution?.creatorJobPositionName,
                            mData?.processExecution?.creatorName,
                            mData?.processExecution?.creatorOrgID,
                            mData?.processExecution?.creatorOrgName,
                            recentData = listNewData,
                            createdBy = mData?.processExecution?.createdBy,
                            deadlineDate = mData?.processExecution?.deadlineDate,
                            editVersion = mData?.processExecution?.editVersion,
                            finishedDate = mData?.processExecution?.finishedDate,
                            listStepExecution =
                            ProcessCommon.formatDeadLineStepExecution(mData?.processExecution?.listStepExecution),
                            listStepVersion = mData?.processExecution?.listStepVersion,
                            modifiedBy = mData?.processExecution?.modifiedBy,
                            modifiedDate = mData?.processExecution?.modifiedDate,
                            processExecutionContent = "<p>${
                                textTitle.buildTextPushApiDetail(
                                    data = mData?.processExecution?.processName,
                                    inputConfigList = listFormLayout
                                )
                            } &nbsp;</p>",
                            processExecutionID = mData?.processExecution?.processExecutionID,
                            processStepVersionID = mData?.processStepVersion?.firstOrNull()?.processStepVersionID,
                            publishDate = mData?.processExecution?.publishDate,
                            tenantID = mData?.processExecution?.tenantID,
                            ListDataSendMailTrigger = ProcessCommon.processTriggerEmail(
                                triggerSendMailModel = triggerSendMailModel,
                                listActionData = listActionData
                            ),
                            ignorePostToNewsfeed = if (ignorePostToNewsfeed == true) true else null
                        )
                    ), object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        val detailList: ArrayList<Detail>? =
                            response?.processExecution?.connectResultInfo?.detail
                        // With no detail entries the save counts as plain success.
                        if (!detailList.isNullOrEmpty()) {
                            val eventSuccess =
                                detailList.filter { it.subCode == SubCodeEnum.Success.value }
                            val isHasSuccess = eventSuccess.isNotEmpty()
                            val eventErrorSystem =
                                detailList.filter { it.subCode == SubCodeEnum.ErrorSystem.value }
                            val isHasErrorSystem = eventErrorSystem.isNotEmpty()

                            //Không có quyền new feed hoặc chưa cài ứng dụng
                            val isHasCheckPermission =
                                detailList.firstOrNull()?.subCode in arrayOf(SubCodeEnum.AppIsNotInstall.value, SubCodeEnum.NotPermision.value)
                            // Any success entry, with or without errors, goes to onSuccessNewFeed;
                            // otherwise the first entry decides between no permission, system
                            // error and plain success.
                            if (isHasSuccess && !isHasErrorSystem || (isHasSuccess && isHasErrorSystem)) {
                                //TH có new feed và không có new feed lỗi | Hoặc có cả new feed và new feed lỗi
                                view.onSuccessNewFeed(eventSuccess.toMutableList(), eventErrorSystem.toMutableList())
                            } else if (isHasCheckPermission) {
                                view.onNoPermissionNewFeed()
                            } else if (detailList.firstOrNull()?.subCode == SubCodeEnum.ErrorSystem.value) {
                                view.onErrorSystemNewFeed()
                            } else {
                                view.onSuccessSave()
                            }
                        } else {
                            view.onSuccessSave()
                        }
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(
                            AMISApplication.mInstance.getString(R.string.ApplicationError)
                        )
                    }

                    override fun onFailSystemMessage(systemMessage: String?) {
                        // As in the other save paths, only the message 502-700 counts as a
                        // newsfeed system error.
                        if (systemMessage.equals("502-700")) {
                            view.onErrorSystemNewFeed()

                        } else {
                            view.showMessage(
                                AMISApplication.mInstance.getString(R.string.ApplicationError)
                            )
                        }
                    }


                })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun saveProcessSend(
        ignorePostToNewsfeed: Boolean,
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        // Sends the form to start or resend the execution, or saves a draft, using the first step
        // version as the step.
        try {
            // Every chosen employee becomes a relater on the first step, whatever role they had
            // before.
            val listApprover = ArrayList<ProcessEmployee>()
            listEmployee.forEach {
                listApprover.add(
                    ProcessEmployee(
                        userID = it.userID,
                        processStepID = mData?.processStepVersion?.firstOrNull()?.processStepID,
                        fullName = it.fullName,
                        roleName = AMISApplication.mInstance.getString(R.string.relater),
                        Email = it.Email,
                        isRemove = it.isRemove,
                        officeEmail = it.officeEmail
                    )
                )
            }

            // Selection fields are rebuilt as in saveProcessComplete; return@forEach here only
            // skips listDataConfig for a field whose option list is null.
            listFormLayout?.forEach { inputConfig ->
                if (inputConfig.dataTypeSetting?.listOption?.any { it.isChecked } == true) {
                    inputConfig.inputValue = InputValue()
                    if (inputConfig.dataType == EDataTypeProcess.ValueSelect.value) {
                        inputConfig.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }?.forEach {
                            it.data = it.listDataSelectTable
                        }
                        inputConfig.inputValue?.listData = inputConfig.dataTypeSetting?.listOption?.filter {
                            it.isChecked
                        }
                    } else {
                        inputConfig.dataTypeSetting?.listOption?.forEach {
                            it.state = 2
                            it.data = it.listDataSelectTable
                        }
                        inputConfig.inputValue?.listData = inputConfig.dataTypeSetting?.listOption
                    }

                    inputConfig.inputValue?.inputConfigSelect = inputConfig.dataTypeSetting?.TypeSelect
                    inputConfig.inputValue?.typeShowValueSelect = inputConfig.dataTypeSetting?.displayValueSelectType
                    if (inputConfig.dataTypeSetting?.displayValueSelectType == 2) {
                        inputConfig.inputValue?.listDataConfig = arrayListOf()
                        inputConfig.inputValue?.listDataConfig?.addAll(
                            inputConfig.dataTypeSetting?.listOption ?: return@forEach
                        )
                    }
                }
            }

            // Drafts get the title as HTML wrapped in <p>…&nbsp;</p>. Other statuses use the plain
            // title, falling back to processName and then to "".
            val textContent =
                if (status == ActionExecutionEnum.Draft.value) {
                    // The apply block only logs the built title; the branch value is the string
                    // after it.
                    mData?.processExecution?.processExecutionTitle?.apply {
                        buildTextTitleAfterMapData(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )?.let {
                            Log.e("buildTextTitleAfterMapData", it)
                        }
                    }
                    "<p>${mData?.processExecution?.processExecutionTitle?.let {
                        it.buildTextTitleAfterMapData(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )?.toHtml()?.buildTextPushApiDetail(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )
                    } ?: ""} &nbsp;</p>"
                } else {
                    (mData?.processExecution?.processExecutionTitle
                        ?: mData?.processExecution?.processName
                        ?: "").buildTextTitleAfterMapData(
                        mData?.processExecution?.processName,
                        listFormLayout,
                        false
                    )
                }

            val listInputConfigRevert = ArrayList<InputConfig>()
            // Fields of the current step that are not shown are sent as hidden
            val currentListInputConfig = mData?.processStepVersion?.firstOrNull()?.stepInputConfig?.current
            // This uses the first step version, not stepCurrent. Layout entries of that step whose
            // isShow is not true get isDisplay false in place, before the copies below read
            // isDisplay.
            currentListInputConfig?.let {
                for (inputConfig in currentListInputConfig) {
                    if (listFormLayout?.find { it.inputCode == inputConfig.inputCode } != null) {
                        if (listFormLayout.find { it.inputCode == inputConfig.inputCode }?.isShow != true) {
                            listFormLayout.find { it.inputCode == inputConfig.inputCode }?.isDisplay = false
                        }
                    }
                }
            }
            listFormLayout?.filter {
                it.inputCode != null
            }?.forEach {
                listInputConfigRevert.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        inputValue = it.inputValue,
                        isDisplay = it.isDisplay,
                        dataTypeSetting = it.dataTypeSetting
                    )
                )
            }

            // Execution inputs missing from the form are sent only when their isDisplay is false.
            mData?.processExecution?.data?.forEach { inputConfig ->
                listInputConfigRevert.find { it.inputCode == inputConfig.inputCode } ?: run {
                    if (inputConfig.isDisplay == false) {
                        listInputConfigRevert.add(
                            InputConfig(
                                dataType = inputConfig.dataType,
                                inputCode = inputConfig.inputCode,
                                inputName = inputConfig.inputName,
                                inputValue = inputConfig.inputValue,
                                isDisplay = inputConfig.isDisplay,
                            )
                        )
                    }
                }
            }

            // stepInputConfig holds the same objects as listInputConfigRevert, so isRecentData and
            // processStepID set here also go out in data.
            val stepInputConfig = ArrayList<InputConfig>()
            listFormLayout?.forEach { item ->
                listInputConfigRevert.find {
                    it.inputCode == item.inputCode
                }?.let {
                    it.apply {
                        this.isRecentData = item.isRecentData
                        processStepID = item.processStepID
                    }
                    stepInputConfig.add(it)
                }
            }

            // status is null for drafts and 0 otherwise; currentStep is 1 for drafts and 10000
            // otherwise. listStepExecution is sent as stored, without the deadline formatting the
            // other paths apply.
            model?.async(
                this@ProcessDetailPresenter,
                callService = ProcessAPIClient.newInstance().processExecution(
                    ParamAddProcess(
                        RunType =
                        if (status == ActionExecutionEnum.Draft.value) {
                            null
                        } else {
                            ERunType.RUN.value
                        },
                        createdDate = mData?.processExecution?.createdDate,
                        creatorEmail = mData?.processExecution?.creatorEmail,
                        creatorID = mData?.processExecution?.creatorID,
                        creatorJobPositionID = mData?.processExecution?.creatorJobPositionID,
                        creatorJobPositionName = mData?.processExecution?.creatorJobPositionName,
                        creatorName = mData?.processExecution?.creatorName,
                        creatorOrgID = mData?.processExecution?.creatorOrgID,
                        creatorOrgName = mData?.processExecution?.creatorOrgName,
                        data = listInputConfigRevert,
                        createdBy = mData?.processExecution?.createdBy,
                        deadlineDate = mData?.processExecution?.deadlineDate,
                        editVersion = mData?.processExecution?.editVersion,
                        finishedDate = mData?.processExecution?.finishedDate,
                        listStepExecution = mData?.processExecution?.listStepExecution,
                        listStepVersion = mData?.processExecution?.listStepVersion,
                        modifiedBy = mData?.processExecution?.modifiedBy,
                        modifiedDate = mData?.processExecution?.modifiedDate,
                        ListPeopleInvolvedChange = listApprover,
                        processName = mData?.processExecution?.processName,
                        processExecutionTitle = textContent,
                        processExecutionContent = "<p>${textContent.buildTextPushApiDetail(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )} &nbsp;</p>",
                        processGroupID = mData?.processExecution?.processGroupID,
                        processGroupName = mData?.processExecution?.processGroupName,
                        processExecutionID = mData?.processExecution?.processExecutionID,
                        processStepID = mData?.processStepVersion?.firstOrNull()?.processStepID,
                        processStepVersionID = mData?.processStepVersion?.firstOrNull()?.processStepVersionID,
                        processVersionID = mData?.processExecution?.processVersionID,
                        publishDate = mData?.processExecution?.publishDate,
                        tenantID = mData?.processExecution?.tenantID,
                        status =
                        if (status == ActionExecutionEnum.Draft.value) null else 0,
                        currentStep = if (status == ActionExecutionEnum.Draft.value) 1 else 10000,
                        recentData = stepInputConfig,
                        state = 2,
                        listActionData = listActionData,
                        ListDataSendMailTrigger =
                        ProcessCommon.processTriggerEmail(
                            triggerSendMailModel,
                            listActionData = listActionData
                        ),
                        ignorePostToNewsfeed = if (ignorePostToNewsfeed) true else null,
                    )
                ),
                callback = object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Any success entry goes to onSuccessNewFeed; otherwise the first entry's
                        // code picks no permission, system error or plain success.
                        if (!response?.processExecution?.connectResultInfo?.detail.isNullOrEmpty()) {
                            val listSuccess =
                                response?.processExecution?.connectResultInfo?.detail?.filter { data1 -> data1.subCode == SubCodeEnum.Success.value }
                                    ?.let { ArrayList(it) }

                            val listError =
                                response?.processExecution?.connectResultInfo?.detail?.filter { data1 -> data1.subCode == SubCodeEnum.ErrorSystem.value }
                                    ?.let { ArrayList(it) }
                            if (!listSuccess.isNullOrEmpty() && listError.isNullOrEmpty() || !listSuccess.isNullOrEmpty() && !listError.isNullOrEmpty()) {
                                view.onSuccessNewFeed(listSuccess, listError)
                            } else {
                                when (response?.processExecution?.connectResultInfo?.detail?.firstOrNull()?.subCode) {
                                    in arrayOf(
                                        SubCodeEnum.AppIsNotInstall.value,
                                        SubCodeEnum.NotPermision.value
                                    )
                                    -> {
                                        // ứng dụng không được cài hoặc không có quyền
                                        view.onNoPermissionNewFeed()
                                    }
                                    SubCodeEnum.ErrorSystem.value -> {
                                        // lỗi hệ thống
                                        view.onErrorSystemNewFeed()
                                    }
                                    else -> {
                                        view.onSuccessSave()
                                    }
                                }
                            }
                        } else {
                            view.onSuccessSave()
                        }
                    }

                    override fun onFailSystemMessage(systemMessage: String?) {
                        when (systemMessage) {
                            "502-700" -> {
                                view.onErrorSystemNewFeed()
                            }
                            else -> {
                                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                            }
                        }
                    }

                    override fun onFail(error: String?) {
                        view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                }
            )
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    // Builds the employee, form, table and step data, then calls the server and hands the result to the view.
    override fun sendProcessByActionType(
        ignorePostToNewsfeed: Boolean,
        listEmployee: ArrayList<ProcessEmployee>,
        listFormLayout: ArrayList<InputConfig>?,
        actionType: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?,
        nextStepStatus: Int?
    ) {
        // Builds the employee, form, table and step data, then calls the server and hands the
        // result to the view.
        try {
            //Danh sách mail người liên quan
            val mailCC = ArrayList<ProcessEmployee>()
            // People are the change set from getListMember, so only added and removed people are
            // sent.
            val listSource = getListMember(listEmployee)
            //Danh sách người liên quan
            for (item in listSource) {
                val check =
                    mailCC.firstOrNull { memberSearch: ProcessEmployee -> memberSearch.userID == item.userID }
                // The first occurrence of a userID wins. People without a full name are sent as
                // MAIL_LIST sources, others as LIST_EMPLOYEE, all as relaters on the first form
                // entry's step.
                if (check == null) {
                    mailCC.add(
                        ProcessEmployee(
                            item.userID,
                            state = item.state,
                            sourceType = if (item.fullName.isNullOrEmpty()) ESourceType.MAIL_LIST.value else ESourceType.LIST_EMPLOYEE.value,
                            processStepID = listFormLayout?.firstOrNull()?.processStepID,
                            fullName = item.fullName,
                            officeEmail = item.officeEmail,
                            Email = item.Email,
                            roleName = AMISApplication.mInstance.getString(R.string.relater)
                        )
                    )
                }
            }


            //Biến xử lý bỏ trường ẩn ở mặc định khi bắt đầu quy trình
            if (listFormLayout != null) {
                // Selection fields are rebuilt as in completeProcess, with non-ValueSelect options
                // marked state 2.
                for (item in listFormLayout) {
                    if (item.dataTypeSetting?.listOption?.any { item -> item.isChecked } == true) {
                        item.inputValue = InputValue()
                        if (item.dataType == EDataTypeProcess.ValueSelect.value) {
                            item.inputValue?.listData = item.dataTypeSetting?.listOption?.filter { it.isChecked }
                        } else {
                            item.dataTypeSetting?.listOption?.forEach {
                                it.state = 2
                            }
                            item.inputValue?.listData = item.dataTypeSetting?.listOption
                        }
                        item.inputValue?.inputConfigSelect = item.dataTypeSetting?.TypeSelect
                        item.inputValue?.typeShowValueSelect =
                            item.dataTypeSetting?.displayValueSelectType
                        if (item.dataTypeSetting?.displayValueSelectType == 2) {
                            item.inputValue?.listDataConfig = java.util.ArrayList()
                            item.dataTypeSetting?.listOption?.let {
                                item.inputValue?.listDataConfig?.addAll(it)
                            }
                        }
                    }
                }
            }
            val listInputConfigUpdate =
                ArrayList<InputConfig>()
            // Each copy shares its inputValue object with the layout entry, so headers attached
            // below reach the copy when that entry's inputValue was already non-null.
            listFormLayout?.filter { it.inputCode != null }?.forEach {
                listInputConfigUpdate.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        inputValue = it.inputValue,
                        isDisplay = it.isDisplay
                    )
                )

                //Xử lý lấy dữ liệu của dialog form mới
                if (it.dataType == EDataTypeProcess.Table.value) {

                    // Whenever a table field is met, headers are rebuilt for every table field in
                    // the layout; each table gets the same result however many times this runs.
                    listFormLayout.forEach { inputConfig ->
                        if (inputConfig.dataType == EDataTypeProcess.Table.value) {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue =
                                    InputValue()
                            }
                            val listHeader: ArrayList<Header> = arrayListOf()
                            // Header field names are Header/ plus the optionID, the same keys the
                            // validators read from table rows.
                            inputConfig.dataTypeSetting?.listOption?.forEachIndexed { index, option ->
                                listHeader.add(
                                    Header(
                                        fieldName = "Header/${option.optionID}",
                                        optionID = option.optionID,
                                        OptionInputName = option.OptionInputName,
                                        typeColumn = option.typeColumn,
                                        caption = option.OptionInputName,
                                        isVisible = true,
                                        selected = true,
                                        Editing = true,
                                        ControlType = option.ControlType,
                                        dataType = option.formatColumn,
                                        formatColumn = option.formatColumn,
                                        isRequired = option.isRequired,
                                        sortOrder = option.sortOrder,
                                        dataTypeSetting = option.dataTypeSetting,
                                        IsSumColumns = option.IsSumColumns,
                                        id = option.optionID,
                                    )
                                )


                                // isRecentData is copied onto a header only when the option has it
                                // set.
                                if (option.isRecentData != null) {
                                    listHeader[index].isRecentData = option.isRecentData
                                }

                                // Select columns get their choices copied as bare Options holding
                                // only ID, name and sort order.
                                if (option.ControlType == EDataTypeProcess.ValueSelect.value) {
                                    val listData: ArrayList<Option> = arrayListOf()
                                    option.listDataSelectTable?.forEach {
                                        listData.add(
                                            Option(
                                                optionID = it.optionID,
                                                OptionInputName = it.OptionInputName,
                                                sortOrder = it.sortOrder
                                            )
                                        )
                                    }
                                    listHeader[index].data = listData
                                }
                            }
                            inputConfig.inputValue?.ListHeader = listHeader
                        }
                    }

                }
            }

            //Gán các giá trị của api trả về detail nếu có giá trị nào mà người dùng chưa ghi nhận ở input ở trước (người dùng chỉ ghi các trường nếu có hiển thị)
            if (mData?.processExecution?.data?.isNotEmpty() == true) {
                // Execution inputs the form lacks are added whatever their isDisplay, unlike the
                // save paths; a missing table again rebuilds the headers, this time without each
                // option's dataTypeSetting.
                mData?.processExecution?.data?.forEach {
                    val listData =
                        listInputConfigUpdate.firstOrNull { itemFind -> itemFind.inputCode == it.inputCode }
                    if (listData == null) {
                        listInputConfigUpdate.add(
                            InputConfig(
                                dataType = it.dataType,
                                inputCode = it.inputCode,
                                inputName = it.inputName,
                                inputValue = it.inputValue,
                                isDisplay = it.isDisplay
                            )
                        )
                        if (it.dataType == EDataTypeProcess.Table.value) {

                            listFormLayout?.forEach { inputConfig ->
                                if (inputConfig.dataType == EDataTypeProcess.Table.value) {
                                    if (inputConfig.inputValue == null) {
                                        inputConfig.inputValue =
                                            InputValue()
                                    }
                                    val listHeader: ArrayList<Header> = arrayListOf()
                                    inputConfig.dataTypeSetting?.listOption?.forEachIndexed { index, option ->
                                        listHeader.add(
                                            Header(
                                                fieldName = "Header/${option.optionID}",
                                                optionID = option.optionID,
                                                OptionInputName = option.OptionInputName,
                                                typeColumn = option.typeColumn,
                                                caption = option.OptionInputName,
                                                isVisible = true,
                                                selected = true,
                                                Editing = true,
                                                ControlType = option.ControlType,
                                                dataType = option.formatColumn,
                                                formatColumn = option.formatColumn,
                                                isRequired = option.isRequired,
                                                sortOrder = option.sortOrder,
                                                IsSumColumns = option.IsSumColumns,
                                                id = option.optionID
                                            )
                                        )
                                        if (option.isRecentData != null) {
                                            listHeader[index].isRecentData = option.isRecentData
                                        }

                                        if (option.ControlType == EDataTypeProcess.ValueSelect.value) {
                                            val listData: ArrayList<Option> = arrayListOf()
                                            option.listDataSelectTable?.forEach {
                                                listData.add(
                                                    Option(
                                                        optionID = it.optionID,
                                                        OptionInputName = it.OptionInputName,
                                                        sortOrder = it.sortOrder
                                                    )
                                                )
                                            }
                                            listHeader[index].data = listData
                                        }
                                    }
                                    inputConfig.inputValue?.ListHeader = listHeader
                                }
                            }

                        }
                    }
                }
            }
            val listInputConfigSend =
                ArrayList<InputConfig>()
            //Gán dữ liệu hiển thị của các ô nhập dữ liệu
            if (listFormLayout != null) {
                // The loop writes isRecentData and processStepID onto the matching entries of
                // listInputConfigUpdate, which are the objects this request sends.
                for (item in listFormLayout) {
                    val valueFind =
                        listInputConfigUpdate.firstOrNull { it.inputCode == item.inputCode }
                    if (valueFind != null) {
                        valueFind.isRecentData = item.isRecentData
                        valueFind.processStepID = item.processStepID
                        listInputConfigSend.add(valueFind)
                    }

                }
            }
            ProcessCommon.getListData(listInputConfigUpdate)
            ProcessCommon.mapTableInListData(listInputConfigUpdate)
            for (item in listInputConfigUpdate) {
                if (listOf(
                        EDataTypeProcess.MultipleLine.value,
                        EDataTypeProcess.SingleLine.value
                    ).contains(item.dataType)
                ) {
                    item.inputValue?.listData = null
                }
            }
            // Hidden-field passes read the step version matching stepCurrent; with no match both
            // passes do nothing.
            val processStepDefadut =
                mData?.processStepVersion?.firstOrNull { it.processStepID == stepCurrent }


            //Phục vụ hidden các trường không hiển thị
            processStepDefadut?.stepInputConfig?.current?.forEach {
                val item =
                    listFormLayout?.firstOrNull { item -> item.inputCode == it.inputCode }
                if (item == null) {
                    val findInputConfig =
                        listInputConfigUpdate.firstOrNull { item -> item.inputCode == it.inputCode }
                    findInputConfig?.isDisplay = false
                }
            }

            //Phục vụ hidden các trường trc đó nếu đước người dùng xử lý lại từ thể hiện cũ
            processStepDefadut?.stepInputConfig?.previous?.forEach {
                val item =
                    listFormLayout?.firstOrNull { item -> item.inputCode == it.inputCode }
                if (item == null) {
                    val findInputConfig =
                        listInputConfigUpdate.firstOrNull { item -> item.inputCode == it.inputCode }
                    findInputConfig?.isDisplay = false
                }
            }

            val runType = mData?.processExecution?.RunType
            val createdDate = mData?.processExecution?.createdDate
            val creatorEmail = mData?.processExecution?.creatorEmail
            val creatorID = mData?.processExecution?.creatorID
            val creatorJobPositionID = mData?.processExecution?.creatorJobPositionID
            val creatorJobPositionName = mData?.processExecution?.creatorJobPositionName
            val creatorName = mData?.processExecution?.creatorName
            val creatorOrgID = mData?.processExecution?.creatorOrgID
            val creatorOrgName = mData?.processExecution?.creatorOrgName
            // If nothing was collected from the form, the stored execution data is sent instead.
            val dataProcess =
                if (listInputConfigUpdate.isEmpty()) mData?.processExecution?.data else listInputConfigUpdate
            val deadlineDate = mData?.processExecution?.deadlineDate
            val stepExecuation =
                ProcessCommon.formatDeadLineStepExecution(mData?.stepExecution)
            val endProcessAPI =
                listActionData?.firstOrNull()?.EndProcess == true//Thông tin kiểm tra có phải là kết thúc quy trình không
            // Only the first action entry's EndProcess flag counts: true gives EndProcess,
            // anything else Force.
            val nextStepStatusValue = if (endProcessAPI) {
                NextStepStatusEnum.EndProcess.value
            } else {
                NextStepStatusEnum.Force.value
            }
            val code = mData?.processExecution?.processExecutionCode
            val processExecutionID = mData?.processExecution?.processExecutionID
            val processExecutionTitle = mData?.processExecution?.processExecutionTitle
            val processExecutionTitleHtml =
                "<p>${
                    mData?.processExecution?.processExecutionTitle?.let { it1 ->
                        it1.buildTextPushApiDetail(
                            mData?.processExecution?.processName,
                            listFormLayout
                        )
                    }
                } &nbsp;</p>"
            val processGroupID = mData?.processExecution?.processGroupID
            val processGroupName = mData?.processExecution?.processGroupName
            val processName = mData?.processExecution?.processName
            val processVersionID = mData?.processExecution?.processVersionID
            val publishDate = mData?.processExecution?.publishDate
            // The user's own active step wins, otherwise the first active step; sortOrder below
            // uses that step in the same way and becomes currentStep.
            val processStepID = mData?.stepExecution?.firstOrNull {
                it.executorID == AppPreferences.cacheUser.userID && it.isActive == true
            }?.processStepID ?: mData?.stepExecution?.firstOrNull { it.isActive == true }?.processStepID
            val sortOrder = mData?.stepExecution?.firstOrNull {
                it.executorID == AppPreferences.cacheUser.userID && it.isActive == true
            }?.sortOrder?:mData?.stepExecution?.firstOrNull { it.isActive == true }?.sortOrder
            val triggerEmailProcess =
                ProcessCommon.processTriggerEmail(triggerSendMailModel, listActionData)


            val param = ParamAddProcess(
                currentStep = sortOrder,
                actionType = actionType,
                data = dataProcess,
                ListPeopleInvolvedChange = mailCC,
                processExecutionTitle = processExecutionTitle,
                processGroupID = processGroupID,
                listActionData = listActionData,
                processGroupName = processGroupName,
                processName = processName,
                processStepID = processStepID,
                processVersionID = processVersionID,
                state = 2,
                nextStepStatus = nextStepStatusValue,
                status = 1,
                RunType = runType,
                createdDate = createdDate,
                creatorEmail = creatorEmail,
                creatorID = creatorID,
                creatorJobPositionID = creatorJobPositionID,
                creatorJobPositionName = creatorJobPositionName,
                creatorName = creatorName,
                creatorOrgID = creatorOrgID,
                creatorOrgName = creatorOrgName,
                recentData = listInputConfigUpdate,
                deadlineDate = deadlineDate,
                listStepExecution = stepExecuation,
                listSuggestExecutor = if (listOf(
                        ActionExecutionEnum.MoveNext.value,
                        ActionExecutionEnum.Approved.value
                    ).contains(actionType)
                ) {
                    listSuggestExecutor.takeIf { it.isNotEmpty() }
                } else null,
                processExecutionTitleTemplate = processExecutionTitleHtml,
                processExecutionCode = code,
                processExecutionID = processExecutionID,
                publishDate = publishDate,
                ListDataSendMailTrigger = triggerEmailProcess,
                ignorePostToNewsfeed = if (ignorePostToNewsfeed) true else null
            )

            val listStepConfig = mData?.processStepVersion
            val processStepCurrent = listStepConfig?.firstOrNull { it.processStepID == stepCurrent }
            val parallelStepGroupID = processStepCurrent?.parallelStepGroupID
            // This applies only to a step in a parallel group: a passed nextStepStatus replaces
            // the computed one, and actionStatus depends on the next step in version order.
            if (!parallelStepGroupID.isNullOrEmpty()) {
                if (nextStepStatus != null) {
                    param.nextStepStatus = nextStepStatus
                }

                // Example: versions [A, B, C] with A and B in group G and C in group H. At A, next
                // is B in the same group, so actionStatus is 1 only if B has no
                // parentProcessStepID; at B, next is C in another group, so 1; at C, the last,
                // actionStatus keeps its default.
                val indexCurrent = listStepConfig?.indexOfFirst { it == processStepCurrent } ?: -1
                if (listStepConfig != null && indexCurrent != -1 && indexCurrent < listStepConfig.size - 1) {
                    val nextStep = listStepConfig[indexCurrent + 1]
                    // actionStatus is cleared first, so a same-group next step with a parent
                    // leaves it null.
                    param.actionStatus = null
                    if (nextStep.parallelStepGroupID == processStepCurrent?.parallelStepGroupID) {
                        if (nextStep.parentProcessStepID == null) {
                            param.actionStatus = 1
                        }
                    } else {
                        param.actionStatus = 1
                    }
                }
            }

            model?.async(
                this,
                ProcessAPIClient.newInstance().processExecution(
                    param,
                ),
                object :
                    ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Parallel completion and refusal statuses go to their own view calls with
                        // the first action's note and skip newsfeed handling.
                        if (nextStepStatus == ENextStepStatus.ParallelBranchCompletionNext.value) {
                            view?.completeLastParallel(
                                listActionData?.firstOrNull()?.note,
                                actionType
                            )
                        } else {
                            if (nextStepStatus == ENextStepStatus.ParallelBranchRefusePrevious.value) {
                                view?.refuseLastParallel(
                                    listActionData?.firstOrNull()?.note,
                                    actionType
                                )
                            } else {
                                // The returns inside leave onSuccess, so onSuccessSave runs only
                                // when no newsfeed case applied.
                                if (!response?.processExecution?.connectResultInfo?.detail.isNullOrEmpty()) {

                                    //Xử lý hiển thị thông báo lỗi

                                    //Trường hợp update thành công 1 phần
                                    val listDetail =
                                        response!!.processExecution!!.connectResultInfo!!.detail
                                    val success =
                                        listDetail!!.filter { it.subCode == SubCodeEnum.Success.value }
                                    val error =
                                        listDetail.filter { it.subCode == SubCodeEnum.ErrorSystem.value }
                                    if (success.isNotEmpty() && error.isEmpty() || (success.isNotEmpty() && error.isNotEmpty())) {
                                        view?.onSuccessNewFeed(
                                            successList = ArrayList(success),
                                            failList = ArrayList(error)
                                        )
                                        return
                                    } else {
                                        val code = listDetail.firstOrNull()?.subCode
                                        //Trường hợp không có quyền update bài viết trên NewFeed
                                        if (arrayOf<Any?>(
                                                SubCodeEnum.AppIsNotInstall.value,
                                                SubCodeEnum.NotPermision.value
                                            ).contains(code)
                                        ) {
                                            view?.onNoPermissionNewFeed()
                                            return
                                        }
                                        //Trường hợp lỗi hệ thống
                                        if (code == SubCodeEnum.ErrorSystem.value) {
                                            view?.onErrorSystemNewFeed()
                                            return
                                        }
                                    }

                                }
                                view?.onSuccessSave()
                            }
                        }
                    }

                    override fun onFail(error: String?) {
                        view?.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                    }

                    override fun onFailSystemMessage(systemMessage: String?) {
                        if (systemMessage.equals("502-700")) {
                            view?.onErrorSystemNewFeed()
                        } else {
                            view?.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
                        }

                    }

                }
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun updateChildComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        replyTo: String?,
        position: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (isSuccess: Boolean?) -> Unit?
    ) {
        // successConsumer gets true on success and null on failure or a thrown error, never false.
        // The author fields are set from the cached user, as for a new comment.
        try {
            val processComment = ProcessComment()
            with(processComment) {
                this.processExecutionID = processExecutionID
                commentID = processCommentId
                content = CommentContent
                processCommentParentID = replyTo
                attachmentList = listAttachment
                targets = listTagUser
                createdBy = AppPreferences.cacheUser.userID
                createdByName = AppPreferences.cacheUser.fullName

            }
            model?.async(
                this,
                ProcessAPIClient.newInstance().updateProcessChildComment(processComment),
                object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                        successConsumer?.invoke(true)
                    }

                    override fun onFail(error: String?) {
                        successConsumer?.invoke(null)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer?.invoke(null)
        }
    }

    override fun updateComment(
        processCommentId: String?,
        listAttachment: ArrayList<ProcessCommentAttachment>?,
        listTagUser: ArrayList<TagUser>?,
        replyTo: String?,
        position: Int,
        processExecutionID: Int,
        CommentContent: String,
        successConsumer: (isSuccess: Boolean?) -> Unit?
    ) {
        // Same as updateChildComment for a top-level comment, sent to updateProcessComment.
        try {
            val processComment = ProcessComment()
            with(processComment) {
                this.processExecutionID = processExecutionID
                commentID = processCommentId
                content = CommentContent
                processCommentParentID = replyTo
                attachmentList = listAttachment
                targets = listTagUser
                createdBy = AppPreferences.cacheUser.userID
                createdByName = AppPreferences.cacheUser.fullName
            }
            model?.async(
                this,
                ProcessAPIClient.newInstance().updateProcessComment(processComment),
                object : ICallbackResponse<Any?> {
                    override fun onSuccess(response: Any?) {
                        successConsumer?.invoke(true)
                    }

                    override fun onFail(error: String?) {
                        successConsumer?.invoke(null)
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer?.invoke(null)
        }
    }

    override fun uploadFile(
        file: FileModel?,
        successConsumer: (DataUploadFileEntity?) -> Unit?
    ) {
        // Uploads one file for the activity log and hands back the first entry of the answer; a
        // missing FileModel or file gives null at once. The part name is random each call, and the
        // file name falls back to bucketName and then to a random UUID.
        try {
            val bodyFile = file?.file
            if (file == null || bodyFile == null) {
                successConsumer(null)
                return
            }

            // Tạo request body
            val requestFile: RequestBody = bodyFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())

            // Tên part key
            val partKey = "file${UUID.randomUUID()}"

            // Tên file gửi lên API, fallback nếu null
            val fileName = file.fileName ?: file.bucketName ?: UUID.randomUUID().toString()

            // Tạo MultipartBody.Part
            val multipartFile = MultipartBody.Part.createFormData(
                partKey,
                fileName,
                requestFile
            )

            // Gọi API / model
            model?.async(this, ProcessAPIClient.newInstance().uploadFileProcessActivity(multipartFile), object : ICallbackResponse<ArrayList<DataUploadFileEntity>> {
                override fun onSuccess(response: ArrayList<DataUploadFileEntity>?) {
                    // One file goes up, so the answer holds that one entry.
                    successConsumer(response?.firstOrNull())
                }

                override fun onFail(error: String?) {
                    successConsumer(null)
                }
            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
            successConsumer(null)
        }
    }

    override fun updateAdvisor(param: UpdateAdvisorParam) {
        try {
            // The loader is shown in onStart and hidden in both onSuccess and onFail before the
            // matching view method runs.
            model?.async(this, ProcessAPIClient.newInstance().updateAdvisor(param), object : ICallbackResponse<Any?> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    view.hideDialogLoading()
                    view?.updateAdvisorSucceed()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                    view?.updateAdvisorFailed()
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun unSendProcess(param: ParamGetNextStep?) {
        // Success calls onSuccessRecall; the loader is hidden in onFinish and again in onFail.
        model?.async(
            this,
            ProcessAPIClient.newInstance().unSendProcess(param), object : ICallbackResponse<Any?> {
                override fun onStart() {
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: Any?) {
                    view?.onSuccessRecall()
                }

                override fun onFail(error: String?) {
                    view.hideDialogLoading()
                }
            })
    }

    /**
     * Checks the required inputs before completing the step, then sends the collected
     * input data to request the next step.
     */
    override fun validateCompleteProcess(
        listFormLayout: ArrayList<InputConfig>?,
        context: Context,
        consumer: ((InputConfig) -> Unit)?
    ): Boolean {
        // Stops at the first required field that fails: the view shows a message, consumer gets
        // the field so the view can point at it, and false is returned without any request.
        listFormLayout?.filter { it.isRequired?.isBoolean() == true }
            ?.forEach { itemFormData ->
                when (itemFormData.dataType) {
                    EDataTypeProcess.ApplicationScope.value, EDataTypeProcess.EmployeeType.value, EDataTypeProcess.LineDepartment.value -> {
                        if (itemFormData.inputValue?.ID == null) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    itemFormData.inputConfigName
                                )
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                    // A profile needs a non-empty list, and when the field is set for stepCurrent
                    // it must also have been updated, with isUpDateProfile true.
                    EDataTypeProcess.Profile.value -> {
                        if (itemFormData.inputValue?.listData == null || (itemFormData.inputValue?.listData as ArrayList<*>).isEmpty()) {
                            MISACommon.showToastError(
                                AMISApplication.mInstance,
                                AMISApplication.mInstance.getString(R.string.process_please_update_profile)
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        } else if (itemFormData.isUpDateProfile != true) {
                            if (itemFormData.dataTypeSetting?.listStepID?.firstOrNull { it == stepCurrent } != null) {
                                MISACommon.showToastError(
                                    AMISApplication.mInstance,
                                    AMISApplication.mInstance.getString(R.string.process_please_update_profile)
                                )
                                consumer?.invoke(itemFormData)
                                return false
                            }
                        }
                    }
                    // Selection types need at least one checked option.
                    EDataTypeProcess.ValueSelect.value, EDataTypeProcess.Checkbox.value, EDataTypeProcess.MultipleSelect.value -> {
                        if (itemFormData.dataTypeSetting?.listOption?.filter { it.isChecked }
                                .isNullOrEmpty()
                        ) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    itemFormData.inputConfigName
                                )
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                    // Sub-tasks need every option checked; for example 3 of 4 checked fails.
                    EDataTypeProcess.SubTasks.value -> {
                        if (itemFormData.dataTypeSetting?.listOption?.count { it.isChecked } != itemFormData.dataTypeSetting?.listOption?.count()) {
                            view?.showMessage(context.getString(R.string.validate_sub_task_process))
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                    EDataTypeProcess.Table.value -> {
                        val listDataTable = MISACommon.convertJsonToList<JsonObject>(
                            itemFormData.inputValue?.listData?.toJson() ?: "",
                            object : TypeToken<ArrayList<JsonObject>>() {}.type
                        )
                        // Each row is checked for required, non-auto-increment columns shown at
                        // stepCurrent; a missing key fails.
                        listDataTable?.forEach { jsonObject ->
                            itemFormData.dataTypeSetting?.listOption?.filter {
                                it.isRequired == true && it.ControlType != EDataTypeProcess.AutoIncrement.value
                            }?.forEach {
                                // nếu cột không có cấu hình, hiển thị tất cả hoặc cột này là time line có hiển thị ở step hiện tại thì mới validate và bắt buộc nhập
                                if (it.SettingColumn == null || it.SettingColumn?.IsShowAll?.isBoolean() == true || it.SettingColumn?.ListStep?.firstOrNull { step -> step.StepID == stepCurrent }?.IsView == true) {
                                    if (jsonObject.get("Header/${it.optionID}") == null || jsonObject.get("Header/${it.optionID}").toString().isEmpty()) {
                                        view?.showMessage(
                                            context.getString(
                                                R.string.validate_profile_input,
                                                itemFormData.inputConfigName
                                            )
                                        )
                                        consumer?.invoke(itemFormData)
                                        return false
                                    }
                                }
                            }
                        }
                        // With no rows at all, the field fails if any non-auto-increment column is
                        // required.
                        if (itemFormData.inputValue?.listData == null) {
                            itemFormData.dataTypeSetting?.listOption?.filter { it.ControlType != EDataTypeProcess.AutoIncrement.value }
                                ?.firstOrNull { it.isRequired == true }?.let {
                                    view?.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input,
                                            itemFormData.inputConfigName
                                        )
                                    )
                                    consumer?.invoke(itemFormData)
                                    return false
                                }
                        }
                    }
                    EDataTypeProcess.Employee.value,
                    EDataTypeProcess.Email.value,
                    EDataTypeProcess.JobPosition.value,
                    EDataTypeProcess.ApplicationUnit.value,
                    EDataTypeProcess.UploadFile.value,
                    EDataTypeProcess.Supplier.value,
                    EDataTypeProcess.RequestsForAdvances.value,
                    EDataTypeProcess.Organization.value,
                    EDataTypeProcess.LoadFile.value -> {
                        // List types need a non-null listData; an empty list passes here.
                        if (itemFormData.inputValue?.listData == null) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    itemFormData.inputConfigName
                                )
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                    else -> {
                        // Other types need a valueInput whose text is not empty.
                        if (itemFormData.inputValue?.valueInput == null || itemFormData.inputValue?.valueInput?.toString()?.isEmpty() == true) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    itemFormData.inputConfigName
                                )
                            )
                            consumer?.invoke(itemFormData)
                            return false
                        }
                    }
                }
            }
        // Profile fields flagged isRequireProfile fail even when they are not required.
        listFormLayout?.filter { it.dataType == EDataTypeProcess.Profile.value }
            ?.forEach {
                if (it.isRequireProfile == true) {
                    view?.showMessage(context.getString(R.string.process_please_update_profile))
                    consumer?.invoke(it)
                    return false
                }
            }
        val listDataSend = ArrayList<InputConfig>()
        // mapDataSend turns each layout field's listData into its typed list in place before the
        // copy.
        listFormLayout?.filter { it.inputCode != null }?.forEach { itemSend ->
            mapDataSend(itemSend)
            val inputConfig = InputConfig()
            inputConfig.dataType = itemSend.dataType
            inputConfig.inputCode = itemSend.inputCode
            inputConfig.inputName = itemSend.inputName
            inputConfig.inputValue = itemSend.inputValue
            listDataSend.add(inputConfig)
        }
        // Execution inputs missing from the form are added with isRequireProfile false.
        mData?.processExecution?.data?.forEach {
            if (listDataSend.none { item -> item.inputCode == it.inputCode }) {
                listDataSend.add(InputConfig().apply {
                    this.dataType = it.dataType
                    this.inputCode = it.inputCode
                    this.inputValue = it.inputValue
                    this.inputName = it.inputName
                    this.isRequireProfile = false
                })
            }
        }
        // The user's active entry in mListStepExecution picks the step version; without one, the
        // first active version is used. Both rely on the isActive flags getProcessExecutionByID
        // copied onto the versions.
        val itemStepMyProcess =
            mListStepExecution.firstOrNull { it.executorID == AppPreferences.cacheUser.userID && it.isActive == true }

        val itemStepData: NextStepData? =
            if (itemStepMyProcess == null) {
                mData?.processStepVersion?.firstOrNull { it.isActive == true }
            } else {
                mData?.processStepVersion?.firstOrNull { it.isActive == true && it.processStepID == itemStepMyProcess.processStepID }
            }
        ProcessCommon.getListData(listDataSend)
        try {
            // The request asks for the next step with the Complete action; its answer goes through
            // getNextStep to the view.
            val body = ParamGetNextStep(
                ActionExecutionEnum.Complete.value,
                itemStepData?.sortOrder,
                mData?.processExecution?.processExecutionID,
                itemStepData?.processStepVersionID,
                null,
                itemStepData?.processVersionID,
                null,
                listDataSend
            )
            getNextStep(body)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // True means the checks passed and the request was started, not that the server agreed.
        return true
    }

    /**
     *  Validate điều kiện bước tiếp theo
     *  @param nextStepData - data bước sẽ tới
     *  @param listFormLayout - form của đơn
     *  @param consumer - trả kết quả validate
     */
    override fun validateConditionsStep(
        nextStepData: NextStepData,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: ((List<ValidateConditionStepResponse>?) -> Unit)?
    ) {
        try {
            // Sends the current form values so the server can test the conditions of nextStepData.
            val listInputConfig = ArrayList<InputConfig>()
            listFormLayout?.filter { it.inputCode != null }?.forEach {
                val inputConfig = InputConfig(
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    dataType = it.dataType,
                    inputValue = it.inputValue
                )
                // Document fields send the document from their setting as the fourth InputValue
                // argument, in place of the typed value.
                if (it.dataType == EDataTypeProcess.Document.value) {
                    inputConfig.inputValue =
                        InputValue(null, null, null, it.dataTypeSetting?.Document)
                }
                // A job position without a value is sent with an empty list.
                if (it.dataType == EDataTypeProcess.JobPosition.value && inputConfig.inputValue == null) {
                    inputConfig.inputValue = InputValue(null, null, null, arrayListOf<Any>())
                }
                if (it.dataTypeSetting?.listOption?.any { item -> item.isChecked } == true) {
                    // Only the checked options are sent, each marked with state 2
                    inputConfig.inputValue = InputValue(null, null, null, it.dataTypeSetting?.listOption
                        ?.filterTo(ArrayList()) { item -> item.isChecked }
                        ?.onEach { item ->
                            item.state = 2
                        })
                }
                listInputConfig.add(inputConfig)
            }
            model?.async(this, ProcessAPIClient.newInstance().validateConditionsStep(
                ParamValidateConditionStep(
                    processVersionID = nextStepData.processVersionID,
                    processStepVersionID = nextStepData.processStepVersionID,
                    inputData = listInputConfig
                )
            ), object : ICallbackResponse<MutableList<ValidateConditionStepResponse?>> {
                // On failure consumer is never called; on success null entries are dropped first.
                override fun onFail(error: String?) {
                }

                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(data: MutableList<ValidateConditionStepResponse?>?) {
                    consumer?.invoke(data?.filterNotNull())
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun validateReturnByActionType(
        listFormLayout: ArrayList<InputConfig>?,
        actionType: Int?,
        context: Context,
        isLastParallel: Boolean
    ): Boolean {
        val resultInputs = arrayListOf<InputConfig>()

        // Reject and move-back actions skip every required check; the request below is still built
        // and sent.
        val listActionTypeInvalid = arrayListOf(
            ActionExecutionEnum.Rejected.value,
            ActionExecutionEnum.MovePrevious.value
        )
        if (actionType !in listActionTypeInvalid) {
            listFormLayout?.filter { it.isRequired?.isBoolean() == true }?.forEach {
                val isValid: Boolean = when (it.dataType) {
                    //Kiểm tra loại danh sách lựa chọn
                    EDataTypeProcess.ValueSelect.value, EDataTypeProcess.Checkbox.value, EDataTypeProcess.MultipleSelect.value -> {
                        if (it.dataTypeSetting?.listOption?.filter { it.isChecked }.isNullOrEmpty()) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            // No consumer is given here, so on a failed check the view only sees
                            // the message.
                            return false
                        }
                        true
                    }
                    //Kiểm tra loại thêm bảng
                    EDataTypeProcess.Table.value -> {
                        // A table needs at least one row, every shown required column filled in
                        // each row, and a non-null listData.
                        val data = it.inputValue?.listData?.toJson() ?: ""
                        val listInputValue =
                            MISACommon.convertJsonToList<JsonObject>(data, object : TypeToken<ArrayList<JsonObject>>() {}.type)
                        if (listInputValue.isNullOrEmpty()) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            return false
                        }
                        listInputValue.forEach { inputValue ->
                            val listValid = it.dataTypeSetting?.listOption
                            if (listValid.isNullOrEmpty()) {
                                // This return@forEach skips to the next row when the table has no
                                // column options.
                                return@forEach
                            }
                            listValid.filter { validateOption ->
                                validateOption.isRequired == true && validateOption.ControlType != EDataTypeProcess.AutoIncrement.value
                            }.forEach { realValid ->
                                if (realValid.SettingColumn != null && (realValid.SettingColumn?.IsShowAll?.isBoolean() != true && realValid.SettingColumn?.ListStep?.find {
                                        it.StepID == stepCurrent
                                    }?.IsView != true)) {
                                    // This return@forEach skips one column that is not shown at
                                    // stepCurrent.
                                    return@forEach
                                }
                                // Trường hợp không nhập
                                if (inputValue.get("Header/${realValid.optionID}") != null) {
                                    if (inputValue.get("Header/${realValid.optionID}").toString().isEmpty()) {
                                        view?.showMessage(
                                            context.getString(
                                                R.string.validate_profile_input, it.inputConfigName
                                            )
                                        )
                                        return false
                                    }
                                } else {
                                    view?.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input, it.inputConfigName
                                        )
                                    )
                                    return false
                                }
                            }
                        }
                        if (it.inputValue?.listData != null) {
                            true
                        } else {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            return false
                        }
                    }
                    //Kiểm tra loại công việc
                    EDataTypeProcess.SubTasks.value -> {
                        if (it.dataTypeSetting?.listOption?.filter { it.isChecked }?.size != it.dataTypeSetting?.listOption?.size) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_sub_task_process
                                )
                            )
                            return false
                        }
                        true
                    }
                    //Kiểm tra loại danh sách:
                    //Nhân viên
                    //Đơn vị
                    //Email
                    //Vị trí công việc
                    //Đơn vị áp dụng
                    //Tải file lên
                    EDataTypeProcess.Employee.value, EDataTypeProcess.Organization.value, EDataTypeProcess.Email.value, EDataTypeProcess.JobPosition.value, EDataTypeProcess.ApplicationUnit.value, EDataTypeProcess.UploadFile.value, EDataTypeProcess.LoadFile.value -> {
                        if (it.inputValue?.listData == null) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            return false
                        }
                        true
                    }
                    else -> {
                        if (it.inputValue?.valueInput == null || it.inputValue?.valueInput.toString().isEmpty()) {
                            view?.showMessage(
                                context.getString(
                                    R.string.validate_profile_input, it.inputConfigName
                                )
                            )
                            return false
                        }
                        true
                    }
                }
            }
        }
        listFormLayout?.filter { it.inputCode != null }?.forEach {
            //Parse value cho param
            mapDataSend(it)
            resultInputs.add(
                InputConfig(
                    dataType = it.dataType,
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    inputValue = it.inputValue,
                    isDisplay = it.isDisplay,
                )
            )
        }
        mData?.processExecution?.data?.forEach {
            if (resultInputs.none { inputConfig -> inputConfig.inputCode == it.inputCode }) {
                resultInputs.add(
                    InputConfig(
                        dataType = it.dataType,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        inputValue = it.inputValue,
                    )
                )
            }
        }
        //Danh sách bước của quy trình đang xử lý
        //hoặc là bước tiếp theo cần di chuyển
        val stepExecution =
            mListStepExecution.find { it.executorID == AppPreferences.cacheUser?.userID && it.isActive == true }
        val stepVersion = if (stepExecution == null) {
            mData?.processStepVersion?.find { it.isActive == true }
        } else {
            mData?.processStepVersion?.find { it.isActive == true && it.processStepID == stepExecution.processStepID }
        }

        ProcessCommon.getListData(resultInputs)
        try {
            // getBackStep routes the answer by statusStepParallel and carries isLastParallel
            // through to the view.
            getBackStep(
                ParamGetNextStep(
                    actionType = actionType,
                    currentStep = stepVersion?.sortOrder,
                    processExecutionID = mData?.processExecution?.processExecutionID,
                    processStepVersionID = stepVersion?.processStepVersionID,
                    processVersionID = stepVersion?.processVersionID,
                    inputData = resultInputs,
                    isLastParallel = isLastParallel
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return true
    }

    // Validates the required inputs, then builds the data to send and requests the next step
    override fun validateSendByAction(listFormLayout: ArrayList<InputConfig>?, actionType: Int?, context: Context, isLastParallel: Boolean, consumer: ((InputConfig) -> Unit)?): Boolean {

        // Same checks as validateCompleteProcess, plus a table flagged isRequireProfile fails at
        // once.
        listFormLayout?.filter { it.isRequired?.isBoolean() == true }?.forEach { inputConfig ->
            when (inputConfig.dataType) {
                EDataTypeProcess.ApplicationScope.value,
                EDataTypeProcess.EmployeeType.value,
                EDataTypeProcess.LineDepartment.value,
                -> {
                    if (inputConfig.inputValue?.ID == null) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                EDataTypeProcess.Profile.value -> {
                    val isSelectProfile = inputConfig.inputValue?.listData != null && (inputConfig.inputValue?.listData as ArrayList<*>).isNotEmpty()
                    if (!isSelectProfile) {
                        MISACommon.showToastError(AMISApplication.mInstance, AMISApplication.mInstance.getString(R.string.process_please_update_profile))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                    if (inputConfig.isUpDateProfile != true
                        && inputConfig.dataTypeSetting?.listStepID?.firstOrNull { it == stepCurrent } != null
                    ) {
                        MISACommon.showToastError(AMISApplication.mInstance, AMISApplication.mInstance.getString(R.string.process_please_update_profile))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                // Multiple select, single select, checkbox
                EDataTypeProcess.ValueSelect.value,
                EDataTypeProcess.Checkbox.value,
                EDataTypeProcess.MultipleSelect.value,
                EDataTypeProcess.ValueSelect.value,
                -> {
                    if (inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }.isNullOrEmpty()) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                // Bảng
                EDataTypeProcess.Table.value -> {
                    if (inputConfig.isRequireProfile == true) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                    // Each row must have a value in every required column shown at the current step
                    val listData = MISACommon.convertJsonToList<JsonObject>(inputConfig.inputValue?.listData?.toJson()
                        ?: "", object : TypeToken<ArrayList<JsonObject>>() {}.type)
                    listData?.forEach { option ->
                        inputConfig.dataTypeSetting?.listOption?.filter { it.isRequired == true && it.ControlType != EDataTypeProcess.AutoIncrement.value }?.forEach mForEach@{ dataTypeSetting ->
                            if (dataTypeSetting.SettingColumn != null
                                && dataTypeSetting.SettingColumn?.IsShowAll?.isBoolean() != true
                                && dataTypeSetting.SettingColumn?.ListStep?.firstOrNull { it.StepID == stepCurrent }?.IsView != true
                            ) {
                                // The mForEach label skips one column that is not shown at
                                // stepCurrent.
                                return@mForEach
                            }
                            val value = option.get("Header/${dataTypeSetting.optionID}")
                            if (value == null || value.toString().isEmpty()) {
                                view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                                consumer?.invoke(inputConfig)
                                return false
                            }
                        }
                    }

                    if (inputConfig.inputValue?.listData == null
                        && inputConfig.dataTypeSetting?.listOption?.filter { it.ControlType != EDataTypeProcess.AutoIncrement.value }?.firstOrNull { it.isRequired == true } != null
                    ) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                EDataTypeProcess.SubTasks.value -> {
                    val selectedCount = inputConfig.dataTypeSetting?.listOption?.filter { it.isChecked }
                    val allCount = inputConfig.dataTypeSetting?.listOption
                    if (selectedCount?.size != allCount?.size) {
                        view.showMessage(context.getString(R.string.validate_sub_task_process))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }

                EDataTypeProcess.Employee.value,
                EDataTypeProcess.UploadFile.value,
                EDataTypeProcess.Email.value,
                EDataTypeProcess.Supplier.value,
                EDataTypeProcess.RequestsForAdvances.value,
                EDataTypeProcess.JobPosition.value,
                EDataTypeProcess.ApplicationUnit.value,
                EDataTypeProcess.Organization.value,
                EDataTypeProcess.LoadFile.value,
                -> {
                    if (inputConfig.inputValue?.listData == null) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }
                else -> {
                    if (inputConfig.inputValue?.valueInput == null || inputConfig.inputValue?.valueInput.toString().isEmpty()) {
                        view.showMessage(context.getString(R.string.validate_profile_input, inputConfig.inputConfigName))
                        consumer?.invoke(inputConfig)
                        return false
                    }
                }
            }
        }

        listFormLayout?.filter { it.dataType == EDataTypeProcess.Profile.value }?.forEach { model ->
            if (model.isRequireProfile == true) {
                view.showMessage(context.getString(R.string.process_please_update_profile))
                consumer?.invoke(model)
                return false
            }
        }
        val listSendInput = ArrayList<InputConfig>()
        listFormLayout?.filter { it.inputCode != null }?.forEach {
            mapDataSend(it)
            listSendInput.add(
                InputConfig(
                    dataType = it.dataType,
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    inputValue = it.inputValue,
                    isDisplay = it.isDisplay,
                )
            )
        }
        // Add the inputs of the execution data that are not in the send list yet
        mData?.processExecution?.data?.forEach {
            // Execution inputs missing from the form are added with their Document; a select
            // without a value gets an empty list.
            if (listSendInput.find { config -> config.inputCode == it.inputCode } == null) {
                val newMappingItem = InputConfig(
                    dataType = it.dataType,
                    Document = it.Document,
                    inputCode = it.inputCode,
                    inputName = it.inputName,
                    inputValue = it.inputValue,
                    isDisplay = it.isDisplay
                )

                if (it.dataType == EDataTypeProcess.ValueSelect.value && newMappingItem.inputValue == null) {
                    newMappingItem.inputValue = InputValue()
                    newMappingItem.inputValue?.listData = arrayListOf<Any>()
                }
                listSendInput.add(newMappingItem)
            }
        }

        ProcessCommon.getListData(listSendInput)
        val currentStepExecutionByUser = mListStepExecution.find { it.executorID == AppPreferences.cacheUser.userID && it.isActive == true }
        val currentStepVersion = if (currentStepExecutionByUser == null) {
            mData?.processStepVersion?.find { it.isActive == true }
        } else {
            mData?.processStepVersion?.find { it.isActive == true && it.processStepID == currentStepExecutionByUser.processStepID }
        }
        try {
            // The positional arguments carry the action, sortOrder, execution ID, step version ID,
            // null, process version ID, null, inputs, null and isLastParallel.
            getNextStep(ParamGetNextStep(actionType, currentStepVersion?.sortOrder, mData?.processExecution?.processExecutionID,
                currentStepVersion?.processStepVersionID, null, currentStepVersion?.processVersionID, null, listSendInput, null, isLastParallel))
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

        return true
    }

    /**
     * Gọi bước tiếp theo
     */
    override fun validateSendFirst(
        listFormLayout: ArrayList<InputConfig>?,
        context: Context,
        consumer: ((InputConfig) -> Unit)?
    ): Boolean {
        // kiểm tra xác thực thông tin form nhập
        listFormLayout?.filter {
            // Required fields are checked in order, and the first failure shows a message, calls
            // consumer and returns false.
            it.isRequired?.isBoolean() == true
        }?.forEach { it ->
            val dataType = it.dataType
            if (dataType == EDataTypeProcess.ApplicationScope.value || dataType == EDataTypeProcess.EmployeeType.value || dataType == EDataTypeProcess.LineDepartment.value) {
                if (it.inputValue?.ID == null) {
                    view.showMessage(
                        context.getString(
                            R.string.validate_profile_input,
                            it.inputConfigName
                        )
                    )
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }
            } else if (dataType == EDataTypeProcess.ValueSelect.value
                || dataType == EDataTypeProcess.Checkbox.value
                || dataType == EDataTypeProcess.MultipleSelect.value
                || dataType == EDataTypeProcess.ValueSelect.value
            ) {
                it.dataTypeSetting?.listOption?.filter {
                    it.isChecked
                }.let { listChecked ->
                    if (listChecked == null || listChecked.isEmpty()) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                it.inputConfigName
                            )
                        )
                        if (consumer != null) {
                            consumer(it)
                        }
                        return false
                    }
                }
            } else if (dataType == EDataTypeProcess.Table.value) {

                if (it.isRequireProfile == true){
                    view.showMessage(context.getString(R.string.process_please_update_profile))
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }

                val listData: Type = object : TypeToken<ArrayList<JsonObject>>() {}.type
                MISACommon.convertJsonToList<JsonObject>(
                    it.inputValue?.listData?.toJson() ?: "",
                    listData
                )?.forEach { item ->
                    it.dataTypeSetting?.listOption?.filter { option ->
                        option.isRequired == true && option.ControlType != EDataTypeProcess.AutoIncrement.value
                    }?.filter {
                        // columns that are not visible at the current step are skipped
                        val isHidden =
                            it.SettingColumn != null && it.SettingColumn?.IsShowAll?.isBoolean() != true && it.SettingColumn?.ListStep?.firstOrNull { step ->
                                step.StepID == stepCurrent
                            }?.IsView != true
                        !isHidden
                    }?.forEach { option ->
                        if (item["Header/${option.optionID}"] == null || item["Header/${option.optionID}"].toString().isEmpty()) {
                            view.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    it.inputConfigName
                                )
                            )
                            if (consumer != null) {
                                consumer(it)
                            }
                            return false
                        }
                    }
                }

                if (it.inputValue?.listData == null) {
                    val checkMessage =
                        it.dataTypeSetting?.listOption?.filter { it -> it.ControlType != EDataTypeProcess.AutoIncrement.value }?.firstOrNull { option ->
                            option.isRequired == true
                        }
                    if (checkMessage != null) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                it.inputConfigName,
                            )
                        )
                        if (consumer != null) {
                            consumer(it)
                        }
                        return false
                    }
                }
            } else if (dataType == EDataTypeProcess.SubTasks.value) {
                val countChecked = it.dataTypeSetting?.listOption?.count { itCount ->
                    itCount.isChecked
                }
                val countSize = it.dataTypeSetting?.listOption?.size
                if (countChecked != countSize) {
                    view.showMessage(context.getString(R.string.validate_sub_task_process))
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }
            } else if (dataType != EDataTypeProcess.Employee.value &&
                dataType != EDataTypeProcess.Profile.value &&
                dataType != EDataTypeProcess.UploadFile.value &&
                dataType != EDataTypeProcess.Email.value &&
                dataType != EDataTypeProcess.Supplier.value &&
                dataType != EDataTypeProcess.RequestsForAdvances.value &&
                dataType != EDataTypeProcess.ApplicationUnit.value &&
                dataType != EDataTypeProcess.Organization.value &&
                dataType != EDataTypeProcess.LoadFile.value
            ) {
                // kiểu thường, chỉ cần có value là ok
                if (it.inputValue?.valueInput == null || it.inputValue?.valueInput.toString().isEmpty()) {
                    view.showMessage(
                        context.getString(
                            R.string.validate_profile_input,
                            it.inputConfigName
                        )
                    )
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }
            } else {
                // List types, Profile among them, must hold at least one entry after a JSON round
                // trip; an empty list fails.
                val listData = it.inputValue?.listData?.toJson()?.let { item ->
                    MISACommon.convertJsonToList<Any>(
                        item,
                        object : TypeToken<ArrayList<Any>>() {}.type,
                    )
                }
                if (listData == null || listData.isEmpty()) {
                    view.showMessage(
                        context.getString(
                            R.string.validate_profile_input,
                            it.inputConfigName
                        )
                    )
                    if (consumer != null) {
                        consumer(it)
                    }
                    return false
                }

            }
        }

        listFormLayout?.filter {
            it.dataType == EDataTypeProcess.Profile.value
        }?.forEach {
            if (it.isRequireProfile == true){
                view.showMessage(context.getString(R.string.process_please_update_profile))
                if (consumer != null) {
                    consumer(it)
                }
                return false
            }
        }



        // The default target is the step version with sortOrder 10000. An active execution step
        // whose executor details include the cached user replaces it; with several such steps the
        // last one wins.
        var stepSend = mData?.processStepVersion?.firstOrNull {
            it.sortOrder == 10000
        }
        // an active step assigned to the current user takes precedence
        mData?.stepExecution?.filter {
            it.isActive == true
        }?.forEach { stepExecution ->
            mData?.processStepVersion?.forEach {
                if (stepExecution.processStepID == it.processStepID && stepExecution.executor?.executorDetail?.firstOrNull {
                        it.userID == AppPreferences.cacheUser.userID
                    } != null) {
                    stepSend = it
                }
            }
        }
        val listStepConfig = ArrayList<InputConfig>()
        listFormLayout?.filter {
            it.inputCode != null
        }?.forEach {
            mapDataSend(it)
            listStepConfig.add(
                InputConfig(
                    dataType = it.dataType,
                    inputName = it.inputName,
                    inputCode = it.inputCode,
                    inputValue = it.inputValue,
                    isDisplay = it.isDisplay
                )
            )
        }

        // An execution whose status equals CreateProcess asks for MoveNext; any other status asks
        // for CreateProcess.
        val actionType =
            if (mData?.processExecution?.status == ActionExecutionEnum.CreateProcess.value) ActionExecutionEnum.MoveNext.value else ActionExecutionEnum.CreateProcess.value

        // currentStep is fixed at 10000, and the version ID comes from mData.processVersion rather
        // than from a step version.
        getNextStepSend(
            ParamGetNextStep(
                actionType = actionType,
                currentStep = 10000,
                processExecutionID = mData?.processExecution?.processExecutionID,
                processStepVersionID = stepSend?.processStepVersionID,
                processVersionID = mData?.processVersion?.processVersionID,
                inputData = listStepConfig
            )
        )
        return true
    }

    override fun getListEmployeeType(consumer:((List<Option>)->Unit)?) {
        try {
            // The cached list is served when it has entries; otherwise it is loaded, each ID and
            // name is mapped to an Option, and the result is cached. On failure consumer is not
            // called.
            if(listEmployeeType.isNotEmpty()){
                consumer?.invoke(listEmployeeType)
                return
            }
            model?.async(this, ProcessAPIClient.newInstance().getListEmployeeType(), object :
                ICallbackResponse<ArrayList<InputValue>?> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: ArrayList<InputValue>?) {
                    val listOption = response?.map {
                        Option(IDControl = it.ID, OptionInputName = it.name)
                    }
                    listEmployeeType = listOption ?: emptyList()
                    consumer?.invoke(listEmployeeType)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {

                }
            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    override fun getListLineDepartment(consumer:((List<Option>)->Unit)?) {
        try {
            // Same caching rule as getListEmployeeType, for line departments.
            if (listLineDepartment.isNotEmpty()){
                consumer?.invoke(listLineDepartment)
                return
            }
            model?.async(this, ProcessAPIClient.newInstance().getListLineDepartment(), object :
                ICallbackResponse<ArrayList<InputValue>?> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onSuccess(response: ArrayList<InputValue>?) {
                    val listOption = response?.map {
                        Option(IDControl = it.ID, OptionInputName = it.name)
                    }
                    listLineDepartment = listOption ?: emptyList()
                    consumer?.invoke(listLineDepartment)
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onFail(error: String?) {

                }
            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }

    override fun uploadFile(files: ArrayList<FileModel>?) {
        try {
            // Each file goes up in its own request; every answer reaches onSuccessUploadFile
            // separately, and the loader is shown and hidden per request.
            files?.forEach { item ->

                item.file?.let {
                    it.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                }

                // The image test is a case-sensitive substring search of the name, so scan.JPG is
                // sent as is, while a name with png anywhere in it is re-encoded.
                var isImage: Boolean =
                    item.fileName?.contains("png") == true || item.fileName?.contains("jpg") == true || item.fileName?.contains(
                        "jpeg"
                    ) == true
                var requestFile: RequestBody? = null
                if (isImage) {
                    // Images are re-encoded as PNG, and each upload sends its own bytes
                    val bitmap = decodeFile(item.file?.absolutePath)
                    // convert bitmap to byte
                    val bytes = ByteArrayOutputStream()
                    // PNG ignores the quality value 100. If decoding gave null, nothing is written
                    // and an empty body is uploaded.
                    bitmap?.compress(Bitmap.CompressFormat.PNG, 100, bytes)

                    requestFile = bytes.toByteArray().toRequestBody(
                        "multipart/form-data".toMediaTypeOrNull()
                    )
                } else {
                    requestFile = item.file?.let {
                        it.asRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                    }
                }
                val body: MultipartBody.Part? =
                    requestFile?.let {
                        // The part name is file plus the current milliseconds, so two files in the
                        // same millisecond get the same name; the file name falls back to
                        // bucketName and then to a random UUID.
                        val fileID: String?
                        fileID = "file" + System.currentTimeMillis()
                        MultipartBody.Part.createFormData(
                            fileID,
                            requestFile.let {
                                item.fileName ?: item.bucketName ?: UUID.randomUUID()
                                    .toString()
                            }, it
                        )
                    }
                model?.async(this, ProcessAPIClient.newInstance().uploadFileProcess(body),
                    object : ICallbackResponse<ArrayList<UploadFileChatEntity>> {
                        override fun onStart() {
                            super.onStart()
                            view.showDialogLoading()
                        }

                        override fun onSuccess(response: ArrayList<UploadFileChatEntity>?) {
                            view.onSuccessUploadFile(response)
                        }

                        override fun onFinish() {
                            super.onFinish()
                            view.hideDialogLoading()
                        }

                        override fun onFail(error: String?) {}
                    }
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun automationStepChecking(body: ParamGetNextStep?) {
    }
}
