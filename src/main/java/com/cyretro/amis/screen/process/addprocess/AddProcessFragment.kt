package com.cyretro.amis.screen.process.addprocess

import kotlin.jvm.internal.Ref
import android.app.Activity
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.process.addprocess.DisplayFieldSettingEntity
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.JobPositionEntity
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.io.File
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.screen.main.applist.profile.CopyBottomSheet
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.ProcessCommon
import org.greenrobot.eventbus.EventBus
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import android.text.Html
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.base.CenterLayoutManager
import com.cyretro.amis.common.FileUtility
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity
import com.cyretro.amis.screen.process.addprocess.asset.ProcessAssetFragment
import com.cyretro.amis.screen.process.addprocess.delegate.EActionAddProcess
import com.cyretro.amis.screen.process.addprocess.dialog.EditProcessTitleDialog
import com.cyretro.amis.data.entities.process.detailprocess.RequestsForAdvancesEntity
import com.cyretro.amis.screen.process.addprocess.requestforadvances.RequestForAdvancesFragment
import com.cyretro.amis.screen.process.addtablerow.AddTableRowFragment
import com.cyretro.amis.screen.process.bottomsheet.DistributionNormsBottomSheet
import com.cyretro.amis.screen.process.chooseemployee.ChooseProcessEmployeeFragment
import com.cyretro.amis.screen.process.chooseemployee.EnumChooseEmployeeMode
import com.cyretro.amis.screen.process.detailprocess.EditMultipleTextBottomSheet
import com.cyretro.amis.screen.process.detailprocess.PeopleInvolvedBottomSheet
import android.content.Intent
import android.os.Bundle
import com.cyretro.amis.data.entities.insertpost.FileAttachment
import com.cyretro.amis.data.entities.process.addprocess.DataTypeSetting
import com.cyretro.amis.screen.main.applist.newfeed.detaildocuments.ViewDocumentActivity
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.screen.process.addprocess.selectjobposition.ProcessJobPositionFragment
import com.cyretro.amis.screen.process.addprocess.selectoption.SelectOptionFragment
import com.cyretro.amis.screen.process.chooseunit.ProcessChooseApplicationUnitFragment
import com.cyretro.amis.screen.process.chooseunit.ProcessChooseOrganizationFragment
import com.cyretro.amis.services.process.ProcessAPIClient
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.customview.dialogs.DialogChooseSingleDate
import com.cyretro.amis.data.entities.process.addprocess.DataLayoutAddProcessEntity
import com.cyretro.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.amis.data.entities.process.addprocess.ValueDataAny
import com.cyretro.amis.screen.process.dialog.ChooseMonthYearDialog
import java.util.ArrayList
import org.joda.time.DateTime
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.ChooseImageDialogFragment
import com.cyretro.amis.customview.dialogs.chooseimages.adapters.EChooseImageType
import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.BottomSheetChooseFile
import com.cyretro.amis.screen.main.personal.timekeeping.bottomsheet.EChooseFile
import com.cyretro.amis.services.ServiceRetrofit
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.UUID
import android.view.View
import android.view.WindowManager
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.process.addprocess.delegate.NotifyAfterPostNewFeedDialog
import androidx.fragment.app.DialogFragment
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.screen.process.addprocess.dialog.ENextStepStatus
import com.cyretro.amis.screen.process.addprocess.dialog.SendToNextStepDialog
import android.annotation.SuppressLint
import com.cyretro.amis.common.Navigator
import com.cyretro.amis.screen.process.addprocess.supplier.ProcessSupplierFragment
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgParam
import com.cyretro.amis.data.entities.process.checkuserinorg.ListCheckUserInOrg
import com.cyretro.amis.data.entities.process.triggersendmail.TriggerSendMailModel
import com.cyretro.amis.screen.chat.entity.UploadFileChatEntity
import com.cyretro.amis.screen.process.addprocess.sendemail.SendEmailProcessFragment

/**
 * Màn hình add process
 */
/**
 * Màn thêm mới quy trình
 */
class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    // - ID của quy trình
    private var processID: String? = null

    // - Data truyền vào khi vào màn hình theo ngữ cảnh cụ thể
    private var typeAdd: Int? = null
    //- item đang được action
    var currentItem: InputConfig? = null

    /**
     * Step actions sent with a create or complete request. completeProcess and the
     * SendToNextStepDialog consumer in onSuccessNexStep each clear it and rebuild it just before
     * calling saveData, which passes it to the presenter unchanged.
     */
    val listActionData = arrayListOf<ListActionData>()

    val user = AppPreferences.cacheUser

    // list dữ liệu hiển thị

    var listFormLayout: ArrayList<InputConfig> = arrayListOf()
    /**
     * Target file for the camera intent. processOpenCamera assigns it just before launching the
     * camera, and the startForResult callback reads it back once the camera returns.
     */
    private var captureImageFile: File? = null
    /**
     * Null until initRecyclerView runs, so any adapter?. call made before that does nothing. Its
     * data holds only the visible rows, while listFormLayout holds every row, hidden ones
     * included.
     */
    var adapter: FormAddProcessDelegate? = null

    /**
     * Files of the upload in flight. Each launcher callback clears it and adds one file before
     * calling uploadFile, and onSuccessUploadFile pairs response entry i with listFile[i] to
     * record the local path, so the list must not change between the upload and its response.
     */
    var listFile = arrayListOf<FileModel>()

    // Uploads the file picked in the file chooser
    val startForResultFile: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A result without OK (for example the picker was cancelled) uploads nothing and
                // leaves listFile as it was.
                val fileModel = FileModel()
                val urimage = result.data?.data
                var file: File? = null
                // A result with no content URI is ignored, so no upload starts.
                if (urimage != null) {
                    try {
                        // If the URI cannot be copied to a local File, the error is only logged
                        // and the model keeps a null file while its name and type are still filled
                        // in.
                        file = FileUtility.getFile(mActivity, urimage)
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }
                    file?.let {
                        fileModel.file = it
                    }
                    // A display name with no dot is treated as having no extension, and the local
                    // File's name is used instead. For example, "report" takes the copied file's
                    // name, while "report.pdf" is kept as it is. If the copy failed, the name
                    // becomes null.
                    if (!FileUtility.getFileName(urimage, mActivity).contains(".")) {
                        fileModel.fileName = file?.name
                    } else {
                        fileModel.fileName = FileUtility.getFileName(urimage, mActivity)
                    }
                    fileModel.fileType = EFileType.FILE.code
                    // Clearing first makes the upload carry only this one file, so the index
                    // pairing in onSuccessUploadFile lines up with the response.
                    listFile.clear()
                    listFile.add(fileModel)
                    // The presenter's answer arrives in onSuccessUploadFile, which attaches the
                    // uploaded files to currentItem, the row that opened the picker.
                    mPresenter.uploadFile(listFile)
                    adapter?.notifyDataSetChanged()
                }
            }
        }

    // Uploads the photo taken by the camera into captureImageFile
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Runs only when the camera reports OK; the photo was already written to
                // captureImageFile through EXTRA_OUTPUT.
                val fileModel = FileModel()
                // The name sent with the upload is a fresh random UUID with a .jpg suffix, chosen
                // apart from the name of captureImageFile itself.
                fileModel.fileName = "${UUID.randomUUID()}.jpg"
                fileModel.path = captureImageFile?.absolutePath
                fileModel.fileType = EFileType.CAMERA_IMAGE.code
                fileModel.file = captureImageFile
                // Same single-file reset as the file chooser, so response index 0 matches this
                // photo.
                listFile.clear()
                listFile.add(fileModel)
                mPresenter.uploadFile(listFile)
                adapter?.notifyDataSetChanged()
            }
        }

    /**
     * newBundle writes the same two keys that getDataBundle reads back as string literals, so
     * renaming a constant here does not change what getDataBundle looks up.
     */
    companion object {
        const val PROCESS_ID = "PROCESS_ID"
        const val TYPE_ADD = "TYPE_ADD"
        fun newBundle(
            processID: String?,
            typeAdd: Int?,
        ) = bundleOf(
            PROCESS_ID to processID,
            TYPE_ADD to typeAdd,
        )
        /**
         * These hold the same strings as PROCESS_ID and TYPE_ADD, so a bundle built with either
         * pair reads the same.
         */
        const val KEY_PROCESS = "PROCESS_ID"
        const val KEY_TYPE_ADD = "TYPE_ADD"
    }

    // Applies a display condition (=, <>, contains) to the members of the last form item.
    private fun actionAddPeopleRelate(cd: DisplayFieldSettingEntity?, inputConfig: InputConfig) {
        // Any failure while parsing or matching is logged and leaves the member list as it was at
        // that moment; notifyDataSetChanged at the end is then skipped.
        try {
            // Only settings whose source input is the row that just changed are evaluated; a
            // setting for another input does nothing here.
            if (cd?.inputCode == inputConfig.inputCode) {
                if (cd?.operator == "=") {
                    // check counts how many lookups succeeded across all entries of the setting's
                    // listData. Each entry is tested separately against checked options,
                    // organization units, job positions and users, and an entry carrying several
                    // IDs can add more than one.
                    var check = 0
                    if (cd?.value?.listData != null) {
                        cd?.value?.listData?.forEach { any ->
                            if (any.optionID != null) {
                                // An option counts only if it is checked on this row and its
                                // optionID equals the entry's optionID.
                                val option =
                                    inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }
                                        ?.find { it.optionID == any.optionID }
                                if (option != null) {
                                    check++
                                }
                            }
                            if (any.organizationUnitID != null) {
                                val listEmployee =
                                    inputConfig?.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList<OrganizationEntity>(
                                            it,
                                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type,
                                        )
                                    }
                                val item =
                                    listEmployee?.find { it.organizationUnitID == any.organizationUnitID }
                                if (item != null) {
                                    check++
                                }
                            }
                            if (any.jobPositionID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<JobPositionEntity>(
                                        it,
                                        object : TypeToken<ArrayList<JobPositionEntity>>() {}.type,
                                    )
                                }
                                val item =
                                    listEmployee?.find { it.jobPositionID == any.jobPositionID }
                                if (item != null) {
                                    check++
                                }
                            }
                            if (any.userID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<ProcessEmployee>(
                                        it,
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type,
                                    )
                                }
                                val item = listEmployee?.find { it.userID == any.userID }
                                if (item != null) {
                                    check++
                                }
                            }
                        }
                    }
                    // For "=", members are added only when the match count equals the number of
                    // configured entries and is positive. With 2 entries that both match, check is
                    // 2 and size is 2, so members are added; with only one match, check is 1, so
                    // the removal branch runs instead.
                    if (cd?.value?.listData?.size == check && check > 0) {
                        // Candidates come from the setting's listDataValueSelectItem. addEmployee
                        // returns null for users already on the last row, so re-running the rule
                        // does not add the same user twice.
                        val listAdd = arrayListOf<ProcessEmployee>()
                        cd?.listDataValueSelectItem?.forEach {
                            val item = addEmployee(it)
                            if (item != null) {
                                listAdd.add(item)
                            }
                        }
                        // The last adapter item is the target for members. With no adapter
                        // item, the add does nothing.
                        val listCurrent =
                            this@AddProcessFragment.adapter?.data?.lastOrNull()?.listMember
                        // The last adapter row must have a non-null list before addAll, otherwise
                        // the safe call would drop the new members.
                        if (listCurrent == null) {
                            this@AddProcessFragment.adapter?.data?.lastOrNull()?.listMember =
                                arrayListOf()
                        }
                        this@AddProcessFragment.adapter?.data?.lastOrNull()?.listMember?.addAll(
                            listAdd,
                        )
                    } else {
                        // When the condition fails, members whose userID equals the option's
                        // extendData are taken off the last row. This undoes an earlier add by the
                        // same rule.
                        cd?.listDataValueSelectItem?.forEach {
                            adapter?.data?.lastOrNull()
                                ?.let { lastItem ->
                                    if (lastItem is InputConfig) {
                                        lastItem.listMember?.removeIf { item -> item.userID == it.extendData }
                                    }
                                }
                        }
                    }
                }
                // For "<>", check counts lookups that found nothing instead of lookups that
                // matched. Adding again requires that total to equal the size of listData.
                if (cd?.operator == "<>") {
                    var check = 0

                    if (cd?.value?.listData != null) {
                        cd?.value?.listData?.forEach { any ->
                            val option =
                                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }
                                    ?.find { it.optionID == any.optionID }
                            if (option == null) {
                                check++
                            }
                            if (any.organizationUnitID != null) {
                                val listEmployee =
                                    inputConfig?.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList<OrganizationEntity>(
                                            it,
                                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type,
                                        )
                                    }
                                val item =
                                    listEmployee?.find { it.organizationUnitID == any.organizationUnitID }
                                if (item == null) {
                                    check++
                                }
                            }
                            if (any.jobPositionID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<JobPositionEntity>(
                                        it,
                                        object : TypeToken<ArrayList<JobPositionEntity>>() {}.type,
                                    )
                                }
                                val item =
                                    listEmployee?.find { it.jobPositionID == any.jobPositionID }
                                if (item == null) {
                                    check++
                                }
                            }
                            if (any.userID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<ProcessEmployee>(
                                        it,
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type,
                                    )
                                }
                                val item = listEmployee?.find { it.userID == any.userID }
                                if (item == null) {
                                    check++
                                }
                            }
                        }
                    }
                    // The add and remove steps that follow are the same as in the "=" branch; only
                    // the way check is counted differs.
                    if (cd?.value?.listData?.size == check && check > 0) {
                        val listAdd = arrayListOf<ProcessEmployee>()
                        cd?.listDataValueSelectItem?.forEach {
                            val item = addEmployee(it)
                            if (item != null) {
                                listAdd.add(item)
                            }
                        }
                        val listCurrent =
                            this@AddProcessFragment.adapter?.data?.lastOrNull()?.listMember
                        if (listCurrent == null) {
                            this@AddProcessFragment.adapter?.data?.lastOrNull()?.listMember =
                                arrayListOf()
                        }
                        this@AddProcessFragment.adapter?.data?.lastOrNull()?.listMember?.addAll(
                            listAdd,
                        )
                    } else {
                        cd?.listDataValueSelectItem?.forEach {
                            adapter?.data?.lastOrNull()
                                ?.let { lastItem ->
                                    if (lastItem is InputConfig) {
                                        lastItem.listMember?.removeIf { item -> item.userID == it.extendData }
                                    }
                                }
                        }
                    }
                }
                // In this branch, a checked-option lookup that finds nothing also counts, while
                // the organization, job position and user lookups count when they do match.
                if (cd?.operator == "contains") {
                    var check = 0
                    if (cd?.value?.listData != null) {
                        cd?.value?.listData?.forEach { any ->
                            val option =
                                inputConfig?.dataTypeSetting?.listOption?.filter { it.isChecked }
                                    ?.find { it.optionID == any.optionID }
                            if (option == null) {
                                check++
                            }
                            if (any.organizationUnitID != null) {
                                val listEmployee =
                                    inputConfig?.inputValue?.listData?.toJson()?.let {
                                        MISACommon.convertJsonToList<OrganizationEntity>(
                                            it,
                                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type,
                                        )
                                    }
                                val item =
                                    listEmployee?.find { it.organizationUnitID == any.organizationUnitID }
                                if (item != null) {
                                    check++
                                }
                            }
                            if (any.jobPositionID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<JobPositionEntity>(
                                        it,
                                        object : TypeToken<ArrayList<JobPositionEntity>>() {}.type,
                                    )
                                }
                                val item =
                                    listEmployee?.find { it.jobPositionID == any.jobPositionID }
                                if (item != null) {
                                    check++
                                }
                            }
                            if (any.userID != null) {
                                val listEmployee = inputConfig?.inputValue?.listData?.toJson()?.let {
                                    MISACommon.convertJsonToList<ProcessEmployee>(
                                        it,
                                        object : TypeToken<ArrayList<ProcessEmployee>>() {}.type,
                                    )
                                }
                                val item = listEmployee?.find { it.userID == any.userID }
                                if (item != null) {
                                    check++
                                }
                            }
                        }
                    }
                    // Here any positive count adds the members, whatever the number of entries; a
                    // count of zero removes them.
                    if (check > 0) {
                        val listAdd = arrayListOf<ProcessEmployee>()
                        cd?.listDataValueSelectItem?.forEach {
                            val item = addEmployee(it)
                            if (item != null) {
                                listAdd.add(item)
                            }
                        }
                        val listCurrent =
                            this@AddProcessFragment.adapter?.data?.lastOrNull()?.listMember
                        if (listCurrent == null) {
                            this@AddProcessFragment.adapter?.data?.lastOrNull()?.listMember =
                                arrayListOf()
                        }
                        this@AddProcessFragment.adapter?.data?.lastOrNull()?.listMember?.addAll(
                            listAdd,
                        )
                    } else {
                        cd?.listDataValueSelectItem?.forEach {
                            adapter?.data?.lastOrNull()
                                ?.let { lastItem ->
                                    if (lastItem is InputConfig) {
                                        lastItem.listMember?.removeIf { item -> item.userID == it.extendData }
                                    }
                                }
                        }
                    }
                }
                // One refresh after the operator branches, so the bottom row's member list is
                // redrawn whichever branch ran.
                this@AddProcessFragment.adapter?.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Turns a setting option into a member for the last adapter row. It returns null when that row
     * already holds a member with the same userID, and callers treat null as "skip". Otherwise it
     * builds a new ProcessEmployee from the option's fields. The arguments are positional and must
     * follow the ProcessEmployee constructor order, with null in the slots Option does not supply
     * and isAddBySetting last (true only from onSuccessCheckUserInOrg).
     */
    private fun addEmployee(it: Option, isAddBySetting: Boolean? = null): ProcessEmployee?{
        var employee = adapter?.data?.lastOrNull()
            ?.let { inputConfig -> inputConfig.listMember }
            ?.firstOrNull { member -> member.userID == it.userID }
        if(employee == null)
            employee = ProcessEmployee(
                it.userID,
                it.userName,
                it.userGroupID,
                null,
                it.fullName,
                it.firstName,
                it.lastName,
                it.Email,
                it.mobile,
                it.organizationUnitID,
                it.organizationUnitName,
                it.listGroupName,
                it.groupName,
                it.status,
                null,
                it.roleID,
                it.roleName,
                it.birthday,
                it.address,
                it.employeeCode,
                it.jobPositionName,
                it.jobPositionID,
                it.employeeStatus,
                it.officeEmail,
                it.contactEmail,
                it.MISACode,
                it.roleDetails,
                it.organizationPath,
                it.reportToName,
                it.tenantID,
                it.tenantCode,
                it.createdDate,
                it.createdBy,
                it.modifiedDate,
                it.modifiedBy,
                it.processStepID,
                null,
                null,
                it.state,
                it.sourceType,
                null,
                false,
                isAddBySetting
            )
        else return null
        return employee
    }

    /**
     * Chooses the send button's label from two tests: whether the process has a single step
     * (complete wording vs send wording) and whether the visible rows carry an attachment that
     * needs signing (adds the signing wording). That gives four possible labels. It uses view!!,
     * so it must run only while the view exists.
     */
    private fun buildUIWeSign(){
        if(mPresenter.checkProcessOneStep()){
            if(ProcessCommon.isAttachmentWeSign(true, adapter?.data)) {
                view!!.findViewById<AppCompatTextView>(R.id.tvSend)
                    .text = getString(R.string.complete_and_wesign)
            }
            else{
                view!!.findViewById<AppCompatTextView>(R.id.tvSend)
                    .text = getString(R.string.done2)
            }
        } else {
            if(ProcessCommon.isAttachmentWeSign(true, adapter?.data)) {
                view!!.findViewById<AppCompatTextView>(R.id.tvSend)
                    .text = getString(R.string.send_and_wesign)
            }
            else{
                view!!.findViewById<AppCompatTextView>(R.id.tvSend)
                    .text = getString(R.string.send)
            }
        }
    }

    /**
     * A Draft status shows the draft-saved message; any other status, null included, shows the
     * proposal-sent message. The OnReloadProcess event is posted before going back, so subscribers
     * can reload their process lists.
     */
    private fun closeScreenAdd(status: Int?){

        if(status == ActionExecutionEnum.Draft.value){
            mActivity.showMessage(getString(R.string.process_save_draft_success))
        } else {
            mActivity.showMessage(getString(R.string.send_propose_success))
        }
        EventBus.getDefault().post(OnReloadProcess())
        mActivity.onBackPressed()
    }

    /**
     * Used when the next-step answer says the process is already complete. It sends a single
     * action tied to the step version whose sortOrder is 10000, with an empty executor and no next
     * step version. If no step has that sortOrder, the ID is null.
     */
    private fun completeProcess(){
        listActionData.clear()
        val processStepVersionID = mPresenter.data?.listStepVersion?.firstOrNull { it.sortOrder == 10000 }?.processStepVersionID
        listActionData.add(
            ListActionData(
                CurrentProcessStepVersionID = processStepVersionID,
                currentStepStatus = 0,
                EndProcess = false,
                NextStepExecutor = Executor(),
                note = ""
            )
        )
        // isComplete = true makes saveData call saveProcessComplete instead of saveProcess.
        saveData(false, true)
    }

    /**
     * The clipboard is written only when CopyBottomSheet invokes its callback, not when the sheet
     * opens. The clip label is the app name.
     */
    private fun copyText(text: String){
        CopyBottomSheet {
            val clipboard =
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.app_name), text)
            clipboard.setPrimaryClip(clip)
        }.show(parentFragmentManager,null)
    }

    /**
     * Null arguments leave both fields null. A bundle without TYPE_ADD yields 0 from getInt rather
     * than null, and 0 then goes through the same comparisons with ETypeAdd values as any other
     * number.
     */
    private fun getDataBundle() {
        try {
            processID = this.arguments?.getString("PROCESS_ID")
            typeAdd = this.arguments?.getInt("TYPE_ADD")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Asks the server which automatic step rules apply, sending the visible rows together with the
     * first step version's execution ID and the process version ID. The answer lands in
     * onSuccessGetAutomation, which recomputes deadlines and the send label. It is re-run after
     * email, checkbox and upload changes, and once at the end of the layout build.
     */
    internal fun getAutomationStepChecking(){
        val processExecutionID = mPresenter.data?.listStepVersion?.firstOrNull()?.processExecutionID
        mPresenter.automationStepChecking(
            body = ParamGetNextStep(
                processExecutionID = processExecutionID,
                processVersionID =  mPresenter.data?.processVersionID,
                inputData = adapter?.data)
        )
    }

    /**
     * Lấy thông tin người liên quan
     */
    internal fun getPeopleInvolve(){
        // The request always starts with a synthetic Employee entry holding the current user under
        // the all-zero input code. Every visible row with a non-empty inputCode is then added with
        // only its code, name, type and value.
        val listInputParm = arrayListOf(InputConfig(dataType = EDataTypeProcess.Employee.value, inputCode = "00000000-0000-0000-0000-000000000000", inputValue = InputValue(listData = arrayListOf(ProcessEmployee(userID = AppPreferences.cacheUser.userID)))))
        adapter?.data?.filter { !it.inputCode.isNullOrEmpty() }?.forEach {
            listInputParm.add(InputConfig(inputCode = it.inputCode, inputName = it.inputName, dataType = it.dataType, inputValue = it.inputValue))
        }
        // The answer arrives in onSuccessGetPeopleInvolve, which replaces the bottom row's member
        // list.
        mPresenter.getPeopleInvolve(PeopleInvolvedParam(listInputParm, mPresenter.data?.processVersionID))
    }

    /**
     * Lấy thông tin dự án
     */
    internal fun getProcessResourceProjectByID(inputConfig: InputConfig? = null){
        // When the changed row is the master of a connection, every row's isMap flag is cleared
        // first, so the refetch maps the dependent rows again. A null input, as passed from
        // processProjectInfo, keeps the flags.
        if(inputConfig?.settingConnect?.isMaster == true){
            listFormLayout.forEach { it.settingConnect?.isMap = false }
        }
        ProcessApiUtils.getProcessResourceProjectByID(listFormLayout){
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Lấy danh sách email kích hoạt
     */
    private fun getTakeListTriggerEmail(){
        // Builds a request shaped like a create request, only to ask which trigger emails apply.
        // The answer goes to onSuccessTakeListTriggerEmail, which either opens the email screen or
        // goes straight on to validateSend.
        try {
            val listInput = ProcessCommon.getListInputLayoutAdd(
                mPresenter.mListDisplaySetting,
                mPresenter.mListInput,
                listFormLayout, mPresenter.data
            )

            // For each built input whose row is hidden in listFormLayout (isShow false or null),
            // the built value is cleared, so hidden fields do not take part in the trigger check.
            listInput?.forEach { inputFromLayout ->
                listFormLayout.find { it.isShow != true && it.inputCode == inputFromLayout.inputCode }?.let {
                    inputFromLayout.inputValue = null
                }
            }

            val listTagMemberInvolved = ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout, mPresenter.data)
            val titleForm = ProcessCommon.getTitleFormAdd(mPresenter.data, listFormLayout)
            // actionType, state and currentStep are fixed literals here. The step ID is taken from
            // the first row that has an inputCode, so the header and bottom rows are passed over
            // when they carry none.
            val param = ParamAddProcess(
                actionType = 1,
                data = listInput,
                ListPeopleInvolvedChange = listTagMemberInvolved,
                processExecutionTitle = titleForm,
                processGroupID = mPresenter.data?.processGroupID,
                processGroupName = mPresenter.data?.processGroupName,
                processName = mPresenter.data?.processName,
                processStepID = listFormLayout.filter { it.inputCode != null }.firstOrNull()?.processStepID,
                processVersionID = mPresenter.data?.processVersionID,
                state = 1,
                currentStep = 10000
            )
            // Any error while building the request is caught below, so the send tap then ends with
            // no request and no validation.
            mPresenter.getTakeListTriggerEmail(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {

            /**
             * click vào tvSend: gửi
             */
            requireView().findViewById<AppCompatTextView>(R.id.tvSend).onClick {
                // A signing attachment stops the send before any validation: the warning dialog is
                // shown and the tap ends there.
                if (ProcessCommon.isAttachmentWeSign(true, adapter?.data)) {
                    val content = getString(R.string.process_message_wesign)
                    val labelButton = getString(R.string.notification_chat)
                    val dialog = WarningProcessDialog(content, labelButton, OpenBaseUrlCallback(this))
                    dialog.show(parentFragmentManager)
                    return@onClick
                }
                // A true result means a time field failed the check, so only the time message is
                // shown and nothing is sent.
                if (ProcessCommon.validateTimeWhenClickSendProcess(
                        listFormLayout,
                    )
                ) {
                    showMessage(getString(R.string.process_validate_time))
                    return@onClick
                }

                // The trigger-email path runs only when local validation passes and the process
                // has the trigger flag set; that path calls validateSend later, after the email
                // step.
                if (mPresenter.validate(adapter?.data, mActivity)) {
                    if (mPresenter.data?.isTriggerSendMail?.isBoolean() == true) {
                        getTakeListTriggerEmail()
                        return@onClick
                    }
                }

                // Reached when validation failed or the process has no trigger mail;
                // ProcessFocusValidateCallback receives the result of validateSend.
                mPresenter.validateSend(adapter?.data, mActivity, consumer = ProcessFocusValidateCallback(this))
            }

            /**
             * click vào ivBack: back
             */
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                processBack()
            }

            /**
             * long click vào title: copy value
             */
            requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setOnLongClickListener {
                // Returning false leaves the long click unconsumed after the copy sheet is opened.
                copyText(requireView().findViewById<AppCompatTextView>(R.id.tvTitle).text.toString())
                return@setOnLongClickListener false
            }

            /**
             * click vào tvDraft: save process
             */
            requireView().findViewById<AppCompatTextView>(R.id.tvDraft).onClick {
                // Before a draft is saved, each multiline row whose text is not being edited gets
                // its local text copied into valueInput, so the saved value is the one last typed.
                adapter?.data?.forEach {
                    if (it.dataType == EDataTypeProcess.MultipleLine.value
                        && it.inputValue?.valueInput != null && it.inputValue?.valueLocal != null
                        && (it.inputValue?.isEditMultiline != true || it.inputValue == null)
                    ) {
                        it.inputValue?.valueInput = it.inputValue?.valueLocal
                    }
                }
                // Drafts carry no action list. The success answer reaches onSuccessSaveDraft,
                // which shows the draft message and leaves the screen.
                mPresenter.saveProcess(
                    false, adapter?.data, ActionExecutionEnum.Draft.value, null,
                )
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRecyclerView() {
        try {
            // The layout manager is set before the adapter, and the RecyclerView is looked up
            // again on every use rather than kept in a field.
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).layoutManager =
                context?.let { CenterLayoutManager(it) }
            // The adapter is told the first step's ID and routes every row action through this
            // when block; pos is the adapter position when the row supplies one.
            adapter = FormAddProcessDelegate(
                mActivity,
                stepCurrent = mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID
            ) { actionType, input, pos ->
                when (actionType) {
                    // Display rules run first, so rows shown or hidden by this input exist before
                    // the formulas run. The formulas are skipped when the view is gone.
                    EActionAddProcess.INPUT_TEXT -> {
                        processDrawLayoutWhenSetting(input)
                        if (view != null) {
                            ProcessCommon.processFormular(adapter?.getData()) { adapter?.notifyDataSetChanged() }
                            ProcessCommon.processFormularTable(listFormLayout) { adapter?.notifyDataSetChanged() }
                        }
                    }
                    EActionAddProcess.PROFILE -> {
                        // The row's current employees become the picker's initial selection; an
                        // unreadable or missing value starts the picker empty.
                        val listData = input.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(
                                it,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        } ?: arrayListOf<ProcessEmployee>()

                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            ChooseProcessEmployeeFragment.newInstance(
                                input, listData,
                                EnumChooseEmployeeMode.MULTIPLE_MODE,
                                input.inputName ?: "",
                                null,
                                chooseEmployeeConsumer = {
                                    processDrawLayoutWhenSetting(input)
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        )
                    }
                    // Organization, job position, scope and option fields all pass through
                    // processChooseData, which chooses the picker from the row's dataType.
                    EActionAddProcess.CHOOSE_DATA -> {
                        processChooseData(input)
                    }
                    EActionAddProcess.CHOOSE_DATE -> {
                        processChooseDate(input)
                    }
                    // The title is refreshed before the rules, then the automatic steps are
                    // requested again with the new email value.
                    EActionAddProcess.EMAIL -> {
                        mapTitleWhenChangeValue()
                        processDrawLayoutWhenSetting(input)
                        getAutomationStepChecking()
                    }
                    // Both row callbacks reapply the rules and refresh only the edited position; a
                    // null pos skips the refresh.
                    EActionAddProcess.EDIT_TABLE -> {
                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            AddTableRowFragment.newInstance(
                                vn.com.cyretro.ml.amis.R.id.frRoot,
                                true,
                                mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID,
                                null,
                                {
                                    processDrawLayoutWhenSetting(input)
                                    pos?.let { position -> adapter?.notifyItemChanged(position) }
                                },
                                {
                                    processDrawLayoutWhenSetting(input)
                                    pos?.let { position -> adapter?.notifyItemChanged(position) }
                                },
                                pos,
                                input,
                                {}
                            )
                        )
                    }
                    // Adding a row passes the whole listFormLayout to the row editor, and the
                    // completion callback refreshes the entire list rather than one position.
                    EActionAddProcess.ADD_TABLE -> {
                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            AddTableRowFragment.newInstance(
                                vn.com.cyretro.ml.amis.R.id.frRoot,
                                true,
                                mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID,
                                listFormLayout,
                                {},
                                {},
                                null,
                                input,
                                {
                                    processDrawLayoutWhenSetting(input)
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        )
                    }
                    EActionAddProcess.CHOOSE_ATTACHMENT -> {
                        processOpenAttachment(input)
                    }
                    // The checked options become the row's value directly, creating an InputValue
                    // if needed, and then every dependent step runs in order: display rules,
                    // title, redraw, automatic steps, related people and project mapping.
                    EActionAddProcess.CHECK_BOX -> {
                        if (input.inputValue == null) {
                            input.inputValue = InputValue()
                        }
                        val checkedOptions = input.dataTypeSetting?.listOption?.filter { option -> option.isChecked }
                        input.inputValue?.listData = checkedOptions
                        processDrawLayoutWhenSetting(input)
                        mapTitleWhenChangeValue()
                        adapter?.notifyDataSetChanged()
                        getAutomationStepChecking()
                        getPeopleInvolve()
                        getProcessResourceProjectByID(input)
                    }
                    EActionAddProcess.CHOOSE_EMPLOYEE -> {
                        val listData = input.inputValue?.listData?.toJson()?.let {
                            MISACommon.convertJsonToList<ProcessEmployee>(
                                it,
                                object : TypeToken<ArrayList<ProcessEmployee>>() {}.type
                            )
                        } ?: arrayListOf<ProcessEmployee>()

                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            ChooseProcessEmployeeFragment.newInstance(
                                input, listData,
                                EnumChooseEmployeeMode.MULTIPLE_MODE,
                                input.inputName ?: "",
                                null,
                                // the people chosen become the field's value (ProcessEmployeeSelectHandler)
                                chooseEmployeeConsumer = { ProcessEmployeeSelectHandler(this, input)(it ?: arrayListOf()) }
                            )
                        )
                    }
                    // The header dialog edits the title held on the first row's data; after it
                    // closes, only a redraw is needed.
                    EActionAddProcess.HEADER -> {
                        EditProcessTitleDialog.newInstance(
                            mPresenter.data?.processExecutionTitle ?: "",
                            adapter?.getData()?.firstOrNull()?.data
                        ) {
                            adapter?.notifyDataSetChanged()
                        }.show(parentFragmentManager, null)
                    }
                    // The bottom row's own member list is passed as the selection, and the
                    // callback only redraws; no rules run for this row.
                    EActionAddProcess.BOTTOM -> {
                        val listData =
                            input.listMember
                                ?: arrayListOf()
                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot, ChooseProcessEmployeeFragment.newInstance(
                                input, listData, EnumChooseEmployeeMode.MULTIPLE_MODE,
                                requireContext().getString(R.string.relater),
                                chooseEmployeeConsumer = {
                                    adapter?.notifyDataSetChanged()
                                }
                            )
                        )
                    }
                    // The supplier list opens only if the presenter confirms the accounting
                    // connection (onSuccessPermissionConnect); otherwise onFailPermissionConnect
                    // shows a warning.
                    EActionAddProcess.CHOOSE_SUPPLIER -> {
                        mPresenter.getConnectAccounting(input)
                    }
                    // AdvancesSelectHandler writes the chosen requests into the row before the
                    // display rules are applied again.
                    EActionAddProcess.CHOOSE_REQUESTS_FOR_ADVANCES -> {
                        val listData =
                            input.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList<RequestsForAdvancesEntity>(
                                    it, object : TypeToken<ArrayList<RequestsForAdvancesEntity>>() {}.type
                                )
                            }
                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            RequestForAdvancesFragment.newInstance(false, listData ?: arrayListOf()) {
                                AdvancesSelectHandler(input, this@AddProcessFragment)(it)
                                processDrawLayoutWhenSetting(input)
                                adapter?.notifyDataSetChanged()
                            }
                        )
                    }
                    // The third argument is true only for the TypeAsset data type; other
                    // asset-like types open the same picker with false.
                    EActionAddProcess.CHOOSE_ASSET -> {
                        val listData =
                            input.inputValue?.listData?.toJson()?.let { it1 ->
                                MISACommon.convertJsonToList<AssetEntity>(
                                    it1, object : TypeToken<ArrayList<AssetEntity>>() {}.type
                                )
                            } ?: arrayListOf<AssetEntity>()

                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot, ProcessAssetFragment.newInstance(
                                false, listData, input.dataType == EDataTypeProcess.TypeAsset.value
                            ) {
                                processDrawLayoutWhenSetting(input)
                                adapter?.notifyDataSetChanged()
                            }
                        )
                    }
                    else -> {}
                }
            }.apply {
                // Opens the full list of involved people for a row in a bottom sheet.
                viewMore = { input, peopleList ->
                    PeopleInvolvedBottomSheet(peopleList, input).show(parentFragmentManager)
                }
                // Only messages containing '#' are changed. They are converted from HTML to plain
                // text, then each "#name" of a form field is wrapped in a coloured font tag, so
                // "Check #Amount" becomes "Check <font color = '...'>Amount</font>".
                warningConsumer = {
                    var newMessage = it
                    if (newMessage.contains("#")) {
                        newMessage = Html.fromHtml(it, Html.FROM_HTML_MODE_COMPACT).toString()

                        listFormLayout.forEach { title ->
                            newMessage = newMessage.replace(
                                "#${title.inputConfigName}",
                                "<font color = '#02a3ec'>${title.inputConfigName}</font>"
                            )
                        }
                    }

                    WarningProcessDialog(newMessage).show(parentFragmentManager)
                }
                // A removal in the list can change whether a signing attachment remains, so the
                // send label is rebuilt.
                removeConsumer = {
                    buildUIWeSign()
                }
                // The extension is the text after the last dot of fileType, for example
                // "contract.docx" gives "docx". The image test is a case-insensitive substring
                // check for jpg, png or jpeg.
                clickItemFile = {
                    // Images open in the viewer, office and PDF files in the office viewer, anything else is downloaded
                    val fileExtension = it.fileType?.split(".")?.lastOrNull()
                    val isImage = fileExtension?.let { ext ->
                        ext.contains("jpg", true) ||
                                ext.contains("png", true) ||
                                ext.contains("jpeg", true)
                    } ?: false

                    if (!isImage) {
                        // Office extensions are matched exactly against FileUtility.fileOffice,
                        // while the PDF test is a case-insensitive substring check. Anything else
                        // with a fileID is downloaded, and a file without an ID does nothing.
                        if (fileExtension != null && FileUtility.fileOffice.contains(fileExtension)) {
                            openFileOffice(it.fileID, isPdf = false)
                        } else if (fileExtension != null && fileExtension.contains("pdf", true)) {
                            openFileOffice(it.fileID, isPdf = true)
                        } else {
                            it.fileID?.let { it1 ->
                                ProcessCommon.startDownloadFileInProcessComment(
                                    it1,
                                    mActivity
                                )
                            }
                        }
                    } else
                        ProcessCommon.displayImage(mActivity, MISACommon.getLinkImageProcess(it.fileID, preview = false), it.fileID)
                }
                copyConsumer = {
                    copyText(it)
                }
                // The bottom sheet edits multiline text; its callback reapplies the rules of that
                // row but does not itself redraw beyond what processDrawLayoutWhenSetting does.
                editConsumer = { inputConfig ->
                    EditMultipleTextBottomSheet(inputConfig) {
                        processDrawLayoutWhenSetting(inputConfig)
                    }.show(parentFragmentManager, null)
                }
                viewQuotaOrganization = { organization ->
                    // The sheet's choice opens the option picker (SelectOptionCallback), which
                    // needs the sheet it belongs to, so it goes through a holder.
                    val searchText = Ref.ObjectRef<String?>()
                    val dialog = Ref.ObjectRef<DistributionNormsBottomSheet?>()
                    dialog.element = DistributionNormsBottomSheet(
                        organizationEntity = organization,
                        consumer = SelectOptionCallback(this@AddProcessFragment, searchText, dialog)
                    )
                    dialog.element?.show(parentFragmentManager)
                }
            }
            // listFormLayout is still empty at this point. onSuccessProcessVersionLatest later
            // fills it and replaces the adapter data with the filtered rows.
            adapter?.setData(listFormLayout)
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).adapter = adapter
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    fun mapTitleWhenChangeValue() {
        try {
            // The title is read from the first form item before the list is attached to it; when
            // data is null the title step is skipped but the list is still attached.
            mPresenter.data?.apply {
                val title =
                    adapter?.data?.firstOrNull()?.data?.processExecutionTitle
                processExecutionTitle = title
            }
            // The visible rows are attached to the first row's data, so the header sees the
            // current field values.
            adapter?.data?.firstOrNull()?.data?.inputConfig = adapter?.data
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun openFileOffice(fileId: String?, isPdf: Boolean) {
        // The tenant code falls back to "test" when none is stored.
        val tenantCode = AppPreferences.getString("TENANT_CODE", "test")
        // The download URL is placed as it is inside the viewer URL: PDFs use a PDF web viewer,
        // any other file an Office web viewer.
        val urlFileOffice =
            "${ProcessAPIClient.baseUrl}Download/file/$tenantCode/132/$fileId?temp=false"
        val urlViewFile = if (isPdf) {
            "http://docs.google.com/viewer?embedded=true&url=$urlFileOffice"
        } else {
            "https://view.officeapps.live.com/op/embed.aspx?src=$urlFileOffice"
        }
        // ViewDocumentActivity receives the viewer link, the direct download link and a
        // FileAttachment holding only the file ID.
        val intent = Intent(requireActivity(), ViewDocumentActivity::class.java)
        intent.putExtra("LINK_URL", urlViewFile)
        intent.putExtra("LINK_DOWNLOAD", urlFileOffice)
        intent.putExtra("FILE_DETAIL", FileAttachment(fileId))
        requireActivity().startActivity(intent)
    }

    private fun processBack() {
        try {
            // The confirm dialog appears only when something has been entered: the first action
            // saves a draft (which closes the screen on success), the second leaves without
            // saving.
            if (mPresenter.isEnterFormLayout(adapter?.data)) {
                DialogConfirm.newInstance(
                    getString(R.string.accept),
                    getString(R.string.confirm_save_draft),
                    getString(R.string.save_draft),
                    getString(R.string.no_save_process),
                    {
                        mPresenter.saveProcess(
                            false,
                            adapter?.data,
                            ActionExecutionEnum.Draft.value,
                            null
                        )
                    },
                    { mActivity.onBackPressed() },
                    false
                ).show(parentFragmentManager)
            } else {
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseData(inputConfig: InputConfig) {
        try {
            if (inputConfig.dataType == EDataTypeProcess.EmployeeType.value ||
                inputConfig.dataType == EDataTypeProcess.LineDepartment.value
            ) {
                // Marks the currently selected option, then opens the option picker
                val callback: (List<Option>) -> Unit = { options ->
                    options.forEach { option ->
                        option.isChecked = option.IDControl == inputConfig.inputValue?.ID
                    }
                    navigator.addFragment(
                        R.id.flRoot,
                        SelectOptionFragment.newInstance(
                            inputConfig.copy(
                                dataTypeSetting = DataTypeSetting(listOption = ArrayList(options))
                            ), CheckedOptionCallback(
                                inputConfig, this
                            )
                        )
                    )
                }
                // Only two types reach this branch, so any type that is not EmployeeType here is
                // LineDepartment. The list is fetched from the server before the picker opens.
                if (inputConfig.dataType != EDataTypeProcess.EmployeeType.value) {
                    mPresenter.getListLineDepartment(callback)
                } else {
                    mPresenter.getListEmployeeType(callback)
                }
            } else {
                when (inputConfig.dataType) {
                    // The three scope options have fixed IDControl values 1, 2 and 3, and the one
                    // equal to the row's inputValue.ID starts checked. The picker gets a copy of
                    // the config, so the option list is not stored on the row;
                    // CheckedOptionCallback writes the choice to the original config.
                    EDataTypeProcess.ApplicationScope.value -> {
                        navigator.addFragment(
                            R.id.flRoot,
                            SelectOptionFragment.newInstance(
                                inputConfig.copy(
                                    dataTypeSetting = DataTypeSetting(
                                        listOption = arrayListOf(
                                            Option(
                                                IDControl = 1,
                                                OptionInputName = "Đơn vị thành viên",
                                                isChecked = inputConfig.inputValue?.ID == 1,
                                            ),
                                            Option(
                                                IDControl = 2,
                                                OptionInputName = "Phòng ban chức năng thuộc Tập đoàn",
                                                isChecked = inputConfig.inputValue?.ID == 2,
                                            ),
                                            Option(
                                                IDControl = 3,
                                                OptionInputName = "Công ty ngành/ Đơn vị liên kết",
                                                isChecked = inputConfig.inputValue?.ID == 3,
                                            )
                                        )
                                    )
                                ),
                                CheckedOptionCallback(inputConfig, this)
                            )
                        )
                    }
                    EDataTypeProcess.Organization.value -> {
                        // The value object is created before the picker opens, so
                        // OrganizationSelectCallback has somewhere to write the selection.
                        if (inputConfig.inputValue == null) {
                            inputConfig.inputValue = InputValue()
                        }
                        var listSelected: ArrayList<OrganizationEntity>? = null
                        val json = inputConfig.inputValue?.listData?.toJson()
                        if (json != null) {
                            listSelected = MISACommon.convertJsonToList(
                                json,
                                object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                            )
                        }
                        val listChecked = listSelected ?: arrayListOf()
                        navigator.addFragment(
                            R.id.flRoot,
                            ProcessChooseOrganizationFragment(
                                true,
                                listChecked,
                                true,
                                mTitle = inputConfig.inputName,
                                consumer = OrganizationSelectCallback(inputConfig, this)
                            )
                        )
                    }
                    EDataTypeProcess.ApplicationUnit.value -> {
                        // Application units depend on the application scope chosen beforehand
                        val applicationTypeId =
                            adapter?.data?.find { it.dataType == EDataTypeProcess.ApplicationScope.value }?.inputValue?.ID
                        // With no scope chosen, a toast asks the user to pick the scope first and
                        // no picker opens.
                        if (applicationTypeId == null) {
                            MISACommon.showToastError(
                                requireContext(),
                                "Vui lòng chọn Phạm vi áp dụng trước khi chọn Đơn vị áp dụng."
                            )
                        } else {
                            if (inputConfig.inputValue == null) {
                                inputConfig.inputValue = InputValue()
                            }
                            var listSelected: ArrayList<OrganizationEntity>? = null
                            val json = inputConfig.inputValue?.listData?.toJson()
                            if (json != null) {
                                listSelected = MISACommon.convertJsonToList(
                                    json,
                                    object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                                )
                            }
                            val listChecked = listSelected ?: arrayListOf()
                            navigator.addFragment(
                                R.id.flRoot,
                                ProcessChooseApplicationUnitFragment(
                                    applicationTypeId,
                                    listChecked,
                                    true,
                                    inputConfig.inputName,
                                    OrganizationListCallback(inputConfig, this)
                                )
                            )
                        }
                    }
                    // A row without a value opens the job-position picker with an empty selection;
                    // otherwise the stored list is parsed back into JobPositionEntity.
                    EDataTypeProcess.JobPosition.value -> {
                        var listChecked: ArrayList<JobPositionEntity> = arrayListOf()
                        if (inputConfig.inputValue != null) {
                            var listSelected: ArrayList<JobPositionEntity>? = null
                            val json = inputConfig.inputValue?.listData?.toJson()
                            if (json != null) {
                                listSelected = MISACommon.convertJsonToList(
                                    json,
                                    object : TypeToken<ArrayList<JobPositionEntity>>() {}.type
                                )
                            }
                            listChecked = listSelected ?: arrayListOf()
                        }
                        navigator.addFragment(
                            R.id.flRoot,
                            ProcessJobPositionFragment.newInstance(
                                true, listChecked,
                                JobPositionSelectCallback(inputConfig, this)
                            )
                        )
                    }
                    else -> {
                        // Every other type opens the generic option picker on the row's own config
                        // and its stored options.
                        navigator.addFragment(
                            R.id.flRoot,
                            SelectOptionFragment.newInstance(
                                inputConfig,
                                DataTypeOptionCallback(inputConfig, this)
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processChooseDate(item: InputConfig) {
        try {
            // The picker starts on today unless the row already has a value, which is parsed back
            // into a date.
            var date = DateTime.now().toDate()
            if (item.inputValue?.valueInput != null) {
                date = DateTimeUtil.convertStringToDate(item.inputValue?.valueInput.toString())
            }

            // MonthYear rows get a month-and-year dialog; every other date type gets a single-date
            // dialog that shows the hour only for DateTime.
            if (item.dataType != null && item.dataType == EDataTypeProcess.MonthYear.value) {
                ChooseMonthYearDialog(DateTime(date), MonthYearPickedCallback(item, this))
                    .show(parentFragmentManager)
            } else {
                DialogChooseSingleDate().setCurrentDate(date)
                    .setShowHour(item.dataType != null && item.dataType == EDataTypeProcess.DateTime.value)
                    .setConsumer(DateSelectedCallback(item, this))
                    .show(parentFragmentManager)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Runs once while the bottom row is being built, before it is added to listFormLayout. For
     * each setting on the all-zero input code, "=" acts when the current user is in the setting's
     * users and "<>" when the user is not. Acting either adds members to the bottom row (when the
     * target is the all-zero code too) or shows, hides or changes the value of another row. The
     * server's related people are merged in last.
     */
    private fun processConditionPeopleRelate(data: DataLayoutAddProcessEntity?, bottomInput: InputConfig) {
        try {
            val listOptional = data?.displayFieldSetting?.filter {
                it.inputCode == "00000000-0000-0000-0000-000000000000"
            }

            listOptional?.forEach { item ->
                if (item.operator == "=") {
                    // A setting without value data never matches "=", so its actions are skipped.
                    val listUser: ValueDataAny? = if (item.value != null && item.value?.listData != null) {
                        item.value?.listData?.firstOrNull {
                            it.userID == AppPreferences.cacheUser.userID
                        }
                    } else {
                        null
                    }

                    if (listUser != null) {
                        // The action runs once per option in listDataValueSelectItem; show and
                        // hide give the same result however many times they repeat.
                        item.listDataValueSelectItem?.forEach { option ->
                            if (item.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                if (bottomInput.listMember == null) bottomInput.listMember = ArrayList()
                                // addEmployee looks at the last adapter row, not at bottomInput,
                                // to decide whether a user is already present.
                                addEmployee(option)?.let { bottomInput.listMember?.add(it) }
                            } else {
                                when (item.resultActionType) {
                                    EResultActionType.SHOW.value -> {
                                        item.listFieldDisplay?.forEach { itemDisplay ->
                                            val itemAdapter = adapter?.getData()?.firstOrNull {
                                                it.inputCode == itemDisplay.inputCode
                                            }

                                            itemAdapter?.isShow = true
                                        }
                                    }
                                    EResultActionType.HIDE.value -> {
                                        item.listFieldDisplay?.forEach { itemDisplay ->
                                            val itemAdapter = adapter?.getData()?.firstOrNull {
                                                it.inputCode == itemDisplay.inputCode
                                            }

                                            itemAdapter?.isShow = false
                                        }
                                    }
                                    EResultActionType.CHANGE_VALUE.value -> {
                                        item.listDataValueSelectItem?.forEach { itemEnableOption ->
                                            val itemChangeValue = adapter?.getData()?.firstOrNull { change ->
                                                change.inputCode == item.inputCodeSelect
                                            }

                                            itemChangeValue?.dataTypeSetting?.listOption?.forEach {
                                                // This sets the checkBox flag rather than isChecked.
                                                // Each pass rewrites every option, so with several
                                                // select items the last one decides which option
                                                // stays true: with options A and B and select items
                                                // [A, B], only B ends true.
                                                it.checkBox = it.optionID == itemEnableOption.optionID
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (item.operator == "<>") {
                    val listUser: ValueDataAny? = if (item.value != null && item.value?.listData != null) {
                        item.value?.listData?.firstOrNull {
                            it.userID == AppPreferences.cacheUser.userID
                        }
                    } else {
                        null
                    }

                    // "<>" acts when the current user is absent from the setting's users, or when
                    // the setting has no user data at all.
                    if (listUser == null) {
                        item.listDataValueSelectItem?.forEach { option ->
                            if (item.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                                if (bottomInput.listMember == null) bottomInput.listMember = ArrayList()
                                addEmployee(option)?.let { bottomInput.listMember?.add(it) }
                            } else {
                                when (item.resultActionType) {
                                    EResultActionType.SHOW.value -> {
                                        item.listFieldDisplay?.forEach { itemDisplay ->
                                            val itemAdapter = adapter?.getData()?.firstOrNull {
                                                it.inputCode == itemDisplay.inputCode
                                            }

                                            itemAdapter?.isShow = true
                                        }
                                    }
                                    EResultActionType.HIDE.value -> {
                                        item.listFieldDisplay?.forEach { itemDisplay ->
                                            val itemAdapter = adapter?.getData()?.firstOrNull {
                                                it.inputCode == itemDisplay.inputCode
                                            }

                                            itemAdapter?.isShow = false
                                        }
                                    }
                                    EResultActionType.CHANGE_VALUE.value -> {
                                        item.listDataValueSelectItem?.forEach { itemEnableOption ->
                                            val itemChangeValue = adapter?.getData()?.firstOrNull { change ->
                                                change.inputCode == item.inputCodeSelect
                                            }

                                            itemChangeValue?.dataTypeSetting?.listOption?.forEach {
                                                it.checkBox = it.optionID == itemEnableOption.optionID
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //Lấy lên người liên quan trên trường người liên quan
            if (bottomInput.listMember.isNullOrEmpty()) bottomInput.listMember = ArrayList()
            // The server's related people are appended only when their userID is not already a
            // member, so users added by settings are kept and not doubled.
            data?.peopleRelateList?.forEach { employee ->
                if (bottomInput.listMember?.firstOrNull { it.userID == employee.userID } == null) {
                    bottomInput.listMember?.add(employee)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * nếu như muốn ẩn hiển thị layout khi một input nào tác động
     * tìm kiếm theo inputCodeSelect để kiểm tra xem ai bị tác động
     * */
    fun processDrawLayoutWhenSetting(item: InputConfig, drawFirst: Boolean = false) {
        try {
            // Changing a row clears its validation error mark before the rules are applied.
            adapter?.data?.firstOrNull { it.inputCode == item.inputCode }?.apply {
                isErrorValidate = null
            }
            // Only settings whose source is this row are applied; settings driven by other rows
            // are not touched.
            val listDisplayFieldSetting = mPresenter.data?.displayFieldSetting?.filter {
                it.inputCode == item.inputCode
            }
            // Each target row of these settings is reset first: its listData and valueInput are
            // cleared, and its options are unchecked unless drawFirst is true. drawFirst is set
            // during the initial build so that default values mapped onto option rows survive.
            listDisplayFieldSetting?.forEach {
                adapter?.data?.firstOrNull { ife -> ife.inputCode == it.inputCodeSelect }?.inputValue?.listData = null
                adapter?.data?.firstOrNull { ife -> ife.inputCode == it.inputCodeSelect }?.inputValue?.valueInput = null

                if (!drawFirst) {
                    adapter?.data?.firstOrNull { ife -> ife.inputCode == it.inputCodeSelect }?.dataTypeSetting?.listOption?.forEach { opt ->
                        opt.isChecked = false
                    }
                }
            }
            // A row that is now empty (no list data, no valueInput and no ID) returns after the
            // reset, so its dependent rows are cleared but no rule is applied.
            if (item.inputValue?.listData == null || (item.inputValue?.listData as ArrayList<Any>).isEmpty()) {
                if (item.inputValue?.valueInput == null && item.inputValue?.ID == null){
                    return
                }
            }

            // Dispatches one setting: show and hide go to the presenter, a target on the all-zero
            // code goes to actionAddPeopleRelate, and anything else is a value change done by the
            // presenter.
            fun actionCheckDisPlayFieldSetting(cd: DisplayFieldSettingEntity) {
                when (cd.resultActionType) {
                    EResultActionType.SHOW.value -> {
                        //ham xu ly show layout
                        mPresenter.processConditionShow(
                            item,
                            cd,
                            listFormLayout,
                            { adapter?.notifyDataSetChanged() }
                        )
                    }
                    EResultActionType.HIDE.value -> {
                        //ham xu ly hide layout
                        mPresenter.processConditionHide(
                            item,
                            cd,
                            listFormLayout,
                            { adapter?.notifyDataSetChanged() }
                        )
                    }
                    else -> {
                        if (cd.inputCodeSelect == "00000000-0000-0000-0000-000000000000") {
                            actionAddPeopleRelate(cd, item)
                        } else {
                            mPresenter.processConditionChangeValue(
                                item,
                                cd,
                                listFormLayout,
                                false,
                                { adapter?.notifyDataSetChanged() }
                            )
                        }
                    }
                }
            }

            // Every setting of this row is applied once, whether its condition matches or not; the
            // presenter methods and actionAddPeopleRelate make the match decision themselves.
            listDisplayFieldSetting?.forEach(::actionCheckDisPlayFieldSetting)
            when (item.dataType) {
                EDataTypeProcess.ApplicationScope.value,
                EDataTypeProcess.EmployeeType.value,
                EDataTypeProcess.LineDepartment.value -> {
                    // For scope, employee type and line department, settings whose data holds an
                    // entry with ID equal to the row's inputValue.ID are applied a second time,
                    // but only while at least one option is checked.
                    listDisplayFieldSetting?.filter { ife ->
                        (item.dataTypeSetting?.listOption?.filter { opt -> opt.isChecked }
                            ?.count { opt ->
                                return@count (ife.value?.listData?.count { iff -> item.inputValue?.ID == iff.ID } ?: 0) > 0
                            } ?: 0) > 0
                    }?.forEach(::actionCheckDisPlayFieldSetting)
                }
                // Organization, unit, employee, position, date and number types get no second
                // pass.
                EDataTypeProcess.Organization.value,
                EDataTypeProcess.ApplicationUnit.value -> {
                }
                EDataTypeProcess.Employee.value,
                EDataTypeProcess.JobPosition.value,
                EDataTypeProcess.Date.value,
                EDataTypeProcess.DateTime.value,
                EDataTypeProcess.Number.value,
                EDataTypeProcess.Year.value,
                EDataTypeProcess.Decimal.value -> {
                }
                else -> {
                    // For every other type, settings whose data names an optionID among the
                    // checked options are applied a second time.
                    listDisplayFieldSetting?.filter { ife ->
                        (item.dataTypeSetting?.listOption?.filter { opt -> opt.isChecked }
                            ?.count { opt -> (ife.value?.listData?.count { ifew -> opt.optionID == ifew.optionID } ?: 0) > 0 } ?: 0) > 0
                    }?.forEach(::actionCheckDisPlayFieldSetting)
                }
            }
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Luu nhan vien len giao dien
     * @param employees danh sach nhan vien
     */
    fun processEmployee(item: InputConfig, employees: ArrayList<ProcessEmployee>) {
        try {
            // The selected employees replace the row's list data, and an InputValue is created
            // when the row has none.
            if (item.inputValue == null) {
                item.inputValue = InputValue(listData = employees)
            } else {
                item.inputValue?.listData = employees
            }
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // xu ly focus den cac layout  bi loi
    fun processFocusLayoutValidate(inputConfig: InputConfig?) {
        // The position comes from the visible list by equality, while the error mark is set on the
        // first visible row with the same inputCode; the list is then scrolled to that position.
        val position = adapter?.data?.indexOf(inputConfig)
        adapter?.data?.firstOrNull { it.inputCode == inputConfig?.inputCode }
            ?.apply {
            isErrorValidate = true
        }
        position?.let { adapter?.notifyItemChanged(it) }
        if (position != null) {
            requireView().findViewById<RecyclerView>(R.id.rvDataFormLayout).smoothScrollToPosition(position)
        }
    }

    private fun processOpenAttach(inputConfig: InputConfig) {
        try {
            // currentItem is set before any permission prompt, so the upload result is attached to
            // this row.
            currentItem = inputConfig

            // Permissions are requested twice: once by the activity before this lambda runs, and
            // again with RxPermissions inside it. The file chooser opens only when the combined
            // RxPermissions result is granted.
            val openFileChooser: () -> Unit = {
                val rxPermissions = RxPermissions(this)
                val permissionRequest = if (Build.VERSION.SDK_INT >= 33) {
                    // On API level 33 and above the media read permissions are requested; below
                    // that, external storage read and write.
                    rxPermissions.requestEachCombined(
                        "android.permission.READ_MEDIA_IMAGES",
                        "android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_AUDIO"
                    )
                } else {
                    rxPermissions.requestEachCombined(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                }
                permissionRequest.observeOn(AndroidSchedulers.mainThread()).subscribe { permission ->
                    if (permission.granted) {
                        val intentFile = MISACommon.createIntentChooseFile()
                        try {
                            // A launch failure, for example when no app can handle the chooser
                            // intent, is only printed and nothing is uploaded.
                            startForResultFile.launch(intentFile)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 33) {
                mActivity.requestPermissions(
                    openFileChooser,
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO"
                )
            } else {
                mActivity.requestPermissions(
                    openFileChooser,
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processOpenAttachment(inputConfig: InputConfig) {
        try {
            // When the config carries a public sign request ID, no picker opens; the warning's
            // button opens the service base URL in a browser.
            if (inputConfig.dataTypeSetting?.DocumentPublicSignRequest?.id.isNullOrEmpty().not()) {
                val title = getString(R.string.notification_chat)
                val content = getString(R.string.process_message_wesign)
                val textDialog = WarningProcessDialog(
                    content,
                    title, object : (Boolean) -> Unit {
                        override fun invoke(isClick: Boolean) {
                            if (isClick) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(ServiceRetrofit.baseUrl)))
                            }
                        }
                    }
                )
                textDialog.show(parentFragmentManager)
            } else {
                // The bottom sheet lets the user choose attachment, camera or gallery; any other
                // choice does nothing.
                val bottomSheetChooseFile: BaseBottomSheetDialogFragment =
                    BottomSheetChooseFile.newInstance(object : (EChooseFile) -> Unit {
                        override fun invoke(eChooseFile: EChooseFile) {
                            when (eChooseFile) {
                                EChooseFile.ATTACHMENT -> {
                                    processOpenAttach(inputConfig)
                                }
                                EChooseFile.CAMERA -> {
                                    processOpenCamera(inputConfig)
                                }
                                EChooseFile.GALLERY -> {
                                    processOpenGallery(inputConfig)
                                }
                                else -> {}
                            }
                        }
                    })
                bottomSheetChooseFile.show(parentFragmentManager)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processOpenCamera(inputConfig: InputConfig) {
        try {
            // Set first so the upload that follows the photo is attached to this row.
            currentItem = inputConfig

            mActivity.requestPermissionCameras {
                // The target file is created inside the permission callback, right before the
                // intent is built, so the startForResult callback reads the file used for this
                // capture.
                captureImageFile = MISACommon.getImageUrlPng()
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                // EXTRA_OUTPUT with a FileProvider URI makes the camera write the full-size image
                // into captureImageFile; the result intent then carries no image data.
                intent.putExtra(
                    MediaStore.EXTRA_OUTPUT, MISACommon.getUriFromFileProvider(
                        mActivity,
                        captureImageFile!!
                    )
                )
                startForResult.launch(intent)
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processOpenGallery(inputConfig: InputConfig) {
        try {
            currentItem = inputConfig

            // The gallery picker allows a single image, and CameraFileCallback receives the
            // selection.
            val openGallery: () -> Unit = {
                ChooseImageDialogFragment.newInstance(
                    arrayListOf(),
                    EChooseImageType.SINGLE
                )
                    .setDoneConsumer(CameraFileCallback(this))
                    .show(parentFragmentManager, null)
            }
            // The camera permission is requested together with the media or storage permissions
            // before the gallery opens.
            if (Build.VERSION.SDK_INT >= 33) {
                mActivity.requestPermissions(
                    openGallery,
                    "android.permission.CAMERA",
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO"
                )
            } else {
                mActivity.requestPermissions(
                    openGallery,
                    "android.permission.CAMERA",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processProjectInfo() {
        // Project resources are loaded only when some row is the master of a connection.
        val inputConfigProject = listFormLayout.firstOrNull { it.settingConnect?.isMaster == true }

        if (inputConfigProject != null) {
            ProcessApiUtils.getProcessResourceProject(
                adapter?.data,
                object : () -> Unit {
                    override fun invoke() {
                        adapter?.notifyDataSetChanged()
                        // For CLONE, the project data is also fetched by ID with a null input,
                        // which keeps the rows' isMap flags as they were.
                        if (typeAdd != null) {
                            if (typeAdd == ETypeAdd.CLONE.value) {
                                getProcessResourceProjectByID()
                            }
                        }
                    }
                }
            )
        }
    }

    private fun saveData(ignorePostToNewsfeed: Boolean = false, isComplete: Boolean = false) {
        adapter?.data?.forEach {
            // Same multiline sync as the draft button: each row not being edited takes its local
            // text as valueInput.
            if (it.dataType == EDataTypeProcess.MultipleLine.value
                && it.inputValue?.valueInput != null
                && it.inputValue?.valueLocal != null
                && (it.inputValue?.isEditMultiline != true)
            ) {
                it.inputValue?.valueInput = it.inputValue?.valueLocal
            }
        }

        // Only rows whose isShow is exactly false are selected; a null isShow does not match.
        val items = listFormLayout.filter {
            it.isShow == false
        }

        items.forEach {
            if (typeAdd != null) {
                // For CLONE, the hidden rows lose their values, so the copied values of hidden
                // fields are not part of the request.
                if (typeAdd == ETypeAdd.CLONE.value) {
                    it.inputValue = null
                }
            }
        }

        // Both paths send the visible rows with the CreateProcess action and listActionData;
        // isComplete chooses saveProcessComplete. ignorePostToNewsfeed is passed along unchanged.
        if (isComplete) {
            mPresenter.saveProcessComplete(
                ignorePostToNewsfeed, adapter?.data,
                ActionExecutionEnum.CreateProcess.value, listActionData
            )
        } else {
            mPresenter.saveProcess(
                ignorePostToNewsfeed, adapter?.data,
                ActionExecutionEnum.CreateProcess.value, listActionData
            )
        }
    }

    override fun initView(view: View) {
        try {
            // Adjust-pan keeps the focused field visible above the keyboard without resizing the
            // window.
            mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // The arguments must be read before loading, because typeAdd decides which presenter
            // call runs below.
            getDataBundle()

            initListener()
            // The adapter must exist before the presenter is asked for data, since the success
            // callbacks read and change adapter.data.
            initRecyclerView()

            // Any typeAdd other than ADD, including null or the 0 from a missing key, loads a
            // duplicate instead of the latest version.
            if (typeAdd != ETypeAdd.ADD.value) {
                mPresenter.getDataDuplicate(processID)
            } else {
                mPresenter.processVersionLatest(processID)
            }
            ProcessApiUtils.callApiPermission(mActivity)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * bắn cảnh báo khi lỗi lấy quyền
     */
    override fun onErrorSystemNewFeed() {
        // The retry button saves the same way again; the other button saves with
        // ignorePostToNewsfeed set to true.
        DialogConfirm.newInstance(
            getString(R.string.intro_title_4),
            getString(R.string.error_system_newfeed_process),
            getString(R.string.try_again),
            getString(R.string.complete_step_process),
            {
                saveData()
            },
            {
                saveData(true)
            },
            false
        ).show(parentFragmentManager)
    }

    /**
     * If the duplicate cannot be loaded, the screen closes.
     */
    override fun onFailDataDuplicate() {
        mActivity.onBackPressed()
    }

    /**
     * bắn cảnh báo khi lỗi lấy quyền
     */
    override fun onFailPermissionConnect() {

        val title = getString(R.string.notification)
        val content = getString(R.string.process_no_connect_accounting)
        WarningProcessDialog(
            content,
            title
        ).show(parentFragmentManager)
    }

    /**
     * bắn cảnh báo khi lỗi lấy quyền
     */
    override fun onNoPermissionNewFeed() {

        val title = getString(R.string.no_post_newfeed_process)
        val content = getString(R.string.intro_title_4)
        WarningProcessDialog(
            title,
            content
        ) {
            // xử lý sau khi bấm nút đó
            if (!it) {
                // The screen closes only when the dialog reports false; a true answer keeps the
                // user on the form.
                mActivity.onBackPressed()
            }
        }.show(parentFragmentManager, null)
    }

    override fun onResume() {
        super.onResume()
        // Permissions are checked again on every resume, but only while the app is in the
        // foreground.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessApiUtils.callApiPermission(mActivity)
        }
    }

    /**
     * callback validateUserInOrg thành công
     */
    override fun onSuccessCheckUserInOrg(response: ArrayList<CheckUserInOrgResponse>?) {
        try {
            // listSetting1 holds OfParts settings whose target is the all-zero code; their options
            // become members. listSetting0 holds OfParts settings whose source is the all-zero
            // code. That is the same filter, in the same order, that built the request in
            // onSuccessProcessVersionLatest, one request entry per setting.
            val listSetting1 = mPresenter.data?.displayFieldSetting?.filter {
                it.inputCodeSelect == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts"
            }
            val listSetting0 = mPresenter.data?.displayFieldSetting?.filter {
                it.inputCode == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts"
            }
            // Only results whose Result is true cause any change; false or missing results are
            // ignored.
            response?.forEachIndexed { index, validateUserInOrgResponse ->
                if (validateUserInOrgResponse.Result?.isBoolean() == true) {
                    // 1 số liệu kê khai
                    val listEmployee = arrayListOf<ProcessEmployee>()
                    if (listSetting1 != null && listSetting1.isNotEmpty()) {
                        listSetting1.forEach {
                            it.listDataValueSelectItem?.forEach { option ->
                                val processEmployee = addEmployee(option, true)
                                if (processEmployee != null) {
                                    listEmployee.add(processEmployee)
                                }
                            }
                        }
                    }
                    if (listSetting0 != null && listSetting0.isNotEmpty()) {
                        // xử lý đối tượng nếu là bỏ trống đối tượng chiếm 1 trong những điều kiện
                        val selectEmpty = listSetting0[index]
                        // The show or hide of the matching setting is repeated once for each
                        // (setting, field) pair; the result is the same however many times it
                        // repeats.
                        listSetting0.forEach { setting ->
                            setting.listFieldDisplay?.forEach { _ ->
                                if (selectEmpty.resultActionType == EResultActionType.SHOW.value) {
                                    selectEmpty.listFieldDisplay?.forEach { fieldDisplay ->
                                        val inputConfig =
                                            listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }
                                        inputConfig?.isShow = true
                                    }
                                } else if (selectEmpty.resultActionType == EResultActionType.HIDE.value) {
                                    selectEmpty.listFieldDisplay?.forEach { fieldDisplay ->
                                        val inputConfig =
                                            listFormLayout.firstOrNull { it.inputCode == fieldDisplay.inputCode }
                                        inputConfig?.isShow = false
                                    }
                                }
                            }
                        }
                        listSetting0.forEach { setting ->
                            setting.listDataValueSelectItem?.forEach { option ->
                                // xử lý hạnh động thay đổi giá trị kê khai

                                if (selectEmpty.resultActionType == EResultActionType.CHANGE_VALUE.value) {
                                    // A value change runs once for each option of each OfParts
                                    // setting. Its callback replaces listFormLayout and shows only
                                    // the visible rows, which the filter at the end narrows again.
                                    mPresenter.processConditionChangeValue(
                                        InputConfig(inputCode = listSetting0[index].inputCodeSelect),
                                        selectEmpty,
                                        listFormLayout,
                                        false
                                    ) {
                                        listFormLayout = it
                                        adapter?.setData(listFormLayout.filter { it.isShow == true })
                                    }
                                }
                            }
                        }
                    }
                    // The collected members go on the last visible row, which is the bottom row
                    // after a full build.
                    val inputConfig = adapter?.data?.lastOrNull()
                    if (inputConfig?.listMember == null) {
                        adapter?.data?.lastOrNull()?.listMember = arrayListOf()
                    }
                    adapter?.data?.lastOrNull()?.listMember?.addAll(listEmployee)
                    // The adapter is reset to the rows visible in the first step plus the header
                    // and bottom rows, the same filter used when the layout was first built.
                    adapter?.setData(listFormLayout.filter {

                        if (it.isShow == true && it.processStepID == mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID) {
                            return@filter true
                        } else if (it.dataType == EDataTypeProcess.Header.value || it.dataType == EDataTypeProcess.Bottom.value) {
                            return@filter true
                        }
                        return@filter false
                    })
                    adapter?.notifyDataSetChanged()

                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * callback triển khai thành công
     */
    override fun onSuccessGetAutomation() {
        // Deadlines are computed again from all rows and the step versions before the label and
        // the list are redrawn.
        ProcessCommon.processDeadLine(context, listFormLayout, mPresenter.data?.listStepVersion)
        buildUIWeSign()
        adapter?.notifyDataSetChanged()
    }

    /**
     * -----------
     *      CÁC HÀM CALLBACK
     */
    //Lấy ra danh sách người liên quan
    override fun onSuccessGetPeopleInvolve(response: ArrayList<PeopleInvolvedEntity>?) {
        // The bottom row's members are cleared, members added by settings included, and replaced
        // by the server's list for the first step. If the response has no entry for that step, the
        // list stays empty.
        adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember?.clear()
        if ((adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value })?.listMember == null)
            adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember = arrayListOf()
        var listPeople: List<ProcessEmployee>? = null
        adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember?.clear()
        response?.find {
            it.processStepID == mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID
        }?.peopleInvolved.let {
            listPeople = it
        }
        listPeople?.let {
            for (data in it) {
                // People whose userID is already present are skipped, and each person added is
                // marked isRemove = false.
                adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember?.find{it.userID == data.userID}.let {
                    if (it == null)
                    {
                        data.isRemove = false
                        adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember?.add(data)
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onSuccessNewFeed(successList: List<Detail>?, failList: List<Detail>?) {
        try {
            // When at least one news-feed post failed, a dialog lists the successes and failures;
            // otherwise the screen closes.
            if (failList != null && failList.isNotEmpty()) {
                NotifyAfterPostNewFeedDialog(successList, failList) {
                    val postEntity = PostEntity()
                    // The value the dialog passes back becomes the postID of the PostEntity given
                    // to PostDetailActivity.
                    postEntity.postID = this
                    startActivity(
                        Intent(mActivity, PostDetailActivity::class.java)
                            .putExtra("POST_ITEM", postEntity)
                    )
                }.show(parentFragmentManager, null)
            } else {
                activity?.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessNexStep(response: ResponseNextStep?) {
        try {
            // nếu trạng thái của bước gửi tiếp là đã hoàn thành -> thực hiện hoàn thành quy trình
            if (response?.nextStepStatus == ENextStepStatus.Completed.value) {
                // A completed next-step status skips the dialog and completes the process at once.
                this.completeProcess()

                return
            }

            // điền userGroupID cho các bước tiếp theo chưa có userGroupID
            response?.nextStepData?.forEach { nextStepData ->
                if (nextStepData.userGroupID.isNullOrEmpty() && nextStepData.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                    // Reached only when neither the step nor its first executor has a userGroupID.
                    val stringBuilderExecutor = StringBuilder()
                    if (nextStepData.executor?.executorDetail.isNullOrEmpty()) {
                        // nếu danh sách người thực hiện đang rỗng -> lấy người được gợi ý hoặc người chọn gần nhất, mặc định loại tự chọn
                        if (nextStepData.executor == null) nextStepData.executor = Executor()

                        // With no executors, one is seeded from the suggested executor, else the
                        // most recently chosen person, else an empty ProcessEmployee, and the
                        // executor type defaults to Self_Select. In that case userGroupID stays
                        // empty, because the builder is not written.
                        nextStepData.executor?.executorDetail = arrayListOf(
                            (nextStepData.stepSuggestExecutor?.suggestExecutor
                                ?: nextStepData.peopleChosenRecent
                                ?: ProcessEmployee())
                        )
                        nextStepData.executor?.executorType = nextStepData.executor?.executorType ?: EExecutorType.Self_Select.value
                    } else {
                        // lấy từng id của người thực hiện lưu vào nextStepData.userGroupID
                        nextStepData.executor?.executorDetail?.forEachIndexed { index, executorDetail ->
                            val valueExecutor = executorDetail.jobPositionID
                                ?: executorDetail.userGroupID
                                ?: executorDetail.jobGroupID
                                ?: executorDetail.organizationUnitID

                            // Each executor gives the first non-null of jobPositionID,
                            // userGroupID, jobGroupID and organizationUnitID, and empty values are
                            // skipped. For executors yielding "A" and "B", the result is "A;B".
                            if (valueExecutor.isNullOrEmpty()) return@forEachIndexed

                            // chỉ có trả về dấu ';' khi mà danh sách người thực hiện lớn hơn 1 người
                            stringBuilderExecutor.append(valueExecutor)
                            if (index != nextStepData.executor?.executorDetail?.lastIndex) {
                                if (!nextStepData.executor?.executorDetail.isNullOrEmpty())
                                    stringBuilderExecutor.append(";")
                            }
                        }
                    }

                    // userGroupID is written only when something was collected.
                    if (stringBuilderExecutor.isNotEmpty()) nextStepData.userGroupID = "$stringBuilderExecutor"
                } else if (nextStepData.userGroupID.isNullOrEmpty()) {
                    // When only the first executor has a userGroupID, that value is copied onto
                    // the step.
                    nextStepData.userGroupID = nextStepData.executor?.executorDetail?.firstOrNull()?.userGroupID
                }
            }



            // Declared before the lambdas that use it and filled only further down. The lambdas
            // read the holder when they run, after the dialog exists, so they get the shown
            // dialog and not null.
            val sendToNextStepDialog = Ref.ObjectRef<SendToNextStepDialog?>()
            // Runs when the user opens the member picker for a step. If the step lacks a
            // userGroupID but its first executor has one, the field is rebuilt first.
            val nextStepEmployee = { nextStepData: NextStepData ->
                if (nextStepData.userGroupID.isNullOrEmpty() && !nextStepData.executor?.executorDetail?.firstOrNull()?.userGroupID.isNullOrEmpty()) {
                    val stringBuilderExecutor = StringBuilder()
                    // Without a job position on the first executor, the executors' userGroupIDs
                    // are joined with ';'.
                    if (nextStepData.executor?.executorDetail?.firstOrNull()?.jobPositionID == null) {
                        // lấy từng userGroupID của người thực hiện lưu vào nextStepData.userGroupID
                        nextStepData.executor?.executorDetail?.forEachIndexed { index, executorDetail ->
                            stringBuilderExecutor.append(executorDetail.userGroupID)
                            // chỉ có trả về dấu ';' khi mà danh sách người thực hiện lớn hơn 1 người
                            if (index != nextStepData.executor?.executorDetail?.lastIndex) {
                                if (!nextStepData.executor?.executorDetail.isNullOrEmpty())
                                    stringBuilderExecutor.append(";")
                            }
                        }
                    } else {
                        // trường hợp người thực hiện là Vị trí công việc trong phòng ban
                        val isOrganization = (nextStepData.executor?.executorType == EExecutorType.Organization.value)
                        // For Organization executors, every organizationUnitID is followed by ';',
                        // including the last: units O1 and O2 give "O1;O2;".
                        if (isOrganization) {
                            nextStepData.executor?.executorDetail?.forEach {
                                stringBuilderExecutor.append(it.organizationUnitID)
                                stringBuilderExecutor.append(";")
                            }

                            nextStepData.userGroupID = "$stringBuilderExecutor"
                        } else {
                            // Other executor types join their jobPositionIDs with ';' between
                            // entries only.
                            nextStepData.executor?.executorDetail?.forEachIndexed { index, executorDetail ->
                                stringBuilderExecutor.append(executorDetail.jobPositionID)
                                // chỉ có trả về dấu ';' khi mà danh sách người thực hiện lớn hơn 1 người
                                if (index != nextStepData.executor?.executorDetail?.lastIndex) {
                                    if (!nextStepData.executor?.executorDetail.isNullOrEmpty())
                                        stringBuilderExecutor.append(";")
                                }
                            }
                        }
                    }

                    nextStepData.userGroupID = "$stringBuilderExecutor"
                }

                val chooseEmployeeFragment = ChooseProcessEmployeeFragment.newInstance(
                    null,
                    listSelected = nextStepData.executor?.executorDetail ?: arrayListOf(),
                    chooseMode = EnumChooseEmployeeMode.SINGLE_MODE,
                    title = getString(R.string.implementer),
                    nextStepData = nextStepData,
                    chooseEmployeeConsumer = ExecutorSelectCallback(
                        nextStepData = nextStepData,
                        dialogRef = sendToNextStepDialog,
                        fragment = this
                    )
                )

                // nếu form có trường đơn vị áp dụng thì gán thêm khu vực và đơn vị quản lý
                val dataOrganization = adapter?.getData()
                    ?.firstOrNull { it.dataType == EDataTypeProcess.ApplicationUnit.value }
                if (dataOrganization != null) {
                    // When the form has an application-unit row, its first selected unit gives the
                    // picker's area ID and its managing organization ID; an empty selection sets
                    // neither.
                    val listApplication = dataOrganization.inputValue?.listData?.toJson()?.let {
                        MISACommon.convertJsonToList<OrganizationEntity>(
                            it,
                            object : TypeToken<ArrayList<OrganizationEntity>>() {}.type
                        )
                    } ?: arrayListOf()
                    if (listApplication.isNotEmpty()) {
                        chooseEmployeeFragment.areaID = listApplication.first().areaId
                        chooseEmployeeFragment.organizationManagerID = listApplication.first().organizationUnitID
                    }
                }


                // nếu là loại tự định nghĩa mới validate điều kiện dữ liệu
                when (nextStepData.executor?.executorType) {
                    // Custom executors must pass the step's data conditions first;
                    // ConditionStepCallback decides whether to open the picker, using the dialog
                    // holder.
                    EExecutorType.Custom.value -> {
                        mPresenter.validateConditionsStep(nextStepData = nextStepData, listFormLayout = adapter?.getData(),
                            consumer = ConditionStepCallback(
                                fragment = this@AddProcessFragment,
                                dialogRef = sendToNextStepDialog,
                                chooseFragment = chooseEmployeeFragment
                            ))
                    }

                    else -> {
                        // For other executor types, the next-step dialog is dismissed before the
                        // picker opens.
                        sendToNextStepDialog.element?.dismissAllowingStateLoss()
                        navigator.addFragment(R.id.flRoot, chooseEmployeeFragment)
                    }
                }
            }
            // Runs when the next-step dialog is confirmed. listActionData is rebuilt with one
            // entry per next step, and each executor of every step is stamped with the
            // processStepID of the step whose sortOrder is 10000.
            val actionSaveData = { nextStepData: ResponseNextStep? ->
                listActionData.clear()
                nextStepData?.nextStepData?.forEach {
                    it.executor?.executorDetail?.forEach { executorDetail ->
                        // lấy processStepID của bước có sortOrder = 10000
                        val firstNextStepID = mPresenter.data?.listStepVersion?.firstOrNull { stepVersion -> stepVersion.sortOrder == 10000 }?.processStepID
                        executorDetail.processStepID = firstNextStepID
                    }

                    // lấy processStepVersionID của bước có sortOrder = 10000
                    val currentStepID = mPresenter.data?.listStepVersion?.firstOrNull { stepVersion -> stepVersion.sortOrder == 10000 }?.processStepVersionID

                    // Each action pairs the version ID of the step whose sortOrder is 10000 with
                    // the next step's version ID and its executor.
                    listActionData.add(
                        ListActionData(
                            CurrentProcessStepVersionID = currentStepID,
                            currentStepStatus = 0,
                            EndProcess = false,
                            NextProcessStepVersionID = it.processStepVersionID,
                            NextStepExecutor = it.executor
                        )
                    )
                }

                // thực hiện lưu dữ liệu
                saveData()
            }

            // The step versions shown in the dialog come from the presenter's data, not from the
            // response.
            val sendToNextStepData = mPresenter.data

            // Assigned after both lambdas are built. ChoosePeopleStepCallback gets the holder rather
            // than the value, so it reads the dialog when called.
            sendToNextStepDialog.element = SendToNextStepDialog.newInstance(
                stepExecutionList = sendToNextStepData?.listStepVersion,
                responseNextStep = response,
                clickChooseMember = nextStepEmployee,
                clickChooseSuggest = ChoosePeopleStepCallback(dialogRef = sendToNextStepDialog, fragment = this@AddProcessFragment),
                consumer = actionSaveData
            )

            // Shown only after the holder is filled, so the lambdas above find the dialog when
            // they run.
            sendToNextStepDialog.element?.show(parentFragmentManager, null)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessParentOrganization() {
        // The parent organizations are stored by the presenter; the fragment only redraws.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Reached once the accounting connection is confirmed; SupplierSelectCallback writes the
     * chosen supplier into the row that asked.
     */
    override fun onSuccessPermissionConnect(item: InputConfig) {
        navigator.addFragment(
            R.id.frRoot,
            ProcessSupplierFragment.newInstance(
                R.id.frRoot,
                SupplierSelectCallback(
                    config = item, fragment = this
                )
            )
        )
    }

    /**
     * Rebuilds the form layout when the latest process version arrives: fills the fields,
     * applies show/hide and condition rules, sorts the inputs and refreshes the adapter.
     */
    override fun onSuccessProcessVersionLatest(data: DataLayoutAddProcessEntity?) {
        try {
            //Set current step draw UI.
            adapter?.stepCurrent = data?.listStepVersion?.firstOrNull()?.processStepID

            //Set titleTemplate to [processExecutionTitle].
            mPresenter.data?.processExecutionTitle = data?.titleTemplate ?: data?.processName
            // The adapter receives the whole entity, separate from the row list.
            adapter?.dataLayoutAddProcessEntity = data

            //Set title process name.
            view!!.findViewById<AppCompatTextView>(R.id.tvTitle).text = data?.processName

            //Get list form layout.
            data?.inputConfig?.let { inputConfigs -> listFormLayout.addAll(inputConfigs) }

            /**
             * Only show field (inputConfig) in listStepVersion -> stepInputConfig -> current.
             */
            listFormLayout.forEach { inputConfig ->
                data?.listStepVersion?.firstOrNull()?.stepInputConfig?.current?.forEach {
                    // Only inputs of the first step version's current list are marked shown here;
                    // other rows keep their existing isShow.
                    if (inputConfig.inputCode == it.inputCode) {
                        inputConfig.isShow = true
                    }
                }
            }

            /**
             * Hide the fields listed in display field settings with resultActionType 1.
             */
            listFormLayout.forEach { inputConfig ->
                data?.displayFieldSetting?.filter { it.resultActionType == EResultActionType.SHOW.value }
                    ?.forEach {
                        // Fields targeted by a SHOW rule start hidden, with isDisplay false as
                        // well, so they appear only when their rule fires.
                        if (it.listFieldDisplay?.firstOrNull { display -> display.inputCode == inputConfig.inputCode } != null) {
                            inputConfig.isShow = false
                            inputConfig.isDisplay = false
                        }
                    }
            }

            //Sort theo order.
            listFormLayout.sortWith(compareBy<InputConfig> { it.sortOrder })

            /***
             * update isShow codes.
             * Copy isShow from listFormLayout back to data.inputConfig.
             */
            data?.inputConfig?.forEach { inputConfig ->
                inputConfig.isShow = listFormLayout.firstOrNull { it.inputCode == inputConfig.inputCode }?.isShow
            }

            //Add header/bottom.
            listFormLayout.add(0, InputConfig(isShow = true, dataType = EDataTypeProcess.Header.value, data = data))
            // The bottom row is added after sorting and the header is put at index 0, so the
            // header is first and the bottom last. addEmployee and actionAddPeopleRelate rely on
            // this when they use lastOrNull.
            listFormLayout.add(
                InputConfig(isShow = true, dataType = EDataTypeProcess.Bottom.value, data = data).also {
                    // also runs the people rules on the bottom row before the row is added to the
                    // list.
                    processConditionPeopleRelate(data, it)
                }
            )

            /**
             * Check user in organization.
             */
            var checkUserInOrg: CheckUserInOrgParam? = null
            // One check entry per OfParts setting on the all-zero code, each with the current user
            // and the setting's organization unit IDs; entries without a unit ID are left out.
            // onSuccessCheckUserInOrg relies on this order.
            data?.displayFieldSetting?.filter {
                it.inputCode == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts"
            }?.forEach {
                // tạo param check user in org nếu null
                if (checkUserInOrg == null) checkUserInOrg = CheckUserInOrgParam()
                checkUserInOrg?.apply {
                    if (this.listCheckUserInOrg.isNullOrEmpty()) this.listCheckUserInOrg = arrayListOf()
                    val userId = AppPreferences.cacheUser.userID
                    val listOrganizationID: ArrayList<String> = arrayListOf()
                    val checkUser = ListCheckUserInOrg()
                    it.value?.listData?.forEach { obj ->
                        listOrganizationID.add(element = obj.organizationUnitID ?: return@forEach)
                    }
                    checkUser.userID = userId
                    checkUser.listOrganizationID = listOrganizationID
                    //add người dùng và tổ chức vào param để check user in org
                    this.listCheckUserInOrg?.add(element = checkUser)
                }
            }
            //check user in org
            checkUserInOrg?.let { mPresenter.checkUserInOrg(param = it) }

            /**
             * Show/hide fields depending on whether the current user matches the setting's users.
             */
            data?.displayFieldSetting?.filter {
                it.inputCode == "00000000-0000-0000-0000-000000000000"
            }?.forEach {
                // For "=", the predicate requires both that the current user is in the list and
                // that the list holds exactly one user. For "<>", the current user must be absent.
                if ((it.operator == "="
                            && it.value?.listData?.firstOrNull {
                        userTemp -> userTemp.userID == AppPreferences.cacheUser.userID
                            && it.value?.listData?.size == 1 } != null)
                    ||
                    (it.operator == "<>"
                            && it.value?.listData?.firstOrNull {
                        userTemp -> userTemp.userID == AppPreferences.cacheUser.userID
                        } == null)
                ) {
                    when (it.resultActionType) {
                        EResultActionType.SHOW.value -> {
                            it.listFieldDisplay?.forEach { display ->
                                listFormLayout.firstOrNull { inputConfig -> inputConfig.inputCode == display.inputCode }?.isShow = true
                            }
                        }
                        EResultActionType.HIDE.value -> {
                            it.listFieldDisplay?.forEach { display ->
                                listFormLayout.firstOrNull { inputConfig -> inputConfig.inputCode == display.inputCode }?.isShow = false
                                listFormLayout.firstOrNull { inputConfig -> inputConfig.inputCode == display.inputCode }?.isDisplay = false
                            }
                        }
                        else -> {
                            // A value change replaces listFormLayout with the presenter's list and
                            // shows only the visible rows; the final filter below narrows them
                            // again.
                            mPresenter.processConditionChangeValue(
                                listFormLayout.firstOrNull { inputConfig -> inputConfig.inputCode == it.inputCodeSelect },
                                it,
                                listFormLayout, true) { it ->
                                listFormLayout = it
                                adapter?.setData(listFormLayout.filter { inputConfig -> inputConfig.isShow == true })
                            }
                        }
                    }
                }
            }

            /**
             * Set recentData.
             * Table => inputValueLocal.
             * Other => inputValue.
             */
            data?.recentData?.forEach { recentData ->
                if (recentData.dataType != EDataTypeProcess.Table.value) {
                    // For non-table fields, only entries flagged isRecentData fill inputValue;
                    // table fields always go to inputValueLocal.
                    if (recentData.isRecentData == true) {
                        listFormLayout.firstOrNull {
                            it.inputCode == recentData.inputCode
                        }?.inputValue = recentData.inputValue
                    }
                } else {
                    listFormLayout.firstOrNull {
                        it.inputCode == recentData.inputCode
                    }?.inputValueLocal = recentData.inputValue
                }
            }

            //Format mapDataRecent.
            ProcessCommon.mapDataRecent(inputConfigs = listFormLayout, hasAdapter = true)

            //Map data default.
            ProcessCommon.mapDataDefault(inputConfigs = listFormLayout, hasAdapter = true)

            //Map for table row default.
            ProcessCommon.mapTableDefaultByRow(inputConfigs = listFormLayout, hasAdapter = true)

            /**
             * Process when setting field with [DisplayFieldSetting].
             */
            listFormLayout.forEach { itemInputConfig ->
                data?.displayFieldSetting?.firstOrNull {
                    // Every row that is the source of at least one setting reapplies its rules
                    // with drawFirst = true, so the options checked by the defaults above are
                    // kept.
                    it.inputCode == itemInputConfig.inputCode
                }?.let {
                    processDrawLayoutWhenSetting(itemInputConfig, true)
                }
            }

            //Process when deadline time.
            ProcessCommon.processDeadLine(context = context, data = listFormLayout, dataStep = data?.listStepVersion)

            //Set data show and notify.
            adapter?.setData(listFormLayout.filter {
                (it.isShow == true && it.processStepID == data?.listStepVersion?.firstOrNull()?.processStepID)
                        || it.dataType == EDataTypeProcess.Header.value
                        || it.dataType == EDataTypeProcess.Bottom.value })
            // The visible list here is the rows of the first step plus the header and bottom rows,
            // in sorted order.
            adapter?.notifyDataSetChanged()

            //Draw WeSign UI.
            buildUIWeSign()

            //Process Formula compute value.
            ProcessCommon.processFormular(adapter?.data) {
                // The formulas run over the visible rows, while the table formulas below run over
                // every row.
                adapter?.notifyDataSetChanged()
            }

            //Formula table
            ProcessCommon.processFormularTable(listFormLayout) {
                adapter?.notifyDataSetChanged()
            }

            /**
             * Get steps automation.
             */
            getAutomationStepChecking()

            //Draw People involve.
            getPeopleInvolve()

            // Project resources are loaded only when a master connection row exists.
            processProjectInfo()

            //Xử lý sau khi đã tạo xong layout
            mPresenter.getListParentOrganization(adapter?.data)
        } catch (e: Exception) {
            MISACommon.handleException(e = e)
        }
    }

    /**
     * @return @{AddProcessPresenter}
     */
    override fun getPresenter() = AddProcessPresenter(this, compositeDisposable)

    /**
     * Hàm xử lý khi lưu nháp thành công
     */
    override fun onSuccessSaveDraft(status : Int?) {
        // Both draft and create answers can reach this; closeScreenAdd picks the message from
        // status.
        closeScreenAdd(status)
    }

    /**
     * Hàm xử lý khi lấy thông tin trigger gửi email thành công
     */
    override fun onSuccessTakeListTriggerEmail(data: TriggerSendMailModel?) {
        try {
            // The answer is stored before branching, so validateSend can read it on either path.
            mPresenter.responseTriggerSendEmail = data
            if (data?.isTriggerSendMail == true) {
                navigator.addFragment(
                    vn.com.cyretro.ml.amis.R.id.frRoot,
                    SendEmailProcessFragment.newInstance(
                        data,
                        { dataResponse ->
                            mPresenter.responseTriggerSendEmail = dataResponse
                            // Confirming the email screen stores the edited data and continues the
                            // send through validateSend; removing only stores the new data and
                            // does not send.
                            mPresenter.validateSend(
                                adapter?.data,
                                mActivity,
                                { inputConfig ->
                                    processFocusLayoutValidate(inputConfig)
                                }
                            )
                        },
                        { dataRemove ->
                            mPresenter.responseTriggerSendEmail = dataRemove
                        })
                )

            } else {
                // Without a trigger, the stored answer is cleared and the send continues at once.
                mPresenter.responseTriggerSendEmail = null
                mPresenter.validateSend(adapter?.data, mActivity) { inputConfig ->
                    processFocusLayoutValidate(inputConfig)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm xử lý khi upload file thành công: gán file vào kết quả upload
     * rồi gộp vào danh sách file của item đang được action
     */
    override fun onSuccessUploadFile(response: ArrayList<UploadFileChatEntity>?) {
        try {
            // Each uploaded entry gets the local path of the file at the same index of listFile. A
            // response longer than listFile throws and is caught below, before anything is
            // attached to the row.
            response?.forEachIndexed { index, uploadFile ->
                uploadFile.file = listFile[index].file?.absolutePath
            }
            // A row without a value gets one holding the response as its list.
            if (currentItem?.inputValue == null) {
                currentItem?.inputValue = InputValue()
                currentItem?.inputValue?.listData = response
                adapter?.notifyDataSetChanged()
                buildUIWeSign()
                getAutomationStepChecking()
                return
            }
            // A value without a list simply takes the response.
            if (currentItem?.inputValue?.listData == null) {
                currentItem?.inputValue?.listData = response
                buildUIWeSign()
                getAutomationStepChecking()
                adapter?.notifyDataSetChanged()
                return
            }
            // Sao chép danh sách cũ rồi nối thêm các file vừa upload
            val list: ArrayList<UploadFileChatEntity>? = MISACommon.convertJsonToList(
                MISACommon.convertObjectToJson(currentItem?.inputValue?.listData!!),
                object : TypeToken<ArrayList<UploadFileChatEntity>>() {}.type
            )
            // Otherwise the existing list is copied through JSON as UploadFileChatEntity and the
            // new uploads are appended: 2 stored files plus 1 upload give 3.
            if (response != null && list != null) {
                list.addAll(response)
            }
            currentItem?.inputValue?.listData = list
            buildUIWeSign()
            adapter?.notifyDataSetChanged()
            getAutomationStepChecking()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getOrganization() {}

    /**
     * Layout resource inflated for this fragment.
     */
    override fun getLayoutId() = R.layout.fragment_add_process
}
