/*
 * Renders each candidate next step as a row with a performer's avatar and name, and styles the row
 * according to the response's nextStepStatus. onCreateViewHolder stores the environment base URL
 * in cdnConfig, and onBindViewHolder combines it with the tenant values to build avatar URLs. Each
 * bind first applies a default look, then overrides parts of it per status, and a tap passes the
 * row's step to consumer.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.entities.process.addprocess.stepadd.ResponseNextStep
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.item_choose_back_performer.view.*

class ChoosePerformerBackAdapter(
    val listStep: ArrayList<NextStepData>?,
    val responseNextStep: ResponseNextStep?,
    var consumer: (NextStepData) -> Unit
) : RecyclerView.Adapter<ChoosePerformerBackAdapter.ViewHolder>() {
    // Stays empty until the first onCreateViewHolder call, which runs before any bind, so avatar
    // URLs get the stored base.
    var cdnConfig = ""
    // Tenant values are read once, when the adapter is constructed.
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode

    override fun getItemCount(): Int {
        // A null list shows no rows.
        return listStep?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val stepItem = listStep?.get(position)
        holder.itemView.apply {
            tvTitle.text = stepItem?.processStepName
            // Default layout shows the step row and hides the employee row. The Force branch swaps
            // them.
            lnStep.visible()
            lnEmployee.gone()
            // First executor of the step, otherwise the most recently chosen person
            val employeeItem = stepItem?.executor?.executorDetail?.let {
                // If executorDetail is non-null but empty, firstOrNull yields null, so the elvis
                // still falls back to peopleChosenRecent.
                stepItem.executor?.executorDetail?.firstOrNull()
            } ?: run {
                stepItem?.peopleChosenRecent
            }
            // When no employee is found, the null userID is formatted as the text "null".
            val avatarUrl = String.format(
                "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                cdnConfig,
                tenantId,
                tenantCode,
                employeeItem?.userID
            )
            // Views are recycled, so every property that a status branch changes is reset here
            // first.
            lnRoot.setBackgroundResource(R.drawable.bg_null_gray_border_radius_medium)
            ivDropDown.visible()
            Glide.with(context).load(avatarUrl).into(ivAvatar)
            Glide.with(context).load(avatarUrl).into(ivAvatarV2)
            tvFullName.text = employeeItem?.fullName
            tvFullNameV2.text = employeeItem?.fullName
            tvTitle.visible()
            lnBgEmployee.setBackgroundResource(R.drawable.bg_white_gray_border_radius_small_selector)
            ivArrowDown.visible()

            // Force: the performer is fixed, so the dropdown and arrow are removed and only the
            // employee row is shown.
            if (responseNextStep?.nextStepStatus == ENextStepStatus.Force.value) {
                lnRoot.setBackgroundResource(R.drawable.bg_choose_process_performer)
                lnBgEmployee.setBackgroundResource(0)
                ivDropDown.hide()
                lnStep.gone()
                lnEmployee.visible()
                ivArrowDown.gone()
            } else if (responseNextStep?.nextStepStatus == ENextStepStatus.Option.value) {
                // Under Option, a step with a null processStepID is shown as ending the process.
                stepItem?.processStepID ?: run {
                    tvTitle.text = context.getString(R.string.end_process)
                    tvFullName.text = context.getString(R.string.end_process)
                    Glide.with(context).load(R.drawable.ic_end_process).into(ivAvatar)
                }
                lnRoot.setBackgroundResource(R.drawable.bg_null_gray_border_radius_medium)
            } else {
                // Any other status, including a null response, is shown as ending the process.
                tvTitle.text = context.getString(R.string.end_process)
                tvFullName.text = context.getString(R.string.end_process)
                Glide.with(context).load(R.drawable.ic_end_process).into(ivAvatar)
                ivDropDown.hide()
                lnRoot.setBackgroundResource(0)
            }

            // The listener is set again on each bind, so it captures this row's step. A null step
            // is ignored.
            onClick {
                stepItem?.let { consumer.invoke(it) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The fallback URL applies when the key is absent.
        cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://tenant.example") ?: ""
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_choose_back_performer, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
