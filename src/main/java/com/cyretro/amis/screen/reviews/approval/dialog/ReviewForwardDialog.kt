/*
 * Shows a dialog for forwarding a review to an employee, with that employee's avatar and name. The
 * employee comes from the constructor or, failing that, from a JSON copy cached in preferences.
 * The Forward card is usable only when an employee is known. Tapping the employee row calls
 * consumer, Forward calls forward and then closes, and Cancel or the close icon only close.
 */
package com.cyretro.amis.screen.reviews.approval.dialog

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.onClickView
import com.cyretro.amis.extensions.toLinkAvatarReview

/**
 * employeeReviewsEntity is a var because initView may fill it from the preference cache. forward
 * and consumer default to no-ops.
 */
class ReviewForwardDialog(var employeeReviewsEntity : EmployeeReviewsEntity? = null,val forward:()->Unit = {},val consumer :()->Unit = {}) : BaseDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the dialog lacks the forward and
        // choose callbacks that its creator hands in, so it closes instead of forwarding nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }
    override fun getLayoutWidth() : Int{
        return MISACommon.getScreenWidth(requireContext())-resources.getDimensionPixelOffset(R.dimen._50sdp)
    }
    override fun initView(view: View) {
        if(employeeReviewsEntity==null){
            // With no entity and a missing or empty cache, the avatar gets blank text on a
            // transparent color, and the name keeps whatever the layout sets.
            if(AppPreferences.getString("REVIEW_CACHE_EMPLOYEE").isNullOrEmpty()){
                requireView().findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar("",ContextCompat.getColor(requireContext(),android.R.color.transparent))
            }else{
                // The cached JSON is read again and parsed into an EmployeeReviewsEntity. The
                // result also decides the Forward card's state below.
                employeeReviewsEntity = AppPreferences.getString("REVIEW_CACHE_EMPLOYEE")?.let { com.cyretro.amis.common.MISACommon.convertJsonToObject(it,EmployeeReviewsEntity::class.java) }
                requireView().findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromUrl(employeeReviewsEntity?.employeeID?.toLinkAvatarReview())
                requireView().findViewById<AppCompatTextView>(R.id.tvFullName).text = employeeReviewsEntity?.fullName
            }
        }else{
            requireView().findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromUrl(employeeReviewsEntity?.employeeID?.toLinkAvatarReview())
            requireView().findViewById<AppCompatTextView>(R.id.tvFullName).text = employeeReviewsEntity?.fullName
        }
        requireView().findViewById<RelativeLayout>(R.id.rlChooseEmployee).onClick{
            consumer()
        }
        requireView().findViewById<AppCompatImageView>(R.id.ivClose).onClick{
            dismissAllowingStateLoss()
        }
        // Enabled state and alpha are set once per initView, from the entity at that moment.
        // Choosing an employee through consumer does not update them anywhere in this class.
        requireView().findViewById<CardView>(R.id.cardForward).isEnabled = employeeReviewsEntity!=null
        requireView().findViewById<CardView>(R.id.cardForward).alpha = if(employeeReviewsEntity==null)  0.5f else 1f
        requireView().findViewById<CardView>(R.id.cardForward).onClickView{
            // forward takes no argument, so it does not receive the entity shown in this dialog.
            forward()
            dismissAllowingStateLoss()
        }
        requireView().findViewById<CardView>(R.id.cardCancel).onClickView{
            dismissAllowingStateLoss()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_review_forward
    }
}
