/*
 * Shows the chosen employees as avatar chips. A row without `fullName` gets a text avatar from its
 * email's first letters; any other row loads its picture from a URL built from `cdnConfig`, the
 * tenant and `userID`. A delete icon appears unless `isRemove` is false, and tapping it hands the
 * employee to `consumer`. Tapping a row with no employee code but an `Email` opens a
 * `MailListPopup` under the row showing that address.
 */
package com.cyretro.amis.screen.process.chooseemployee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import java.util.Locale

class SelectedAdapter(val list: ArrayList<ProcessEmployee>, val consumer: (ProcessEmployee) -> Unit) :
    RecyclerView.Adapter<SelectedAdapter.ViewHolder>() {
    var cdnConfig: String = ""
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode

    override fun getItemCount(): Int = list.size

    /**
     * Replaces the contents of the constructor's list in place, so whoever holds that list sees
     * the change; null input leaves it empty.
     */
    fun setNewData(items: List<ProcessEmployee>?) {
        list.clear()
        list.addAll(items ?: arrayListOf())
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val employee = list[position]
            val itemView = holder.itemView
            // Only null counts here, so an empty `fullName` still takes the image URL branch.
            if (employee.fullName == null) {
                // With no fullName, the avatar shows the first two letters of the address,
                // uppercased: "lan@x" gives "LA". A shorter address is used whole.
                itemView.findViewById<AvatarView>(R.id.av).setTextAvatar(
                    (employee.Email ?: employee.officeEmail ?: employee.contactEmail)
                        ?.take(2)
                        ?.toUpperCase(Locale.ROOT),
                    colorString = "#f0f2f5",
                    shouldCutText = false,
                )
                // Set after `setTextAvatar` so the dark text stays readable on the light "#f0f2f5"
                // background.
                itemView.findViewById<AvatarView>(R.id.av).tvTextAvatar.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.textBlack
                    )
                )
            } else {
                val imgUrl = String.format(
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                    cdnConfig,
                    tenantId,
                    tenantCode,
                    employee.userID
                )
                itemView.findViewById<AvatarView>(R.id.av).setAvatarFromUrl(imgUrl)
            }
            // Hidden only when `isRemove` is exactly false, so true and null both show the icon.
            itemView.findViewById<ImageView>(R.id.imgDelete).visibility =
                if (employee.isRemove == false) View.GONE
                else View.VISIBLE
            itemView.findViewById<ImageView>(R.id.imgDelete).setOnClickListener {
                consumer.invoke(employee)
            }
            holder.itemView.setOnClickListener {
                // Example: `employeeCode` null with `Email` "a@b" opens the popup with "a@b";
                // `employeeCode` "E1" does nothing.
                if (employee.employeeCode.isNullOrEmpty() && !employee.Email.isNullOrEmpty()) {
                    itemView.context?.let {
                        MailListPopup(it, employee.Email ?: "").showAsDropDown(holder.itemView)
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Same fallback as the employee list: a null result leaves `cdnConfig` empty.
         */
        cdnConfig = CacheEnvironment.getString(
            "URL_ENVIRONMENT",
            "https://portal.example"
        ) ?: ""
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_preview_process_employee, parent, false)
        )
    }
}
