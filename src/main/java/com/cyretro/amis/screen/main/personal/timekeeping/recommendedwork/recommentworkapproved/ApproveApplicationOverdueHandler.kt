package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.recommentworkapproved

import com.google.common.reflect.TypeToken
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.recommededwork.RecommendedWorkEntity
import com.cyretro.amis.data.entities.recommededwork.UpdateRequestParam
import com.cyretro.amis.data.entities.timekeeping.OverdueResponse
import com.cyretro.amis.data.enums.ELeaveApplicationState
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ModernDialogConfirm
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.ModernDialogInfo
import java.lang.reflect.Type

/**
 * Xử lý kết quả kiểm tra quá hạn khi duyệt đơn
 * */
class ApproveApplicationOverdueHandler(
    private val entity: RecommendedWorkEntity?,
    private val fragment: ToMeMissionAllowanceFragment
) : (OverdueResponse?) -> Unit {
    override fun invoke(response: OverdueResponse?) {
        if (response != null) {
            //nếu tất cả các đơn hợp lệ
            if (response.isAllValid == true) {
                // The step flow runs only for list approval (entity is null) outside isMisa. A
                // detail approval, or any isMisa approval, goes straight to callServiceApprove.
                if (!MISACommon.isMisa() && entity == null) {// Cùng flow duyệt theo Step
                    val mListApprove: MutableList<RecommendedWorkEntity> =
                        mutableListOf<RecommendedWorkEntity>()
                    // add các đơn select để gọi api check same approver
                    fragment.items.forEach {
                        if (it.isSelect == true) {
                            mListApprove.add(it)
                        }
                    }
                    // Every selected item is sent as a comma-joined list of missionAllowanceID
                    // values. The callback's value 5 means the step conditions hold, and any other
                    // value shows the rejection dialog.
                    fragment.mPresenter.checkSameApprover(2, mListApprove.map { it.missionAllowanceID }.joinToString(",")) {
                        //nếu thỏa mãn điều kiện step
                        if (it == 5) {
                            // gọi api duyệt đơn
                            fragment.callServiceApprove(
                                ELeaveApplicationState.APPROVED.code, "", entity
                            )
                        } else {
                            // show popup thông báo
                            val modernDialog = ModernDialogInfo.newInstance(null,  fragment.getString(
                                R.string.false_approve_multi_mission_allowance_process), null)
                            // This dialog goes on the activity's fragment manager, while the
                            // overdue dialogs below use childFragmentManager.
                            modernDialog.show(fragment.mActivity.supportFragmentManager)
                        }
                    }
                } else {// Cùng flow duyệt theo dòng
                    // The entity passed here is null when approving from the list.
                    fragment.callServiceApprove(
                        ELeaveApplicationState.APPROVED.code, "", entity
                    )
                }
            } else {
                // From here on, at least one application is not valid.
                if (response.isAllExpired == true) {//trường hợp nếu tất cả đơn overdue

                    //nếu đây là trường hợp duyệt đơn trong chi tiết đơn
                    if (entity != null) {
                        // A detail approval with every application expired only shows a notice,
                        // and no approval call is made.
                        ModernDialogInfo.newInstance(
                            fragment.getString(R.string.notification),
                            fragment.getString(R.string.application_approve_overdue)
                        )
                            .show(fragment.childFragmentManager)
                    } else {//trường hợp trong list duyệt
                        // A list approval with every application expired also ends with only a
                        // notice.
                        ModernDialogInfo.newInstance(
                            fragment.getString(R.string.notification),
                            fragment.getString(R.string.All_application_overdue)
                        )
                            .show(fragment.childFragmentManager)
                    }
                } else if (entity == null) {//trường hợp có đơn hợp lệ và có đơn không hợp lệ, duyệt trong list
                    //hiển thị thông báo
                    ModernDialogConfirm.newInstance(
                        String.format(
                            fragment.getString(R.string.overdue_application_approve_confirm),
                            fragment.getString(R.string.recommended_work_application),
                            response.fullNameExpired
                        ),
                        fragment.getString(R.string.notification),
                        fragment.getString(R.string.agree),
                        fragment.getString(R.string.cancel)) {

                        //parse list sang kiểu RecommendedWorkEntity
                        val listType: Type =
                            object : TypeToken<ArrayList<RecommendedWorkEntity?>?>() {}
                                .getType()
                        // get list request valid
                        val requestValid: MutableList<RecommendedWorkEntity?>? =
                            MISACommon.convertJsonToList<RecommendedWorkEntity?>(
                                Gson().toJson(response.ListValid),
                                listType
                            )
                        // Only the ids in ListValid are approved, so the expired ones named in
                        // FullNameExpired are left out. If the conversion returns null, confirming
                        // does nothing.
                        requestValid?.let { requestMissionAllowanceList ->
                            if (!MISACommon.isMisa() && entity == null) {// Cùng flow step
                                // check same approver danh sách đơn hợp lệ
                                fragment.mPresenter.checkSameApprover(
                                    2,
                                    requestMissionAllowanceList.map { it!!.missionAllowanceID }.joinToString(",")
                                ) {
                                    //nếu thỏa mãn điều kiện step
                                    if (it == 5) { //tiến hành gọi api duyệt
                                        // cập nhật trạng thái duyệt cho đơn đã chọn
                                        fragment.mPresenter.updateRequestMissionAllowance(
                                            UpdateRequestParam(
                                                requestMissionAllowanceList.map { it!!.missionAllowanceID }
                                                    .joinToString(";"), fragment.status, ""
                                            )
                                        )
                                    } else {
                                        //hiển thị thông báo
                                        val modernDialog = ModernDialogInfo.newInstance(
                                            null,
                                            fragment.getString(R.string.false_approve_multi_mission_allowance_process),
                                            null
                                        )
                                        // The same dialog and fragment manager are used as in the
                                        // all-valid step flow.
                                        modernDialog.show(fragment.mActivity.supportFragmentManager)
                                    }
                                }
                            } else { // Cùng flow dòng
                                // cập nhật trạng thái duyệt cho đơn đã chọn
                                fragment.mPresenter.updateRequestMissionAllowance(
                                    UpdateRequestParam(
                                        requestMissionAllowanceList.map { it!!.missionAllowanceID }
                                            .joinToString(";"), fragment.status, ""
                                    )
                                )

                            }
                        }
                    }.show(fragment.childFragmentManager)
                }
            }
        } else {
            // A null response shows an error toast and approves nothing.
            MISACommon.showToastError(
                fragment.requireContext(), fragment.getString(
                    R.string.ApplicationError
                )
            )
        }
    }
}
