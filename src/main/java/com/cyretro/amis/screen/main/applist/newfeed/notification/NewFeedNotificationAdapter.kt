/*
 * Shows a news-feed list that mixes notification rows with "today" and "before" section headers.
 * The header or notification type comes from each entity's viewType, which decides both the holder
 * built in onCreateViewHolder and the bind path in onBindViewHolder. Notification rows parse the
 * entity's loosely typed raw data into a RawDataObject, mainly to find an avatar id. They then
 * pick an avatar or icon from the action and source app code, and tint the row by read state.
 * Tapping a row marks it read in place, redraws it, and reports the tap to the optional callback.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.amis.data.entities.newsfeed.notification.ENewFeedNotificationType
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.extensions.visible

import kotlinx.android.synthetic.main.item_newfeed_notification.view.*
import kotlinx.android.synthetic.main.item_newfeed_notification_header.view.*

import java.util.ArrayList
import java.util.Calendar

/**
 * The optional callback receives the tapped entity and a flag that is true only when that tap
 * changed it from unread to read.
 */
class NewFeedNotificationAdapter(
    context: Context,
    its: ArrayList<NewFeedNotificationEntity>?,
    private val itemSelectConsumer: ((NewFeedNotificationEntity, Boolean) -> Unit)? = null
) :
    ExtRecyclerViewAdapter<NewFeedNotificationEntity, ExtRecyclerViewHolder>(context, its) {
    /**
     * Binds one notification row, which shows either a round avatar (ivAvatar) or an HR icon
     * (ivIconHR), never both.
     */
    class ViewHolder(itemView: View) : ExtRecyclerViewHolder(itemView) {

        /**
         * Parsing and view binding sit in separate try blocks, so a raw-data parse failure only
         * leaves rawData null and the row is still drawn.
         */
        fun bindData(entity: NewFeedNotificationEntity) {
            var rawData: RawDataObject? = null
            try {
                // Review notifications, and any entity with a notificationID, carry a single
                // object as raw data. Gson's toJsonTree followed by toString round-trips that
                // untyped value into JSON, so it can be read back as a RawDataObject.
                if (entity.fromAppCode == "Review" || entity.notificationID != null) {
                    rawData = MISACommon.convertJsonToObject(
                        Gson().toJsonTree(entity.rawData).toString(),
                        RawDataObject::class.java
                    )
                } else if (entity.rawData != null) {
                    // Otherwise the raw data is read as a list of nested entities. If it is not a
                    // JSON array, asJsonArray throws, the catch below runs, and rawData stays
                    // null.
                    val rawDataArr = MISACommon.convertJsonToList<NewFeedNotificationEntity>(
                        Gson().toJsonTree(entity.rawData).asJsonArray.toString(),
                        object : TypeToken<ArrayList<NewFeedNotificationEntity?>?>() {
                        }.type
                    )
                    // Only the first nested entity's raw data is used. An empty list leaves
                    // rawData null, so the avatar falls back to the sender id.
                    if (rawDataArr != null && rawDataArr.isNotEmpty()) {
                        rawData = MISACommon.convertJsonToObject(
                            Gson().toJsonTree(rawDataArr?.firstOrNull()?.rawData).toString(),
                            RawDataObject::class.java
                        )
                    }
                }
            } catch (e: Exception) {
                // Exceptions here are reported and swallowed, so a malformed payload never stops
                // the row from binding.
                MISACommon.handleException(e)
            }
            try {
                // The row is made visible first because a recycled holder may have been hidden by
                // an earlier bind. It is hidden again at the end if the bound content turns out
                // empty.
                itemView.rlItem.visible()
                // This branch handles ordinary notifications, meaning those with neither an HR
                // item nor any birthday entries. The avatar is shown and the HR icon is hidden but
                // still takes up its space.
                if (entity.notifyHRItem == null && (entity.birthDayItems == null || entity.birthDayItems.isEmpty())) {
                    itemView.ivIconHR.visibility = View.INVISIBLE
                    itemView.ivAvatar.visibility = View.VISIBLE
                    // Actions in this fixed list get a fixed drawable instead of a sender avatar.
                    // Matching is exact and case-sensitive, so the strings must equal the server's
                    // action codes character for character.
                    if (arrayListOf(
                            "Employee_Time_Keeping_Remote",
                            "Employee_Time_Keeping_Remote_Approved",
                            "Employee_Time_Keeping_Remote_Reject",
                            "HR_Remind_Approve_Request",
                            "HR_Remind_Without_Working",
                            "Auto_Remind_Approve_Request",
                            "Remind_Without_Working_CurrentDay",
                            "Aprrover_Attendance_Limited_AppoveTime",
                            "Aprrover_Attendance_Expired_AppoveTime",
                            "Aprrover_OverTime_Limited_AppoveTime",
                            "Aprrover_OverTime_Expired_AppoveTime",
                            "Aprrover_UpdateTimeKeeper_Limited_AppoveTime",
                            "Aprrover_UpdateTimeKeeper_Expired_AppoveTime",
                            "Aprrover_LateInEarlyOut_Limited_AppoveTime",
                            "Aprrover_LateInEarlyOut_Expired_AppoveTime",
                            "Aprrover_MissionAllowance_Limited_AppoveTime",
                            "Aprrover_MissionAllowance_Expired_AppoveTime",
                            "Aprrover_ChangeShift_Limited_AppoveTime",
                            "Aprrover_ChangeShift_Expired_AppoveTime",
                            "Employee_Attendance_RequestTime",
                            "Employee_LateInEarlyOut_RequestTime",
                            "Employee_MissionAllowance_RequestTime",
                            "Employee_OverTime_RequestTime",
                            "Employee_ChangeShift_RequestTime",
                            "Employee_UpdateTimeKeeper_RequestTime"
                        ).contains(entity.action)
                    ) {
                        // Thông báo chấm công từ xa: Quản lý duyệt, từ chối, nhắc chấm công từ xa
                        itemView.ivAvatar.setImageResource(R.drawable.ic_timekeep_remote)
                            .setImageCheck(entity.iconNotify)
                    } else if (entity.action == "PushEmployeeSendRequest" || entity.action == "PushEmployeeStopGetRequest") {
                        // The two welfare actions and the two uniform actions each map to their
                        // own fixed drawable. Each keeps the entity's iconNotify as the check
                        // badge.
                        itemView.ivAvatar
                            .setImageResource(R.drawable.ic_noti_welfare)
                            .setImageCheck(entity.iconNotify)
                    } else if (entity.action == "PushEmployeeSendRequestUniform" || entity.action == "PushEmployeeStopGetRequestUniform") {
                        itemView.ivAvatar
                            .setImageResource(R.drawable.ic_uniform)
                            .setImageCheck(entity.iconNotify)
                    } else if (entity.fromAppCode == "EmployeesProfile") {
                        // Within the profile app, only the missing-attachment action shows a
                        // person. Every other profile action gets the generic profile icon.
                        if (entity.action == "PushToEmployeeMissingAttachment") {
                            // A text avatar built from the sender name is set first, then replaced
                            // by the avatar image for the id. The id comes from rawData when it
                            // was parsed, else from senderID. For example, a null rawData with
                            // senderID "E1" loads the avatar for "E1".
                            itemView.ivAvatar.setTextAvatar(
                                entity.senderName ?: "",
                                ContextCompat.getColor(
                                    itemView.context,
                                    R.color.purpleColor
                                )
                            ).setAvatarFromId(rawData?.avatarID ?: entity.senderID)
                                .setImageCheck(entity.iconNotify)
                        } else {
                            // Thông báo hồ sơ
                            itemView.ivAvatar
                                .setImageResource(R.drawable.ic_notification_profile)
                                .setImageCheck(entity.iconNotify)
                        }

                    } else if (entity.fromAppCode == "Review") {
                        // These review actions show the avatar whose id came from the parsed raw
                        // data. Any other review action uses the review drawable.
                        if (arrayListOf(
                                "Employee_Send_Review",
                                "Approval_Review_Period_To_Employee",
                                "Change_Aprrover_Review_Period_To_Employee",
                                "Reject_Review_Period_To_Employee",
                                "Reject_Review_Period_To_HR_And_Other",
                                "Approval_Review_Period_To_HR_And_Other",
                                "Employee_Update_Review"
                            ).contains(entity.action)
                        ) {
                            // The check badge is cleared for these review actions instead of being
                            // taken from iconNotify.
                            itemView.ivAvatar.setAvatarFromAvatarId(rawData?.avatarID)
                                .setImageCheck(null)
                        } else {
                            // Noti đánh giá
                            itemView.ivAvatar.setImageResource(R.drawable.ic_review_noti)
                                .setImageCheck(entity.iconNotify)
                        }
                    } else {
                        // This is the default for every other action: the sender's text avatar,
                        // overlaid with the avatar for the raw-data or sender id.
                        itemView.ivAvatar.setTextAvatar(
                            entity.senderName ?: "",
                            ContextCompat.getColor(
                                itemView.context,
                                R.color.purpleColor
                            )
                        ).setAvatarFromId(rawData?.avatarID ?: entity.senderID)
                            .setImageCheck(entity.iconNotify)
                    }
                    // bind nội dung thông báo
                    itemView.tvNotificationContent.text = HtmlCompat.fromHtml(
                        entity.body ?: "",
                        HtmlCompat.FROM_HTML_MODE_COMPACT
                    )
                    // A missing created date falls back to the current time converted to server
                    // format, which shows the item as just created.
                    itemView.tvDateCreated.text = DateTimeUtil.getTimeAgoLabelForNews(
                        itemView.context,
                        entity.createdDate ?: DateTimeUtil.convertServerTime(Calendar.getInstance().time)
                    )
                } else if (entity.action == "PushToEmployeeMissingAttachment" || arrayListOf(
                        "Employee_Question_Bonus",
                        "Employee_Question_Bonus_V2",
                        "Confirm_Promissory_Bonus",
                        "Confirm_Promissory_Bonus_V2",
                        "HR_Feedback_Promissory_Bonus",
                        "HR_Feedback_Promissory_Bonus_V2",
                        "HR_Update_Promissory_Bonus",
                        "HR_Update_Promissory_Bonus_V2"
                    ).contains(entity.action)
                ) {
                    // Bonus actions and missing-attachment actions that also carry HR or birthday
                    // data take this branch. It uses the entity's own avatarID, not the raw data.
                    itemView.ivIconHR.visibility = View.INVISIBLE
                    itemView.ivAvatar.visibility = View.VISIBLE
                    itemView.ivAvatar.setAvatarFromId(entity.avatarID)
                    // Flag 0 is the legacy HTML mode, which spaces out block elements more than
                    // the compact mode used for ordinary notifications.
                    itemView.tvNotificationContent.text = HtmlCompat.fromHtml(entity.body ?: "", 0)
                    itemView.tvDateCreated.text =
                        DateTimeUtil.getTimeAgoLabelForNews(itemView.context, entity.createdDate)
                } else {
                    // This branch is reached only when an HR item exists or the birthday list is
                    // non-empty, so exactly one of the two inner branches runs.
                    itemView.ivIconHR.visibility = View.VISIBLE
                    itemView.ivAvatar.visibility = View.INVISIBLE
                    // An HR item takes priority over birthday entries when both are present.
                    if (entity.notifyHRItem != null) {
                        itemView.tvDateCreated.text = DateTimeUtil.getTimeAgoLabelForNews(
                            itemView.context,
                            entity.notifyHRItem?.createDate
                                ?: DateTimeUtil.convertServerTime(Calendar.getInstance().time)
                        )
                        itemView.tvNotificationContent.text = HtmlCompat.fromHtml(
                            entity.notifyHRItem?.notificationContent ?: "",
                            0
                        )
                        // An HR item without an iconID falls back to the personal-tab icon.
                        itemView.ivIconHR.setImageResource(
                            entity.notifyHRItem?.iconID ?: R.drawable.ic_tab_personal
                        )
                    } else if (entity.birthDayItems != null && entity.birthDayItems.isNotEmpty()) {
                        // trường hợp là thông báo sinh nhật
                        itemView.tvDateCreated.text = DateTimeUtil.getTimeAgoLabelForNews(
                            itemView.context,
                            entity.createdDate
                        )
                        itemView.tvNotificationContent.text =
                            HtmlCompat.fromHtml(entity.body ?: "", 0)
                        // Birthday rows always use the fixed birthday icon, whatever the entry
                        // count.
                        itemView.ivIconHR.setImageResource(R.drawable.ic_sinhnhat56)
                    }
                }
                // A null isView counts as unread. Read rows get the theme's standard touch
                // feedback, while unread rows get the light blue selector background.
                if (entity.isView == true) {
                    val outValue = TypedValue()
                    // With resolveRefs set to true, outValue.resourceId holds the drawable behind
                    // the theme attribute, which can be passed straight to setBackgroundResource.
                    itemView.context.theme.resolveAttribute(
                        android.R.attr.selectableItemBackground,
                        outValue,
                        true
                    )
                    itemView.rlNewFeedNotifyContainer.setBackgroundResource(outValue.resourceId)
                } else {
                    itemView.rlNewFeedNotifyContainer.setBackgroundResource(R.drawable.bg_blue_light_selector)
                }

                // Hiện thị bản tin
                itemView.rlItem.visibility = if (itemView.tvNotificationContent.text.toString().isEmpty()) View.GONE else View.VISIBLE
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * The title is fixed when the holder is built, so rows of the TODAY and BEFORE types get
     * separate holders with different titles.
     */
    class NewFeedNotificationHeaderVH(itemView: View, private val headerTitle: String) :
        ExtRecyclerViewHolder(itemView) {

        fun bindData() {
            try {
                // Binding does not depend on position or data; it just shows the title given at
                // construction.
                itemView.tvNewFeedNotiHeader.text = headerTitle
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }

    }


    /**
     * A null item, or one without a viewType, is treated as a normal notification row.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.viewType ?: ENewFeedNotificationType.NOTIFICATION.code
    }

    /**
     * Returns 0 because this adapter inflates its rows itself in onCreateViewHolder.
     */
    override fun getLayoutContentId(): Int {
        return 0
    }

    /**
     * Every content holder built through this path is a notification row and never a header.
     */
    override fun onCreateContentViewHolder(view: View, viewType: Int): ExtRecyclerViewHolder {
        return ViewHolder(view)
    }

    /**
     * The view type is checked again here, so the right bind runs whichever way this method is
     * reached.
     */
    override fun onBindContentViewHolder(
        holder: ExtRecyclerViewHolder,
        data: NewFeedNotificationEntity?,
        position: Int
    ) {
        // Bind dữ liệu entity
        try {
            // A null item binds nothing, so a recycled holder keeps whatever it showed before.
            data?.let {
                if (getItemViewType(position) == ENewFeedNotificationType.NOTIFICATION.code) {
                    (holder as? ViewHolder)?.bindData(data)
                    // The listener is replaced on every bind and captures the entity and position
                    // current at that bind.
                    holder.itemView.setOnClickListener {
                        // Trường hợp chưa đọc tin tức
                        val isUpdate = if (data.isView != true) {
                            // The entity is marked read in memory before the callback runs, so a
                            // second tap reports false.
                            data.isView = true
                            // Rebinding the row switches its background from the unread selector
                            // to the read style.
                            notifyItemChanged(position)
                            true
                        } else {
                            false
                        }
                        // The callback runs after the list update, even when nothing changed and
                        // isUpdate is false.
                        itemSelectConsumer?.invoke(data, isUpdate)
                    }
                } else {
                    (holder as? NewFeedNotificationHeaderVH)?.bindData()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onBindViewHolder(holder: ExtRecyclerViewHolder, position: Int) {
        //  Bind dữ liệu entity
        try {
            // getItem may return null here, and onBindContentViewHolder handles that case.
            val data = getItem(position)
            if (getItemViewType(position) == ENewFeedNotificationType.NOTIFICATION.code) {
                // The hard casts rely on onCreateViewHolder having built the holder type that
                // matches getItemViewType. A mismatch throws, and the catch below reports it.
                onBindContentViewHolder(holder as ViewHolder, data, position)
            } else {
                onBindContentViewHolder(holder as NewFeedNotificationHeaderVH, data, position)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtRecyclerViewHolder {
        try {
            // Notification rows and both header types are each inflated without being attached to
            // the parent, as RecyclerView requires.
            if (viewType == ENewFeedNotificationType.NOTIFICATION.code) {
                return ViewHolder(
                    layoutInflater.inflate(
                        R.layout.item_newfeed_notification,
                        parent,
                        false
                    )
                )
            } else if (viewType == ENewFeedNotificationType.TODAY.code)
                // The TODAY and BEFORE headers share one layout and differ only in the title
                // string passed in.
                return NewFeedNotificationHeaderVH(
                    layoutInflater.inflate(
                        R.layout.item_newfeed_notification_header,
                        parent,
                        false
                    ),
                    context.getString(R.string.today)
                )
            else if (viewType == ENewFeedNotificationType.BEFORE.code)
                // The BEFORE header uses the "before" string resource as its title.
                return NewFeedNotificationHeaderVH(
                    layoutInflater.inflate(
                        R.layout.item_newfeed_notification_header,
                        parent,
                        false
                    ),
                    context.getString(R.string.before_notify)
                )

        } catch (e: Exception) {
            // An inflation failure is reported here, and control then falls through to the default
            // row below.
            MISACommon.handleException(e)
        }
        // Any unrecognised view type, or a failure above, falls back to a plain notification row,
        // so this method never returns null.
        return ViewHolder(
            layoutInflater.inflate(
                R.layout.item_newfeed_notification,
                parent,
                false
            )
        )
    }


}
