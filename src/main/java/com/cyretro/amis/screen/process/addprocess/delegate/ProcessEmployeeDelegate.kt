/*
 * Binds one ProcessEmployee into a row of a MultiType RecyclerView list, showing an avatar, a name
 * with employee code, the job and the email, plus cancel, download and quota actions.
 * onCreateViewHolder reads the environment URL into cdnConfig before its holder is bound.
 * onBindViewHolder then builds the avatar URL from that URL and the tenant fields. A tap anywhere
 * on the row is forwarded to the avatar, which opens AuthorProfileActivity with the user
 * serialized as JSON. Cancel and download report back through consumer and downloadConsumer, and
 * any exception during binding goes to MISACommon.handleException.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import android.content.Intent
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.UserInfoNewFeed
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.data.storage.sharef.CacheEnvironment
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.main.applist.newfeed.authorprofile.AuthorProfileActivity
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import kotlinx.android.synthetic.main.item_process_member.view.*

class ProcessEmployeeDelegate constructor(
    val isClick: Boolean = true,
    var IsViewQuota: Boolean?,
    val consumer: (ProcessEmployee) -> Unit
) :
    ItemViewBinder<ProcessEmployee, ProcessEmployeeDelegate.Holder>() {
    // Filled by onCreateViewHolder, which runs before its holder is bound, so onBindViewHolder
    // sees the configured host rather than this empty value.
    var cdnConfig = ""
    var viewQuotaEmployee: ((ProcessEmployee) -> Unit)? = null
    var isDownloadFile = false
    var downloadConsumer:((ProcessEmployee)-> Unit)? = null
    // Read once when the delegate is built, so later changes to the cached user are not picked up
    // unless these fields are reassigned.
    var tenantId: String? = AppPreferences.cacheUser.tenantID
    var tenantCode: String? = AppPreferences.cacheUser.tenantCode

    override fun onBindViewHolder(holder: Holder, item: ProcessEmployee) {
        try {
            with(holder.itemView) {
                val userAvatar = String.format(
                    "%s/APIS/PlatformAPI/api/Avatar/%s/%s.jpg?avatarID=%s&width=80&height=80",
                    cdnConfig,
                    tenantId,
                    tenantCode,
                    item.userID
                )
                // Takes the first non-null of office, contact and general email; an empty string
                // is not skipped.
                var email= item.officeEmail ?: item.contactEmail ?:item.Email
                if (item.fullName == null){
                    ivAvatar.setTextAvatar(email?.take(2)?.uppercase(), "#f0f2f5",false)
                    ivAvatar.tvTextAvatar.setTextColor(ContextCompat.getColor(context, R.color.textBlack))
                }
                else{
                    ivAvatar.setAvatarFromUrl(
                        userAvatar
                    )
                }

               // A null or empty name shows the email instead. Otherwise the name is shown in
               // near-black with the code in grey parentheses, and a null employeeCode prints as
               // "null".
               var fullName = if (item.fullName.isNullOrEmpty()) (email.orEmpty()) else String.format(
                   "<font color ='#1f2223'>%s</font> <font color ='#616265'>(%s)</font>",
                   item.fullName,
                   item.employeeCode
               )

                tvFullName.text = Html.fromHtml(fullName, Html.FROM_HTML_MODE_COMPACT)
                    // Job "Dev" with unit "IT" gives "Dev - IT". If only one is present, it is
                    // shown alone, and the line is hidden when both are empty.
                    var fullJobName = if (item.jobPositionName.isNullOrEmpty()) (item.organizationUnitName) else ( if (item.organizationUnitName.isNullOrEmpty()) item.jobPositionName else String.format("%s - %s", item.jobPositionName,item.organizationUnitName))
                tvJob.isVisible = !fullJobName.isNullOrEmpty()
                tvJob.text = fullJobName
                tvEmail.text = email
                tvEmail.isVisible = !email.isNullOrEmpty()
               

                tvFullName.isVisible =
                    !(item.fullName.isNullOrEmpty() && email.isNullOrEmpty())
                // A null isRemove counts as removable; the icon is hidden only when isRemove is
                // false or isClick is off.
                ivCancel.isVisible = item.isRemove!=false && isClick
                ivDownload.isVisible = isDownloadFile
                ivDownload.onClick { downloadConsumer?.invoke(item) }
                tvNorm.gone()
                tvNorm.onClick { viewQuotaEmployee?.invoke(item) }
                // A tap on the row reuses the avatar handler, so both follow the same rule for
                // opening the profile.
                onClick { ivAvatar.performClick() }
                ivAvatar.onClick {
                    // Without both an id and a name the tap does nothing. The profile gets
                    // item.Email, not the fallback address shown in tvEmail.
                    if (!item.userID.isNullOrEmpty() && !item.fullName.isNullOrEmpty()
                    )
                        context.startActivity(
                            Intent(
                                context,
                                AuthorProfileActivity::class.java
                            ).putExtra(
                                AuthorProfileActivity.USER_OBJECT, Gson().toJson(
                                    UserInfoNewFeed(
                                        userID = item.userID,
                                        userName = item.userName,
                                        fullName = item.fullName,
                                        email = item.Email,
                                        organizationUnitID = item.organizationUnitID?.toIntOrNull(),
                                        organizationUnitName = item.organizationUnitName,
                                        jobPositionName = item.jobPositionName
                                    )
                                )
                            )
                        )
                }
                ivCancel.onClick {
                    consumer.invoke(item)
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder {
        // Falls back to the default URL when the key is missing, and is re-read each time a holder
        // is created.
        cdnConfig =
            CacheEnvironment.getString("URL_ENVIRONMENT", "https://portal.example")
                ?.orEmpty() ?: ""
        val view = inflater.inflate(R.layout.item_process_member, parent, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
