package com.cyretro.amis.screen.process.addprocess

import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.addprocess.EResultActionType
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.data.entities.process.checkuserinorg.CheckUserInOrgResponse
import com.cyretro.amis.extensions.isBoolean
import com.cyretro.amis.screen.main.personal.timekeeping.timesheets.dialog.DialogConfirm
import com.cyretro.amis.screen.process.ProcessApiUtils
import com.cyretro.amis.screen.process.ProcessCommon
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.WarningProcessDialog
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    // list dữ liệu hiển thị

    var listFormLayout: ArrayList<InputConfig> = arrayListOf()


    companion object {
        fun newBundle(
            processID: String?, typeAdd: Int?
        ) = bundleOf(
            "PROCESS_ID" to processID,
            "TYPE_ADD" to typeAdd

        )
    }

    private var processID: String? = null
    private var typeAdd: Int? = null

    var adapter: FormAddProcessDelegate? = null

    override fun initView(view: View) {
        try {
            // Pans the window instead of resizing it, so the focused form input stays above the
            // keyboard.
            mActivity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            // The bundle values must be read before the presenter calls below, which use processID
            // and typeAdd.
            getDataBundle()

            initListener()
            initRecyclerView()

            // Any typeAdd other than ADD, including null, loads duplicate data; only ADD fetches
            // the latest process version.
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
        DialogConfirm.newInstance(
            getString(R.string.intro_title_4),
            getString(R.string.error_system_newfeed_process),
            getString(R.string.try_again),
            getString(R.string.complete_step_process),
            {
                saveData()
            },
            {
                // Both buttons save again; only the second passes true.
                saveData(true)
            },
            false
        ).show(parentFragmentManager)
    }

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
                mActivity.onBackPressed()
            }
        }.show(parentFragmentManager, null)
    }


    override fun onResume() {
        super.onResume()
        // Permission is refreshed on resume only while the app is in the foreground.
        if (AMISApplication.mInstance.isAppOnForceGround) {
            ProcessApiUtils.callApiPermission(mActivity)
        }
    }

    /**
     * callback validateUserInOrg thành công
     */
    override fun onSuccessCheckUserInOrg(response: ArrayList<CheckUserInOrgResponse>?) {
        try {
            val listSetting1 = mPresenter.data_2?.displayFieldSetting?.filter {
                it.inputCodeSelect == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts"
            }
            val listSetting0 = mPresenter.data_2?.displayFieldSetting?.filter {
                it.inputCode == "00000000-0000-0000-0000-000000000000" && it.operator == "OfParts"
            }
            // Only responses whose result reads as boolean true change the form; the others are
            // skipped.
            response?.forEachIndexed { index, validateUserInOrgResponse ->
                if (validateUserInOrgResponse.result?.isBoolean() == true) {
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
                        // The change-value action runs once per option of every matching setting,
                        // always driven by selectEmpty rather than the setting being looped.
                        listSetting0.forEach { setting ->
                            setting.listDataValueSelectItem?.forEach { option ->
                                // xử lý hạnh động thay đổi giá trị kê khai

                                if (selectEmpty.resultActionType == EResultActionType.CHANGE_VALUE.value) {
                                    mPresenter.processConditionChangeValue(
                                        InputConfig(inputCodeSelect = listSetting0[index].inputCodeSelect),
                                        selectEmpty,
                                        listFormLayout,
                                        false
                                    ) {
                                        // The callback replaces the whole layout list, so the
                                        // adapter is refreshed from the new list with only visible
                                        // items.
                                        listFormLayout = it
                                        adapter?.setData(listFormLayout.filter { it.isShow == true })
                                    }
                                }
                            }
                        }
                    }
                    val inputConfig = adapter?.data?.lastOrNull()
                    // Makes sure the last adapter item has a member list before employees are
                    // appended. Each qualifying response appends again to that same item.
                    if (inputConfig?.listMember == null) {
                        adapter?.data?.lastOrNull()?.listMember = arrayListOf()
                    }
                    adapter?.data?.lastOrNull()?.listMember?.addAll(listEmployee)
                    adapter?.setData(listFormLayout.filter {

                        // Keeps visible items of the first step version, plus Header and Bottom
                        // items whether visible or not.
                        if (it.isShow == true && it.processStepID == mPresenter.data_2?.listStepVersion?.firstOrNull()?.processStepID) {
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
            // Any failure stops processing of the remaining responses.
            MISACommon.handleException(ex)
        }
    }

    /**
     * callback triển khai thành công
     */
    override fun onSuccessGetAutomation() {
        // Deadlines are computed on the layout list before the sign UI is built and the list
        // redrawn.
        ProcessCommon.processDeadLine(context, listFormLayout, mPresenter.data_2?.listStepVersion)
        buildUIWeSign()
        adapter?.notifyDataSetChanged()
    }


}
