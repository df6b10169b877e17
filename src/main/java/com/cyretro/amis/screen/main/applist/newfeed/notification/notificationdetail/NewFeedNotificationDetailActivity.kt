/*
 * Shows a list of HRNotifyItem rows in one of two modes, chosen once in initView by the LIST_ITEM
 * extra. In birthday mode the presenter fetches the list for currentFilter, and the filter popup
 * changes currentFilter and fetches again. In HR mode the presenter builds the list from the
 * parsed notification, and it is never fetched again. Every result ends in
 * getListNotificationSuccess, which refills the adapter. Row actions come back through
 * birthdayListener; a wish is sent by the presenter with a post type that depends on whether
 * notification was set, and the outcome returns in sendBirthdayMessageDone.
 */
package com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail

import android.content.Intent
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.newsfeed.comment.MentionUser
import com.cyretro.amis.data.entities.newsfeed.notification.EHRNotifyType
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.newsfeed.notification.NewFeedNotificationEntity
import com.cyretro.amis.screen.main.applist.newfeed.notification.HappyBirthdayDialog
import com.cyretro.amis.screen.main.applist.newfeed.gift.GiftMainActivity
import com.cyretro.amis.screen.main.applist.newfeed.notification.notificationdetail.adapter.NewFeedNotificationDetailAdapter

/**
 * Chi tiet thong bao: khong co LIST_ITEM thi hien danh sach sinh nhat (loc theo thoi gian),
 * co LIST_ITEM (NewFeedNotificationEntity dang JSON) thi hien nhung nguoi trong thong bao HR do.
 */
class NewFeedNotificationDetailActivity : BaseActivity<NewFeedNotificationDetailPresenter>(),
    INewFeedNotificationDetailContract.INewFeedNotificationDetailView {

    /**
     * Created in initView; every later refill and redraw goes through it, and the ?. calls do
     * nothing before then.
     */
    private var adapter: NewFeedNotificationDetailAdapter? = null
    /**
     * Set only in HR mode; typeSendPost reads whether it is null to tell birthday rows from HR
     * rows.
     */
    private var notification: NewFeedNotificationEntity? = null
    /**
     * The birthday time filter; it starts at TODAY and falls back to it when the popup returns a
     * code that no TimeFilterEnum has.
     */
    private var currentFilter = TimeFilterEnum.TODAY

    override fun getLayoutID(): Int = R.layout.activity_newfeed_notification_detail

    override fun getPresenter(): NewFeedNotificationDetailPresenter {
        return NewFeedNotificationDetailPresenter(this, compositeDisposable)
    }

    override fun initView() {
        try {
            findViewById<View>(R.id.ivBack).setOnClickListener { finish() }
            adapter = NewFeedNotificationDetailAdapter(this, arrayListOf(), birthdayListener)
            findViewById<RecyclerView>(R.id.rvNotificationDetail).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvNotificationDetail).adapter = adapter
            // A null extra and an empty one both mean birthday mode.
            val json = intent.getStringExtra("LIST_ITEM")
            if (json.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tvTitle).setText(R.string.notification_detail_birthday)
                findViewById<TextView>(R.id.tvFilter).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvFilter).setOnClickListener { showFilter(it) }
                // The first load shows the loading indicator.
                loadBirthday(true)
            } else {
                // If the conversion gives null, notification stays null and typeSendPost treats
                // every row as a birthday.
                notification = MISACommon.convertJsonToObject(json, NewFeedNotificationEntity::class.java)
                findViewById<TextView>(R.id.tvTitle).text = getString(R.string.notification_detail_title)
                findViewById<TextView>(R.id.tvFilter).visibility = View.GONE
                // HR mode needs no request: the rows come from the notification itself and are
                // shown at once.
                getListNotificationSuccess(mPresenter.buildListItemDisplayFromHRMNotify(notification?.notifyHRItem))
            }
            // Emotion groups are requested in both modes.
            mPresenter.getEmotionGroup(this)
        } catch (e: Exception) {
            // An exception anywhere above stops the rest of the setup, so the screen stays as far
            // as it got.
            MISACommon.handleException(e)
        }
    }

    private fun loadBirthday(isShowShimmer: Boolean) {
        // The label is set before the request, so it names the filter being loaded.
        findViewById<TextView>(R.id.tvFilter).setText(currentFilter.title)
        mPresenter.getListNotificationDetail(isShowShimmer, currentFilter)
    }

    private fun showFilter(anchor: View) {
        try {
            // The popup opens with the current filter's code marked; its callback maps the chosen
            // code back to a TimeFilterEnum and reloads with the indicator.
            NotificationDetailFilterPopup(this, ObjectPopup(code = currentFilter.code)) { item ->
                currentFilter = TimeFilterEnum.values().firstOrNull { it.code == item?.code } ?: TimeFilterEnum.TODAY
                loadBirthday(true)
            }.setCurrentItem(ObjectPopup(code = currentFilter.code)).apply {
                // its own width, under the anchor's right edge, so that it stays on screen
                contentView.measure(0, 0)
                width = contentView.measuredWidth
            }.showAsDropDown(anchor, 0, 0, Gravity.END)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Loai bai viet gui kem loi chuc: thong bao danh hieu ca nhan, thong bao HR khac, con lai la sinh nhat
     */
    private fun typeSendPost(entity: HRNotifyItem): ETypeSendPost {
        // The null check comes first: in birthday mode every row is BIRTHDAY whatever its
        // hRNotifyType; in HR mode Accomplishment rows give PERSONAL_ACCOMPLISHMENT and all the
        // rest give OTHERS.
        return when {
            notification == null -> ETypeSendPost.BIRTHDAY
            entity.hRNotifyType == EHRNotifyType.Accomplishment.code -> ETypeSendPost.PERSONAL_ACCOMPLISHMENT
            else -> ETypeSendPost.OTHERS
        }
    }

    private val birthdayListener = object : NewFeedNotificationDetailAdapter.IBirthdayListener {
        override fun call(entity: HRNotifyItem) {
            // ACTION_DIAL only opens the dialer with the number filled in; a null mobile gives an
            // empty number.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${entity.mobile ?: ""}")))
        }

        override fun sendMessage(entity: HRNotifyItem) {
            // Opens a messaging app addressed to the number; a null mobile leaves the address
            // blank.
            startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:${entity.mobile ?: ""}")))
        }

        override fun addToContact(entity: HRNotifyItem) {
            // Opens the new-contact form with the name and phone filled in.
            startActivity(Intent(Intent.ACTION_INSERT, android.provider.ContactsContract.Contacts.CONTENT_URI)
                .putExtra(android.provider.ContactsContract.Intents.Insert.NAME, entity.fullName)
                .putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, entity.mobile))
        }

        override fun sendComment(entity: HRNotifyItem, message: String) {
            // The wish travels on the item itself: it is written to textContent before the item
            // goes to the presenter with its post type.
            entity.textContent = message
            mPresenter.sendComment(entity, typeSendPost(entity))
        }

        override fun sendBirthdayCard(hrNotifyItem: HRNotifyItem) {
            // the card opens as the feed's birthday row opens it (HappyBirthdayDialog)
            startActivity(Intent(this@NewFeedNotificationDetailActivity, GiftMainActivity::class.java).putExtra("EMPLOYEE", MISACommon.convertObjectToJson(hrNotifyItem)))
        }

        /** The row's "Write a wish": a field to type it in, sent with Send. */
        override fun showViewComment(hrNotifyItem: HRNotifyItem) {
            val field = EditText(this@NewFeedNotificationDetailActivity).apply { id = R.id.edtInputComment; setHint(R.string.nd_input_comment) }
            // The text is trimmed before sending, and blank input only shows a message; the dialog
            // closes on either button.
            AlertDialog.Builder(this@NewFeedNotificationDetailActivity).setView(field)
                .setPositiveButton(R.string.send) { _, _ ->
                    if (field.text.isNotBlank()) sendComment(hrNotifyItem, field.text.toString().trim())
                    else showMessage(getString(R.string.send_sms_content_empty))
                }
                .setNegativeButton(R.string.cancel, null).show()
        }

        override fun viewUserInfo(entity: HRNotifyItem) {
            // Opens the person's details in a dialog.
            HappyBirthdayDialog(entity).show(supportFragmentManager)
        }

        // Selection counts are ignored on this screen.
        override fun selectedItem(countNumberItem: Int) {}

        // Long presses are ignored on this screen.
        override fun onLongClickItem() {}
    }

    override fun getListNotificationSuccess(listItem: ArrayList<HRNotifyItem>?) {
        // the row holders count selections on the adapter's own list, so it is refilled in place
        adapter?.items?.clear()
        // A null list becomes an empty one.
        adapter?.items?.addAll(listItem ?: arrayListOf())
        adapter?.notifyDataSetChanged()
        // tvNoData shows for null or empty input, e.g. a birthday filter with no one in it.
        findViewById<View>(R.id.tvNoData).visibility = if (listItem.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    override fun setShimmerLoading(isVisible: Boolean) {
        // The presenter's shimmer request only toggles pbLoading.
        findViewById<View>(R.id.pbLoading).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Mention users are not used on this screen.
     */
    override fun getMentionUsersDone(listMentions: ArrayList<MentionUser>?, isRefreshData: Boolean) {}

    override fun loadNotificationHrNotifySuccess(response: ArrayList<HRNotifyItem>?) {
        // HR results take the same path as the birthday list.
        getListNotificationSuccess(response)
    }

    override fun sendBirthdayMessageDone(entity: HRNotifyItem?) {
        // A null entity means the send failed; otherwise the whole list is redrawn so the row
        // shows the item's changes.
        if (entity == null) {
            MISACommon.showToastError(this, getString(R.string.notification_detail_send_failed))
        } else {
            adapter?.notifyDataSetChanged()
        }
    }
}
