/*
 * Binds a ProcessEmployee into a list row showing the step names, the person's name, email and
 * avatar, and a tick when the item is selected. Tenant ID and code are read from the cached user
 * once, when the delegate is built. The CDN base URL is re-read each time a view holder is
 * created, so cdnConfig is only filled after onCreateViewHolder has run. Tapping a row hands the
 * bound item to the consumer callback.
 */
package com.cyretro.amis.screen.process.addprocess.choosestep.delegate

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlinx.android.synthetic.main.item_process_choose_step.view.*

class ChooseStepDelegate(
    val consumer: (entity: ProcessEmployee) -> Unit
) : ItemViewBinder<ProcessEmployee, ChooseStepDelegate.Holder>() {
    // Tenant ID and code form the folder part of the avatar URL path.
    var tenantId: String? = null
    var tenantCode: String? = null
    // Base URL put in front of the avatar path; it stays empty until onCreateViewHolder assigns
    // it.
    var cdnConfig = ""


    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)

    init {
        tenantId = AppPreferences.cacheUser.tenantID
        tenantCode = AppPreferences.cacheUser.tenantCode
    }

    override fun onBindViewHolder(holder: Holder, item: ProcessEmployee) {
        with(holder.itemView) {
            tvPosition.text = item.processStepName
            tvProcessName.text = item.processStepNameLocal
            ivCancel.gone()
            ivTick.visible()
            tvFullName.text = item.fullName
            // Example: base B, tenant T, code C and user U give
            // B/APIS/PlatformAPI/api/Avatar/T/C.jpg?avatarID=U&width=80&height=80.
            val urlAvatar = String.format(
                "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                cdnConfig,
                tenantId,
                tenantCode,
                item.userID
            )
            // Takes the first non-null of the three email fields in this order; an empty string
            // still counts as present and stops the fallback.
            val email = item.Email ?: item.officeEmail ?: item.contactEmail
            if (item.fullName == null) {
                // Without a name, show the first letters of the email as the avatar
                ivAvatar.setTextAvatar(email?.take(2)?.uppercase(), "#f0f2f5", false)
                ivAvatar.tvTextAvatar.setTextColor(
                    ContextCompat.getColor(
                        this.context,
                        R.color.textBlack
                    )
                )
            } else {
                ivAvatar.setAvatarFromUrl(urlAvatar)
            }
            // Falls back to the email when the name is null, so the title line shows something
            // whenever either value exists.
            tvFullName.text = item.fullName ?: email
            tvEmail.text = email
            tvEmail.setTextColor(Color.parseColor("#96a6ac"))
            // Hides the email line when no email was found or it is empty.
            tvEmail.visibility = if (email.isNullOrEmpty()) View.GONE else View.VISIBLE
            // The tick is set on every bind because recycled holders keep the previous row's
            // state; this overrides the visible() call above.
            ivTick.visibility = if (item.isSelected) View.VISIBLE else View.GONE
            // The listener is replaced on each bind so a tap reports the item currently shown, not
            // a recycled one.
            onClick {
                consumer(item)
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Runs for each new holder; a null from the cache becomes an empty string.
        cdnConfig = CacheEnvironment.getString("URL_ENVIRONMENT", "https://tenant.example")
            ?: ""
        val view = inflater.inflate(R.layout.item_process_choose_step, parent, false)
        return Holder(view)
    }
}
