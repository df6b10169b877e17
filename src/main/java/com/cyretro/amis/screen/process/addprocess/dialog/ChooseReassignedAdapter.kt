/*
 * Shows each next process step as a row with the step name and its first executor's avatar and
 * name, and passes a tapped step to the caller's callback. onCreateViewHolder loads the
 * environment base URL into cdnConfig. onBindViewHolder joins it with the tenant ID and code
 * cached when the adapter is built to form the avatar URL. Rows whose executor type is
 * DirectorManagerment get no border, arrow or divider and ignore taps.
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
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.item_choose_performer.view.*

class ChooseReassignedAdapter(
    val listStep: ArrayList<NextStepData>?,
    consumer: ((nextStepData: NextStepData) -> Unit)
) : androidx.recyclerview.widget.RecyclerView.Adapter<ChooseReassignedAdapter.ViewHolder>() {
    var consumer: ((nextStepData: NextStepData) -> Unit) = consumer
    // Empty until the first onCreateViewHolder call sets it, so the avatar URL depends on view
    // creation running before binding.
    var cdnConfig = ""
    // Read once at construction, so a later change to the cached user does not reach existing
    // adapters.
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode

    // A null list shows no rows.
    override fun getItemCount() = listStep?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            val data = listStep?.get(position)
            tvTitleContent.gone()
            tvTitle.text = data?.processStepName
            tvTitleContent.text = context.getString(R.string.step_process)
            // For base B, tenant 5, code C and user U, the avatar URL is
            // B/APIS/PlatformAPI/api/Avatar/5/C.jpg?avatarID=U&width=150&height=150.
            if (!data?.executor?.executorDetail?.firstOrNull()?.userID.isNullOrEmpty()) {
                val strFormat =
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150"
                val urlAvatar = String.format(strFormat, cdnConfig, tenantId, tenantCode, data?.executor?.executorDetail?.firstOrNull()?.userID)
                Glide.with(context).load(urlAvatar).into(ivAvatar);
                tvFullName.text = data?.executor?.executorDetail?.firstOrNull()?.fullName

            } else {
                // Clearing the image and the name stops a recycled view from keeping the previous
                // row's executor.
                Glide.with(context).clear(ivAvatar)
                tvFullName.text = ""
            }
            // Both branches set the background, arrow and divider, so a recycled row never keeps
            // the other style.
            if (data?.executor?.executorType == EExecutorType.DirectorManagerment.value) {
                lnEmployee.setBackgroundResource(0)
                ivArrowDown.gone()
                lineVertical.gone()
            } else {
                lnEmployee.setBackgroundResource(R.drawable.bg_white_gray_border_radius_small_selector)
                ivArrowDown.visible()
                lineVertical.visible()
            }
            onClick {
                // Taps on DirectorManagerment steps do nothing. Other steps reach consumer only
                // when the item is not null.
                if (data?.executor?.executorType == EExecutorType.DirectorManagerment.value) return@onClick
                data?.let {
                    consumer.invoke(it)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Runs for every new holder and reads the stored value again each time.
        cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example") ?: ""
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_choose_performer, parent, false))
    }

    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView)


}
