/*
 * Forwards one or more change-shift applications to an approver picked in this dialog. On setup it
 * restores the last approver from a preference cache and may clear it, either because the current
 * user is that approver (outside MISA) or because CnBCommon.checkApproval rejects it for the next
 * step. After that, validateButton enables or disables the approve button. Tapping the approver
 * row opens one of two pickers, and onActivityResult copies the first returned employee into
 * forwardOvertime, which is the state every method shares. forward() joins the application ids,
 * sends ChangeApproverParam, and on success caches the approver, posts a count refresh, runs
 * callBackSuccess and dismisses.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift.dialog

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.attendance.AttendanceEmployee
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.entities.newsfeed.timekeeping.ChangeApproverParam
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.ChooseProcessApprovalActivity
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.chooseemployee.ChooseEmployeeActivity
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.dialog.ForwardOvertime

import org.greenrobot.eventbus.EventBus

/**
 * excludeEmployeeId is passed to either picker only when MISACommon.isMisa() is false. A nextStep
 * of -99 selects the free employee picker, and listChangeShift supplies both the ids to forward
 * and the avatars shown.
 */
class ForwardDialog(
    private val excludeEmployeeId: String?,
    private val applicationId: Int?,
    private val creatorEmployeeId: Int?,
    private val nextStep: Int?,
    private val listChangeShift:ArrayList<ChangeShiftAppEmployeeModel>,
    private val callBackSuccess: () -> Unit) :
    BaseDialogFragment() {

    /**
     * Both pickers are launched with this same code, so onActivityResult cannot tell which one
     * answered and handles them alike.
     */
    val requestCode = 1234
    /**
     * Holds the chosen approver. validateButton swaps a null or id-less value for an empty
     * instance, which gives onActivityResult an object to write into through its safe calls.
     */
    private var forwardOvertime: ForwardOvertime? = null
    override fun getLayoutWidth(): Int {
        // The dialog spans the screen width less a 24sdp margin.
        return MISACommon.getScreenWidth(context!!) - resources.getDimensionPixelOffset(R.dimen._24sdp)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_forward_attendance
    }

    override fun initView(view: View) {
        try {
            // Outside taps are ignored so a half-filled forward is not lost, leaving the cancel
            // text, the close icon or a successful send as the ways out.
            dialog?.setCanceledOnTouchOutside(false)
            val rcv=view.findViewById<RecyclerView>(R.id.rcv)
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<AppCompatImageView>(R.id.imgCancel).setOnClickListener {
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvApprove).setOnClickListener {
                forward()
            }
            requireView().findViewById<ConstraintLayout>(R.id.rlApprover).setOnClickListener {
                // With -99 the employee picker gets only a title. Any other value, including null,
                // opens the process-step picker with the step, subsystem prefix, creator and
                // application id.
                if (nextStep == -99) {
                    val intent = Intent(
                        mActivity,
                        ChooseEmployeeActivity::class.java
                    )
                    intent.putExtra(
                        MISAConstant.SCREEN_TITLE,
                        getString(R.string.approver)
                    )
                    if (!MISACommon.isMisa()) {
                        intent.putExtra("excludeEmployeeId", excludeEmployeeId)
                    }
                    startActivityForResult(intent, requestCode)
                } else {
                    val intent = Intent(
                        mActivity,
                        ChooseProcessApprovalActivity::class.java
                    )
                    intent.putExtra("Step", nextStep)
                    intent.putExtra(
                        "prefix",
                        EnumTimeKeepingType.CHANGE_SHIFT.subSystemCode
                    )
                    intent.putExtra("EMPLOYEE_ID", creatorEmployeeId)
                    intent.putExtra("applicationId", applicationId)
                    if (!MISACommon.isMisa()) {
                        intent.putExtra("excludeEmployeeId", excludeEmployeeId)
                    }
                    startActivityForResult(intent, requestCode)

                }

            }

            // rcv!! throws if the layout has no R.id.rcv; the outer catch then skips the rest of
            // setup, including validateButton.
            initRcv(rcv!!)
            // Reads the JSON that forward's onSuccess stores. With no cache the empty string is
            // converted instead.
            forwardOvertime = MISACommon.convertJsonToObject(
                AppPreferences.getString(
                    "CACHE_FORWARD_CHANGE_SHIFT",
                    ""
                ) ?: "", ForwardOvertime::class.java
            )
            // Outside MISA, a cached approver who is the signed-in employee is dropped, so nobody
            // forwards to themselves.
            if (!MISACommon.isMisa() && forwardOvertime?.approvalToID == AppPreferences.getCacheUserCAndB()?.userInfo?.employeeID) {
                forwardOvertime = null
            }
            // The cached approver is rechecked only when nextStep is not -99; a null nextStep is
            // checked as step 0.
            if (forwardOvertime != null && (nextStep == null || nextStep != -99)) {
                val type = EnumTimeKeepingType.CHANGE_SHIFT
                CnBCommon.checkApproval(
                    type.type,
                    type.subSystemCode,
                    nextStep ?: 0,
                    forwardOvertime?.approvalToID ?: 0,
                    creatorEmployeeId ?: 0,
                    applicationId
                ) {
                    // Both false and null clear the approver. validateButton runs inside the
                    // callback, so the button state waits for the check result.
                    if (it != true) {
                        forwardOvertime = null
                    }
                    validateButton()
                }
            } else {
                validateButton()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    private fun forward() {
        try {
            var stringId = ""
            // Ids are joined with commas, and a null id becomes 0. For ids 5, null and 7 the loop
            // builds "5,0,7," and dropLast trims it to "5,0,7".
            for( item in listChangeShift){
                stringId+="${item.changeShiftID ?: 0},"
            }
            if (stringId.isNotEmpty()) {
                stringId = stringId.dropLast(1)
            }
            // Without an approver this sends id 0 and an empty name, but validateButton keeps the
            // button disabled in that state.
            val dataSendServer = ChangeApproverParam(
                idRefList = stringId,
                approvalToID = forwardOvertime?.approvalToID ?: 0,
                approverName = forwardOvertime?.approvalName?:"",
                approvalNote = requireView().findViewById<EditText>(R.id.edContent).text.toString().trim()
                    .ifEmpty { getString(R.string.default_forward_msg) },
                nextStep = nextStep?.takeIf { it >= 2 })
            model.async(
                compositeDisposable, apiService.changeApproverChangeShift(
                    dataSendServer
                ), object : ICallbackResponse<Boolean> {
                    override fun onFinish() {
                        super.onFinish()
                        hideDialogLoading()
                    }

                    // When the server rejects the approver, an info dialog opens on top and this
                    // dialog stays open so another approver can be chosen.
                    override fun onInvalidApproverRequest() {
                        hideDialogLoading()
                        // mở 1 dialog notify
                        val modernDialog = ModernDialogInfo.newInstance(
                            getString(R.string.notification),
                            getString(R.string.invalid_approver_request)
                        )
                        modernDialog.show(childFragmentManager)
                    }

                    override fun onFail(error: String?) {
                        // Any other failure shows a generic error and keeps the dialog open.
                        showMessage(getString(R.string.ApplicationError))
                        hideDialogLoading()
                    }

                    override fun onSuccess(response: Boolean?) {
                        EventBus.getDefault().post(UpdateCountRequestEvent())
                        hideDialogLoading()
                        // The approver is cached before the callback and dismissal, so the next
                        // forward dialog opens with it preselected.
                        AppPreferences.setString(
                            "CACHE_FORWARD_CHANGE_SHIFT",
                            Gson().toJson(forwardOvertime)
                        )
                        callBackSuccess()
                        dismiss()

                    }

                })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRcv(rcv:RecyclerView){
        try{
            // The strip appears only for more than one application; for one or zero it is hidden.
            if(listChangeShift.size>1){
                rcv.visibility = View.VISIBLE
                rcv.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL,false)
                // Applications are reduced to distinct employees, keeping the first of each with a
                // nested scan. Employees A, B, A give A, B.
                val unicList=ArrayList<ChangeShiftAppEmployeeModel>()
                for(item in listChangeShift){
                    var isExist=false
                    for (unic in unicList){
                        if(item.employeeID == unic.employeeID){
                            isExist=true
                            break
                        }
                    }
                    if(!isExist){
                        unicList.add(item)
                    }
                }
                rcv.adapter= ForwardAdapter(context!!,unicList)
            }else{
                rcv.visibility = View.GONE

            }

        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
    private fun validateButton() {
        try {
            // A missing approver id disables the button at half opacity, hides the avatar and
            // name, and shows the required-field hint. It also resets forwardOvertime to an empty
            // instance that a later pick can fill.
            if (forwardOvertime?.approvalToID == null) {
                forwardOvertime = ForwardOvertime()
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = false
                requireView().findViewById<TextView>(R.id.tvApprove).alpha = 0.5F
                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.INVISIBLE
                requireView().findViewById<TextView>(R.id.tvApprover).visibility = View.INVISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvApprove).isEnabled = true
                requireView().findViewById<TextView>(R.id.tvApprove).alpha = 1F
                requireView().findViewById<AvatarView>(R.id.ivAvatar).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvApprover).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.lnRequire).visibility = View.GONE
                // With an approver, the name and the avatar are both refreshed. The avatar starts
                // from the name's initials on the default color and then loads by employee id.
                requireView().findViewById<TextView>(R.id.tvApprover).text =
                    forwardOvertime?.approvalName ?: ""
                requireView().findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                    forwardOvertime?.approvalName ?: "",
                    ContextCompat.getColor(context!!, R.color.default_color_avatar)
                )
                    .setAvatarCAndBFromId(
                        forwardOvertime?.approvalToID
                    )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or unrelated results are ignored, so the current approver stays unchanged.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {

            // The result is read from the same extra whichever picker returned it, and a missing
            // extra becomes an empty string before conversion.
            val listEmployeeJson = data?.getStringExtra(MISAConstant.LIST_SELECTED_EMPLOYEE) ?: ""
            val listEmployee = MISACommon.convertJsonToList<AttendanceEmployee>(
                listEmployeeJson, object : TypeToken<ArrayList<AttendanceEmployee>>() {}.type
            )
            // Only the first selected employee is used; the fields are written into the existing
            // forwardOvertime and validateButton then redraws the approver.
            forwardOvertime?.approvalToID = listEmployee?.get(0)?.employeeID
            forwardOvertime?.approvalName = listEmployee?.get(0)?.employeeName
            validateButton()
        }

    }


}
