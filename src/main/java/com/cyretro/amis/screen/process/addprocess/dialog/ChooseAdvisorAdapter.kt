/*
 * Lists the chosen advisors as rows showing avatar, full name and job position, and hands a row's
 * person to onDelete when its delete icon is tapped. Avatar URLs combine cdnConfig, which is read
 * in onCreateViewHolder, with tenant fields that are read once when the adapter is built.
 */
package com.cyretro.amis.screen.process.addprocess.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlinx.android.synthetic.main.item_advisory_person.view.*

class ChooseAdvisorAdapter(
    var persons: List<ProcessEmployee> = arrayListOf(),
    val onDelete: (ProcessEmployee) -> Unit
) :
    RecyclerView.Adapter<ChooseAdvisorAdapter.ViewHolder>() {
    // Stays empty until the first onCreateViewHolder; a holder is always created before it is
    // bound, so every bind sees the loaded value.
    var cdnConfig = ""
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode
    // Reassigning persons does not refresh the list by itself; the caller must notify the adapter.
    override fun getItemCount(): Int {
        return persons.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.apply {
            val item = persons[position]
            // The avatar address is the base URL followed by the tenant ID, the tenant code and
            // the person's userID, and it asks for a 150 by 150 image.
            this.ivAvatar.setAvatarFromUrl(
                String.format(
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=150&height=150",
                    cdnConfig, tenantId, tenantCode, item.userID
                )
            )
            tvFullName.text = item.fullName
            tvPosition.text = item.jobPositionName

            ivDelete.onClick {
                onDelete.invoke(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // If getString returns null, cdnConfig becomes an empty string.
        cdnConfig = CacheEnvironment.getString(
            "URL_ENVIRONMENT",
            "https://tenant.example"
        ) ?: ""
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_advisory_person, parent, false)
        )
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
