/*
 * Runs the add-process form: it loads a process version into data, either the latest version or a
 * copy built from an existing execution, and then answers the view's requests against that shared
 * state. Display conditions are evaluated on the form layout in place, and the updated list is
 * handed back through a consumer. Changing values records the linked field in mListDisplaySetting.
 * Later calls read what earlier calls stored: the save methods merge mListDisplaySetting,
 * mListInput, data and responseNextStep, so a load call and getNextStep are expected to have
 * finished before a save. Every network call goes through model?.async with an ICallbackResponse
 * that shows or hides the loading dialog and reports to the view.
 */
package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.FieldDisplay
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.StepSuggestExecutor
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import io.reactivex.disposables.CompositeDisposable
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.response.base.DataLimit
import com.cyretro.amis.data.response.base.DuplicateApplication
import com.cyretro.amis.data.response.base.ValidateInfoReponse
import com.cyretro.amis.data.response.base.WarningLeaveDay
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.services.process.ProcessAPIClient
import java.io.IOException
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.detailprocess.DetailProcessResponse
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.ParamParentID
import com.cyretro.amis.data.entities.process.ParentOrganizationEntity
import com.cyretro.amis.data.entities.process.addprocess.OptionOrganizationEntity
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.extensions.toDateTime
import com.cyretro.amis.extensions.toDate
import java.util.ArrayList
import com.google.gson.JsonObject
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.buildTextPushApiDetail
import com.cyretro.amis.data.entities.process.addprocess.param.ERunType
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.detailprocess.SubCodeEnum
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import android.os.Build
import android.os.Environment
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import android.content.Context
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.data.entities.process.addprocess.param.ParamValidateConditionStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ValidateConditionStepResponse

// Shows, hides and fills the input fields of the add-process form according to the display settings.
/**
 * Builds the parameters for running a new process instance and maps the newsfeed result codes to
 * view callbacks.
 */
// Input validation of the add-process form; the steps come from data (DataLayoutAddProcessEntity?).
@Suppress("UNCHECKED_CAST")
class AddProcessPresenter constructor(
    view: IAddProcessContact.IAddProcessView,
    disposable: CompositeDisposable
) : BasePresenter<IAddProcessContact.IAddProcessView, BaseModel>(view, disposable),
    IAddProcessContact.IAddProcessPresenter {
    //region field
    var data: DataLayoutAddProcessEntity? = null

    //res bước tiếp theo
    var responseNextStep: ResponseNextStep? = null

    /**
     * Read only by saveProcess and saveProcessComplete, which pass it to
     * ProcessCommon.processTriggerEmail together with listActionData. No method in this class
     * assigns it: getTakeListTriggerEmail hands its result straight to the view. Whatever value
     * the caller puts in this public var is what gets sent.
     */
    var responseTriggerSendEmail: TriggerSendMailModel? = null

    /** Danh sách inputValue*/
    var mListInput: ArrayList<InputConfig> = arrayListOf()

    //Chứa những trường dữ liệu mà được setting là hiển thị
    var mListDisplaySetting: ArrayList<InputConfig> = arrayListOf()

    /**
     * Sent as listSuggestExecutor by both save methods. An empty list is replaced by null before
     * sending, so the request either carries at least one suggestion or none at all.
     */
    var listSuggestExecutor: ArrayList<StepSuggestExecutor> = arrayListOf()

    /**
     * Step versions as they were when the process was loaded; processVersionLatest and
     * getDataDuplicate both append to it. automationStepChecking uses it to fill in
     * processStepVersionID and processStepName that the server leaves null, matching on
     * processStepID. The list is appended to and never cleared, so after several loads it holds
     * duplicates and find returns the earliest match.
     */
    val listStepVersionOri = ArrayList<StepExecution>()

    /**
     * LoaiNhanSu
     */
    var listEmployeeType = listOf<Option>()

    /**
     * ĐV KD
     */
    var listLineDepartment = listOf<Option>()

    var executors: ArrayList<ProcessEmployee> = arrayListOf()

    /**
     * Sets both isShow and isDisplay to check on every form field named in listFieldDisplay,
     * matched by inputCode. A null setting, a null field list, or a code with no matching field
     * leaves the layout unchanged. The date and number branches of processConditionHide use it, as
     * does every typed branch of processConditionShow; the option-based branches set only isShow.
     */
    private fun changeShowLayout(
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        if (displayFieldSettingEntity != null) {

            val listFieldDisplay =
                displayFieldSettingEntity.listFieldDisplay

            if (listFieldDisplay != null) {
                for (display: FieldDisplay in listFieldDisplay) {
                    // firstOrNull means that when two fields share an inputCode, only the first
                    // one in the layout changes.
                    val config: InputConfig? =
                        listFormLayout?.firstOrNull { inputConfig: InputConfig ->
                            inputConfig.inputCode == display.inputCode
                        }
                    config?.isShow = check
                    config?.isDisplay = check
                }
            }
        }
    }

    // Marks the selected options of the linked field and resets its input value to match them.
    private fun changeValueLayout(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        check: Boolean
    ) {
        // When check is false the method does nothing, so the linked field keeps its current
        // options and value.
        if (check) {
            // The field that gets changed is the one whose inputCode equals inputCodeSelect of the
            // display setting. This is looked up again here, separately from the source field
            // whose value triggered the condition.
            val selectedConfig: InputConfig? =
                listFormLayout?.firstOrNull { config: InputConfig ->
                    config.inputCode == displayFieldSettingEntity?.inputCodeSelect
                }

            // Every option is cleared first, so options that are not in the selection list end up
            // unchecked after the next loop.
            selectedConfig?.dataTypeSetting?.listOption?.forEach { option: Option ->
                option.checkBox = false
            }

            // An option ends up with checkBox true only when listDataValueSelectItem holds an item
            // with the same optionID. For example, options A, B and C with select items [B] leave
            // only B checked.
            selectedConfig?.dataTypeSetting?.listOption?.forEach { option: Option ->
                val option1: Option? =
                    displayFieldSettingEntity?.listDataValueSelectItem?.firstOrNull { item: Option ->
                        item.optionID == option.optionID
                    }
                option.checkBox = option1 != null
            }
            // The old value is discarded. A missing InputValue is created, and listDataConfig and
            // listData are replaced by fresh empty lists, so no earlier selection survives into
            // the value built below.
            selectedConfig?.inputValue?.listDataConfig?.clear()
            if (selectedConfig?.inputValue == null) {
                selectedConfig?.inputValue = InputValue()
            }
            selectedConfig?.inputValue?.listDataConfig = arrayListOf()
            selectedConfig?.inputValue?.listData = arrayListOf<Any>()
            // The select type and the display type of the value are copied from the field's
            // dataTypeSetting, so the value describes itself the same way the setting does.
            selectedConfig?.inputValue?.inputConfigSelect =
                selectedConfig?.dataTypeSetting?.TypeSelect
            selectedConfig?.inputValue?.typeShowValueSelect =
                selectedConfig?.dataTypeSetting?.displayValueSelectType


            // The checked options are copied into listDataConfig in option order. With only B
            // checked, listDataConfig becomes [B].
            selectedConfig?.dataTypeSetting?.listOption?.let {
                val checkedOptions: List<Option> =
                    it.filter { option: Option ->
                        (option.checkBox == true)
                    }
                for (option: Option in checkedOptions) {
                    selectedConfig.inputValue?.listDataConfig?.add(option)
                }
            }
            // Every earlier entry with this inputCode is removed from mListDisplaySetting before
            // the current field is added. This path therefore leaves exactly one entry per linked
            // field, and saveProcess later passes that list to getListInputLayoutAdd.
            mListDisplaySetting.removeIf { config: InputConfig ->
                config.inputCode == displayFieldSettingEntity?.inputCodeSelect
            }
            if (listFormLayout != null) {
                listFormLayout.firstOrNull { config: InputConfig ->
                    config.inputCode == displayFieldSettingEntity?.inputCodeSelect
                }?.let { config: InputConfig ->
                    mListDisplaySetting.add(config)
                }
            }
        }
    }

    /**
     * Asks the server which steps apply to the entered data and replaces data.listStepVersion with
     * the answer. checkProcessOneStep and validateSend then work on the recalculated steps.
     * Nothing is shown while the call runs, failures are ignored, and a thrown exception goes to
     * MISACommon.handleException.
     */
    override fun automationStepChecking(body: ParamGetNextStep?) {
        try {
            // The caller's body object is changed in place: inputData is replaced by the result of
            // ProcessCommon.getListData before it is sent. A null body is sent as null.
            body?.apply {
                inputData = inputData?.let {
                    ProcessCommon.getListData(
                        it
                    )
                }
            }

            model?.async(this, ProcessAPIClient.newInstance().automationStepChecking(body), object :
                ICallbackResponse<ArrayList<StepExecution>> {
                override fun onSuccess(response: ArrayList<StepExecution>?) {

                    // Server steps may come back without a version ID or a name. Each missing
                    // value is copied from the first loaded step with the same processStepID; if
                    // no loaded step matches, the value stays null.
                    response?.forEach {
                        if (it.processStepVersionID == null) {
                            it.processStepVersionID =
                                listStepVersionOri.find { item -> item.processStepID == it.processStepID }?.processStepVersionID
                        }
                        /**
                         * nếu tên step bị null lấy theo id gán sang
                         *
                         */
                        if (it.processStepName == null) {
                            it.processStepName =
                                listStepVersionOri.find { item -> item.processStepID == it.processStepID }?.processStepName
                        }
                    }

                    // A null response becomes an empty step list. When data itself is null the
                    // result is dropped, but the view is still told that automation finished.
                    data?.listStepVersion = response ?: ArrayList()

                    view.onSuccessGetAutomation()
                }

                override fun onFail(error: String?) {
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * kiem tra hien co 1 step hay khong
     *
     */
    override fun checkProcessOneStep(): Boolean {
        // Only steps whose isHidden is exactly false are counted; null counts as hidden. For
        // example, flags [false, true, null] give a count of 1, so the result is true. A null data
        // or step list compares null with 1 and returns false.
        return data?.listStepVersion?.count {
            it.isHidden == false
        } == 1
    }

    /**
     * Kiểm tra user hiện tại đã tồn tại trong tổ chức chưa
     *
     */
    override fun checkUserInOrg(param: CheckUserInOrgParam?) {
        // Forwards the server's list, possibly null, to the view. No loading dialog is shown, and
        // a failed call produces no callback to the view.
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().checkUserInOrg(param),
                object : ICallbackResponse<ArrayList<CheckUserInOrgResponse>> {
                    override fun onSuccess(response: ArrayList<CheckUserInOrgResponse>?) {
                        view.onSuccessCheckUserInOrg(response)
                    }

                    override fun onFail(error: String?) {
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * decode file ảnh
     *
     */
    fun decodeFile(filePath: String?): Bitmap? {
        // The starting value matches none of the three rotation branches of the when below, so a
        // file whose EXIF data cannot be read is returned without rotation.
        var orientation = 10
        try {
            // A null path makes the !! throw a NullPointerException. This catch only handles
            // IOException, so that exception reaches the caller; in uploadFile it ends up in
            // MISACommon.handleException.
            val bounds = ExifInterface(filePath!!)
            orientation =
                bounds.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The first decode only reads the image size into outWidth and outHeight and does not
        // allocate pixels, so the sample size can be chosen before the real decode.
        val o = BitmapFactory.Options()
        o.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, o)

        // Halve the size until both sides are below 1024 to pick the sample size
        var width_tmp = o.outWidth
        var height_tmp = o.outHeight
        var scale = 1
        // For example, a 4000×3000 photo halves to 2000×1500 (scale 2), then to 1000×750 (scale
        // 4), and stops because both sides are now below 1024. If the file cannot be read, the
        // reported sizes are not positive, the loop does not run, and the scale stays 1.
        while ((width_tmp >= 1024 || height_tmp >= 1024) ) {
            width_tmp /= 2
            height_tmp /= 2
            scale *= 2
        }
        val o2 = BitmapFactory.Options()
        // inSampleSize is always a power of two here, so the decoder can subsample directly by
        // that factor.
        o2.inSampleSize = scale

        var imageBitmap = BitmapFactory.decodeFile(filePath, o2)
        // Only 90, 180 and 270 degree orientations are rotated. Normal, mirrored and transposed
        // orientations fall through to else and return the decoded bitmap unchanged.
        return when (orientation) {

            ExifInterface.ORIENTATION_ROTATE_90 -> {
                TransformationUtils.rotateImage(imageBitmap, 90)
            }

            ExifInterface.ORIENTATION_ROTATE_180 -> {
                TransformationUtils.rotateImage(imageBitmap, 180)
            }

            ExifInterface.ORIENTATION_ROTATE_270 -> {
                TransformationUtils.rotateImage(imageBitmap, 270)
            }

            else -> {
                imageBitmap
            }
        }

    }

    /**
     * Only whether the call succeeds matters; the response body is ignored. On success the same
     * item is handed back, so the view knows which field asked for permission. Unlike the other
     * requests, there is no try/catch and no loading dialog.
     */
    override fun getConnectAccounting(item: InputConfig) {
        model?.async(this, ProcessAPIClient.newInstance().getProcessConnectionAccounting(), object :
            ICallbackResponse<Any> {
            override fun onSuccess(response: Any?) {
                view.onSuccessPermissionConnect(item)
            }

            override fun onFail(error: String?) {
               view.onFailPermissionConnect()
            }

        })
    }

    /**
     * Opens the form prefilled from an existing execution. It rebuilds data from the response's
     * processVersion, copies the involved people, and writes saved input values and checked
     * options back onto the fresh input configs before telling the view.
     */
    override fun getDataDuplicate(id: String?) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getDataDuplicate(id),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }

                    override fun onSuccess(response: DetailProcessResponse?) {
                        // Must run first, because every later step reads and changes the entity
                        // through data.
                        data = (
                            DataLayoutAddProcessEntity(
                                createdBy = response?.processVersion?.createdBy,
                                createdDate = response?.processVersion?.createdDate,
                                description = response?.processVersion?.description,
                                displayFieldSetting = response?.processVersion?.displayFieldSetting,
                                editVersion = response?.processVersion?.editVersion,
                                inputConfig = response?.processVersion?.inputConfig,
                                isShowAllInputConfigFromFirstStep = response?.processVersion?.isShowAllInputConfigFromFirstStep,
                                listStepVersion = response?.processVersion?.listStepVersion,
                                isTriggerSendMail = response?.processVersion?.isTriggerSendMail,
                                version = response?.processVersion?.version,
                                processID = response?.processVersion?.processID,
                                processName = response?.processVersion?.processName,
                                processVersionID = response?.processVersion?.processVersionID,
                                processExecutionID = response?.processVersion?.processVersionID,
                                processGroupName = response?.processVersion?.processGroupName,
                                tenantID = response?.processVersion?.tenantID,
                                titleTemplate = response?.processVersion?.titleTemplate,
                                isAllowEditingTitle = response?.processVersion?.isAllowEditingTitle
                            )
                        )


                        // Lưu danh sách người tham gia
                        data?.peopleRelateList = arrayListOf()
                        // The involved-people list is reset to empty first, so a null
                        // peopleInvolved leaves an empty list rather than null.
                        response?.peopleInvolved?.let {
                            data?.peopleRelateList?.addAll(it)
                        }

                        // The step version with sortOrder 10000 decides which saved values belong
                        // to it. Its processStepID is compared with each saved item's step below.
                        // If no step has that sort order, only the other ID in the condition can
                        // match.
                        val stepProcessVersion = response?.processVersion?.listStepVersion
                            ?.firstOrNull { itemm -> itemm.sortOrder == 10000 }


                        // Dữ liệu nhập (cũ + mới)
                        response?.processExecution?.data?.forEach { itemMore ->
                            if (itemMore.processStepID == stepProcessVersion?.processStepID ||
                                itemMore.processStepID == "00000000-0000-0000-0000-000000000000"
                            ) {
                                // The saved inputValue is set on the first input config with the
                                // same inputCode. Saved items whose step does not match are
                                // skipped, and so are codes with no config.
                                data?.inputConfig
                                    ?.find { it1 ->
                                        it1.inputCode == itemMore.inputCode
                                    }?.inputValue = itemMore.inputValue
                            }

                            // For ValueSelect and SubTasks items, the saved list is read back as
                            // options, and each matching option in the config is marked isChecked.
                            // This runs whether or not the step matched above. Options are only
                            // ever set to true here, never cleared.
                            if (itemMore.dataType == EDataTypeProcess.ValueSelect.value ||
                                itemMore.dataType == EDataTypeProcess.SubTasks.value
                            ) {
                                // The saved listData is serialised to JSON and parsed as an Option
                                // list. For example, saved data holding an option with optionID b
                                // checks option b of the config with that inputCode. A null or
                                // empty JSON string is skipped.
                                itemMore.inputValue?.listData?.toJson().let { value ->
                                    if (!value.isNullOrEmpty()) {
                                        val listOption =
                                            MISACommon.convertJsonToList<Option>(
                                                value,
                                                object : TypeToken<ArrayList<Option>>() {}.type
                                            )
                                        listOption?.forEachIndexed { _, item ->
                                            data?.inputConfig?.find {
                                                it.inputCode == itemMore.inputCode
                                            }?.dataTypeSetting?.listOption
                                                ?.find { it2 ->
                                                    it2.optionID == item.optionID
                                                }?.isChecked = true
                                        }
                                    }
                                }
                            }
                        }


                        data?.recentData = response?.processVersion?.recentData

                        // The loaded steps are also appended to listStepVersionOri, so later
                        // automation responses can borrow their IDs and names.
                        data?.listStepVersion?.let { listStepVersion ->
                            listStepVersionOri.addAll(listStepVersion)
                        }

                        // The view gets the rebuilt data through the same callback
                        // processVersionLatest uses. This path does not add anything to
                        // mListInput, which saveProcess later merges.
                        view.onSuccessProcessVersionLatest(data)
                    }

                    // On failure the dialog is also hidden here, the server's message is shown
                    // when there is one, and onFailDataDuplicate lets the view leave the duplicate
                    // flow.
                    override fun onFail(error: String?) {
                        error?.let { view.showMessage(it) }
                        view.hideDialogLoading()
                        view.onFailDataDuplicate()
                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Requests parent organizations for the default organization values so their callbacks can
     * fill them in. There is one request per Organization field that shows a default value, and
     * one per Organization column of a Table that shows a default. A layout with neither kind of
     * field returns at once; a null layout does too, because both lookups then give null.
     */
    override fun getListParentOrganization(listFormLayout: ArrayList<InputConfig>?) {
        if (listFormLayout?.firstOrNull { x -> x.dataType == EDataTypeProcess.Organization.value } == null
            && listFormLayout?.firstOrNull { x -> x.dataType == EDataTypeProcess.Table.value } == null
        ) return

        // listFormLayout cannot be null here, because a null list makes both lookups above null
        // and the method returns.
        val listOrganizationInput: List<InputConfig> =
            listFormLayout!!.filter { x -> x.dataType == EDataTypeProcess.Organization.value }

        //Với các input là tổ chức trực tiếp trong form
        with(listOrganizationInput) {
            forEach {
                // Only fields that show a default value and already carry default listData send a
                // request; the rest are skipped.
                if (it.isShowValueDefault == true) {
                    if (it.inputValue?.listData != null) {
                        val listOrganizationDefault: ArrayList<OrganizationEntity> =
                            it.inputValue?.listData?.toJson()?.let { json ->
                                MISACommon.convertJsonToList<OrganizationEntity>(
                                    json,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                                ?: arrayListOf()
                        // The unit IDs of the defaults are collected in order and entries with a
                        // null organizationUnitID are skipped. For example, defaults A(id1),
                        // B(null) and C(id3) send [id1, id3]. The ID list is created on first use,
                        // and a request is still sent when no ID was found.
                        val paramOrganization = ParamParentID()
                        listOrganizationDefault.forEach { org ->
                            if (paramOrganization.listOrganizationUnitID.isNullOrEmpty())
                                paramOrganization.listOrganizationUnitID = arrayListOf()
                            org.organizationUnitID?.let { it1 ->
                                paramOrganization.listOrganizationUnitID?.add(
                                    it1
                                )
                            }
                        }
                        // ParentOrganizationListCallback receives the field and its parsed
                        // defaults, so the response can be applied to that one field.
                        model?.async(
                            this@AddProcessPresenter,
                            ProcessAPIClient.newInstance()
                                .getListParentOrganization(param = paramOrganization),
                            ParentOrganizationListCallback(it, listOrganizationDefault, this@AddProcessPresenter))
                    }
                }
            }
        }


        //với các input là bảng, check là có input là organization không
        val listTable =
            listFormLayout.filter { x -> x.dataType == EDataTypeProcess.Table.value }
        with(listTable) {
            forEach {
                // A table with no column options is skipped with return@forEach, which continues
                // with the next table and does not leave the method.
                val listOption = it.dataTypeSetting?.listOption ?: return@forEach
                val listOptionOrganization = arrayListOf<Option>()
                // Only columns whose ControlType is Organization and that show a default value are
                // collected.
                listOption.forEach { option ->
                    if (option.ControlType == EDataTypeProcess.Organization.value && option.isShowValueDefault == true)
                        listOptionOrganization.add(option)
                }

                listOptionOrganization.forEach { item ->
                    if (item.valueDefault?.listData != null) {
                        // The column's default listData is parsed from JSON. A null listData
                        // leaves listOptionDefault null, and that column sends no request because
                        // of the check above.
                        val listOptionDefault =
                            item.valueDefault?.listData?.toJson()?.let { json ->
                                MISACommon.convertJsonToList<OrganizationEntity>(
                                    json,
                                    object : TypeToken<ArrayList<OptionOrganizationEntity>>() {}.type
                                ) ?: arrayListOf()
                            }
                        //truyền list lên server
                        val paramOptionOrganization = ParamParentID()
                        listOptionDefault?.forEach { option ->
                            if (paramOptionOrganization.listOrganizationUnitID.isNullOrEmpty())
                                paramOptionOrganization.listOrganizationUnitID = arrayListOf()
                            option.organizationUnitID?.let { optionId ->
                                paramOptionOrganization.listOrganizationUnitID?.add(
                                    optionId
                                )
                            }
                        }

                        // The callback receives the column option, its defaults (an empty list
                        // when parsing gave null) and the table field, so the result can be placed
                        // in the right column.
                        model?.async(
                            this@AddProcessPresenter,
                            ProcessAPIClient.newInstance()
                                .getListParentOrganization(param = paramOptionOrganization),
                            ParentOrganizationOptionCallback(item, listOptionDefault ?: arrayListOf(), it, this@AddProcessPresenter))
                    }
                }

            }
        }
    }

    /**
     * Asks the server for the next step. The response is stored in responseNextStep before the
     * view hears about it, because both save methods pass that field to getListInputLayoutAdd. A
     * failed call is silent, only hides the dialog, and leaves the previous responseNextStep in
     * place.
     */
    override fun getNextStep(body: ParamGetNextStep?) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getNextStep(body),
                object : ICallbackResponse<ResponseNextStep> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: ResponseNextStep?) {
                        responseNextStep = response
                        view.onSuccessNexStep(response)
                    }

                    override fun onFail(error: String?) {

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

    /**
     * Adds the form's own inputs to the caller's param before the request. Each config in
     * data.inputConfig whose inputCode is not yet in param.inputData is appended as a copy with
     * value, code, name and type. Entries the caller already supplied take precedence. A null
     * inputData receives nothing, and so does a null data.
     */
    override fun getPeopleInvolve(param: PeopleInvolvedParam) {


        data?.inputConfig?.forEach {
            if (param.inputData?.firstOrNull { x -> x.inputCode == it.inputCode } == null) {
                param.inputData?.add(
                    InputConfig(
                        inputValue = it.inputValue,
                        inputCode = it.inputCode,
                        inputName = it.inputName,
                        dataType = it.dataType
                    )
                )
            }
        }
        // No loading dialog and no try/catch here; a failed lookup simply produces no callback to
        // the view.
        model?.async(
            this,
            ProcessAPIClient.newInstance().getPeopleInvolved(param),
            object : ICallbackResponse<ArrayList<PeopleInvolvedEntity>> {


                override fun onSuccess(response: ArrayList<PeopleInvolvedEntity>?) {
                    view.onSuccessGetPeopleInvolve(response)
                }

                override fun onFail(error: String?) {
                }

            })
    }
    /**
     * The trigger-mail model goes only to the view and is not stored in responseTriggerSendEmail.
     * The dialog is hidden both in onSuccess and in onFinish, and a failure shows the server text
     * only when it is not null.
     */
    override fun getTakeListTriggerEmail(body: ParamAddProcess) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().getTakeListTriggerEmail(body),
                object : ICallbackResponse<TriggerSendMailModel> {
                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: TriggerSendMailModel?) {
                        view.onSuccessTakeListTriggerEmail(response)
                        view.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        if (error != null)
                            view.showMessage(error)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view.hideDialogLoading()
                    }
                },
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // True when at least one input config already holds a value.
    fun isEnterFormLayout(mData: ArrayList<InputConfig>?): Boolean {
        // Returns at the first config with a non-null inputValue, even if that value holds
        // nothing. A null or empty list returns false.
        mData?.forEach { inputConfig ->
            val inputValue = inputConfig.inputValue
            if (inputValue != null) {
                return true
            }
        }
        return false
    }

    /**
     * Applies a display condition to the form layout and passes the updated layout to the consumer.
     */
    override fun processConditionChangeValue(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        checkCondition: Boolean,
        consumer: (listForm: ArrayList<InputConfig>) -> Unit,
    ) {
        // Any exception inside the condition logic, for example a number that does not parse, is
        // passed to MISACommon.handleException, and the consumer is then not invoked.
        try {
            val listForm = listFormLayout

            // The target is the field named by inputCodeSelect. Every one of its options is marked
            // checkBox before the condition is evaluated. When the condition passes,
            // changeValueLayout recomputes those marks; when it fails, they stay all true.
            val inputConfigByInputCode = listForm?.firstOrNull {
                it.inputCode == displayFieldSettingEntity?.inputCodeSelect
            }

            inputConfigByInputCode?.dataTypeSetting?.listOption?.forEach {
                it.checkBox = true
            }

            // When the target has no options, the source's checked options are compared with the
            // condition list. Otherwise the source value is compared by its data type in the when
            // below.
            if (inputConfigByInputCode?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // countChecked counts pairs where a checked source option has the same optionID as
                // a condition entry, and isChecked means the count equals the condition size. For
                // example, condition [A, B] with A, B and C checked gives 2 == 2, so isChecked is
                // true. A null condition list compares null with the count and gives false.
                val listCodeSelect =
                    inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }
                var countChecked = 0
                listCodeSelect?.forEach { inputConfigOption ->
                    displayFieldSettingEntity?.value?.listData?.forEach {
                        if (inputConfigOption.optionID == it.optionID) {
                            countChecked++
                        }
                    }
                }
                val isChecked =
                    displayFieldSettingEntity?.value?.listData?.size == countChecked
                // Following the example: "contains" passes because at least one option is checked.
                // "=" also needs the condition size to be at least the checked count, and 2 ≥ 3
                // fails. Any other operator passes only when isChecked is false and something is
                // checked.
                when (displayFieldSettingEntity?.operator) {
                    "contains" -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listForm,
                        isChecked && (listCodeSelect?.size ?: 0) >= 1
                    )
                    "=" -> changeValueLayout(
                        inputConfig,
                        displayFieldSettingEntity,
                        listForm,
                        isChecked && (displayFieldSettingEntity?.value?.listData?.size
                            ?: 0) >= (listCodeSelect?.size ?: 0)
                    )
                    else -> {
                        changeValueLayout(
                            inputConfig,
                            displayFieldSettingEntity,
                            listForm,
                            !isChecked && (listCodeSelect?.size ?: 0) >= 1
                        )
                    }
                }
            } else {
                // Source types not listed in this when change nothing, and the consumer is still
                // invoked with the unchanged list.
                when (inputConfig?.dataType) {
                    EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                        //Sử dụng để phân biệt từng trường hợp
                        val usingWhereProcess = displayFieldSettingEntity?.operator
                        // A value that toDateTime cannot turn into a time stays null in
                        // inputValueOrNull; ordering comparisons use 0L in its place. "=" and "<>"
                        // compare the nullable times, so two missing dates count as equal.
                        val inputValueOrNull =
                            "${inputConfig?.inputValue?.valueInput}".toDateTime()?.time
                        val inputValue = inputValueOrNull ?: 0L
                        // fromValue is parsed lazily, only when an operator reads it. For "=" and
                        // "<>" the nullable time is used; the ordering operators use fromValue,
                        // which defaults to 0L.
                        val fromValueOrNull by lazy {
                            displayFieldSettingEntity?.value?.fromValue?.toDateTime()?.time
                        }
                        val fromValue by lazy { fromValueOrNull ?: 0L }
                        when (usingWhereProcess) {
                            "=" -> {
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listForm,
                                    (inputValueOrNull == fromValueOrNull)
                                )
                            }
                            "<>" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValueOrNull != fromValueOrNull)
                            )
                            ">" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue > fromValue)
                            )
                            ">=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue >= fromValue)
                            )
                            "<" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue < fromValue)
                            )
                            "<=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                inputValue <= fromValue
                            )
                            else -> {
                                // The remaining operator is a range check: it passes only when the
                                // input lies strictly between toValue, used as the lower bound,
                                // and fromValue, used as the upper bound. For example, toValue 100
                                // and fromValue 200 pass an input of 150 but not 200.
                                val toValue =
                                    displayFieldSettingEntity?.value?.toValue?.toDateTime()?.time ?: 0L
                                changeValueLayout(
                                    inputConfig, displayFieldSettingEntity, listForm,
                                    (inputValue > toValue && inputValue < fromValue)
                                )
                            }
                        }
                    }
                    EDataTypeProcess.Number.value, EDataTypeProcess.Year.value,
                    EDataTypeProcess.Decimal.value -> {
                        //Sử dụng để phân biệt từng trường hợp
                        val usingWhereProcess = displayFieldSettingEntity?.operator
                        val inputValue =
                            "${inputConfig?.inputValue?.valueInput}".toDouble()
                        val fromValueOrNull by lazy {
                            displayFieldSettingEntity?.value?.fromValue?.toDouble()
                        }
                        val fromValue by lazy { fromValueOrNull ?: 0.0 }
                        when (usingWhereProcess) {
                            "=" -> {
                                // "=" and "<>" compare with the nullable condition value, so a
                                // condition without fromValue never equals the input. The ordering
                                // operators use 0.0 in its place.
                                changeValueLayout(
                                    inputConfig,
                                    displayFieldSettingEntity,
                                    listForm,
                                    (inputValue == fromValueOrNull)
                                )
                            }
                            "<>" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue != fromValueOrNull)
                            )
                            ">" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue > fromValue)
                            )
                            ">=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue >= fromValue)
                            )
                            "<" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                (inputValue < fromValue)
                            )
                            "<=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                inputValue <= fromValue
                            )
                            else -> {
                                // Same range check as for dates: the input must lie strictly
                                // between toValue and fromValue. For example, toValue 1 and
                                // fromValue 10 pass 5 and fail 10.
                                val toValue =
                                    displayFieldSettingEntity?.value?.toValue?.toDouble() ?: 0.0
                                changeValueLayout(
                                    inputConfig, displayFieldSettingEntity, listForm,
                                    (inputValue > toValue && inputValue < fromValue)
                                )
                            }
                        }
                    }
                    // The selected employees are read from the value's listData JSON. An empty
                    // result returns from the whole method, so the layout is not changed and the
                    // consumer is not called.
                    EDataTypeProcess.Employee.value -> {
                        val listEmployee: ArrayList<ProcessEmployee> = ArrayList()
                        inputConfig?.inputValue?.listData?.toJson()?.let { json ->
                            MISACommon.convertJsonToList<ProcessEmployee>(
                                json,
                                object :
                                    TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        }?.let {
                            listEmployee.addAll(
                                it
                            )
                        }

                        if (listEmployee.isEmpty()) return
                        var countChecked = 0
                        // isCheck holds when every condition employee's userID is among the
                        // selected ones. For example, selected u1 and u2 with condition [u1] gives
                        // a count of 1 against size 1, so it is true. "contains" then passes; "="
                        // fails because 1 ≠ 2; other operators fail because isCheck is true.
                        displayFieldSettingEntity?.value?.listData?.forEach { valueConfig ->
                            if (listEmployee.any { it.userID == valueConfig.userID }) {
                                countChecked++
                            }
                        }
                        val isCheck =
                            displayFieldSettingEntity?.value?.listData?.size == countChecked
                        when (displayFieldSettingEntity?.operator) {
                            "contains" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheck && listEmployee.size >= 1
                            )
                            "=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheck && displayFieldSettingEntity?.value?.listData?.size == listEmployee.size
                            )
                            else -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                !isCheck && displayFieldSettingEntity?.value?.listData?.size != listEmployee.size
                            )
                        }
                    }
                    // Organization and ApplicationUnit values are matched by organizationUnitID. A
                    // null listData, or one that parses to nothing, returns without invoking the
                    // consumer.
                    EDataTypeProcess.ApplicationUnit.value, EDataTypeProcess.Organization.value -> {
                        if (inputConfig?.inputValue?.listData == null) return
                        val listOrganization: ArrayList<OrganizationEntity> = ArrayList()
                        inputConfig.inputValue?.listData?.toJson()?.let { json ->
                            MISACommon.convertJsonToList<OrganizationEntity>(
                                json,
                                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                            )
                        }?.let {
                            listOrganization.addAll(
                                it
                            )
                        }
                        if (listOrganization.isEmpty()) return
                        var countChecked = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { valueConfig ->
                            if (listOrganization.any { it.organizationUnitID == valueConfig.organizationUnitID }) {
                                countChecked++
                            }
                        }
                        val isCheck =
                            displayFieldSettingEntity?.value?.listData?.size == countChecked
                        when (displayFieldSettingEntity?.operator) {
                            "contains" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheck && listOrganization.size >= 1
                            )
                            "=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheck && displayFieldSettingEntity?.value?.listData?.size == listOrganization.size
                            )
                            else -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                !isCheck && displayFieldSettingEntity?.value?.listData?.size != listOrganization.size
                            )
                        }
                    }

                    // Job positions are matched by jobPositionID with the same count rule as
                    // employees. A null or empty selection returns before the consumer is called.
                    EDataTypeProcess.JobPosition.value -> {
                        if (inputConfig?.inputValue?.listData == null) return
                        val listPosition: ArrayList<JobPositionEntity> = ArrayList()
                        inputConfig.inputValue?.listData?.toJson()?.let { json ->
                            MISACommon.convertJsonToList<JobPositionEntity>(
                                json,
                                object :
                                    TypeToken<ArrayList<JobPositionEntity>>() {}.type
                            )
                        }?.let {
                            listPosition.addAll(
                                it
                            )
                        }

                        if (listPosition.isEmpty()) return
                        var countChecked = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { valueConfig ->
                            if (listPosition.any { it.jobPositionID == valueConfig.jobPositionID }) {
                                countChecked++
                            }
                        }
                        val isCheckPosition =
                            displayFieldSettingEntity?.value?.listData?.size == countChecked
                        when (displayFieldSettingEntity?.operator) {
                            "contains" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheckPosition && listPosition.size >= 1
                            )
                            "=" -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                isCheckPosition && displayFieldSettingEntity?.value?.listData?.size == listPosition.size
                            )
                            else -> changeValueLayout(
                                inputConfig,
                                displayFieldSettingEntity,
                                listForm,
                                !isCheckPosition && displayFieldSettingEntity?.value?.listData?.size != listPosition.size
                            )
                        }
                    }
                    // These types hold a single ID, not a list, so isCheck holds only when every
                    // condition entry has that same ID. For example, value X with condition [X]
                    // passes, while condition [X, Y] counts 1 against 2 and fails. "=" and
                    // "contains" behave the same here, and other operators invert the result.
                    EDataTypeProcess.ApplicationScope.value, EDataTypeProcess.EmployeeType.value,
                    EDataTypeProcess.LineDepartment.value -> {
                        if (inputConfig?.inputValue?.ID == null) return
                        var countCheck = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { valueConfig ->
                            if (inputConfig?.inputValue?.ID == valueConfig.ID) {
                                countCheck++
                            }
                        }
                        val isCheck = displayFieldSettingEntity?.value?.listData?.size == countCheck

                        when (displayFieldSettingEntity?.operator) {
                            "=" -> changeValueLayout(
                                inputConfig, displayFieldSettingEntity, listForm, isCheck
                            )
                            "contains" -> changeValueLayout(
                                inputConfig, displayFieldSettingEntity, listForm, isCheck
                            )
                            else -> changeValueLayout(
                                inputConfig, displayFieldSettingEntity, listForm, !isCheck
                            )
                        }
                    }
                }
            }
            // The consumer receives the same list instance that was changed in place; the list is
            // not copied.
            listForm?.let {
                consumer.invoke(it)
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows or hides the fields of [listFormLayout] that depend on [inputConfig], according to the
     * display condition in [displayFieldSettingEntity], then hands the list to [consumer].
     */
    override fun processConditionHide(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (list: ArrayList<InputConfig>) -> Unit
    ) {
        // Hides the dependent fields when the condition holds and shows them when it does not, the
        // reverse of processConditionShow. Early returns inside skip the consumer call, and
        // exceptions go to MISACommon.handleException.
        try {
            // Kiểm tra danh sách option có dữ liệu hay không
            if (inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty()) {
                // Kiểm tra inputValue null hay không
                if (inputConfig?.inputValue == null) return
                // Without options, the source must carry a value; a null inputValue returned just
                // above, and the consumer was not called.
                inputConfig?.inputValue?.also { inputValue ->
                    // Case số người
                    if (inputConfig.dataType == EDataTypeProcess.Employee.value) {
                        var listEmployee = ArrayList<ProcessEmployee>()
                        // The selected employees come from the value's listData JSON. A null or
                        // unparseable result falls back to an empty list, and the method then
                        // returns without calling the consumer.
                        listEmployee = inputValue.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(it, object : TypeToken<java.util.ArrayList<ProcessEmployee>>() {}.type)
                        } ?: ArrayList()
                        if (listEmployee.isEmpty()) return
                        var countChooseDataSetting = 0
                        // Counts condition employees whose userID appears in the selection. For
                        // example, condition [u1, u2] with selection u2 and u1 gives 2.
                        displayFieldSettingEntity?.value?.listData?.forEach { processEmployee ->
                            if (listEmployee?.firstOrNull { it.userID == processEmployee.userID } != null) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // "=" hides only when all condition employees are selected and the
                                // selection has exactly that size. With condition [u1, u2],
                                // selection u2 and u1 hides the fields; u1, u2 and u3 shows them.
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || displayFieldSettingEntity.value?.listData?.size != listEmployee.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                // "contains" hides when every condition employee is selected, even
                                // if more are selected; otherwise the fields are shown.
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                // Other operators show the fields only when every condition
                                // employee is selected, and hide them in every other case.
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.ApplicationScope.value) { // Case Phạm vi
                        // A scope value is a single ID, and a missing ID returns without calling
                        // the consumer. The count is the number of condition entries equal to that
                        // ID.
                        if (inputConfig.inputValue?.ID == null) return
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processRangeScope ->
                            if (inputValue.ID == processRangeScope.ID) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // "=" and "contains" hide the fields only when every condition
                                // entry equals the selected ID. For example, value S with
                                // condition [S] hides them, and condition [S, T] keeps them shown.
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                // Other operators do the reverse: the fields are shown only when
                                // every condition entry equals the selected ID.
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.EmployeeType.value ||
                        inputConfig.dataType == EDataTypeProcess.LineDepartment.value
                    ) { // Case Loại nhân viên và Dây chuyền bộ phận
                        // Employee type and line department use the same single-ID rule as the
                        // scope branch above, with the same results per operator.
                        if (inputConfig.inputValue?.ID == null) return
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processRangeScope ->
                            if (inputValue.ID == processRangeScope.ID) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.Organization.value) { // Case Đơn vị thuộc
                        // Organization selections are matched by organizationUnitID with the same
                        // count-and-size rules as the employee branch. An empty selection returns
                        // without calling the consumer.
                        var listEmployee = ArrayList<OrganizationEntity>()
                        listEmployee = inputValue.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<java.util.ArrayList<OrganizationEntity>>() {}.type)
                        } ?: ArrayList()
                        if (listEmployee.isEmpty()) return
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processEmployee ->
                            if (listEmployee?.firstOrNull { it.organizationUnitID == processEmployee.organizationUnitID } != null) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // For example, condition [o1] with selection o1 hides the fields
                                // for "="; selection o1 and o2 shows them, because the sizes
                                // differ.
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || displayFieldSettingEntity.value?.listData?.size != listEmployee.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.ApplicationUnit.value) { // Case Đơn vị phạm vi
                        // ApplicationUnit follows the Organization rules exactly, including the
                        // early return on an empty selection.
                        var listEmployee = ArrayList<OrganizationEntity>()
                        listEmployee = inputValue.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<OrganizationEntity>(it, object : TypeToken<java.util.ArrayList<OrganizationEntity>>() {}.type)
                        } ?: ArrayList()
                        if (listEmployee.isEmpty()) return
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processEmployee ->
                            if (listEmployee?.firstOrNull { it.organizationUnitID == processEmployee.organizationUnitID } != null) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || displayFieldSettingEntity.value?.listData?.size != listEmployee.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.JobPosition.value) { // Case Chức danh
                        // Job positions are matched by jobPositionID with the same count-and-size
                        // rules as the employee branch.
                        var listEmployee = ArrayList<JobPositionEntity>()
                        listEmployee = inputValue.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<JobPositionEntity>(it, object : TypeToken<ArrayList<JobPositionEntity>>() {}.type)
                        } ?: ArrayList()
                        if (listEmployee.isEmpty()) return
                        var countChooseDataSetting = 0
                        displayFieldSettingEntity?.value?.listData?.forEach { processEmployee ->
                            if (listEmployee?.firstOrNull { it.jobPositionID == processEmployee.jobPositionID } != null) {
                                countChooseDataSetting++
                            }
                        }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || displayFieldSettingEntity.value?.listData?.size != listEmployee.size) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            "contains" -> {
                                if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                }
                            }
                            else -> {
                                if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size || listEmployee.size < 1) {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = false
                                    }
                                } else {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                        listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow = true
                                    }
                                }
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.Date.value || inputConfig.dataType == EDataTypeProcess.DateTime.value) { // Case Ngày tháng
                        // All three dates go through toDate with the pattern dd/MM/yyyy, and "=",
                        // "contains" and "<>" compare those results directly. The ordering
                        // operators convert them again with toDateTime and use 0L for anything
                        // that does not convert.
                        val valueInput = inputValue.valueInput.toString().toDate("dd/MM/yyyy")
                        val fromValueDataSetting = displayFieldSettingEntity?.value?.fromValue.toString().toDate("dd/MM/yyyy")
                        val toValueDataSetting = displayFieldSettingEntity?.value?.toValue.toString().toDate("dd/MM/yyyy")
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // "=" and "contains" keep the fields shown while the condition
                                // date differs from the input, and hide them when the two are
                                // equal.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting != valueInput)
                            }
                            "contains" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting != valueInput)
                            }
                            "<>" -> {
                                // "<>" is the reverse: the fields are shown only when the dates
                                // are equal, and hidden whenever they differ.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting == valueInput)
                            }
                            ">" -> {
                                // A date that cannot be read compares as time 0L. ">" passes true
                                // when fromValue is on or after the input, ">=" only when it is
                                // strictly after.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (fromValueDataSetting?.toDateTime()?.time ?: 0L) >= (valueInput?.toDateTime()?.time ?: 0L)
                                )
                            }
                            ">=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (fromValueDataSetting?.toDateTime()?.time ?: 0L) > (valueInput?.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<" -> {
                                // "<" passes true when fromValue is on or before the input, "<="
                                // only when it is strictly before.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (fromValueDataSetting?.toDateTime()?.time ?: 0L) <= (valueInput?.toDateTime()?.time ?: 0L)
                                )
                            }
                            "<=" -> {
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    (fromValueDataSetting?.toDateTime()?.time ?: 0L) < (valueInput?.toDateTime()?.time ?: 0L)
                                )
                            }
                            else -> {
                                // The range operator hides the fields only while the input lies
                                // strictly between toValue and fromValue. For example, with
                                // toValue 1 March and fromValue 10 March, an input of 5 March
                                // hides them and 10 March shows them.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !((valueInput?.toDateTime()?.time ?: 0L) > (toValueDataSetting?.toDateTime()?.time ?: 0L) && (valueInput?.toDateTime()?.time ?: 0L) < (fromValueDataSetting?.toDateTime()?.time ?: 0L))
                                )
                            }
                        }
                    } else if (inputConfig.dataType == EDataTypeProcess.Number.value ||
                        inputConfig.dataType == EDataTypeProcess.Year.value ||
                        inputConfig.dataType == EDataTypeProcess.Decimal.value
                    ) { // Case Số nguyên, Năm, Số thập phân
                        // Input and fromValue are parsed eagerly, so a missing or non-numeric
                        // value throws for every operator and ends in the catch without a consumer
                        // call. toValue is lazy and parsed only by the range operator.
                        val valueInput = inputValue.valueInput.toString().toDouble()
                        val fromValueDataSetting = displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                        val toValueDataSetting by lazy { displayFieldSettingEntity?.value?.toValue.toString().toDouble() }
                        when (displayFieldSettingEntity?.operator) {
                            "=" -> {
                                // "=" and "contains" show the fields while the numbers differ and
                                // hide them when they are equal; "<>" does the reverse.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting != valueInput)
                            }
                            "contains" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting != valueInput)
                            }
                            "<>" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting == valueInput)
                            }
                            ">" -> {
                                // ">" hides when input > fromValue. For example, fromValue 10
                                // hides the fields for an input of 11 and shows them for 10.
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting >= valueInput)
                            }
                            ">=" -> {
                                // ">=" hides when input ≥ fromValue. For example, fromValue 10
                                // hides for 10 and 11 and shows for 9.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    fromValueDataSetting >= valueInput && fromValueDataSetting != valueInput
                                )
                            }
                            "<" -> {
                                // "<" hides when input < fromValue, and "<=" below hides when
                                // input ≤ fromValue. For example, fromValue 10 with an input of 10
                                // is shown under "<" and hidden under "<=".
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting <= valueInput)
                            }
                            "<=" -> {
                                changeShowLayout(displayFieldSettingEntity, listFormLayout, fromValueDataSetting < valueInput)
                            }
                            else -> {
                                // The range operator hides only while toValue < input < fromValue.
                                // For example, toValue 1 and fromValue 10 hide for 5 and show for
                                // 1 or 10.
                                changeShowLayout(
                                    displayFieldSettingEntity, listFormLayout,
                                    !(valueInput > toValueDataSetting && valueInput < fromValueDataSetting)
                                )
                            }
                        }
                    }
                }
            } else {
                // The source has options: the count is the number of checked options whose
                // optionID appears in the condition list.
                var countChooseDataSetting = 0
                val listOptionChose = inputConfig?.dataTypeSetting?.listOption?.filter {
                    it -> it.isChecked
                }
                listOptionChose?.forEach { optionItem ->
                    displayFieldSettingEntity?.value?.listData?.forEach { it ->
                        if (optionItem.optionID == it.optionID) {
                            countChooseDataSetting++
                        }
                    }
                }
                when (displayFieldSettingEntity?.operator) {
                    "=" -> {
                        // "=" hides only when every condition option is checked and no other
                        // option is. With condition [A, B], checking A and B hides the fields; A,
                        // B and C, or A alone, shows them.
                        if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size ||
                            (displayFieldSettingEntity.value?.listData?.size ?: 0) < (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked == true } ?: 0)
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    true
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    false
                            }
                        }
                    }
                    "contains" -> {
                        // "contains" hides when every condition option is checked and at least one
                        // option is checked; extra checked options do not matter.
                        if (countChooseDataSetting != displayFieldSettingEntity.value?.listData?.size ||
                            (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked == true }
                                ?: 0) < 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    true
                            }
                        } else {
                            displayFieldSettingEntity.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    false
                            }
                        }
                    }
                    else -> {
                        // Other operators hide the fields when at least one option is checked and
                        // not every condition option is among them. With condition [A, B],
                        // checking C hides them, while no checks or A and B show them.
                        if (countChooseDataSetting != displayFieldSettingEntity?.value?.listData?.size &&
                            (inputConfig?.dataTypeSetting?.listOption?.count { option -> option.isChecked == true }
                                ?: 0) >= 1
                        ) {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    false
                            }
                        } else {
                            displayFieldSettingEntity?.listFieldDisplay?.forEach { fieldDisplay ->
                                listFormLayout?.firstOrNull { it.inputCode == fieldDisplay.inputCode }?.isShow =
                                    true
                            }
                        }
                    }
                }
            }
            // The same list instance is handed back after the changes. Early returns in the
            // branches above skip this call.
            listFormLayout?.let {
                consumer(listFormLayout)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the dependent fields when the display condition holds and hides them when it does not.
     * Fields without options go through changeShowLayout, which also sets isDisplay; option fields
     * set only isShow. Early returns skip the consumer, and exceptions go to
     * MISACommon.handleException.
     */
    override fun processConditionShow(
        inputConfig: InputConfig?,
        displayFieldSettingEntity: DisplayFieldSettingEntity?,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: (ArrayList<InputConfig>) -> Unit
    ) {
        try {
            // kiểm tra xem có phải là select không và đang được check hay không
            when {
                // Without options the source value is compared by its data type. A null inputValue
                // returns without calling the consumer.
                inputConfig?.dataTypeSetting?.listOption.isNullOrEmpty() -> {
                    if (inputConfig?.inputValue == null) {
                        return
                    }
                    // tach kiểu dữ liệu
                    when (inputConfig.dataType) {
                        EDataTypeProcess.Year.value,
                        EDataTypeProcess.Number.value,
                        EDataTypeProcess.Decimal.value,
                        -> {
                            // Both numbers are parsed from their text, so a missing or non-numeric
                            // value throws and the catch swallows it. toValue is lazy and parsed
                            // only by the range branch.
                            val inputValue = inputConfig.inputValue?.valueInput.toString().toDouble()
                            val numberValueCondition =
                                displayFieldSettingEntity?.value?.fromValue.toString().toDouble()
                            val numberValueCondition2 by lazy {
                                displayFieldSettingEntity?.value?.toValue.toString().toDouble()
                            }
                            val operator = displayFieldSettingEntity?.operator
                            when {
                                // "=" and "contains" both show the fields only when the numbers
                                // are equal.
                                operator == "=" || operator == "contains" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition == inputValue)
                                    )
                                }
                                operator == "<>" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition != inputValue)
                                    )
                                }
                                // ">" shows when input > fromValue, for example 12 against 10.
                                // ">=" below also shows on equality.
                                operator == ">" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition < inputValue)
                                    )
                                }
                                operator == ">=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition < inputValue || numberValueCondition == inputValue)
                                    )
                                }
                                // "<" shows when input < fromValue, and "<=" below also shows on
                                // equality. For example, fromValue 10 shows an input of 10 only
                                // under "<=".
                                operator == "<" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition > inputValue)
                                    )
                                }
                                operator == "<=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition > inputValue || numberValueCondition == inputValue)
                                    )
                                }
                                else -> {
                                    // The range operator shows the fields only while toValue <
                                    // input < fromValue. For example, toValue 5 and fromValue 10
                                    // show for 7 and hide for 5 or 10.
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (inputValue > numberValueCondition2 && inputValue < numberValueCondition)
                                    )
                                }
                            }
                        }
                        // Organization and ApplicationUnit values are read from listData JSON. A
                        // null listData, or one that parses to nothing, returns without calling
                        // the consumer.
                        EDataTypeProcess.Organization.value, EDataTypeProcess.ApplicationUnit.value -> {
                            val inputValueData = inputConfig.inputValue?.listData
                            if (inputValueData == null) {
                                return
                            } else {
                                val groupList = ArrayList<OrganizationEntity>()
                                val listGroupInput: ArrayList<OrganizationEntity> =
                                    inputConfig.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList(
                                            it,
                                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                        )
                                    } ?: arrayListOf()
                                if (listGroupInput.isNullOrEmpty()) {
                                    return
                                }

                                //phần tử trong inputData có trong value hay k
                                var countConditionSuccess = 0
                                // Counts condition organizations whose organizationUnitID is in
                                // the selection.
                                displayFieldSettingEntity?.value?.listData?.forEach {
                                    val find =
                                        listGroupInput.any { filter -> filter.organizationUnitID == it.organizationUnitID }
                                    if (find) {
                                        countConditionSuccess++
                                    }
                                }
                                when {
                                    // "=" shows only when every condition organization is selected
                                    // and the selection is the same size. "contains" below needs
                                    // only the first part, because the selection is already known
                                    // to be non-empty.
                                    displayFieldSettingEntity?.operator == "=" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && displayFieldSettingEntity.value?.listData?.size == listGroupInput.size)
                                        )
                                    }

                                    displayFieldSettingEntity?.operator == "contains" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && listGroupInput.size >= 1)
                                        )
                                    }

                                    else -> {
                                        // Other operators show the fields only when the count
                                        // misses some condition entry and the sizes also differ.
                                        // For example, condition [o1] with selection o2 and o3
                                        // shows them, while selection o2 alone hides them because
                                        // the sizes are equal.
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            !(displayFieldSettingEntity?.value?.listData?.size == countConditionSuccess || displayFieldSettingEntity?.value?.listData?.size == listGroupInput.size)
                                        )
                                    }
                                }
                            }
                        }
                        // Employees follow the same rules as organizations, matched by userID.
                        EDataTypeProcess.Employee.value, -> {
                            val inputValueData = inputConfig.inputValue?.listData
                            if (inputValueData == null) {
                                return
                            } else {
                                val groupList = ArrayList<ProcessEmployee>()
                                val listGroupInput: ArrayList<ProcessEmployee> =
                                    inputConfig.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList(
                                            it,
                                            object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                                        )
                                    } ?: arrayListOf()
                                if (listGroupInput.isNullOrEmpty()) {
                                    return
                                }

                                //phần tử trong inputData có trong value hay k
                                var countConditionSuccess = 0
                                displayFieldSettingEntity?.value?.listData?.forEach { conditionDisplay ->
                                    val find =
                                        listGroupInput.any { inputValue -> inputValue.userID == conditionDisplay.userID }
                                    if (find) {
                                        countConditionSuccess++
                                    }
                                }
                                when {
                                    // For example, condition [u1] with selection u1 shows the
                                    // fields for "=", and with selection u1 and u2 hides them,
                                    // because the sizes differ.
                                    displayFieldSettingEntity?.operator == "=" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && displayFieldSettingEntity.value?.listData?.size == listGroupInput.size)
                                        )
                                    }

                                    displayFieldSettingEntity?.operator == "contains" -> {
                                        // trường hợp đặc biệt điều kiện hiển thị là chứa nhưng không có phần tử nào trong danh sách
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && listGroupInput.size >= 1)
                                        )
                                    }

                                    else -> {
                                        // Other operators show the fields only when some condition
                                        // employee is missing and the selection size also differs
                                        // from the condition size.
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            !(displayFieldSettingEntity?.value?.listData?.size == countConditionSuccess || displayFieldSettingEntity?.value?.listData?.size == listGroupInput.size)
                                        )
                                    }
                                }
                            }
                        }
                        // All three dates go through toDate with the pattern dd/MM/yyyy. "=",
                        // "contains" and "<>" compare the results directly; the ordering operators
                        // compare toDateTime times and use 0L for anything that does not convert.
                        EDataTypeProcess.Date.value, EDataTypeProcess.DateTime.value -> {
                            val inputValue =
                                inputConfig.inputValue?.valueInput.toString().toDate("dd/MM/yyyy")
                            val numberValueCondition =
                                displayFieldSettingEntity?.value?.fromValue.toString()
                                    .toDate("dd/MM/yyyy")
                            val numberValueCondition2 = displayFieldSettingEntity?.value?.toValue
                                .toString()
                                .toDate("dd/MM/yyyy")
                            when (displayFieldSettingEntity?.operator) {
                                "=", "contains" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition == inputValue)
                                    )
                                }
                                "<>" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (numberValueCondition != inputValue)
                                    )
                                }
                                ">" -> {
                                    // ">" shows when the input is later than fromValue, and ">="
                                    // below also shows on the same time.
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((numberValueCondition.toDateTime()?.time
                                            ?: 0L) < (inputValue.toDateTime()?.time ?: 0L))
                                    )
                                }
                                ">=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((numberValueCondition.toDateTime()?.time
                                            ?: 0L) < (inputValue.toDateTime()?.time
                                            ?: 0L) || (numberValueCondition.toDateTime()?.time
                                            ?: 0L) == (inputValue.toDateTime()?.time ?: 0L))
                                    )
                                }
                                "<" -> {
                                    // "<" shows when the input is earlier than fromValue, and "<="
                                    // below also shows on the same time.
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((numberValueCondition.toDateTime()?.time
                                            ?: 0L) > (inputValue.toDateTime()?.time ?: 0L))
                                    )
                                }
                                "<=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((numberValueCondition.toDateTime()?.time
                                            ?: 0L) > (inputValue.toDateTime()?.time
                                            ?: 0L) || (numberValueCondition.toDateTime()?.time
                                            ?: 0L) == (inputValue.toDateTime()?.time ?: 0L))
                                    )
                                }
                                else -> {
                                    // The range operator shows only while the input time lies
                                    // strictly between toValue and fromValue.
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        ((inputValue.toDateTime()?.time
                                            ?: 0L) > (numberValueCondition2.toDateTime()?.time
                                            ?: 0L) && (inputValue.toDateTime()?.time
                                            ?: 0L) < (numberValueCondition.toDateTime()?.time
                                            ?: 0L))
                                    )
                                }
                            }
                        }
                        // These types carry a single ID, and a missing ID returns without calling
                        // the consumer. The count is the number of condition entries equal to that
                        // ID.
                        EDataTypeProcess.ApplicationScope.value,
                        EDataTypeProcess.EmployeeType.value,
                        EDataTypeProcess.LineDepartment.value,
                        -> {
                            when {
                                inputConfig.inputValue?.ID == null -> {
                                    return
                                }
                            }
                            var countCondition = 0
                            displayFieldSettingEntity?.value?.listData?.forEach {
                                if ((inputConfig.inputValue?.ID) == it.ID) {
                                    countCondition++
                                }
                            }

                            when {
                                // "=" and "contains" show the fields only when every condition
                                // entry equals the selected ID; other operators show them in
                                // exactly the opposite case. For example, value S with condition
                                // [S, T] is hidden for "=" and shown otherwise.
                                displayFieldSettingEntity?.operator == "=" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (displayFieldSettingEntity.value?.listData?.size == countCondition)
                                    )
                                }
                                displayFieldSettingEntity?.operator == "contains" -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (displayFieldSettingEntity.value?.listData?.size == countCondition)
                                    )

                                }
                                else -> {
                                    changeShowLayout(
                                        displayFieldSettingEntity,
                                        listFormLayout,
                                        (!(displayFieldSettingEntity?.value?.listData?.size == countCondition))
                                    )
                                }
                            }
                        }
                        // Job positions follow the organization rules, matched by jobPositionID.
                        EDataTypeProcess.JobPosition.value, -> {
                            val inputValueData = inputConfig.inputValue?.listData
                            if (inputValueData == null) {
                                return
                            } else {
                                val groupList = ArrayList<JobPositionEntity>()
                                val listGroupInput: ArrayList<JobPositionEntity> =
                                    inputConfig.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList(
                                            it,
                                            object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                        )
                                    } ?: arrayListOf()
                                if (listGroupInput.isNullOrEmpty()) {
                                    return
                                }

                                //phần tử trong inputData có trong value hay k
                                var countConditionSuccess = 0
                                displayFieldSettingEntity?.value?.listData?.forEach {
                                    when {
                                        listGroupInput.any { filter -> filter.jobPositionID == (it.jobPositionID) } -> countConditionSuccess++
                                    }
                                }
                                when {
                                    displayFieldSettingEntity?.operator == "=" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && displayFieldSettingEntity.value?.listData?.size == listGroupInput.size)
                                        )
                                    }
                                    displayFieldSettingEntity?.operator == "contains" -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && listGroupInput.size >= 1)
                                        )
                                    }
                                    else -> {
                                        changeShowLayout(
                                            displayFieldSettingEntity,
                                            listFormLayout,
                                            !(displayFieldSettingEntity?.value?.listData?.size == countConditionSuccess || displayFieldSettingEntity?.value?.listData?.size == listGroupInput.size)
                                        )
                                    }
                                }
                            }
                        }
                    }
                    when {
                        // Typed branches that neither return early nor throw reach this call. A
                        // data type not listed above also reaches it, with the list unchanged.
                        listFormLayout != null -> consumer.invoke(listFormLayout)
                    }
                }
                else -> {
                    // đếm số lựa chọn đang được check có trong điều kiện
                    var countConditionSuccess = 0
                    // The count is the number of checked options whose optionID is in the
                    // condition list. With no display setting, every checked option is skipped, so
                    // the count stays 0.
                    inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked == true }
                        ?.forEach { checkedItem ->
                            when {
                                displayFieldSettingEntity == null -> return@forEach
                            }
                            displayFieldSettingEntity?.value?.listData?.forEach { check ->
                                when {
                                    checkedItem.optionID == check.optionID -> {
                                        countConditionSuccess++
                                    }
                                }
                            }
                        }
                    when {
                        displayFieldSettingEntity?.operator == "=" -> {
                            when {
                                // "=" shows when every condition option is checked and the number
                                // of checked options is not larger than the condition size. With
                                // condition [A, B], checking A and B shows the fields; A, B and C
                                // hides them.
                                displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && (displayFieldSettingEntity.value?.listData?.size
                                    ?: 0) >= (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked == true }
                                    ?: 0) -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = true
                                            }
                                    }
                                }
                                else -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = false
                                            }
                                    }

                                }
                            }
                        }
                        // "contains" shows when every condition option is checked and at least one
                        // option is checked, regardless of extra checked options.
                        displayFieldSettingEntity?.operator == "contains" -> {
                            when {
                                (displayFieldSettingEntity.value?.listData?.size == countConditionSuccess && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked == true }
                                    ?: 0) >= 1) -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = true
                                            }
                                    }
                                }
                                else -> {
                                    displayFieldSettingEntity.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = false
                                            }
                                    }

                                }
                            }
                        }
                        else -> {
                            // Other operators show the fields when at least one option is checked
                            // and not every condition option is. With condition [A], checking B
                            // shows them; checking A, or nothing, hides them.
                            when {
                                (displayFieldSettingEntity?.value?.listData?.size != countConditionSuccess && (inputConfig?.dataTypeSetting?.listOption?.count { it.isChecked == true }
                                    ?: 0) >= 1) -> {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = true
                                            }
                                    }
                                }
                                else -> {
                                    displayFieldSettingEntity?.listFieldDisplay?.forEach { input ->
                                        listFormLayout?.find { it.inputCode == input.inputCode }
                                            ?.let { field ->
                                                field.isShow = false
                                            }
                                    }
                                }
                            }
                        }
                    }
                    when {
                        listFormLayout != null -> consumer.invoke(listFormLayout)
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Loads the newest version of the process and stores it as data. Its input configs are
     * appended to mListInput and its steps to listStepVersionOri. Neither list is cleared first,
     * so a second load adds the entries again. On failure the message is shown and the previous
     * data stays.
     */
    override fun processVersionLatest(id: String?) {
        try {
            model?.async(
                this,
                ProcessAPIClient.newInstance().processVersionLatest(id),
                object :
                    ICallbackResponse<DataLayoutAddProcessEntity?> {

                    override fun onStart() {
                        super.onStart()
                        view.showDialogLoading()
                    }

                    override fun onSuccess(response: DataLayoutAddProcessEntity?) {
                        data = response
                        response?.inputConfig?.let { mListInput.addAll(it) }
                        data?.listStepVersion?.let {
                            listStepVersionOri.addAll(it)
                        }
                        view.onSuccessProcessVersionLatest(response)
                    }

                    override fun onFail(error: String?) {
                        error?.let { view.showMessage(it) }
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

    /**
     * Submits the form as a new execution. The payload merges shared state with the layout, and
     * the newsfeed result codes in the response decide which view callback fires. A null
     * listFormLayout makes the processStepID cast throw, so nothing is sent, and the exception is
     * handled by the catch.
     */
    override fun saveProcess(
        ignorePostToNewsfeed: Boolean, listFormLayout: ArrayList<InputConfig>?, status: Int?,
      listActionData: ArrayList<ListActionData>?,
      tableListData: ArrayList<JsonObject>?
    ) {
      try {
        // The merged input list draws on mListDisplaySetting, mListInput, data and
        // responseNextStep. Those must already be filled by the load calls, the condition calls
        // and getNextStep, or their parts are missing from the request.
        val listInputLayoutAdd =
          ProcessCommon.getListInputLayoutAdd(mListDisplaySetting, mListInput, listFormLayout, data, responseNextStep)
        // The table data inside the merged list is mapped in place before the list is sent as
        // data.
        ProcessCommon.mapTableInListData(listInputLayoutAdd)
        var inputConfigAdd = arrayListOf<InputConfig>()
        val titleForm = ProcessCommon.getTitleFormAdd(data, listFormLayout)
        // The process name and the form layout give processExecutionContent, which is built from
        // titleForm here; processExecutionTitle below is computed separately by the same
        // getTitleFormAdd call.
        val jsonContent = titleForm.buildTextPushApiDetail(data?.processName, listFormLayout)
        // recentData keeps form order. Each merged entry that matches a form field by inputCode
        // receives that field's isRecentData and processStepID and is collected. Fields without a
        // merged counterpart are left out. The same objects therefore appear in both data and
        // recentData.
        listFormLayout?.forEach { inputRoot ->
          listInputLayoutAdd?.find {
            it.inputCode == inputRoot.inputCode
          }?.let { inputDesti ->
            inputDesti.isRecentData = inputRoot.isRecentData
            inputDesti.processStepID = inputRoot.processStepID
            inputConfigAdd.add(inputDesti)
          }
        }
        // Draft saves send step 1 with a null actionType and run type. Every other status sends
        // 10000, action 1 and RUN.
        val param = ParamAddProcess(
          currentStep = if (status == ActionExecutionEnum.Draft.value) 1 else 10000,
          actionType = if (status == ActionExecutionEnum.Draft.value) null else 1,
          //danh sách input config của dữ liệu từng actionExecution
          data = listInputLayoutAdd,

          ListPeopleInvolvedChange = ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout, data),
          //title của step add
          processExecutionTitle = ProcessCommon.getTitleFormAdd(data, listFormLayout),
          processGroupID = data?.processGroupID,
          //danh sách action data của process phục vụ cho sự kiện là thực thi.
          listActionData = listActionData,
          //process group name
          processGroupName = data?.processGroupName,
          //process name
          processName = data?.processName,
          // Throws when listFormLayout is null; the exception is handled below.
          processStepID = (listFormLayout?.filter {
            // processStepID is taken from the first form field that has an inputCode; fields
            // without a code are skipped.
            it.inputCode != null
          } as ArrayList<InputConfig>).firstOrNull()?.processStepID,
          //process version id
          processVersionID = data?.processVersionID,
          state = 1,
          status = 1,
          actionStatus = status,
          RunType = if (status == ActionExecutionEnum.Draft.value) null else ERunType.RUN.value,
          CurrentStepBeforeChange = 10000,
          recentData = inputConfigAdd,

          ListDataSendMailTrigger = ProcessCommon.processTriggerEmail(responseTriggerSendEmail, listActionData),
          listSuggestExecutor = listSuggestExecutor.ifEmpty {
            null
          },
          processExecutionContent = jsonContent,
          WaitingToSign = ProcessCommon.isAttachmentWeSign(true, listFormLayout)
        )

        // The flag is only set when it is true; otherwise ParamAddProcess keeps whatever default
        // it has.
        if (ignorePostToNewsfeed) {
          param.ignorePostToNewsfeed = true
        }

        model?.async(
          this,
          ProcessAPIClient.newInstance().processExecution(param),
          object : ICallbackResponse<DetailProcessResponse?> {

            override fun onStart() {
              super.onStart()
              view.showDialogLoading()
            }

            // Without detail entries the save is reported through onSuccessSaveDraft(status). With
            // entries, any Success entry leads to onSuccessNewFeed, even when system errors are
            // present. For example, entries [ErrorSystem, Success] give
            // onSuccessNewFeed([Success], [ErrorSystem]).
            override fun onSuccess(response: DetailProcessResponse?) {
              val listDetail = response?.processExecution?.connectResultInfo?.detail
              if (!listDetail.isNullOrEmpty()) {
                val listSuccess = listDetail.filter {
                  it.subCode == SubCodeEnum.Success.value
                }
                val listErrorSystem = listDetail.filter {
                  it.subCode == SubCodeEnum.ErrorSystem.value
                }
                // Both sides of the || require listSuccess to be non-empty, so the test holds
                // exactly when at least one entry succeeded.
                val isNewFeedSuccess =
                  (listSuccess.isNotEmpty() && listErrorSystem.isEmpty()) || (listSuccess.isNotEmpty() && listErrorSystem.isNotEmpty())
                if (isNewFeedSuccess) {
                  view.onSuccessNewFeed(listSuccess, listErrorSystem)
                  return
                } else {
                  // When no entry succeeded, only the first entry's subCode is considered.
                  // AppIsNotInstall and NotPermision lead to onNoPermissionNewFeed, and
                  // ErrorSystem to onErrorSystemNewFeed. Any other code falls through to
                  // onSuccessSaveDraft.
                  when (listDetail.firstOrNull()?.subCode) {
                    SubCodeEnum.AppIsNotInstall.value, SubCodeEnum.NotPermision.value -> {
                      view.onNoPermissionNewFeed()
                      return
                    }
                    SubCodeEnum.ErrorSystem.value -> {
                      view.onErrorSystemNewFeed()
                      return
                    }
                    else -> {}
                  }
                }
              }
              view.onSuccessSaveDraft(status)
            }

            // String?.equals treats a null message as unequal, so only the exact text "502-700"
            // goes to onErrorSystemNewFeed; any other message shows the generic application error.
            override fun onFailSystemMessage(systemMessage: String?) {
              if (systemMessage.equals("502-700")) {
                view.onErrorSystemNewFeed()
              } else {
                view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
              }
            }

            // The server's error text is not shown; the generic application error string is used
            // instead.
            override fun onFail(error: String?) {
              view.showMessage(AMISApplication.mInstance.getString(R.string.ApplicationError))
            }

            override fun onFinish() {
              super.onFinish()
              view.hideDialogLoading()
            }
          })
      }catch (e:Exception){
        MISACommon.handleException(e)
      }
    }
    //endregion

    //region  public Override Method
    override fun saveProcessComplete(
        ignorePostToNewsfeed: Boolean,
        listFormLayout: ArrayList<InputConfig>?,
        status: Int?,
        listActionData: ArrayList<ListActionData>?,
        tableListData: ArrayList<JsonObject>?
    ) {
        // Builds the same kind of payload as saveProcess for a completing action, but sets its own
        // status values, clears listData on text fields and sends no processExecutionContent. A
        // null listFormLayout makes the processStepID cast throw, and the catch handles it before
        // any request is made.
        try {
            // region list Input View
            val listInputLayoutAdd = ProcessCommon.getListInputLayoutAdd(
                mListDisplaySetting,
                mListInput,
                listFormLayout,
                data,
                responseNextStep
            )
            // For SingleLine and MultipleLine fields, listData on the merged entries is set to
            // null, so those fields are sent with their other value parts only.
            listInputLayoutAdd?.forEach {
                if (listOf(
                        EDataTypeProcess.MultipleLine.value,
                        EDataTypeProcess.SingleLine.value
                    ).contains(it.dataType)
                ) {
                    it.inputValue?.listData = null
                }
            }
            // endregion

            // region list form layout
            val listFormLayoutAdd = ArrayList<InputConfig>()
            // Collects recentData in form order, as saveProcess does: matching merged entries
            // receive the form field's isRecentData and processStepID and are added. Fields
            // without a counterpart are skipped.
            listFormLayout?.forEach { inputConfig ->
                listInputLayoutAdd?.find { it.inputCode == inputConfig.inputCode }
                    ?.apply {
                        isRecentData = inputConfig.isRecentData
                        processStepID = inputConfig.processStepID
                    }?.let {
                        listFormLayoutAdd.add(it)
                    }
            }
            // endregion

            val status2 = if (status == ActionExecutionEnum.Draft.value) {
                null
            } else {
                ERunType.RUN.value
            }
            // Drafts send 1 as validate, null as status2 and null as actionExecutionID. Every
            // other status sends 10000, ERunType.RUN and ActionExecutionEnum.Complete, and
            // statusID is always ENextStepStatus.Completed.
            val validate = if (status == ActionExecutionEnum.Draft.value) {
                1
            } else {
                10000
            }

            // region list people involved change
            val listPeopleInvolvedChange =
                ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout, data)
            // endregion


            // region title
            val title = ProcessCommon.getTitleFormAdd(data, listFormLayout)
            // endregion

            val statusID = ENextStepStatus.Completed.value

            val actionExecutionID =
                if (status == ActionExecutionEnum.Draft.value) {
                    null
                } else {
                    ActionExecutionEnum.Complete.value
                }

            // region menu ID
            val menuID = data?.processGroupID
            // endregion

            // region menu Name
            val menuName = data?.processGroupName
            // endregion

            // region process Name
            val processName = data?.processName
            // endregion

            // region processStepID
            val processStepID =
                (listFormLayout?.filter { it.inputCode != null } as ArrayList<InputConfig>)
                    .firstOrNull()?.processStepID
            // endregion

            // region processVersionID
            val processVersionID = data?.processVersionID
            // endregion

            // region listTriggerEmail
            val listTriggerEmail =
                ProcessCommon.processTriggerEmail(responseTriggerSendEmail, listActionData)
            // endregion

            // region processSuggestUser
            val processSuggestUser = if (listSuggestExecutor.isEmpty()) {
                // An empty suggestion list is sent as null, as in saveProcess.
                null
            } else {
                listSuggestExecutor
            }
            // endregion

            // region isHaveAttachmentWeSign
            val isAttachmentWeSign =
                ProcessCommon.isAttachmentWeSign(true, listFormLayout)
            // endregion

            val param = ParamAddProcess(
                validate,
                2,
                actionExecutionID,
                listInputLayoutAdd,
                listPeopleInvolvedChange,
                title,
                menuID,
                listActionData,
                menuName,
                processName,
                processStepID,
                processVersionID,
                1,
                statusID,
                status,
                status2,
                recentData = listFormLayoutAdd,
                listSuggestExecutor = processSuggestUser,
                WaitingToSign = isAttachmentWeSign,
                ListDataSendMailTrigger = listTriggerEmail
            )

            // The ParamAddProcess above passes its first sixteen arguments by position, so their
            // order has to follow the constructor's parameter order exactly; only the last four
            // are named.
            if (ignorePostToNewsfeed) {
                param.ignorePostToNewsfeed = true
            }

            model?.async(this, ProcessAPIClient.newInstance().processExecution(param),
                object : ICallbackResponse<DetailProcessResponse> {
                    override fun onStart() {
                        super.onStart()
                        view?.showDialogLoading()
                    }

                    override fun onFinish() {
                        super.onFinish()
                        view?.hideDialogLoading()
                    }

                    override fun onFail(error: String?) {
                        view?.showMessage(
                            AMISApplication.mInstance.getString(R.string.ApplicationError)
                        )
                    }

                    // An empty or null detail list is reported through onSuccessSaveDraft(status).
                    // Otherwise the result is classified as in saveProcess: any Success entry goes
                    // to onSuccessNewFeed, and if none succeeded the first subCode decides. The
                    // detail lists are copied into ArrayLists before being passed on.
                    override fun onSuccess(response: DetailProcessResponse?) {
                        val listDetail = response?.processExecution?.connectResultInfo?.detail
                        if (listDetail.isNullOrEmpty()) {
                            view?.onSuccessSaveDraft(status)
                        } else {
                            val lisSuccess =
                                ArrayList(listDetail.filter { it.subCode == SubCodeEnum.Success.value })
                            val listError =
                                ArrayList(listDetail.filter { it.subCode == SubCodeEnum.ErrorSystem.value })

                            // region Thành công hết
                            if ((lisSuccess.isNotEmpty() && listError.isEmpty()) ||
                                (lisSuccess.isNotEmpty() && listError.isNotEmpty())
                            ) {
                                view?.onSuccessNewFeed(lisSuccess, listError)

                                // endregion
                            } else {
                                // Only the first entry's subCode decides: AppIsNotInstall or
                                // NotPermision lead to the no-permission callback, ErrorSystem to
                                // the system error callback, and anything else to
                                // onSuccessSaveDraft.
                                val code = listDetail.firstOrNull()?.subCode

                                // region Không có quyền đăng bài new feed
                                if (code in listOf(
                                        SubCodeEnum.AppIsNotInstall.value,
                                        SubCodeEnum.NotPermision.value
                                    )
                                ) {
                                    view?.onNoPermissionNewFeed()

                                    // endregion
                                } else if (code == SubCodeEnum.ErrorSystem.value) {
                                    // region Lỗi hệ thống khi đăng bài new feed
                                    view?.onErrorSystemNewFeed()

                                    // endregion
                                } else {
                                    view?.onSuccessSaveDraft(status)
                                }
                            }
                        }
                    }

                    // As in saveProcess, only the exact message "502-700" is routed to
                    // onErrorSystemNewFeed; every other message shows the generic error.
                    override fun onFailSystemMessage(systemMessage: String?) {
                        if (systemMessage.equals("502-700")) {
                            view?.onErrorSystemNewFeed()
                        } else {
                            view?.showMessage(
                                AMISApplication.mInstance
                                    .getString(R.string.ApplicationError)
                            )
                        }
                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    /**
     * Uploads each file in its own request, with its own loading dialog and its own
     * onSuccessUploadFile callback. A null list sends nothing.
     */
    override fun uploadFile(files: ArrayList<FileModel>?) {
        try {
            files?.forEach { item ->
                item.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())

                // Suffix match on the name, case-sensitive, so "a.PNG" counts as a non-image.
                val isImage =
                    (item.fileName?.endsWith(".png") == true || item.fileName?.endsWith(".jpg") == true || item.fileName?.endsWith(".jpeg") == true)

                // Images get a request body built from a re-encoded copy; every other file is sent
                // as it is. The part is typed multipart/form-data in both cases.
                var requestFile: RequestBody? = null

                if (isImage) {
                    // Images are re-encoded as PNG into a temporary file before upload
                    val resizedBitmap = decodeFile(item.file?.absolutePath)
                    // The copy goes into the pictures directory: the app's own external one from
                    // Android R onward, the shared public one before that.
                    val outputFile = File(
                        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        AMISApplication.mInstance.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath ?: ""
                    } else {
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath
                    })
                            + File.separator + "resize" + UUID.randomUUID().toString() + ".png")
                    // Every image goes to its own resize file named with a random UUID;
                    // createNewFile returns false when it already exists, and FileOutputStream
                    // truncates it anyway.
                    outputFile.createNewFile()
                    val bos = ByteArrayOutputStream();
                    // The downsampled and rotated bitmap is written as PNG; the quality value has
                    // no effect on lossless PNG output. When decodeFile returns null, nothing is
                    // compressed and the copy is written as an empty file.
                    resizedBitmap?.compress(Bitmap.CompressFormat.PNG, 100, bos)
                    val bitMapData = bos.toByteArray();
                    FileOutputStream(outputFile).use { fos ->
                        fos.write(bitMapData)
                    }
                    requestFile = outputFile.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                } else {
                    requestFile = item.file?.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                }

                // The part name is "file" plus the current time in milliseconds. The file name
                // falls back from fileName to bucketName to a random UUID. A null requestFile,
                // from a file that is null, gives a null part, which is still passed to the upload
                // call.
                val body =
                    requestFile?.let { MultipartBody.Part.createFormData("file" + System.currentTimeMillis(),
                        item.fileName ?: item.bucketName ?: UUID.randomUUID().toString(), it) }

                model?.async(
                    this,
                    ProcessAPIClient.newInstance().uploadFileProcess(body),
                    object :
                        ICallbackResponse<ArrayList<UploadFileChatEntity>> {
                        // Each returned entry's file is set to the absolute path of the original
                        // local file, not the resized copy, so results refer back to what the user
                        // picked.
                        override fun onSuccess(res: ArrayList<UploadFileChatEntity>?) {
                            res?.forEach { uploaded ->
                                uploaded.file = item.file?.absolutePath
                            }
                            view.onSuccessUploadFile(res)
                        }

                        // A failed upload produces no message; only the dialog is hidden by
                        // onFinish.
                        override fun onFail(error: String?) {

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
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Checks the required fields, meaning those whose isRequired reads as a boolean true, in list
     * order and stops at the first failure. A failure shows validate_profile_input with the field
     * name (SubTasks uses its own message), passes the field to consumer and returns false. A null
     * list returns true.
     */
    override fun validate(
        listFormLayout: ArrayList<InputConfig>?,
        context: Context,
        consumer: (InputConfig.() -> Unit)?
    ): Boolean {
        listFormLayout?.let {
            it.filter { config ->
                config.isRequired?.isBoolean() == true
            }.forEach { config ->
                if (config.dataType == EDataTypeProcess.ApplicationScope.value || config.dataType == EDataTypeProcess.EmployeeType.value || config.dataType == EDataTypeProcess.LineDepartment.value) {
                    // Scope, employee type and line department fields hold a single value, so they
                    // only need a non-null ID.
                    if (config.inputValue?.ID == null) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                config.inputConfigName
                            )
                        )
                        consumer?.invoke(config)
                        return false
                    }
                } else if (config.dataType == EDataTypeProcess.Table.value) {
                    // Table rows are read as JSON objects from the value's listData; a missing
                    // listData yields no parsed list and none of the row checks below run.
                    val listData: ArrayList<JsonObject>? = MISACommon.convertJsonToList(
                        config.inputValue?.listData?.toJson() ?: "",
                        object : TypeToken<ArrayList<JsonObject>>() {}.type
                    )
                    // An empty table only fails when it has required columns
                    if (listData?.isEmpty() == true) {
                        // Only required columns count, and AutoIncrement columns are excluded. For
                        // example, an empty table with columns [required text, required
                        // auto-increment] has one required column and fails.
                        val countRequiredField = config.dataTypeSetting?.listOption?.filter {
                            it.isRequired == true && (it.ControlType != EDataTypeProcess.AutoIncrement.value)
                        }?.size ?: 0
                        if (countRequiredField > 0) {
                            view.showMessage(
                                context.getString(
                                    R.string.validate_profile_input,
                                    config.inputConfigName
                                )
                            )
                            consumer?.invoke(config)
                            return false
                        }
                    }

                    // Each row must have a value for every required, non-AutoIncrement column
                    // under the key "Header/" plus the column's optionID. For example, column c1
                    // is read from "Header/c1". A missing key or an empty string form fails the
                    // check.
                    listData?.forEach { item ->
                        config.dataTypeSetting?.listOption?.filter {
                            it.isRequired == true && (it.ControlType != EDataTypeProcess.AutoIncrement.value)
                        }?.forEach {
                            // A column without SettingColumn, or with IsShowAll true, is checked
                            // in every row. Otherwise the step compared with ListStep is the first
                            // entry of data.listStepVersion.
                            if (it.SettingColumn == null || it.SettingColumn?.IsShowAll?.isBoolean() == true) {
                                if (item.get("Header/" + it.optionID) == null || item.get("Header/" + it.optionID).toString().isEmpty()) {
                                    view.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input,
                                            config.inputConfigName
                                        )
                                    )
                                    consumer?.invoke(config)
                                    return false
                                }
                            } else {
                                // A column shown only on some steps is checked only when the current step can view it
                                if (it.SettingColumn?.ListStep?.firstOrNull { listStep -> listStep.StepID == data?.listStepVersion?.firstOrNull()?.processStepID }
                                        ?.IsView != true
                                ) return@forEach
                                if (item.get("Header/" + it.optionID) == null || item.get("Header/" + it.optionID).toString().isEmpty()) {
                                    view.showMessage(
                                        context.getString(
                                            R.string.validate_profile_input,
                                            config.inputConfigName
                                        )
                                    )
                                    consumer?.invoke(config)
                                    return false
                                }
                            }
                        }
                    }
                } else if (config.dataType == EDataTypeProcess.Checkbox.value || config.dataType == EDataTypeProcess.MultipleSelect.value || config.dataType == EDataTypeProcess.ValueSelect.value) {
                    // Checkbox, MultipleSelect and ValueSelect need at least one option with
                    // isChecked.
                    if (config.dataTypeSetting?.listOption?.filter { it.isChecked }
                            .isNullOrEmpty()) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                config.inputConfigName
                            )
                        )
                        consumer?.invoke(config)
                        return false
                    }
                } else if (config.dataType == EDataTypeProcess.SubTasks.value) {

                    // SubTasks need every option checked. For example, 2 checked out of 3 fails
                    // with validate_sub_task_process. A null option list makes both counts null,
                    // so the check passes.
                    val countChecked = config.dataTypeSetting?.listOption?.filter { it.isChecked }?.size
                    val countList = config.dataTypeSetting?.listOption?.size
                    if (countChecked != countList){
                        view.showMessage(
                            context.getString(
                                R.string.validate_sub_task_process
                            )
                        )
                        consumer?.invoke(config)
                        return false
                    }

                } else if (config.dataType == EDataTypeProcess.Employee.value || config.dataType == EDataTypeProcess.Profile.value
                    || config.dataType == EDataTypeProcess.UploadFile.value
                    || config.dataType == EDataTypeProcess.Organization.value || config.dataType == EDataTypeProcess.Email.value
                    || config.dataType == EDataTypeProcess.Supplier.value || config.dataType == EDataTypeProcess.RequestsForAdvances.value || config.dataType == EDataTypeProcess.JobPosition.value
                    || config.dataType == EDataTypeProcess.ApplicationUnit.value
                    || config.dataType == EDataTypeProcess.LoadFile.value
                ) {

                    // These list-valued types are serialised and parsed back as a generic list; a
                    // null or empty result fails.
                    val listValueSelect: ArrayList<Any>? = config.inputValue?.listData?.toJson()?.let { json ->
                        MISACommon.convertJsonToList(json, object : TypeToken<ArrayList<Any>>() {}.type)
                    }
                    if (listValueSelect.isNullOrEmpty()) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                config.inputConfigName
                            )
                        )
                        consumer?.invoke(config)
                        return false
                    }
                } else {
                    // Every other type needs a non-null valueInput whose string form is not empty;
                    // whitespace alone passes.
                    if (config.inputValue?.valueInput == null || config.inputValue?.valueInput.toString().isEmpty()) {
                        view.showMessage(
                            context.getString(
                                R.string.validate_profile_input,
                                config.inputConfigName
                            )
                        )
                        consumer?.invoke(config)
                        return false
                    }
                }
            }
            return true
        }

        return true
    }
    /**
     * Sends a slim copy of every field that has an inputCode to the server, together with the next
     * step's version IDs, and hands the non-null results to consumer. A failed call produces no
     * callback, and an exception before the request goes to MISACommon.handleException.
     */
    override fun validateConditionsStep(
        nextStepData: NextStepData,
        listFormLayout: ArrayList<InputConfig>?,
        consumer: ((data: List<ValidateConditionStepResponse>?) -> Unit)?
    ) {
        try {
            val listData = ArrayList<InputConfig>()

            listFormLayout?.filter { x -> x.inputCode != null }
                ?.forEach { i ->
                    val inputConfig = InputConfig(
                        dataType = i.dataType,
                        inputCode = i.inputCode,
                        inputName = i.inputName,
                        inputValue = i.inputValue
                    )
                    // Document fields send their Document setting as listData in place of the
                    // entered value.
                    if (i.dataType == EDataTypeProcess.Document.value) {
                        inputConfig.inputValue = InputValue(listData = i.dataTypeSetting?.Document)
                    }

                    // A JobPosition field without a value is sent with an empty listData rather
                    // than a null value.
                    if(i.dataType == EDataTypeProcess.JobPosition.value && inputConfig.inputValue == null) {

                        inputConfig.inputValue = InputValue(listData = arrayListOf<Any>())
                    }

                    // When any option is checked, the copy's value is replaced by the checked
                    // options.
                    val isChecked =
                        i.dataTypeSetting?.listOption?.any { it.isChecked } ?: false
                    if (isChecked) {
                        val listValue = i.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                        // filter returns the same Option objects the form holds, so setting state
                        // to 2 changes the form's options too, not just the request copy.
                        listValue?.forEach { x -> x.state = 2 }
                        inputConfig.inputValue = InputValue(listData = listValue)
                    }
                    listData.add(inputConfig)
                }

            model?.async(
                this,
                ProcessAPIClient.newInstance().validateConditionsStep(
                    ParamValidateConditionStep(
                        nextStepData.processVersionID,
                        nextStepData.processStepVersionID,
                        listData
                    )
                ),
                object : ICallbackResponse<MutableList<ValidateConditionStepResponse?>> {
                    override fun onSuccess(data: MutableList<ValidateConditionStepResponse?>?) {
                        // Null entries in the server list are dropped before consumer sees it; a
                        // null list reaches consumer as null.
                        consumer?.invoke(data?.filterNotNull())
                    }

                    override fun onFail(error: String?) {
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
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Validates the form and, only when validation passes, asks for the next step of the process's
     * first step, sending the same slim copies as validateConditionsStep (without the empty
     * JobPosition default). It returns true in every case, so a failed validation reaches the
     * caller only through consumer and the message on the view.
     */
    override fun validateSend(listFormLayout: ArrayList<InputConfig>?, context: Context, consumer: ((InputConfig?) -> Unit)?): Boolean {
        val listData = ArrayList<InputConfig>()

        listFormLayout?.filter { x -> x.inputCode != null }
            ?.forEach { i ->
                val inputConfig = InputConfig(
                    dataType = i.dataType,
                    inputCode = i.inputCode,
                    inputName = i.inputName,
                    inputValue = i.inputValue
                )
                if (i.dataType == EDataTypeProcess.Document.value) {
                    inputConfig.inputValue = InputValue(listData = i.dataTypeSetting?.Document)
                }
                val isChecked =
                    i.dataTypeSetting?.listOption?.any { it.isChecked } ?: false
                if (isChecked) {
                    val listValue = i.dataTypeSetting?.listOption?.filter { x -> x.isChecked }
                    // This runs before validate, so checked options get state 2 on the form's own
                    // objects even when validation then fails.
                    listValue?.forEach { x -> x.state = 2 }
                    inputConfig.inputValue = InputValue(listData = listValue)
                }
                listData.add(inputConfig)
            }

        // validate expects a consumer with InputConfig as receiver; this lambda turns it into a
        // plain call of consumer with the failing field.
        if (validate(listFormLayout, context, { consumer?.invoke(this) }))
            try {
                // The request names the step version whose sortOrder is 10000, with currentStep
                // 10000 and actionType CreateProcess. getNextStep stores its answer in
                // responseNextStep for the later save.
                getNextStep(
                    ParamGetNextStep(
                        actionType = ActionExecutionEnum.CreateProcess.value,
                        currentStep = 10000,
                        processStepVersionID = data?.listStepVersion?.firstOrNull { x -> x.sortOrder == 10000 }?.processStepVersionID,
                        processVersionID = data?.processVersionID,
                        inputData = listData
                    )
                )
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }

        return true
    }
    /**
     * A non-empty cached list is returned at once without a request. Server entries are mapped to
     * options using ID as IDControl and name as OptionInputName. An empty or null answer caches an
     * empty list, so the next call asks the server again.
     */
    override fun getListEmployeeType(consumer: ((List<Option>) -> Unit)?) {
        try {
            if (listEmployeeType.isNotEmpty()) {
                consumer?.invoke(listEmployeeType)
                return
            }
            model?.async(this, ProcessAPIClient.newInstance().getListEmployeeType(), object : ICallbackResponse<ArrayList<InputValue>> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: ArrayList<InputValue>?) {
                    listEmployeeType = response?.map { Option(IDControl = it.ID, OptionInputName = it.name) } ?: listOf()
                    consumer?.invoke(listEmployeeType)
                }

                // On failure consumer is never called and the cache stays empty. The catch hides
                // the dialog because onFinish may not run when an exception is thrown.
                override fun onFail(error: String?) {}
            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }
    /**
     * Same caching and mapping as getListEmployeeType, for line departments: a non-empty cache
     * answers immediately, and an empty result is fetched again on the next call.
     */
    override fun getListLineDepartment(consumer: ((List<Option>) -> Unit)?) {
        try {
            if (listLineDepartment.isNotEmpty()) {
                consumer?.invoke(listLineDepartment)
                return
            }
            model?.async(this, ProcessAPIClient.newInstance().getListLineDepartment(), object : ICallbackResponse<ArrayList<InputValue>> {
                override fun onStart() {
                    super.onStart()
                    view.showDialogLoading()
                }

                override fun onFinish() {
                    super.onFinish()
                    view.hideDialogLoading()
                }

                override fun onSuccess(response: ArrayList<InputValue>?) {
                    listLineDepartment = response?.map { Option(IDControl = it.ID, OptionInputName = it.name) } ?: listOf()
                    consumer?.invoke(listLineDepartment)
                }

                override fun onFail(error: String?) {}
            })
        } catch (e: Exception) {
            view.hideDialogLoading()
            MISACommon.handleException(e)
        }
    }
}
