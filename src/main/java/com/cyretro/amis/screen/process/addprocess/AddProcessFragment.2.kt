package com.cyretro.amis.screen.process.addprocess

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.ActionExecutionEnum
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.addprocess.Option
import com.cyretro.amis.data.entities.process.addprocess.param.InputValue
import com.cyretro.amis.data.entities.process.addprocess.param.ListActionData
import com.cyretro.amis.data.entities.process.addprocess.param.ParamAddProcess
import com.cyretro.amis.data.entities.process.addprocess.param.ParamGetNextStep
import com.cyretro.amis.data.entities.process.addprocess.stepadd.Executor
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedParam
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.OnReloadProcess
import com.cyretro.amis.screen.main.applist.profile.CopyBottomSheet
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import org.greenrobot.eventbus.EventBus

class AddProcessFragment : BaseFragment<AddProcessPresenter>(),
    IAddProcessContact.IAddProcessView {

    private var processID: String? = null
    private var typeAdd: Int? = null
    var adapter: FormAddProcessDelegate? = null

    private val listActionData: ArrayList<ListActionData> = ArrayList()
    var listFormLayout: ArrayList<InputConfig> = arrayListOf()

    private fun addEmployee(it: Option, isAddBySetting: Boolean? = null): ProcessEmployee?{
        // Only the last input's member list is checked. If the user is already there, null is
        // returned so the caller does not add a duplicate.
        var employee = adapter?.data?.lastOrNull()
            ?.let { inputConfig -> inputConfig.listMember }
            ?.firstOrNull { member -> member.userID == it.userID }
        // A new employee is built only for a user not yet listed. Fields with no counterpart on
        // Option stay null.
        if(employee == null)
            employee = ProcessEmployee(
                it.userID,
                it.userName,
                it.userGroupID,
                null,
                it.fullName,
                it.firstName,
                it.lastName,
                it.email,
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

    private fun buildUIWeSign(){
        // Two checks give four labels: one step or many, and whether a WeSign attachment is
        // present. view!! throws if this runs before the view exists or after it is destroyed.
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

    private fun closeScreenAdd(status: Int?){

        // Any status other than Draft, including null, shows the sent message.
        if(status == ActionExecutionEnum.Draft.value){
            mActivity.showMessage(getString(R.string.process_save_draft_success))
        } else {
            mActivity.showMessage(getString(R.string.send_propose_success))
        }
        // The reload event is posted before leaving, so the process list refreshes even though
        // this screen is closing.
        EventBus.getDefault().post(OnReloadProcess())
        mActivity.onBackPressed()
    }

    private fun completeProcess(){
        // Cleared first, so completing always submits exactly one action and nothing left over
        // from an earlier attempt.
        listActionData.clear()
        // Only the step version with sortOrder 10000 is used. If none matches, the action is sent
        // with a null processStepVersionID.
        val processStepVersionID = mPresenter.data_2?.listStepVersion?.firstOrNull { it.sortOrder == 10000 }?.processStepVersionID
        listActionData.add(
            ListActionData(
                processStepVersionID = processStepVersionID,
                actionExecutionId = 0,
                isPreviousAction = false,
                executor = Executor(),
                idFrontEnd = ""
            )
        )
        saveData(false, true)
    }

    private fun copyText(text: String){
        // The clipboard is written only when the sheet invokes the callback. The clip is labelled
        // with the app name.
        CopyBottomSheet {
            val clipboard =
                mActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(getString(R.string.app_name), text)
            clipboard.setPrimaryClip(clip)
        }.show(parentFragmentManager,null)
    }

    private fun getDataBundle() {
        try {
            processID = this.arguments?.getString("PROCESS_ID")
            // getInt returns 0 when the key is missing, so typeAdd is null only when there are no
            // arguments at all.
            typeAdd = this.arguments?.getInt("TYPE_ADD")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    internal fun getAutomationStepChecking(){
        // The execution ID comes from the first step version and is null when the list is empty.
        val processExecutionID = mPresenter.data_2?.listStepVersion?.firstOrNull()?.processExecutionID
        mPresenter.automationStepChecking(
            paramGetNextStep = ParamGetNextStep(
                processExecutionID = processExecutionID,
                processVersionID =  mPresenter.data_2?.processVersionID,
                listInput = adapter?.data)
        )
    }

    /**
     * Lấy thông tin người liên quan
     */
    internal fun getPeopleInvolve(){
        // The current user is always the first entry, ahead of any form input.
        val listInputParm = arrayListOf(InputConfig(dataType = EDataTypeProcess.Employee.value, inputCode = "00000000-0000-0000-0000-000000000000", inputValue = InputValue(listMember = arrayListOf(ProcessEmployee(userID = AppPreferences.cacheUser.userID)))))
        // Inputs without an inputCode are skipped.
        adapter?.data?.filter { !it.inputCode.isNullOrEmpty() }?.forEach {
            listInputParm.add(InputConfig(inputCode = it.inputCode, inputName = it.inputName, dataType = it.dataType, inputValue = it.inputValue))
        }
        mPresenter.getPeopleInvolve(PeopleInvolvedParam(listInputParm, mPresenter.data_2?.processVersionID))
    }


    /**
     * Lấy thông tin dự án
     */
    internal fun getProcessResourceProjectByID(inputConfig: InputConfig? = null){
        // Only a master connection clears isMap on every layout entry. Other callers keep the
        // existing flags.
        if(inputConfig?.settingConnect?.isMaster == true){
            listFormLayout.forEach { it.settingConnect?.isMap = false }
        }
        // The whole list is redrawn in the callback, because any entry may have been updated.
        ProcessApiUtils.getProcessResourceProjectByID(listFormLayout){
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * Lấy danh sách email kích hoạt
     */
    private fun getTakeListTriggerEmail(){
        try {
            val listInput = ProcessCommon.getListInputLayoutAdd(
                mPresenter.mListDisplaySetting,
                mPresenter.mListInput,
                listFormLayout, mPresenter.data_2
            )

            // Inputs whose layout entry is not shown (isShow false or null) have their value
            // cleared so hidden fields send nothing.
            listInput?.forEach { inputFromLayout ->
                listFormLayout.find { it.isShow != true && it.inputCode == inputFromLayout.inputCode }?.let {
                    inputFromLayout.inputValue = null
                }
            }

            val listTagMemberInvolved = ProcessCommon.listPeopleInvolvedChangeAdd(listFormLayout, mPresenter.data_2)
            val titleForm = ProcessCommon.getTitleFormAdd(mPresenter.data_2, listFormLayout)
            val param = ParamAddProcess(
                processSendFlow = 1,
                listInput = listInput,
                listTagMemberInvolve = listTagMemberInvolved,
                title = titleForm,
                processGroupId = mPresenter.data_2?.processGroupID,
                processGroupName = mPresenter.data_2?.processGroupName,
                processName = mPresenter.data_2?.processName,
                processStepID = listFormLayout.filter { it.inputCode != null }.firstOrNull()?.processStepID,
                processVersionID = mPresenter.data_2?.processVersionID,
                toGroupType = 1,
                state = 1,
                sortOrder = 10000
            )
            mPresenter.getTakeListTriggerEmail(param)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


}
