/*
 * Lets the user hand one or more selected mission-allowance requests to another approver. The
 * dialog receives the requests, the opener's chosen request, the workflow step and a success
 * callback through its constructor. Tapping the approver row opens a picker activity.
 * onActivityResult stores the picked person in forwardRecommendedWork, and validateButton then
 * redraws the approver area and enables sending. forward() joins the selected request IDs with the
 * optional note and calls transferMissionAllowance; on success it notifies EventBus subscribers,
 * runs the callback and closes.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.chipview.chipslayoutmanager.util.log.Log
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import kotlinx.android.synthetic.main.dialog_forward_attendance.*
import kotlinx.android.synthetic.main.dialog_forward_attendance.view.*
import org.greenrobot.eventbus.EventBus

/**
 * All inputs live in constructor fields rather than arguments, so they exist only in this
 * instance. The RecommendedWorkEntity objects are the caller's own, so isSelect changes made here
 * are visible to the caller.
 */
class ForwardRecommendedWorkDialog(
    private val excludeEmployeeId: String? = null,
    private val creatorEmployeeId: Int? = null,
    private val nextStep: Int? = null,
    private val listRecommendedWork: ArrayList<RecommendedWorkEntity> = arrayListOf(),
    private val recommendedWorkEntity: RecommendedWorkEntity? = null,
    private val callBackSuccess: () -> Unit = {},
) : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the requests and the
        // callback its opener hands in: it closes, and the person opens it again from the list.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_forward_attendance
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun initView(view: View) {
        try {
            // When a specific request is given, exactly the items sharing its missionAllowanceID
            // become selected. For example, with IDs 5, 7 and 9 and an entity with ID 7, only 7
            // stays selected. Without one, the existing isSelect flags are kept as passed in.
            if (recommendedWorkEntity != null) {
                listRecommendedWork.forEach {
                    it.isSelect = it.missionAllowanceID == recommendedWorkEntity.missionAllowanceID
                }
            }
            // Outside taps do not close the dialog; only Cancel, the close icon or a successful
            // forward do.
            dialog?.setCanceledOnTouchOutside(false)
            tvCancel.setOnClickListener { dismiss() }
            imgCancel.setOnClickListener { dismiss() }
            tvApprove.setOnClickListener { forward() }
            rlApprover.setOnClickListener {
                Log.e("nextStep_DevA", nextStep.toString())
                // Any nextStep other than exactly -99, including null, opens the process-approval
                // picker with that step. For example, nextStep 3 sends Step 3. Only -99 switches
                // to the plain employee picker.
                if (nextStep == null || nextStep!=-99) {
                    val intent = Intent(mActivity, ChooseProcessApprovalActivity::class.java)
                    intent.putExtra("Step", nextStep)
                    intent.putExtra("EMPLOYEE_ID",creatorEmployeeId)
                    intent.putExtra("prefix", EnumTimeKeepingType.MISSION_ALLOWANCE.subSystemCode)
                    // The picker receives the ID of the first selected request, even when several
                    // are selected.
                    intent.putExtra("applicationId",listRecommendedWork.first { it.isSelect }.missionAllowanceID)
                    // The exclusion is sent only when isMisa() is false, in both branches.
                    if (!MISACommon.isMisa()) intent.putExtra("excludeEmployeeId", excludeEmployeeId)
                    // Both pickers use the same request code, so onActivityResult handles either
                    // result the same way.
                    startActivityForResult(intent, requestCode)
                } else {
                    val intent = Intent(mActivity, ChooseEmployeeActivity::class.java)
                    intent.putExtra(MISAConstant.SCREEN_TITLE, getString(R.string.approver))
                    if (!MISACommon.isMisa()) intent.putExtra("excludeEmployeeId", excludeEmployeeId)
                    startActivityForResult(intent, requestCode)
                }
            }
            initRcv(view.rcv)
            // This first call finds no approver, so it creates the empty holder entity and shows
            // the disabled, hint-visible state.
            validateButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // The horizontal strip appears only for more than one request. It lists selected items,
    // keeping the first item per employeeID: selected A (emp 1), B (emp 1) and C (emp 2) show A
    // and C. Items with a null employeeID are never recorded, so each of them is shown.
    private fun initRcv(rcv: RecyclerView) {
        try {
            val listEmp = arrayListOf<Int>()
            if (listRecommendedWork.size > 1) {
                rcv.isVisible = true
                rcv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                val listRec = arrayListOf<RecommendedWorkEntity>()
                listRecommendedWork.forEach {
                    if (it.isSelect) {
                        if (!listEmp.contains(it.employeeID)) {
                            listRec.add(it)
                            it.employeeID?.let {
                                listEmp.add(it)
                            }
                        }
                    }
                }
                rcv.adapter = ForwardAdapter(requireContext(), listRec)
            } else {
                rcv.isVisible = false
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Property named like the onActivityResult parameter; the check below uses this.requestCode to
    // reach it.
    val requestCode = 1234
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            // A missing extra becomes an empty string. Only the first returned employee is used as
            // the new approver.
            val listEmp = MISACommon.convertJsonToList<RecommendedWorkEntity>(
                data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: "",
                object : TypeToken<ArrayList<RecommendedWorkEntity>>() {}.type,
            )
            // forwardRecommendedWork was already created by validateButton during initView, so the
            // safe calls reach that holder.
            forwardRecommendedWork?.approvalToID = listEmp?.get(0)?.employeeID
            forwardRecommendedWork?.approvalName = listEmp?.get(0)?.employeeName
            validateButton()
        }
    }

    // Holds only the chosen approver's ID and name, not a request; it stays null until
    // validateButton first runs.
    private var forwardRecommendedWork: RecommendedWorkEntity? = null

    private fun validateButton() {
        try {
            // With no approver ID, the holder is replaced by a fresh entity, which also clears any
            // name. Sending is disabled at half opacity, the approver views are hidden and the
            // requirement hint is shown.
            if (forwardRecommendedWork?.approvalToID == null) {
                forwardRecommendedWork = RecommendedWorkEntity()
                requireView().tvApprove.isEnabled = false
                requireView().tvApprove.alpha = 0.5f
                requireView().ivAvatar.isInvisible = true
                requireView().tv.isInvisible = true
                requireView().tvApprover.isInvisible = true
                requireView().lnRequire.isVisible = true
            } else {
                requireView().tvApprove.isEnabled = true
                requireView().tvApprove.alpha = 1f
                requireView().ivAvatar.isVisible = true
                requireView().tv.isVisible = true
                requireView().tvApprover.isVisible = true
                requireView().lnRequire.isVisible = false

                // A missing name shows as empty text and feeds an empty name to the avatar, which
                // uses the default avatar colour.
                requireView().tvApprover.text = forwardRecommendedWork?.approvalName ?: ""
                requireView().ivAvatar.setTextAvatar(
                    forwardRecommendedWork?.approvalName ?: "",
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.default_color_avatar,
                    ),
                ).setAvatarCAndBFromId(forwardRecommendedWork?.approvalToID)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun forward() {
        try {
            // Builds a semicolon list of selected IDs, with null IDs written as 0: IDs 12, 15 and
            // null give "12;15;0;", and the trailing separator is then dropped. With nothing
            // selected it stays empty.
            var listEmp = ""
            listRecommendedWork.filter { it.isSelect }.forEach {
                listEmp += "${it.missionAllowanceID ?: 0};"
            }
            if (listEmp.isNotEmpty()) {
                listEmp = listEmp.dropLast(1)
            }
            // A note that is blank after trimming is replaced by the default_forward_msg text.
            val content = requireView().edContent.text.toString().trim()
            // The fallbacks 0 and "" only apply without an approver, which the disabled button
            // normally prevents.
            val param = ChangeApproverParam(
                idRefList = listEmp,
                approvalToID = forwardRecommendedWork?.approvalToID ?: 0,
                approvalFlowName = forwardRecommendedWork?.approvalName ?: "",
                approvalNote = content.ifEmpty { getString(R.string.default_forward_msg) },
                nextStep = if (nextStep!=null && nextStep >1) nextStep else null
            )
            model.async(
                compositeDisposable,
                apiService.transferMissionAllowance(param),
                object : ICallbackResponse<Boolean> {
                    // Posts UpdateCountRequestEvent to default EventBus subscribers, then runs the
                    // opener's callback before dismissing, while the dialog is still attached.
                    override fun onSuccess(response: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        callBackSuccess.invoke()
                        dismiss()
                    }

                    override fun onFail(error: String?) {
                        // Shows the generic ApplicationError text rather than the error argument
                        // and keeps the dialog open, so the user can try again.
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    override fun onNotExistApprovalName(message: String) {
                        // Shows the server's message in a child info dialog on top; the forward
                        // dialog stays open.
                        val dialogInfo = ModernDialogInfo.newInstance(
                            title = getString(R.string.notification),
                            content = message,
                        )
                        dialogInfo.show(childFragmentManager)
                    }

                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        // Shows a fixed invalid_approver_request notice; the chosen approver stays
                        // set, so the user can pick another one.
                        val dialogInfo = ModernDialogInfo.newInstance(
                            title = getString(R.string.notification),
                            content = getString(R.string.invalid_approver_request),
                        )
                        dialogInfo.show(childFragmentManager)
                    }

                    override fun onFinish() {
                        super.onFinish()
                        // Hides the loading indicator here as well as in the individual outcome
                        // branches.
                        hideDialogLoading()
                    }
                },
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
