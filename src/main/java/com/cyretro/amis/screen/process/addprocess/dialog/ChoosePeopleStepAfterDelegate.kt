/*
 * Binds StepExecution rows into the shared performer-item layout for a multitype list. Each row
 * shows the step name, an optional selection guide, and the first executor's avatar and name, and
 * a tap on the row goes to the consumer callback. The CDN base is read when a holder is created,
 * so it is set before any bind. The tenant values are read once, when the binder is built.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.process.detailprocess.StepExecution
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import kotlinx.android.synthetic.main.item_choose_performer.view.*

class ChoosePeopleStepAfterDelegate (var consumer: (item: StepExecution) -> Unit) :
    ItemViewBinder<StepExecution, ChoosePeopleStepAfterDelegate.Holder>() {
    class Holder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    // Base address for avatar URLs. It stays empty until onCreateViewHolder fills it.
    var cdnConfig = ""
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode

    override fun onBindViewHolder(
        holder: Holder,
        item: StepExecution
    ) {
        holder.itemView.apply {
            // Holders are recycled, so the old avatar request and name are cleared first. Without
            // this, a row with no user ID would keep the previous row's picture and name.
            Glide.with(context).clear(ivAvatar)
            tvFullName.text = ""
            // Only the first executor detail is used. A null or empty user ID leaves the avatar
            // and name blank.
            item.executor?.executorDetail?.firstOrNull()?.userID?.let {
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
            tvTitle.text = item.processStepName

            // This binder always hides the secondary title.
            tvTitleContent.gone()

            tvSelectionGuide.visibility =
                if (item.selectionGuide == null) View.GONE else View.VISIBLE
            tvSelectionGuide.text = StringBuilder()
                .append(item.selectionGuide)
                .append(" ").toString()

            // A tap anywhere on the row hands this row's item to the consumer.
            onClick {
                consumer(item)
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChoosePeopleStepAfterDelegate.Holder {
        cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://tenant.example") ?: ""
        return ChoosePeopleStepAfterDelegate.Holder(
            inflater.inflate(
                R.layout.item_choose_performer,
                parent,
                false
            )
        )
    }
}
