/*
 * Shows employees as rows with name, email and a URL-loaded avatar, and routes row taps by `mode`.
 * In single mode a tap goes straight to `singleModeOnClickConsumer`. In multiple mode the tap is
 * ignored when `listChoose` already holds a non-removed entry with the same `userID`; otherwise
 * the row's `isSelected` is flipped, the row is redrawn and the item goes to
 * `multipleModeOnClickConsumer`. `list` holds the rows shown, while `listChoose` is only read. The
 * avatar base URL is read in `onCreateViewHolder`, which runs before any row is bound.
 */
package com.cyretro.amis.screen.process.chooseemployee

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class EmployeeAdapter(
    val listChoose: ArrayList<ProcessEmployee>,
    val list: ArrayList<ProcessEmployee>,
    var mode: EnumChooseEmployeeMode,
    var multipleModeOnClickConsumer: (ProcessEmployee) -> Unit,
    var singleModeOnClickConsumer: (ProcessEmployee) -> Unit
) : RecyclerView.Adapter<EmployeeAdapter.ViewHolder>() {
    /**
     * Stays empty until the first `onCreateViewHolder` call fills it.
     */
    var cdnConfig: String = ""
    /**
     * Read once when the adapter is built, so later changes to the cached user don't reach avatar
     * URLs.
     */
    var tenantId = AppPreferences.cacheUser.tenantID
    var tenantCode = AppPreferences.cacheUser.tenantCode

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val item = list[position]
            val itemView = holder.itemView
            itemView.onClick {
                if (mode == EnumChooseEmployeeMode.SINGLE_MODE) singleModeOnClickConsumer.invoke(item)
                else {
                    // kiểm tra nếu đã có rồi thì ko cho add
                    if (listChoose.filter { it.isRemove == false }
                            .any { it.userID == item.userID }) return@onClick
                    // The flag is flipped on the list's own object, so the callback gets the item
                    // with its new state.
                    item.isSelected = !item.isSelected
                    // Rebinds only this row, so its check icon matches `isSelected`.
                    notifyItemChanged(position)
                    multipleModeOnClickConsumer.invoke(item)
                }
            }
            itemView.findViewById<TextView>(R.id.tvName).text = item.fullName
            // Uses `contactEmail` first, then `officeEmail`, then `Email`.
            itemView.findViewById<TextView>(R.id.tvEmCode).text =
                item.contactEmail ?: item.officeEmail ?: item.Email
            val imgUrl = String.format(
                "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                cdnConfig,
                tenantId,
                tenantCode,
                item.userID
            )
            itemView.findViewById<AvatarView>(R.id.av).setAvatarFromUrl(imgUrl)
            // The check icon only shows in multiple mode, though its image is set in both modes.
            itemView.findViewById<ImageView>(R.id.icCheck).visibility =
                if (mode == EnumChooseEmployeeMode.MULTIPLE_MODE) View.VISIBLE
                else View.GONE
            itemView.findViewById<ImageView>(R.id.icCheck).setImageResource(if (item.isSelected) R.drawable.ic_checked_new else R.drawable.ic_uncheck_new)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        /**
         * Falls back to the built-in default URL, and a null result becomes an empty string, so
         * avatar URLs then start at "/APIS".
         */
        cdnConfig = CacheEnvironment.getString(
            "URL_ENVIRONMENT",
            "https://portal.example"
        ) ?: ""
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_process_employee, parent, false)
        )
    }
}
