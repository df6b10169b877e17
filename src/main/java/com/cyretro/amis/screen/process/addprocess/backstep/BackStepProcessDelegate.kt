/*
 * Renders NextStepData rows for picking a process step to return to. A row with no processStepID
 * is drawn as the end-of-process entry; any other row shows the step name plus the first
 * executor's name and avatar. onCreateViewHolder loads the environment base URL into cdnConfig
 * before any holder is bound, and the tenant fields are read once when the delegate is built. Any
 * exception thrown while binding goes to MISACommon.handleException, so the row may be left partly
 * drawn.
 */
package com.cyretro.amis.screen.process.addprocess.backstep

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.addprocess.stepadd.NextStepData
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import kotlinx.android.synthetic.main.item_back_step_process.view.*

class BackStepProcessDelegate(val consumer: (nextStepData: NextStepData) -> Unit) :
    ItemViewBinder<NextStepData, BackStepProcessDelegate.Holder>() {

    // Stays empty until the first holder is created, because onCreateViewHolder assigns it.
    var cdnConfig: String = ""
    // Read only when the delegate is constructed; later changes to the cached user are not picked
    // up.
    var tenantId: String? = AppPreferences.cacheUser.tenantID
    var tenantCode: String? = AppPreferences.cacheUser.tenantCode

    override fun onBindViewHolder(holder: Holder, item: NextStepData) {

        try {
            holder.itemView.run {
                // Every bind first restores the default look because holders are recycled;
                // otherwise an end-row state such as a hidden header or cleared background would
                // carry over to step rows.
                tvTitle.visible()
                rlBgUser.setBackgroundResource(R.drawable.bg_choose_process)
                ivCheck.setVisibility(if (item.isSelect) View.VISIBLE else View.GONE)

                ivCheck2.hide()

                lnHeader.visible()
                llContent.visible()

                if (item.processStepID == null) {
                    // INVISIBLE rather than GONE keeps the space for the second check icon, so end
                    // rows line up whether or not they are selected.
                    ivCheck2.setVisibility(if (item.isSelect) View.VISIBLE else View.INVISIBLE)

                    lnHeader.gone()
                    rlBgUser.setBackgroundResource(0)
                    ivAvatar.tvTextAvatar.gone()
                    ivAvatar.setImageResource(R.drawable.ic_end_process)
                    tvFullName.text = context.getString(R.string.end_process)
                    tvTitle.gone()
                } else {
                    tvTitle.text = item.processStepName
                    // Only the first executor detail is used; the name is null when there are no
                    // executors.
                    tvFullName.text = item.executor?.executorDetail?.firstOrNull()?.fullName

                    val avatarId = item.executor?.executorDetail?.firstOrNull()?.userID
                    val url =
                        String.format("%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=${150}&height=${150}",
                            cdnConfig, tenantId, tenantCode, avatarId)
                    ivAvatar.setAvatarFromUrl(url)
                }
                // The click only forwards the item; isSelect is not changed here.
                onClick {
                    consumer.invoke(item)
                }

            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Read again on each holder creation; a missing value falls back to the default, and
        // orEmpty turns null into an empty string.
        cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://app.example").orEmpty()
        return Holder(inflater.inflate(R.layout.item_back_step_process, parent, false))
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
