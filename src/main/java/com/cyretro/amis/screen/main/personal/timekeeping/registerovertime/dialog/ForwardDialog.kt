/*
 * Lets the user forward one or more overtime applications to a different approver. On open,
 * initView restores the last approver cached in preferences. It drops that approver if it matches
 * the current user (non-MISA) or, for process steps, if CnBCommon.checkApproval does not confirm
 * it; validateButton then sets up the approver row and the approve button. Tapping the approver
 * row opens a picker, whose result comes back through onActivityResult into forwardOvertime before
 * validateButton runs again. The approve button calls forward, which sends a ChangeApproverParam
 * and, on success, caches the approver, posts a count update, runs callBackSuccess and dismisses.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import kotlinx.android.synthetic.main.dialog_forward_attendance.*
import org.greenrobot.eventbus.EventBus

/**
 * nextStep picks the flow: -99 means choosing from an employee list; other values go through the
 * process-approval picker and the server approval check. callBackSuccess runs only after the
 * server reports success.
 */
class ForwardDialog(
    private val excludeEmployeeId: String?,//chỉ dùng để khi chọn ng xử lý thì sẽ không có người đã chọn ở duyệt đơn
    private val applicationId: Int?,//id đơn
    private val creatorEmployeeId: Int?,//ng tạo
    private val nextStep: Int?,//step, -99: chọn người duyệt từ danh sách nhân viên
    private val listOvertime: ArrayList<OverTime>,// danh sách overtime cần forward
    private val callBackSuccess: () -> (Unit)
) : BaseDialogFragment() {

    /**
     * One code serves both picker launches, so onActivityResult cannot tell which picker answered;
     * both return the same extra.
     */
    val requestCode = 1234
    /**
     * Holds the chosen approver. It is null or has a null approvalToID while none is chosen, and
     * it is the object written to the cache after a successful forward.
     */
    private var forwardOvertime: ForwardOvertime? = null

    private fun forward() {
        try {
            // Joins the overtime ids with ';', sending a null id as 0. For example, ids 5, null, 7
            // build "5;0;7;", and dropLast removes the trailing separator to give "5;0;7".
            var overTimeIds = ""
            listOvertime.forEach {
                overTimeIds += "${it.overTimeID ?: 0};"
            }
            // An empty list leaves the string empty, so there is no trailing separator to remove.
            if (overTimeIds.isNotEmpty()) {
                overTimeIds = overTimeIds.dropLast(1)
            }
            var content = edContent.text.toString().trim()
            // A blank note falls back to the default forward message, so the request never carries
            // empty content.
            if (content.isEmpty()) {
                content = getString(R.string.default_forward_msg)
            }
            val param = ChangeApproverParam(
                overTimeIDs = overTimeIds,
                approverId = forwardOvertime?.approvalToID ?: 0,
                approverName = forwardOvertime?.approvalName ?: "",
                content = content,
                nextStep = nextStep?.takeIf { it >= 2 })
            model.async(
                compositeDisposable,
                apiService.changeApproverOvertime(param),
                object : ICallbackResponse<Boolean> {
                    override fun onSuccess(response: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        forwardOvertime?.let {
                            // Caching happens only on success, under the same key initView reads
                            // back, so the next dialog opens with this approver preselected.
                            AppPreferences.setString("CACHE_FORWARD_OVERTIME", Gson().toJson(it))
                        }
                        callBackSuccess()
                        dismiss()
                    }

                    override fun onFail(error: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        ModernDialogInfo
                            .newInstance(
                                title = getString(R.string.notification),
                                content = getString(R.string.invalid_approver_request)
                            )
                            .show(childFragmentManager)
                    }

                    // Loading is also hidden here, so it is cleared whichever callback ends the
                    // request.
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    override fun onNotExistApprovalName(approverName: String) {
                        //ds lịch sử duyệt đơn có ng ko còn làm ở doanh ngh: show dialog
                        ModernDialogInfo
                            .newInstance(title = getString(R.string.notification), content = approverName)
                            .show(childFragmentManager)
                    }
                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // The strip of employees appears only when more than one overtime is forwarded. A
            // single application hides it.
            if (listOvertime.size > 1) {
                rcv.isVisible = true
                rcv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                //list bỏ những tk bị trùng
                val list = arrayListOf<OverTime>()
                // Keeps the first overtime per employeeID, so entries for A, A, B show as A, B.
                listOvertime.forEach { overTime ->
                    if (list.find { it.employeeID == overTime.employeeID } == null) {
                        list.add(overTime)
                    }
                }
                rcv.adapter = ForwardAdapter(requireContext(), list)
            } else {
                rcv.isGone = true
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Switches between two states: no approver (button disabled at half alpha, approver views
     * hidden, the required hint shown) and an approver chosen (button enabled, name and avatar
     * shown).
     */
    private fun validateButton() {
        try {
            // The ?. check also catches a null holder. Replacing it with a fresh empty
            // ForwardOvertime lets onActivityResult write the picked approver into it.
            if (forwardOvertime?.approvalToID == null) {
                forwardOvertime = ForwardOvertime()
                tvApprove.isEnabled = false
                tvApprove.alpha = 0.5f
                ivAvatar.isInvisible = true
                tv.isInvisible = true
                tvApprover.isInvisible = true
                lnRequire.isVisible = true
            } else {
                tvApprove.isEnabled = true
                tvApprove.alpha = 1f
                ivAvatar.isVisible = true
                tv.isVisible = true
                tvApprover.isVisible = true
                lnRequire.isGone = true
                tvApprover.text = forwardOvertime?.approvalName ?: ""
                ivAvatar.setTextAvatar(
                    forwardOvertime?.approvalName ?: "",
                    ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
                ).setAvatarCAndBFromId(forwardOvertime?.approvalToID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutWidth(): Int {
        // The dialog is the screen width minus 24sdp, leaving a margin around it.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_forward_attendance
    }

    override fun initView(view: View) {
        try {
            // The dialog closes only through the cancel controls or after a successful forward,
            // never by a tap outside it.
            dialog?.setCanceledOnTouchOutside(false)
            tvCancel.setOnClickListener { dismiss() }
            imgCancel.setOnClickListener { dismiss() }
            tvApprove.setOnClickListener { forward() }
            rlApprover.setOnClickListener {
                if (nextStep != null && nextStep == -99) {
                    val intent = Intent(mActivity, ChooseEmployeeActivity::class.java)
                    intent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                    // The approver already chosen when reviewing the application is left out of
                    // the picker only in non-MISA mode.
                    if (!MISACommon.isMisa()) {
                        intent.putExtra("excludeEmployeeId", excludeEmployeeId)
                    }
                    startActivityForResult(intent, requestCode)
                } else {
                    // The process picker gets the creator, step, overtime subsystem prefix and
                    // application id, so it can offer approvers for that step of this application.
                    val intent = Intent(mActivity, ChooseProcessApprovalActivity::class.java)
                    intent.putExtra("EMPLOYEE_ID", creatorEmployeeId)
                    intent.putExtra("Step", nextStep)
                    intent.putExtra("prefix", EnumTimeKeepingType.REGISTER_OVER_TIME.subSystemCode)
                    intent.putExtra("applicationId", applicationId)
                    if (!MISACommon.isMisa()) {
                        intent.putExtra("excludeEmployeeId", excludeEmployeeId)
                    }
                    startActivityForResult(intent, requestCode)
                }
            }
            initRcv(view.findViewById(R.id.rcv))
            // Restores the approver saved by the last successful forward.
            val model = MISACommon.convertJsonToObject<ForwardOvertime>(
                AppPreferences.getString("CACHE_FORWARD_OVERTIME", "") ?: "",
                ForwardOvertime::class.java
            )
            forwardOvertime = model
            // In non-MISA mode, the user is not offered themselves as approver, even if they were
            // cached.
            if (!MISACommon.isMisa() && model?.approvalToID == AppPreferences.cacheUserCAndB?.userInfo?.employeeID) {
                forwardOvertime = null//bỏ người duyệt đã lưu nếu trùng với người dùng hiện tại
            }
            if (forwardOvertime != null) {
                // The employee-list flow uses the cached approver without a server check.
                if (nextStep != null && nextStep == -99) {
                    validateButton()
                } else {
                    // The check is asynchronous. The button stays in whatever state the layout
                    // gives it until the callback runs validateButton.
                    CnBCommon.checkApproval(
                        requestType = EnumTimeKeepingType.REGISTER_OVER_TIME.type,
                        subSystemCode = EnumTimeKeepingType.REGISTER_OVER_TIME.subSystemCode,
                        step = nextStep ?: 0,
                        approvalToId = forwardOvertime?.approvalToID ?: 0,
                        employeeId = creatorEmployeeId ?: 0,
                        applicationId = applicationId
                    ) {
                        // Any result other than true, including null, discards the cached
                        // approver, so the user must pick again.
                        if (it != true) {
                            forwardOvertime = null
                        }
                        validateButton()
                    }
                }
            } else {
                validateButton()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results from other requests, or a cancelled picker, leave the current approver
        // unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            val listJSON = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
            val typeToken = object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            val listEmployee =
                MISACommon.convertJsonToList<AttendanceEmployee?>(listJSON, typeToken)
            // Only the first selected employee becomes the approver. The ?. calls skip the
            // assignment if the holder or the list is null.
            forwardOvertime?.approvalToID = listEmployee?.get(0)?.employeeID
            forwardOvertime?.approvalName = listEmployee?.get(0)?.employeeName
            validateButton()
        }
    }
}
