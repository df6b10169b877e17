/*
 * Lists the candidate next steps from listStep, using the same performer layout for each row. The
 * executor type sets the row's look: director and select-from-previous steps lose the picker
 * border, arrow and divider. A director step with no executors shows a no-manager message in place
 * of the employee block. A tap passes the row's item to the consumer. The CDN base is fetched in
 * onCreateViewHolder, which runs before a new holder is bound.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.EExecutorType
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_choose_performer.view.*

class ChoosePerformerAdapter(
    val listStep: ArrayList<NextStepData>?,
    var consumer: (item: NextStepData) -> Unit
) : RecyclerView.Adapter<ChoosePerformerAdapter.ViewHolder>() {

    var cdnConfig = ""
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return listStep?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            val item = listStep?.get(position)
            tvTitle.text = item?.processStepName

            tvTitleContent.text = context.getString(R.string.send_from_step_process)
            // The "sent from step" label appears only on the first row: position 0 shows it, and
            // position 1 or later hides it.
            tvTitleContent.visibility = if (position == 0) View.VISIBLE else View.GONE

            val isDirector =
                item?.executor?.executorType == EExecutorType.DirectorManagerment.value
            val isSelectFromPrevious =
                item?.executor?.executorType == EExecutorType.SelectFromPreviousStep.value
            // Each visibility and background below is set in both directions, because a recycled
            // holder may carry state from another row.
            val showEmployee = !isDirector && !isSelectFromPrevious
            lnEmployee.setBackgroundResource(
                if (showEmployee) R.drawable.bg_white_gray_border_radius_small_selector else 0
            )
            ivArrowDown.visibility =
                if (showEmployee) View.VISIBLE else View.GONE
            lineVertical.visibility =
                if (showEmployee) View.VISIBLE else View.GONE

            tvSelectionGuide.visibility =
                if (item?.selectionGuide.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The guide gets one trailing space. A null guide leaves the text null, and the view
            // is already hidden.
            tvSelectionGuide.text = item?.selectionGuide?.let {
                StringBuilder(it).append(" ")
            }

            // Reset before loading so that a recycled holder does not keep the last row's avatar
            // or name when this item has no user ID.
            Glide.with(context).clear(ivAvatar)
            tvFullName.text = ""
            item?.executor?.executorDetail?.firstOrNull()?.userID?.let {
                if (it.isNotEmpty()) {
                    val avatarUrl = String.format(
                        "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                        cdnConfig, tenantId, tenantCode, it
                    )

                    Glide.with(context)
                        .load(avatarUrl)
                        .into(ivAvatar)

                    tvFullName.text =
                        item.executor?.executorDetail?.firstOrNull()?.fullName
                }
            }

            // This check and the next use the same condition with opposite results, so exactly one
            // of the no-manager message and the employee block is visible.
            tvNoManager.visibility = if (item?.executor?.executorDetail.isNullOrEmpty() &&
                item?.executor?.executorType == EExecutorType.DirectorManagerment.value
            ) View.VISIBLE else View.GONE

            lnEmployee.visibility = if (item?.executor?.executorDetail.isNullOrEmpty() &&
                item?.executor?.executorType == EExecutorType.DirectorManagerment.value
            ) View.GONE else View.VISIBLE

            onClick {
                item?.let { data ->
                    consumer(data)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://tenant.example") ?: ""
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_choose_performer, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
