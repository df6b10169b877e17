package com.cyretro.amis.screen.main.applist.newfeed.gift.sendbirthdaycard

import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.GiftDetailEvent
import com.cyretro.amis.extensions.toJson
import com.cyretro.amis.screen.main.applist.newfeed.gift.ActivityGiftDetail
import com.cyretro.amis.screen.main.applist.newfeed.gift.GiftFragment
import com.cyretro.amis.screen.main.applist.newfeed.gift.GiftPagerAdapter
import com.cyretro.amis.screen.main.assistant.OnSendGiftDone
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_send_birthday_card.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

/**
 * Writes a birthday card to the given people: one recipient gets a header with the profile from
 * the news feed, several are listed by name. The wishes come prefilled from the first birthday
 * template and another can be chosen; Send saves one card per recipient, with that recipient's
 * merge fields filled in, and closes the screen once every card has been answered. Tapping one of
 * the six gifts opens the card preview (ActivityGiftDetail) with that gift and the wishes; the
 * preview sends the cards, and this screen closes with it.
 */
class SendBirthdayCardFragment : BaseFragment<ISendBirthdayCardPresenter>() {
    private var items: ArrayList<HRNotifyItem> = arrayListOf()
    private var listTemplate: ArrayList<SmsTemplate> = arrayListOf()

    companion object {
        const val KEY_ITEM = "KEY_ITEM"

        /** No list (the selected-employees extra could not be read) closes the screen at once. */
        fun newInstance(items: ArrayList<HRNotifyItem>?): SendBirthdayCardFragment {
            val fragment = SendBirthdayCardFragment()
            fragment.arguments = bundleOf(KEY_ITEM to items?.toJson())
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_send_birthday_card
    }

    override fun getPresenter(): ISendBirthdayCardPresenter {
        return SendBirthdayCardPresenter(this, CompositeDisposable())
    }

    override fun initView(view: View) {
        try {
            arguments?.getString(KEY_ITEM)?.let {
                items = MISACommon.convertJsonToList<HRNotifyItem>(it, object : TypeToken<ArrayList<HRNotifyItem>>() {}.type)
                    ?: arrayListOf()
            }
            if (items.isEmpty()) {
                mActivity.finish()
                return
            }
            if (items.size == 1) {
                val item = items[0]
                rlUser.visibility = View.VISIBLE
                tvMember.visibility = View.GONE
                showUser(item.fullName, item.jobPositionName, item.organizationUnitName)
                mPresenter.getUserNewFeedInfo(item.employeeID ?: "") { isSuccess, data ->
                    if (isSuccess && data != null) {
                        showUser(data.fullName ?: item.fullName, data.jobPositionName ?: item.jobPositionName,
                            data.organizationUnitName ?: item.organizationUnitName)
                    }
                }
            } else {
                rlUser.visibility = View.GONE
                tvMember.visibility = View.VISIBLE
                tvMember.text = items.joinToString(", ") { it.fullName ?: "" }
            }
            mPresenter.getAllSmsTemplate { list ->
                listTemplate = list
                if (edContent.text.isNullOrEmpty()) {
                    list.firstOrNull()?.let { setContent(it) }
                }
            }
            vpGift.adapter = GiftPagerAdapter(childFragmentManager, ArrayList((GiftFragment.GIFT_1..GiftFragment.GIFT_6).map { type ->
                GiftFragment.newInstance(type) { openCardPreview(it) }
            }))
            if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
            initListener()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** The card preview of the chosen gift, for every recipient, with the wishes as written. */
    private fun openCardPreview(giftType: Int) {
        val intent = Intent(mActivity, ActivityGiftDetail::class.java)
        intent.putExtra("GIFT_TYPE", giftType)
        intent.putExtra("LIST_USER_BIRTHDAY_STRING", items.toJson())
        intent.putExtra("SMS_TEMPLATE", SmsTemplate(tempateMessageContent = edContent.text.toString()).toJson())
        navigator.startActivity(intent)
    }

    /** The preview sent the cards. */
    @Subscribe
    fun onEvent(event: GiftDetailEvent) {
        mActivity.finish()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun showUser(fullName: String?, jobPositionName: String?, organizationUnitName: String?) {
        tvFullName.text = fullName
        tvPosition.text = listOfNotNull(jobPositionName, organizationUnitName).filter { it.isNotEmpty() }.joinToString(" - ")
    }

    private fun setContent(template: SmsTemplate) {
        edContent.setText(MISACommon.convertSmsContentWithOldMixingField(requireContext(), template.tempateMessageContent ?: ""))
        edContent.setSelection(edContent.length())
    }

    private fun initListener() {
        ivBack.setOnClickListener {
            MISACommon.disableView(it)
            mActivity.finish()
        }
        tvChooseTemplate.setOnClickListener {
            MISACommon.disableView(it)
            if (listTemplate.isEmpty()) {
                showMessage(getString(R.string.send_sms_no_template))
            } else {
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.send_sms_choose_template)
                    .setItems(listTemplate.map { t -> t.tempateMessageName ?: "" }.toTypedArray()) { _, which ->
                        setContent(listTemplate[which])
                    }
                    .show()
            }
        }
        tvSendBirthdayCard.setOnClickListener {
            MISACommon.disableView(it)
            sendCard()
        }
    }

    /**
     * One card per recipient, from the signed-in user, dated now; the presenter's count covers
     * failed sends too, so the screen closes when it reaches the number of recipients.
     */
    private fun sendCard() {
        try {
            val content = edContent.text.toString()
            if (content.isBlank()) {
                showMessage(getString(R.string.send_sms_content_empty))
                return
            }
            val cacheUser = AppPreferences.getCacheUser()
            val total = items.size
            showDialogLoading()
            items.forEach { item ->
                val message = MessageBirthDay(
                    content = MISACommon.getSmsContentWithMixingFieldNew(requireContext(), content, item),
                    date = DateTimeUtil.convertDateToString(Calendar.getInstance().time),
                    entityState = EntityState.ADD,
                    impactUserID = item.employeeID,
                    impactUserName = item.fullName,
                    receiverName = item.fullName,
                    sendUserID = cacheUser.userID,
                    sendUserName = cacheUser.fullName,
                    sendUserEmail = cacheUser.email,
                    senderID = cacheUser.userID,
                    senderName = cacheUser.fullName
                )
                mPresenter.sendBirthdayCard(message) { count ->
                    if (count == total) {
                        hideDialogLoading()
                        // the card screen closes once the person has seen "Success" and closed it
                        CustomProgressDialog(mActivity, getString(R.string.success), false, true) {
                            EventBus.getDefault().post(GiftDetailEvent())
                            mActivity.finish()
                        }
                        EventBus.getDefault().post(OnSendGiftDone())
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
