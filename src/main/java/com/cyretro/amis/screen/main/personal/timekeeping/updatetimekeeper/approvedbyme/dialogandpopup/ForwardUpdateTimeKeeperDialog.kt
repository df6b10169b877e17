/*
 * Shows a dialog that forwards one or more timekeeping update requests to another approver. On
 * opening, initView restores the approver saved by the last successful forward and drops it if it
 * is the current user (outside isMisa) or if the approval check rejects it. validateButton then
 * enables or disables the approve button and shows or hides the approver display. Tapping the
 * approver row opens a picker, and onActivityResult copies the first picked employee into
 * attendanceApprover. forward sends the change-approver request; on success it saves the approver
 * for next time, runs callBackSuccess and dismisses the dialog.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.dialogandpopup

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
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
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceApprover
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.ChangeApproverUpdateTimeKeeperParam
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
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
 * nextStep chooses the picker: -99 opens a free employee list, and any other value opens the
 * process picker for that step. forward sends the step only when it is 2 or more. The first
 * element of listEntity supplies the application id for the picker and the approval check.
 */
class ForwardUpdateTimeKeeperDialog(private val excludeEmployeeId: String?, private val creatorEmployeeId: Int?, private val nextStep: Int?, private val listId: String, var listEntity: ArrayList<UpdateTimekeeper>? = null, private val callBackSuccess: () -> Unit) : BaseDialogFragment() {
    /**
     * Shared by every method here; validateButton swaps a missing ID for an empty
     * AttendanceApprover so that the safe-call assignments in onActivityResult have an object to
     * write into.
     */
    private var attendanceApprover: AttendanceApprover? = null
    /**
     * The same code is used for both pickers, and onActivityResult answers only results carrying
     * it.
     */
    val requestCode = 1234

    private fun forward() {
        try {
            var mText = edContent.text.toString().trim()
            // Blank or whitespace-only content falls back to the default forward message.
            if (mText.isEmpty()) {
                mText = getString(R.string.default_forward_msg)
            }
            // With no chosen approver the ID becomes 0 and the name empty, though validateButton
            // keeps the approve button disabled in that state.
            val param = ChangeApproverUpdateTimeKeeperParam(
                listId,
                attendanceApprover?.approvalToID ?: 0,
                attendanceApprover?.approvalName ?: "",
                mText,
                if (nextStep != null && nextStep >= 2) {
                    nextStep
                } else {
                    null
                }
            )
            model.async(
                compositeDisposable,
                apiService.changeApproverUpdateTimeKeeper(param),

                object : ICallbackResponse<Boolean> {
                    // Shows the server's message in an info dialog; hiding the loading view is
                    // left to onFinish.
                    override fun onNotExistApprovalName(mess: String) {
                        val dialog =
                            ModernDialogInfo.newInstance(getString(R.string.notification), mess)
                        dialog.show(childFragmentManager)
                    }
                    // Runs after the other handlers here and hides the loading view, so every
                    // outcome ends with it hidden.
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        val dialog = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.invalid_approver_request)
                        )
                        dialog.show(childFragmentManager)
                    }

                    override fun onFail(mess: String?) {
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    // The posted event lets subscribers refresh their request counts. The approver
                    // is stored as JSON under FORWARD_UPDATE_TIMEKEEPER, the key initView reads to
                    // preselect the approver next time.
                    override fun onSuccess(obj: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        attendanceApprover?.let {
                            AppPreferences.setString(
                                "FORWARD_UPDATE_TIMEKEEPER",
                                Gson().toJson(it)
                            )
                        }
                        callBackSuccess()
                        dismiss()
                    }
                }
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv: RecyclerView) {
        try {
            // The avatar strip appears only when more than one request is being forwarded.
            if (listEntity!!.size > 1) {
                rcv.visibility = View.VISIBLE
                rcv.layoutManager =
                    LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                val list = ArrayList<UpdateTimekeeper>()
                // Keeps the first request for each employeeID, so requests from employees 5, 5 and
                // 7 give a strip of two avatars.
                listEntity?.forEach { timeKeeper ->
                    if (list.none { it.employeeID == timeKeeper.employeeID }) list.add(timeKeeper)
                }
                rcv.adapter = RejectAdapter(requireContext(), list)
            } else {
                rcv.visibility = View.GONE
            }
        } catch (e: Exception) {

            MISACommon.handleException(e)
        }
    }

    private fun validateButton() {
        try {
            // Only a missing ID counts as no approver; a saved name without an ID still disables
            // the button and shows the required hint.
            if (attendanceApprover?.approvalToID == null) {
                attendanceApprover = AttendanceApprover()
                tvApprove.isEnabled = false
                tvApprove.alpha = 0.5f
                ivAvatar.visibility = View.INVISIBLE
                tv.visibility = View.INVISIBLE
                tvApprover.visibility = View.INVISIBLE
                lnRequire.visibility = View.VISIBLE
            } else {
                tvApprove.isEnabled = true
                tvApprove.alpha = 1f
                ivAvatar.visibility = View.VISIBLE
                tv.visibility = View.VISIBLE
                tvApprover.visibility = View.VISIBLE
                lnRequire.visibility = View.GONE

                // The avatar starts as text from the approver's name and is then given a picture
                // looked up by the approver's ID.
                tvApprover.text = attendanceApprover?.approvalName ?: ""
                ivAvatar
                    .setTextAvatar(
                        attendanceApprover?.approvalName ?: "",
                        ContextCompat.getColor(requireContext(), R.color.default_color_avatar)
                    )
                    .setAvatarCAndBFromId(attendanceApprover?.approvalToID)
            }
        } catch (e: Exception) {

            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_forward_attendance
    }

    override fun getLayoutWidth(): Int {
        // The dialog spans the screen width minus a 24sdp margin.
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(v: View) {
        try {
            // Touching outside does not close the dialog; only the two cancel controls or a
            // successful forward do.
            dialog?.setCanceledOnTouchOutside(false)
            initRcv(v.findViewById(R.id.rcv))
            tvCancel.setOnClickListener { dismiss() }
            imgCancel.setOnClickListener { dismiss() }
            tvApprove.setOnClickListener { forward() }
            rlApprover.setOnClickListener {
                // -99 opens the plain employee list under the approver title; no step or
                // application context is passed there.
                if (nextStep != null && nextStep == -99) {
                    val intent = Intent(mActivity, ChooseEmployeeActivity::class.java)
                    intent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                    // The employee to exclude is passed only when isMisa is false; the process
                    // branch below applies the same rule.
                    if (!MISACommon.isMisa()) {
                        intent.putExtra("excludeEmployeeId", excludeEmployeeId)
                    }
                    this.startActivityForResult(intent, requestCode)
                } else {
                    val intent =
                        Intent(mActivity, ChooseProcessApprovalActivity::class.java)
                    intent.putExtra("Step", nextStep)
                    intent.putExtra("EMPLOYEE_ID", creatorEmployeeId)
                    intent.putExtra("prefix", EnumTimeKeepingType.UPDATE_TIME_KEEPER.subSystemCode)
                    // The picker receives the first request's id as the application id.
                    intent.putExtra("applicationId", listEntity?.get(0)?.updateTimekeeperID)
                    if (!MISACommon.isMisa()) {
                        intent.putExtra("excludeEmployeeId", excludeEmployeeId)
                    }
                    this.startActivityForResult(intent, requestCode)
                }
            }
            // An empty default makes convertJsonToObject parse an empty string when no approver
            // has been saved yet.
            val objectStr =
                AppPreferences.getString("FORWARD_UPDATE_TIMEKEEPER", "")
            attendanceApprover = MISACommon.convertJsonToObject(
                objectStr ?: "",
                AttendanceApprover::class.java
            )

            // Outside isMisa, a remembered approver who is the signed-in employee is discarded, so
            // users cannot preselect themselves.
            if (!MISACommon.isMisa() && attendanceApprover?.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) {
                attendanceApprover = null
            }

            // A remembered approver is checked against the approval process before it is shown
            if (attendanceApprover != null && nextStep != -99) {
                // Missing values become 0 in this call. The callback runs later, so
                // attendanceApprover stays as restored until validateButton runs inside it.
                CnBCommon.checkApproval(
                    EnumTimeKeepingType.UPDATE_TIME_KEEPER.type,
                    EnumTimeKeepingType.UPDATE_TIME_KEEPER.subSystemCode,
                    nextStep ?: 0,
                    attendanceApprover?.approvalToID ?: 0,
                    creatorEmployeeId ?: 0,
                    listEntity?.get(
                        0
                    )?.updateTimekeeperID
                ) { isValid: Boolean? ->
                    if (isValid != true) {
                        attendanceApprover = null
                    }
                    validateButton()
                }
            } else {
                // With no remembered approver, or with the free picker (-99), the approval check
                // is skipped.
                validateButton()
            }
        } catch (e: Exception) {

            MISACommon.handleException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            // Cancelled picks and results for other request codes leave the current approver
            // unchanged.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                val mListStr =
                    MISACommon.convertJsonToList<AttendanceEmployee>(
                        data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                        object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
                    )
                // Only the first selected employee is used; an empty list throws at get(0) and the
                // catch below leaves the approver as it was.
                attendanceApprover?.approvalToID = mListStr?.get(0)?.employeeID
                attendanceApprover?.approvalName = mListStr?.get(0)?.employeeName
                validateButton()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
