/*
 * Binds employee review entries to item_employee_review rows for the employee review list.
 * onBindViewHolder takes the entry at the position from mData, hands it to ViewHolder.binData for
 * display and wires the row click to onClickListener with that entry. binData fills in the name
 * with the employee code, the job position, the avatar from employeeID and a status label coloured
 * by status code. Exceptions during binding go to MISACommon.handleException instead of
 * propagating.
 */
package com.cyretro.amis.screen.reviews.ireview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.base.adapters.BaseListViewHolder
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.review.addreview.EmployeeReviewsEntity
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.reviews.ireview.enum_.ReviewsStatusEnum

/**
 *Class Adapter cho danh sách ở màn nhân viên đánh giá
 */
class IReviewAdapter(context: Context, var onClickListener: (data: EmployeeReviewsEntity) -> Unit) :
    BaseListAdapter<EmployeeReviewsEntity, IReviewAdapter.ViewHolder>(context) {

    /**
     * Hàm getFilter trong base
     */
    override fun getFilter(): Filter {
        throw NotImplementedError()
    }

    /**
     * Hàm binData, set data cho item
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val data = mData[position]

            holder.binData(data, position)
            // The click handler is set again on every bind, so a recycled row always reports the
            // entry it currently shows, captured as data.
            holder.itemView.onClick {
                onClickListener(data)
            }

        } catch (e: Exception) {
            // This covers a failure in the mData lookup or in binding. It is logged through
            // MISACommon.handleException and not rethrown, so the row keeps whatever it last
            // showed.
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm onCreateViewHolder, khởi tạo ViewHolder
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): IReviewAdapter.ViewHolder {
        val inflater = LayoutInflater.from(context)
        // Passing viewGroup with attachToRoot false lets the inflated root take layout params from
        // the parent without being added to it.
        val view =
            inflater.inflate(
                R.layout.item_employee_review,
                viewGroup,
                false
            )

        return ViewHolder(
            view
        )
    }

    class ViewHolder(itemView: View) :
        BaseListViewHolder<EmployeeReviewsEntity>(itemView) {

        /**
         * Hàm findViewByID, ánh xạ layout
         */
        override fun findViewByID(itemView: View) {

        }
        /**
         * Hàm binData, hiển thị dữ liệu lên view
         */
        override fun binData(entity: EmployeeReviewsEntity, position: Int) {
            try {
                // Views are looked up by id on every bind rather than held as fields.
                with(itemView){

                    // For example, fullName "An" and employeeCode "NV01" display as "An (NV01)".
                    findViewById<TextView>(R.id.tvEmployeeName).text="${entity.fullName} (${entity.employeeCode})"
                    findViewById<TextView>(R.id.tvJobPosition).text=entity.jobPositionName
                    findViewById<AvatarView>(R.id.ivAvatar).setAvatarCAndBFromId(entity.employeeID)
                    // The three status checks are separate ifs. A status matching none of these
                    // codes leaves the text colour and background as the layout or the previously
                    // bound entry set them.
                    findViewById<TextView>(R.id.tvStatus).apply {
                        text = ReviewsStatusEnum.getContent(entity.status,context)
                        if (entity.status==ReviewsStatusEnum.NO_SEND.code){
                            setTextColor(ContextCompat.getColor(context, R.color.color_gray_text))
                            setBackgroundResource(R.drawable.bg_gray_boder)
                        }
                        if (entity.status==ReviewsStatusEnum.SENT.code){
                            setTextColor(ContextCompat.getColor(context, R.color.color_green_text))
                            setBackgroundResource(R.drawable.bg_green_boder)
                        }
                        if (entity.status==ReviewsStatusEnum.NO_REVIEWS.code){
                            setTextColor(ContextCompat.getColor(context, R.color.color_red_text))
                            setBackgroundResource(R.drawable.bg_red_boder)
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
