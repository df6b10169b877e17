/*
 * Binds one employee review row in a MultiType list: avatar, name with code, job position, a
 * status chip whose text and colours depend on isIRate, and a conclusion and comment parsed from
 * the item's JSON result. The three private status helpers map the same status values to a hex
 * colour string or a label. onBindViewHolder passes those colours to Color.parseColor and sets the
 * label on tvStatus. In check mode (isEnableCheck), only pending rows show an enabled checkbox,
 * and tapping it or the row toggles isSelected, reports the item to checkBoxConsumer and refreshes
 * the adapter. Outside check mode, a row tap goes to clickItem instead.
 */
package com.cyretro.amis.screen.reviews.result.delegate

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewDelegate
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.addreview.EStatusEmployeeReviews
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.data.entities.review.detailapproval.ResultReviewEntity
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.toLinkAvatarReview
import kotlinx.android.synthetic.main.item_list_result_review.view.*

class ItemListResultReviewDelegate(
    val isIRate: Boolean = false,
    val isListApprovalScreen: Boolean = true,
    var isEnableCheck: Boolean = false,
    val checkBoxConsumer: ((entity: EmployeeReviewsEntity) -> Unit)? = null,
    val clickItem: ((item: EmployeeReviewsEntity) -> Unit)? = null,
) : ItemViewDelegate<EmployeeReviewsEntity, ItemListResultReviewDelegate.Holder>() {

    class Holder(root: View) : RecyclerView.ViewHolder(root)

    // Chip background per status. The two modes differ on NOT_APPROVAL, which is green under
    // isIRate and red otherwise. They also differ on a null or unknown status, which is red under
    // isIRate and green otherwise. The result must stay a "#rrggbb" string because it is passed
    // straight to Color.parseColor.
    private fun getBackgroundStatus(status: Int?): String {
        return if (isIRate) {
            when (status) {
                EStatusEmployeeReviews.PENDING_APPROVAL.value -> "#efefef"
                EStatusEmployeeReviews.APPROVED.value -> "#e5ffeb"
                EStatusEmployeeReviews.NOT_APPROVAL.value -> "#e5ffeb"
                EStatusEmployeeReviews.REJECT_APPROVAL.value -> "#ffeeee"
                else -> "#ffeeee"
            }
        } else {
            when (status) {
                EStatusEmployeeReviews.PENDING_APPROVAL.value -> "#efefef"
                EStatusEmployeeReviews.APPROVED.value -> "#e5ffeb"
                EStatusEmployeeReviews.NOT_APPROVAL.value -> "#ffeeee"
                EStatusEmployeeReviews.REJECT_APPROVAL.value -> "#ffeeee"
                else -> "#e5ffeb"
            }
        }
    }

    // Text colour per status, paired with getBackgroundStatus. The exception is a null or unknown
    // status, which is grey in both modes here.
    private fun getColorStatus(status: Int?): String {
        return if (isIRate) {
            when (status) {
                EStatusEmployeeReviews.PENDING_APPROVAL.value -> "#666666"
                EStatusEmployeeReviews.APPROVED.value -> "#17a53a"
                EStatusEmployeeReviews.NOT_APPROVAL.value -> "#17a53a"
                EStatusEmployeeReviews.REJECT_APPROVAL.value -> "#ff3939"
                else -> "#666666"
            }
        } else {
            when (status) {
                EStatusEmployeeReviews.PENDING_APPROVAL.value -> "#666666"
                EStatusEmployeeReviews.APPROVED.value -> "#17a53a"
                EStatusEmployeeReviews.NOT_APPROVAL.value -> "#ff3939"
                EStatusEmployeeReviews.REJECT_APPROVAL.value -> "#ff3939"
                else -> "#666666"
            }
        }
    }

    // Label per status, drawn from a different set of string resources in each mode. A null or
    // unknown status falls back to R.string.no_reviews under isIRate and to R.string.all
    // otherwise.
    private fun getTextStatus(status: Int?, context: Context): String {
        return if (isIRate) {
            when (status) {
                EStatusEmployeeReviews.PENDING_APPROVAL.value -> context.getString(R.string.no_send)
                EStatusEmployeeReviews.APPROVED.value -> context.getString(R.string.Sent)
                EStatusEmployeeReviews.NOT_APPROVAL.value -> context.getString(R.string.done2)
                EStatusEmployeeReviews.REJECT_APPROVAL.value -> context.getString(R.string.no_reviews)
                else -> context.getString(R.string.no_reviews)
            }
        } else {
            when (status) {
                EStatusEmployeeReviews.PENDING_APPROVAL.value -> {
                    context.getString(R.string.waiting_approve)
                }
                EStatusEmployeeReviews.APPROVED.value -> {
                    context.getString(R.string.approved)
                }
                EStatusEmployeeReviews.NOT_APPROVAL.value -> {
                    context.getString(R.string.review_not_approval)
                }
                EStatusEmployeeReviews.REJECT_APPROVAL.value -> {
                    context.getString(R.string.rejected)
                }
                else -> {
                    context.getString(R.string.all)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: Holder, item: EmployeeReviewsEntity) {
        with(holder.itemView) {
            avAvatar.setAvatarFromUrl(item.employeeID?.toLinkAvatarReview())
            // Appends " (code)" only when employeeCode is non-empty. For example, name "A" with
            // code "E01" gives "A (E01)", while an empty or null code leaves just the name.
            val sb = StringBuilder()
            sb.append(item.fullName)
            if (item.employeeCode?.isNotEmpty() == true) {
                sb.append(" ")
                sb.append("(${item.employeeCode})")
            }
            tvFullName.text = sb

            val sbPosition = StringBuilder()
            if (item.jobPositionName?.isNotEmpty() == true) {
                sbPosition.append(item.jobPositionName)
            }

            // The checkbox is visible only for pending rows while check mode is on; every other
            // row hides it.
            if (item.status != EStatusEmployeeReviews.PENDING_APPROVAL.value) {
                ivCheck.gone()
            } else {
                ivCheck.visibility = if (isEnableCheck) View.VISIBLE else View.GONE
            }
            // The icon, enabled flag and alpha are reset on every bind, so a recycled holder never
            // keeps the previous item's checkbox state.
            ivCheck.setImageResource(if (item.isSelected) R.drawable.ic_check_review else R.drawable.ic_uncheck_review)
            ivCheck.isEnabled = item.status == EStatusEmployeeReviews.PENDING_APPROVAL.value
            // In check mode, non-pending rows are disabled as a whole. Outside check mode, every
            // row is enabled so that clickItem can be reached.
            isEnabled = if (isEnableCheck) {
                item.status == EStatusEmployeeReviews.PENDING_APPROVAL.value
            } else {
                true
            }
            ivCheck.alpha = if (item.status == EStatusEmployeeReviews.PENDING_APPROVAL.value) 1f else 0.5f

            tvJobPosition.text = sbPosition
            // The result is turned into a string and parsed as JSON into ResultReviewEntity. A
            // null result leaves resultObj null, so both text views show "--".
            val resultObj = item.result?.toString()
                ?.let { MISACommon.convertJsonToObject(it, ResultReviewEntity::class.java) }
            tvStatus.text = getTextStatus(item.status, context)
            tvStatus.setTextColor(Color.parseColor(getColorStatus(item.status)))
            tvResult.text = resultObj?.conclusion_Text ?: "--"
            tvComment.text = resultObj?.comment ?: "--"
            // The chip colour is still set when the chip is hidden, so toggling
            // isListApprovalScreen needs no other change.
            cardStatus.visibility = if (isListApprovalScreen) View.VISIBLE else View.GONE
            cardStatus.setCardBackgroundColor(Color.parseColor(getBackgroundStatus(item.status)))
            // Both listeners are replaced on each bind and capture the currently bound item.
            // notifyDataSetChanged rebinds every row, so the new isSelected value shows in the
            // icon.
            ivCheck.onClick {
                item.isSelected = !item.isSelected
                checkBoxConsumer?.invoke(item)
                adapter.notifyDataSetChanged()
            }
            // In check mode, a row tap does the same toggle as the checkbox; otherwise it forwards
            // the item to clickItem.
            onClick {
                if (isEnableCheck) {
                    item.isSelected = !item.isSelected
                    checkBoxConsumer?.invoke(item)
                    adapter.notifyDataSetChanged()
                } else {
                    clickItem?.invoke(item)
                }
            }
        }
    }

    // The row is inflated with attachToRoot false, because RecyclerView attaches the view itself.
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder {
        return Holder(
            LayoutInflater.from(context).inflate(
                R.layout.item_list_result_review, parent, false
            )
        )
    }
}
