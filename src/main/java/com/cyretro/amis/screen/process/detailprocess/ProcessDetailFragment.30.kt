package com.cyretro.amis.screen.process.detailprocess

import android.annotation.SuppressLint
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.FormInputDataTypeObject
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.ResourceData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.detailprocess.EnumDocumentStatusWesign
import com.cyretro.amis.data.entities.process.resourceprofile.DenySign
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.events.UndoProcessEvent
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import org.greenrobot.eventbus.EventBus

/**
 * Fragment chi tiết quy trình
 */
class ProcessDetailFragment : BaseFragment<ProcessDetailPresenter>(),
    IProcessDetailContact.IProcessDetailView {

    private var adapter: FormAddProcessDelegate? = null
    var currentProcessStepVersion: NextStepData? = null
    private var callBack: (() -> Unit)? = null
    private var isDraft: Boolean = false
    private var data: FormInputDataTypeObject? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessResourceProcess(response: ResourceData?, isTable: Boolean) {
        // Table fields hold their Profile controls inside dataTypeSetting.listOption, so this
        // branch walks one level deeper than the plain Profile branch below.
        if (isTable) {
            val listUpdateProfileTable =
                response?.listDataResource?.filter { !it.processSteps.isNullOrEmpty() }
            // When no resource has process steps, every Profile option in every table is cleared.
            // This return skips the adapter refresh at the end.
            if (listUpdateProfileTable.isNullOrEmpty()) {
                val listItemChange = adapter?.data
                val listProfileTable =
                    listItemChange?.filter { it.dataType == EDataTypeProcess.Table.value }
                listProfileTable?.forEach {
                    val listProfileTemp = it.dataTypeSetting?.listOption?.filter {
                        it.controlType == EDataTypeProcess.Profile.value
                    }
                    listProfileTemp?.forEach {
                        it.isUpDateProfile = false
                    }
                }
                return
            }
            // True only when some resource's processSteps contains the current step ID. A null
            // current step version yields false, and nothing changes.
            val listCheck = response?.listDataResource?.any { resource ->
                currentProcessStepVersion?.processStepID?.let { stepID ->
                    resource.processSteps?.contains(stepID)
                } == true
            }
            if (listCheck == true) {
                val listItemChange = adapter?.data
                val listProfileTable =
                    listItemChange?.filter { it.dataType == EDataTypeProcess.Table.value }
                listProfileTable?.forEach {
                    val listProfileTemp = it.dataTypeSetting?.listOption?.filter {
                        it.controlType == EDataTypeProcess.Profile.value
                    }
                    listProfileTemp?.forEach { profile ->
                        if (response?.listDataResource?.firstOrNull()?.resourceType == profile.dataTypeSetting?.typeBrief) {
                            profile.isUpDateProfile = true
                        }
                    }
                }
            }
        } else {
            if (response?.listDataResource?.filter { !it.processSteps.isNullOrEmpty() }
                    .isNullOrEmpty()) {
                val listItemChange = adapter?.data
                val listProfileTable =
                    listItemChange?.filter { it.dataType == EDataTypeProcess.Profile.value }
                val itemChanges =
                    listProfileTable?.filter { (it.dataTypeSetting?.optionValueType?.type == response?.listDataResource?.firstOrNull()?.resourceType) }

                itemChanges?.forEach { item ->
                    item.isUpDateProfile = false
                }
                return
            }
            if (response?.listDataResource?.any { resource ->
                    currentProcessStepVersion?.processStepID?.let { stepID ->
                        resource.processSteps?.contains(stepID)
                    } == true
                } == true) {
                val listItemChange = adapter?.data
                val listProfileTable =
                    listItemChange?.filter { it.dataType == EDataTypeProcess.Profile.value }

                listProfileTable?.forEach { item ->
                    if (item.inputValue?.listData != null) {
                        // Chuyển đổi từ listData sang kiểu ProcessEmployee
                        val listResource: ArrayList<ProcessEmployee>? =
                            item.inputValue?.listData?.toJson()?.let {
                                MISACommon.convertJsonToList(
                                    it,
                                    object : TypeToken<List<ProcessEmployee>>() {}.type
                                )
                            }

                        // Duyệt qua các dataResource và kiểm tra trong listResource theo userID
                        response?.listDataResource?.filter { !it.processSteps.isNullOrEmpty() }
                            ?.forEach { resource ->
                                val processEmployee =
                                    listResource?.find { it.userID == resource.userID }
                                // Employees are matched by userID, and only against resources that
                                // have process steps.
                                processEmployee?.isCheckProfile = true
                            }

                        // Đếm số phần tử trong listResource có isCheckProfile là true
                        val countChecked = listResource?.count { it.isCheckProfile }
                        // Nếu tất cả đều được đánh dấu và có ít nhất một phần tử thỏa mãn, đặt isUpDateProfile là true
                        if (countChecked == listResource?.size && listResource?.any { it.isCheckProfile } == true) {
                            item.isUpDateProfile = true
                        }
                    }
                }
            }
        }
        // Reached only when neither branch returned early.
        adapter?.notifyDataSetChanged()
    }

    override fun onSuccessSave() {
        // Any exception from the message, the callback, the navigation or the event is passed to
        // handleException instead of propagating.
        try {
            showMessage(getString(R.string.process_sent_successfully))
            callBack?.invoke()
            mActivity.onBackPressed()
            EventBus.getDefault().post(OnReloadProcess())
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onSuccessSaveListPeopleInvolve() {
        // Reloads the detail after the involved-people list is saved.
        getData()
    }

    override fun onSuccessSaveSend() {
        try {
            callBack?.invoke()
            mActivity.onBackPressed()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Callback thành công khi thu hồi quy trinh
     */
    override fun onSuccessRecall() {
        // For WeSign attachments, documents still in Processing are cancelled through
        // cancelWesign. This path shows no success message and does not navigate back here.
        if (ProcessCommon.isAttachmentWeSign(
                isDraft,
                adapter?.data,
                mPresenter.mData?.executionConnected,
                currentProcessStepVersion
            )
        ) {
            val listDocument = ArrayList<String>()
            // If no document is in Processing there is nothing to cancel, so it ends the same way
            // as a recall without WeSign.
            if (mPresenter.mData?.executionConnected?.any { it.status == EnumDocumentStatusWesign.Processing.value } == true) {
                mPresenter.mData?.executionConnected?.filter { it.status == EnumDocumentStatusWesign.Processing.value }
                    ?.forEach {
                        it.documentID?.let { documentID -> listDocument.add(documentID) }
                    }
                val denySign = DenySign(
                    listDocument
                )
                mPresenter.cancelWesign(denySign)
            } else {
                showMessage(getString(R.string.success_undo_process))
                mActivity.onBackPressed()
                EventBus.getDefault().post(UndoProcessEvent())
            }
        } else {
            showMessage(getString(R.string.success_undo_process))
            mActivity.onBackPressed()
            EventBus.getDefault().post(UndoProcessEvent())
        }

    }
}
