/*
 * Shows a list of HR notifications as date headers and entry rows, where each entry is either a
 * birthday row or an HR event row, depending on whether hRNotifyType is null. The adapter maps
 * each item's type code to a view type and creates a NotifyHeaderVH or a NotifyVH for it. Binding
 * goes from onBindViewHolder through onBindContentViewHolder into the matching holder's bindData.
 * Each NotifyVH is given the adapter's items list when created and counts selections over it. Row
 * actions are not handled here but forwarded to the IBirthdayListener passed to the constructor.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail.adapter

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat

import com.cyretro.amis.R
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.customview.recycleviews.ExtRecyclerViewAdapter
import com.cyretro.amis.customview.recycleviews.ExtRecyclerViewHolder
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.notification.EHRNotifyType
import com.cyretro.amis.data.entities.newsfeed.notification.ENotificationDetailType
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.storage.sharef.AppPreferences

import java.util.Calendar

/**
 * The callback may be null, in which case every row tap that would reach it does nothing apart
 * from local view changes such as the selection icon or the collapse button.
 */
class NewFeedNotificationDetailAdapter(
    private val ctx: Context,
    its: ArrayList<HRNotifyItem>? = null,
    val callback: IBirthdayListener? = null
) : ExtRecyclerViewAdapter<HRNotifyItem, ExtRecyclerViewHolder>(ctx, its) {
    /**
     * Read from preferences once, when the adapter is built; only its userID is used, passed to
     * each NotifyVH to decide whether the current user has already commented.
     */
    val user: User = AppPreferences.getCacheUser()
    /**
     * Today's date as day and month, fixed when the adapter is built, so headers are compared
     * against the day of construction. For example, built on 5 March this is "05/03", and a header
     * whose time is "05/03" gets the today label.
     */
    val timeToday: String = DateTimeUtil.convertDateToString(Calendar.getInstance().time, "dd/MM") ?: ""
    /**
     * Items with a null type, or a null item at the position, are treated as normal entries
     * (ITEM). Any other unknown code also ends up with the entry layout and NotifyVH, in both
     * onCreateViewHolder and the bind methods.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position)?.type ?: ENotificationDetailType.ITEM.code
    }

    override fun onCreateContentViewHolder(view: View, viewType: Int): ExtRecyclerViewHolder {
        return ExtRecyclerViewHolder(view)
    }

    /**
     * A null data skips binding entirely, so the row keeps whatever the recycled holder showed
     * before. The is-checks make a mismatched holder a silent no-op, and anything thrown while
     * binding is passed to MISACommon.handleException instead of crashing the list.
     */
    override fun onBindContentViewHolder(
        holder: ExtRecyclerViewHolder,
        data: HRNotifyItem?,
        position: Int
    ) {
        data?.run {
            try {
                when (getItemViewType(position)) {
                    ENotificationDetailType.HEADER.code -> {
                        if (holder is NotifyHeaderVH)
                            holder.bindData(data, position)
                    }
                    ENotificationDetailType.ITEM.code -> {
                        if (holder is NotifyVH)
                            holder.bindData(data)
                    }
                    else -> {
                        if (holder is NotifyVH)
                            holder.bindData(data)
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Overrides the base bind to fetch the item itself and cast the holder by view type; a cast
     * that fails throws ClassCastException, which is caught below and handled like any other bind
     * error.
     */
    override fun onBindViewHolder(holder: ExtRecyclerViewHolder, position: Int) {
        try {
            val item = getItem(position)
            when (getItemViewType(position)) {
                ENotificationDetailType.HEADER.code -> {
                    onBindContentViewHolder(holder as NotifyHeaderVH, item, position)
                }

                ENotificationDetailType.ITEM.code -> {
                    onBindContentViewHolder(holder as NotifyVH, item, position)
                }
                else -> {
                    onBindContentViewHolder(holder as NotifyVH, item, position)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Returns 0 because onCreateViewHolder below chooses and inflates the layout for each view
     * type itself.
     */
    override fun getLayoutContentId() = 0

    /**
     * HEADER codes get the header layout; ITEM and every other code get the entry layout. Entry
     * holders receive the cached user ID, the items list and the callback at creation, so they
     * keep those references for as long as the holder is reused.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtRecyclerViewHolder {
        return try {
            when (viewType) {
                ENotificationDetailType.ITEM.code -> {
                    val view = layoutInflater.inflate(
                        R.layout.item_newfeed_notification_detail,
                        parent,
                        false
                    )
                    NotifyVH(view, user.userID, items, callback)
                }

                ENotificationDetailType.HEADER.code -> {
                    val view = layoutInflater.inflate(
                        R.layout.item_newfeed_notification_detail_header,
                        parent,
                        false
                    )
                    NotifyHeaderVH(view, timeToday)
                }
                else -> {
                    val view = layoutInflater.inflate(
                        R.layout.item_newfeed_notification_detail,
                        parent,
                        false
                    )
                    NotifyVH(view, user.userID, items, callback)
                }
            }
        } catch (e: Exception) {
            // After reporting the failure, an entry holder is still built so RecyclerView always
            // receives a non-null holder.
            MISACommon.handleException(e)
            val view =
                layoutInflater.inflate(R.layout.item_newfeed_notification_detail, parent, false)
            NotifyVH(view, user.userID, items, callback)
        }

    }


    /**
     * Holds the date computed by the adapter so each header can compare its own time text against
     * it.
     */
    class NotifyHeaderVH(itemView: View, private val timeToday: String) :
        ExtRecyclerViewHolder(itemView) {
        fun bindData(entity: HRNotifyItem, position: Int) {
            try {
                // Exact string match only: the header shows the localized today format with the
                // date filled in, otherwise the raw time, or an empty string when time is null.
                // The position argument does not affect the output.
                if (entity.time == timeToday) {
                    itemView.findViewById<TextView>(R.id.tvHeader).text =
                        itemView.context.getString(R.string.format_today_time, entity.time ?: "")
                } else {
                    itemView.findViewById<TextView>(R.id.tvHeader).text = entity.time ?: ""
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }

    /**
     * Binds one entry row. All visibilities and listeners are set on every bind because a holder
     * that showed a birthday row may next show an HR event row, or switch between selection mode
     * and normal mode.
     */
    class NotifyVH(
        itemView: View,
        private val userID: String? = null,
        private val items: ArrayList<HRNotifyItem>?,
        private val callback: IBirthdayListener? = null
    ) : ExtRecyclerViewHolder(itemView) {

        /**
         * Counts selected rows across the whole items list, not just this row. With three items of
         * which two have isSelected true, it returns 2; a null list or null entries count as 0.
         */
        private fun getItemSelected(): Int {
            var count = 0
            items?.forEach {
                if (it?.isSelected == true) {
                    count++
                }
            }
            return count
        }

        /**
         * Fills every part of the row from the entity's fields and registers click handlers that
         * pass this same entity to the callback.
         */
        fun bindData(entity: HRNotifyItem) {
            entity.run {
                try {
                    // Once the avatar image finishes loading, the loaded bitmap is stored on the
                    // entity when the inner image view is visible, otherwise entity.bitmap becomes
                    // null. Callers reading entity.bitmap therefore see the avatar only after a
                    // load has completed. An exception while assigning the consumer is ignored and
                    // binding continues.
                    itemView.findViewById<AvatarView>(R.id.ivAvatar)
                        .loadImageDoneConsumer = { _, _ ->
                            entity.bitmap = if (itemView.findViewById<AvatarView>(R.id.ivAvatar).ivImageAvatar.visibility == View.VISIBLE) {
                                (itemView.findViewById<AvatarView>(R.id.ivAvatar).ivImageAvatar.drawable as BitmapDrawable).bitmap
                            } else {
                                null
                            }
                        }
                } catch (_: Exception) {

                }
                // Reset to visible on every bind, because the AccomplishmentDepartment branch
                // below hides it and a recycled holder would otherwise keep it hidden.
                this@NotifyVH.itemView.findViewById<FrameLayout>(R.id.flAction).visibility =
                    View.VISIBLE
                // A null hRNotifyType means a birthday row. Any non-null type switches to the HRM
                // layout and hides the birthday-only views.
                if (hRNotifyType == null) {
                    this@NotifyVH.itemView.findViewById<LinearLayout>(R.id.lnBirthdayContent).visibility =
                        View.VISIBLE
                    this@NotifyVH.itemView.findViewById<RelativeLayout>(R.id.rlHRMContent).visibility =
                        View.GONE
                    //Mặc định của hình bánh kem
                    this@NotifyVH.itemView.findViewById<CardView>(R.id.cvAge).visibility =
                        View.VISIBLE
                    this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSendCard).visibility =
                        View.VISIBLE

                    //Set hình ảnh của Avatar
                    this@NotifyVH.itemView.findViewById<AvatarView>(R.id.ivAvatar).setTextAvatar(
                        fullName,
                        ContextCompat.getColor(
                            this@NotifyVH.itemView.context,
                            R.color.default_color_avatar
                        )
                    )
                        .setAvatarFromId(employeeID)
                    this@NotifyVH.itemView.findViewById<TextView>(R.id.tvUserName).text =
                        fullName ?: ""
                    // tvDesc ends up with the organization unit name when the full path is null or
                    // empty, otherwise with the full path.
                    val stringShow: String = if (organizationUnitFullPath.isNullOrEmpty()) {
                        String.format("%s", organizationUnitName ?: "")
                    } else {
                        if (jobPositionName.isNullOrEmpty()) {
                            String.format("%s", organizationUnitFullPath ?: "").apply {
                                this@NotifyVH.itemView.findViewById<TextView>(R.id.tvDesc).text =
                                    this.replace(" - ", "")
                            }
                        } else {
                            String.format("%s", organizationUnitFullPath ?: "")
                        }
                    }
                    // The job title gets its own line, hidden when it is null or empty so no blank
                    // line remains.
                    this@NotifyVH.itemView.findViewById<TextView>(R.id.tvJob).text = jobPositionName
                    this@NotifyVH.itemView.findViewById<TextView>(R.id.tvJob).visibility =
                        if (jobPositionName.isNullOrEmpty()) View.GONE else View.VISIBLE
                    this@NotifyVH.itemView.findViewById<TextView>(R.id.tvDesc).text =
                        stringShow
                    // In birthday rows, tapping the comment field asks the callback to open the
                    // comment view for this entity.
                    this@NotifyVH.itemView.findViewById<TextView>(R.id.edtInputComment)
                        .setOnClickListener {
                            callback?.showViewComment(entity)
                        }
                } else {
                    //Ẩn hiện các view không cần thiết
                    this@NotifyVH.itemView.findViewById<CardView>(R.id.cvAge).visibility =
                        View.GONE
                    this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSendCard).visibility =
                        View.GONE
                    // HR event rows open the same comment view as birthday rows.
                    this@NotifyVH.itemView.findViewById<TextView>(R.id.edtInputComment)
                        .setOnClickListener {
                            callback?.showViewComment(entity)
                        }
                    this@NotifyVH.itemView.findViewById<LinearLayout>(R.id.lnBirthdayContent).visibility =
                        View.GONE
                    this@NotifyVH.itemView.findViewById<RelativeLayout>(R.id.rlHRMContent).visibility =
                        View.VISIBLE

                    //Bind các trạng thái của HRM
                    this@NotifyVH.itemView.findViewById<TextView>(R.id.tvHRMContent).text =
                        HtmlCompat.fromHtml(
                            listOriginEmployee?.get(0)?.getHRMContent(
                                this@NotifyVH.itemView.context,
                                hRNotifyType
                            ) ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY
                        )
                    // Each HR type picks the avatar: fixed icons for department accomplishment and
                    // for EmployeeBoredNews, and otherwise a text avatar built from the first
                    // origin employee, falling back to the row's employeeID when that employee has
                    // none.
                    when (hRNotifyType) {
                        // This type also hides the action area that was made visible at the start
                        // of the bind.
                        EHRNotifyType.AccomplishmentDepartment.code -> {
                            this@NotifyVH.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                                .setImageResource(R.drawable.ic_thongbao_khenthuong)
                            this@NotifyVH.itemView.findViewById<FrameLayout>(R.id.flAction).visibility =
                                View.GONE
                        }

                        EHRNotifyType.EmployeeBoredNews.code -> {
                            this@NotifyVH.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                                .setImageResource(
                                    R.drawable.ic_rip_56
                                )
                        }
                        // These two types also hide the send-card icon and clear the avatar's
                        // check image.
                        EHRNotifyType.IncidentDiscipline.code, EHRNotifyType.Empower.code -> {
                            this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSendCard).visibility =
                                View.GONE

                            //Set hình ảnh dạng avatar cho các người
                            this@NotifyVH.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                                .setTextAvatar(
                                    listOriginEmployee?.get(0)?._FullName,
                                    ContextCompat.getColor(
                                        this@NotifyVH.itemView.context,
                                        R.color.default_color_avatar
                                    )
                                )
                                .setAvatarFromId(
                                    listOriginEmployee?.get(0)?._EmployeeID ?: employeeID
                                )
                                .setImageCheck(null)
                        }
                        else -> {

                            // Shares the avatar setup with the previous case, and then sets
                            // tvHRMContent from the first origin employee again.
                            this@NotifyVH.itemView.findViewById<AvatarView>(R.id.ivAvatar)
                                .setTextAvatar(
                                    listOriginEmployee?.get(0)?._FullName,
                                    ContextCompat.getColor(
                                        this@NotifyVH.itemView.context,
                                        R.color.default_color_avatar
                                    )
                                )
                                .setAvatarFromId(
                                    listOriginEmployee?.get(0)?._EmployeeID ?: employeeID
                                )
                                .setImageCheck(null)

                            //Set value + Content cho Text
                            this@NotifyVH.itemView.findViewById<TextView>(R.id.tvHRMContent).text =
                                HtmlCompat.fromHtml(
                                    listOriginEmployee?.get(0)?.getHRMContent(
                                        this@NotifyVH.itemView.context,
                                        hRNotifyType
                                    ) ?: "", HtmlCompat.FROM_HTML_MODE_LEGACY
                                )
                        }
                    }

                }

                //Nếu đã bình luận thì không cho chat về thông báo
                val listComment = userCommentInNotify?.split(";") ?: listOf()
                // userCommentInNotify holds user IDs separated by ";". With "u1;u2" and userID
                // "u2", the row counts as commented, so the send box is hidden and the
                // already-commented note is shown. A null userID never matches, so the send box
                // stays visible.
                val isCommented = listComment.any { this@NotifyVH.userID.equals(it) }
                if (isCommented) {
                    this@NotifyVH.itemView.findViewById<RelativeLayout>(R.id.rlSend).visibility =
                        View.GONE
                    this@NotifyVH.itemView.findViewById<LinearLayout>(R.id.lnAlreadyComment).visibility =
                        View.VISIBLE
                } else {
                    this@NotifyVH.itemView.findViewById<RelativeLayout>(R.id.rlSend).visibility =
                        View.VISIBLE
                    this@NotifyVH.itemView.findViewById<LinearLayout>(R.id.lnAlreadyComment).visibility =
                        View.GONE
                }
                // Tapping the avatar opens user info in every row type, after
                // MISACommon.disableView is applied to the tapped view.
                this@NotifyVH.itemView.findViewById<AvatarView>(R.id.ivAvatar).setOnClickListener {
                    MISACommon.disableView(it)
                    callback?.viewUserInfo(entity)
                }
                // isCheckState marks selection mode: the action bar is hidden and the check icon
                // shown. Outside selection mode, the action bar is hidden only for
                // EmployeeTermination rows.
                if (entity.isCheckState == true) {
                    this@NotifyVH.itemView.findViewById<LinearLayout>(R.id.lnActionContain).visibility =
                        View.GONE
                    this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSelected).visibility =
                        View.VISIBLE
                } else {
                    this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSelected).visibility =
                        View.GONE
                    this@NotifyVH.itemView.findViewById<LinearLayout>(R.id.lnActionContain).visibility =
                        if (hRNotifyType == EHRNotifyType.EmployeeTermination.code) View.GONE else View.VISIBLE
                }
                // The check icon reflects isSelected even when it is hidden, so it is already
                // correct if selection mode is entered.
                if (entity.isSelected == true) {
                    this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                        .setImageResource(R.drawable.ic_checked)
                } else {
                    this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                        .setImageResource(R.drawable.ic_uncheck)
                }
                // Shows the entity's own textContent in the comment field, so each row keeps its
                // own text.
                this@NotifyVH.itemView.findViewById<TextView>(R.id.edtInputComment).text =
                    textContent
                // Call, message and add-contact taps each apply MISACommon.disableView to the
                // tapped view before forwarding this row's entity to the callback.
                this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivCall)
                    .setOnClickListener {
                        MISACommon.disableView(it)
                        callback?.call(entity)
                    }
                this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSendMessage)
                    .setOnClickListener {
                        MISACommon.disableView(it)
                        callback?.sendMessage(entity)
                    }
                this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivAddContact)
                    .setOnClickListener {
                        MISACommon.disableView(it)
                        callback?.addToContact(entity)
                    }
                // Reveals the full action bar and hides the collapse button itself. Each bind
                // shows the collapse button again.
                this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivCollapse).visibility =
                    View.VISIBLE
                this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivCollapse)
                    .setOnClickListener {
                        MISACommon.disableView(it)
                        this@NotifyVH.itemView.findViewById<LinearLayout>(R.id.lnAction).visibility =
                            View.VISIBLE
                        it.visibility = View.GONE
                    }
                if (entity.isCheckState == true) {
                    this@NotifyVH.itemView.findViewById<LinearLayout>(R.id.lnContainer)
                        .setBackgroundResource(R.drawable.bg_null_gray_selector)

                    //Đang ở chế độ chọn: click để chọn/bỏ chọn item, long click không xử lý
                    this@NotifyVH.itemView.setOnClickListener {
                        // Toggles the selection, where null counts as unselected, so the first tap
                        // selects. The icon is updated right away without rebinding, and the
                        // callback gets the new total across all items, not a single row.
                        entity.isSelected = entity.isSelected != true
                        if (entity.isSelected == true) {
                            this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                                .setImageResource(R.drawable.ic_checked)
                        } else {
                            this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSelected)
                                .setImageResource(R.drawable.ic_uncheck)
                        }
                        callback?.selectedItem(getItemSelected())
                    }
                    // Returning false leaves the long press unconsumed, so nothing happens here
                    // while in selection mode.
                    this@NotifyVH.itemView.setOnLongClickListener { false }
                } else {
                    this@NotifyVH.itemView.findViewById<LinearLayout>(R.id.lnContainer)
                        .setBackgroundResource(0)


                    //Không ở chế độ chọn: click để xem thông tin, long click báo cho callback
                    this@NotifyVH.itemView.setOnClickListener {
                        // Row taps open user info except for the two accomplishment types, whose
                        // rows react only through their own buttons and avatar.
                        if (hRNotifyType != EHRNotifyType.Accomplishment.code && hRNotifyType != EHRNotifyType.AccomplishmentDepartment.code) {
                            callback?.viewUserInfo(entity)
                        }
                    }
                    // Returns true to consume the long press, so a normal click does not also
                    // fire. The callback gets no item and must work out the state itself, for
                    // example by entering selection mode.
                    this@NotifyVH.itemView.setOnLongClickListener {
                        callback?.onLongClickItem()
                        true
                    }
                }
                // Registered for every row, but the card icon is visible only in birthday rows
                // because HR rows hide it above.
                this@NotifyVH.itemView.findViewById<AppCompatImageView>(R.id.ivSendCard)
                    .setOnClickListener {
                        callback?.sendBirthdayCard(entity)
                    }
            }
        }
    }

    /**
     * Receives every user action from the entry rows. All methods except selectedItem and
     * onLongClickItem receive the row's HRNotifyItem.
     */
    interface IBirthdayListener {
        fun call(entity: HRNotifyItem)
        fun sendMessage(entity: HRNotifyItem)
        fun addToContact(entity: HRNotifyItem)
        fun sendComment(entity: HRNotifyItem, message: String)
        fun sendBirthdayCard(hrNotifyItem: HRNotifyItem)
        fun showViewComment(hrNotifyItem: HRNotifyItem)
        fun viewUserInfo(entity: HRNotifyItem)
        /**
         * countNumberItem is the number of selected items in the whole list after a toggle, as
         * counted by getItemSelected.
         */
        fun selectedItem(countNumberItem: Int)
        fun onLongClickItem()
    }

}
