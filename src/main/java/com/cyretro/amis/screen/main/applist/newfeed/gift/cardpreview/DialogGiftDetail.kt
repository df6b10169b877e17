/*
 * Shows one or more birthday gift cards over a confetti animation and sends a card to every listed
 * recipient. newInstance stores a gift type and two JSON strings, and initView parses them into
 * the recipient list and message template. With fewer than two recipients a single card is filled
 * in; otherwise a horizontal, snapping RecyclerView shows one page per recipient, with arrow
 * buttons. mPosition is shared by the scroll listener and the arrows, and it decides which arrows
 * are visible. sendCard makes one presenter call per recipient, and sendBirthdayCardSuccess closes
 * the activity once the reported count equals the recipient count.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.cardpreview

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.github.jinatonic.confetti.ConfettiManager
import com.github.jinatonic.confetti.ConfettiSource
import com.github.jinatonic.confetti.ConfettoGenerator
import com.github.jinatonic.confetti.confetto.BitmapConfetto
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.CustomProgressDialog
import com.cyretro.amis.data.entities.PreviewEntity
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.GiftDetailEvent
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_gift_detail.*
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * View side of the IGiftDetail contract. It builds its own GiftDetailPresenter in getPresenter,
 * and the presenter reports back through sendBirthdayCardSuccess.
 */
class DialogGiftDetail : BaseFragment<IGiftDetail.IGiftDetailPresenter>(), IGiftDetail.IGiftDetailView {
    /**
     * Recipients parsed in initView. Their count chooses between the single-card and paged
     * layouts, bounds the next arrow, and is the target count that sendBirthdayCardSuccess waits
     * for. sendCard iterates over all of them.
     */
    private var mListUserBirthday: ArrayList<HRNotifyItem>? = arrayListOf()
    private var mSmsTemplate: SmsTemplate? = null
    /**
     * Raw JSON set by newInstance and parsed into mSmsTemplate at the start of initView.
     */
    private var mSmsTemplateString: String? = null
    private var mListUserBirthdayString: String? = null
    /**
     * Gift variant. In the single-card layout it picks the image and background colour, it is
     * passed to GiftDetailAdapter, and it is sent as giftNotificationState in every
     * MessageBirthDay.
     */
    private var type: Int = 0
    private var mAdapter: GiftDetailAdapter? = null
    private var mLayoutManager: LinearLayoutManager? = null
    /**
     * Pages for the adapter, one PreviewEntity per recipient, each paired with the same template.
     */
    private var mArrayListData: ArrayList<PreviewEntity>? = arrayListOf()
    /**
     * Index of the page currently shown. The scroll listener sets it only when the scroll offset
     * is an exact multiple of the RecyclerView width. The arrow handlers read it but never change
     * it.
     */
    private var mPosition: Int = 0
    /**
     * Read once in initView and used for the sender fields of every MessageBirthday.
     */
    private var cacheUser: User? = null

    companion object {
        /**
         * The values are kept in plain fields rather than a Bundle and are only read later in
         * initView, so an instance must come from here before its view is built.
         */
        fun newInstance(
            type: Int,
            listUserBirthdayString: String? = null,
            smsTemplateString: String? = null
        ): DialogGiftDetail {
            val dialog = DialogGiftDetail()
            dialog.type = type
            dialog.mListUserBirthdayString = listUserBirthdayString
            dialog.mSmsTemplateString = smsTemplateString
            return dialog
        }
    }

    override fun getPresenter(): IGiftDetail.IGiftDetailPresenter {
        return GiftDetailPresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_gift_detail
    }

    override fun initView(view: View) {
        try {
            cacheUser = AppPreferences.getCacheUser()
            // A null JSON string is passed as "" rather than null. What comes back for it depends
            // on convertJsonToList.
            mListUserBirthday = MISACommon.convertJsonToList(
                mListUserBirthdayString ?: "",
                object : TypeToken<ArrayList<HRNotifyItem>>() {}.type
            )
            mSmsTemplate = MISACommon.convertJsonToObject(mSmsTemplateString ?: "", SmsTemplate::class.java)
            mListUserBirthday?.let {
                // Zero or one recipient uses the single-card views; two or more use the paged
                // list.
                if (it.size < 2) {
                    setDataForView()
                    // Only types 1 to 6 are mapped. Any other value leaves the image and
                    // background as the layout defines them.
                    when (type) {
                        1 -> {
                            ivGift?.setImageResource(R.drawable.ic_gift_1)
                            frmBackground.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift1))
                        }
                        2 -> {
                            ivGift?.setImageResource(R.drawable.ic_gift_2)
                            frmBackground.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift2))
                        }
                        3 -> {
                            ivGift?.setImageResource(R.drawable.ic_gift_3)
                            frmBackground.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift3))
                        }
                        4 -> {
                            ivGift?.setImageResource(R.drawable.ic_gift_4)
                            frmBackground.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift4))
                        }
                        5 -> {
                            ivGift?.setImageResource(R.drawable.ic_gift_5)
                            frmBackground.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift5))
                        }
                        6 -> {
                            ivGift?.setImageResource(R.drawable.ic_gift_6)
                            frmBackground.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.bg_gift6))
                        }
                    }
                    // As in every click handler here, the tapped view is passed to disableView
                    // before the action runs.
                    ivClose.setOnClickListener {
                        MISACommon.disableView(it)
                        mActivity.finish()
                    }
                    // The single card shows the avatar of the first recipient only.
                    mListUserBirthday?.get(0)?.let { user ->
                        loadAvatar(user)
                    }
                } else {
                    // Hides every single-card view and shows rlData, the reverse of what
                    // setDataForView does.
                    llGiftContent?.visibility = View.GONE
                    ivGift?.visibility = View.GONE
                    ivClose?.visibility = View.GONE
                    frmBackground?.visibility = View.GONE
                    rlData?.visibility = View.VISIBLE
                    mListUserBirthday?.forEach { item ->
                        mArrayListData?.add(PreviewEntity(item, mSmsTemplate))
                    }
                    // The adapter's callback calls sendCard, which sends to every recipient in the
                    // list, not just the one on the visible page.
                    mAdapter = GiftDetailAdapter(mActivity, type) {
                        sendCard()
                    }
                    mLayoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
                    rcvListUserBirthday?.layoutManager = mLayoutManager
                    rcvListUserBirthday?.adapter = mAdapter
                    mAdapter?.setNewData(mArrayListData)
                    // Snapping stops the list on whole pages. The scroll listener depends on this,
                    // because it updates mPosition only when the offset lands exactly on a page
                    // boundary.
                    PagerSnapHelper().attachToRecyclerView(rcvListUserBirthday)
                }
            }
            // Runs in both layouts, with mPosition still 0, so the previous arrow starts hidden.
            checkScrollRecycleView()
            processConfetti()
            initEvents()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * count is compared with the recipient total, so only the matching report closes the screen.
     * Example: with 3 recipients, calls with 1 and 2 do nothing and the call with 3 hides the
     * loading dialog, finishes the activity, shows the success dialog and posts GiftDetailEvent.
     */
    override fun sendBirthdayCardSuccess(count: Int) {
        try {
            // With a null recipient list no count matches, so the screen never closes from here.
            if (mListUserBirthday != null && count == mListUserBirthday!!.size) {
                hideDialogLoading()
                mActivity.finish()
                CustomProgressDialog(mActivity, getString(R.string.success), false, false, null).show()
                EventBus.getDefault().post(GiftDetailEvent())
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initEvents() {
        try {
            tvSendBirthdayCard.setOnClickListener {
                MISACommon.disableView(it)
                sendCard()
            }
            ivCloseData.setOnClickListener {
                MISACommon.disableView(it)
                mActivity.finish()
            }
            ivNext.setOnClickListener {
                MISACommon.disableView(it)
                // Asks for the next page but leaves mPosition unchanged. The following
                // checkScrollRecycleView therefore still sees the old index, and the arrows catch
                // up when the scroll listener records the settled page.
                rcvListUserBirthday.smoothScrollToPosition(mPosition + 1)
                checkScrollRecycleView()
            }
            ivPrevious.setOnClickListener {
                MISACommon.disableView(it)
                // Scrolls back one page only when mPosition is above 0. As with next, mPosition
                // itself is updated later by the scroll listener.
                checkFirstPositionRecycleView()
                checkScrollRecycleView()
            }
            rcvListUserBirthday.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Works out the page from the scroll offset and assumes each page is exactly
                    // as wide as the RecyclerView.
                    var scrollPosition = rcvListUserBirthday.computeHorizontalScrollOffset()
                    var currentItemWidth = rcvListUserBirthday.width
                    var position = scrollPosition / currentItemWidth
                    // Example: with a width of 1080, an offset of 2160 gives position 2 and
                    // remainder 0, so mPosition becomes 2. A mid-swipe offset of 1500 leaves
                    // remainder 420 and is ignored.
                    if (scrollPosition % (currentItemWidth) == 0) {
                        mPosition = position
                        checkScrollRecycleView()
                    }
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Switches to the single-card views and fills in the name and message of the first recipient.
     */
    private fun setDataForView() {
        try {
            llGiftContent?.visibility = View.VISIBLE
            ivGift?.visibility = View.VISIBLE
            ivClose?.visibility = View.VISIBLE
            frmBackground?.visibility = View.VISIBLE
            rlData?.visibility = View.GONE
            tvGiftUserName?.text =mListUserBirthday?.get(0)?.fullName
            // Text is null when the template or its content is null, or when the first recipient
            // is missing (the return@let null branch). Otherwise template fields are merged with
            // that recipient's data.
            tvGiftContent?.text =mSmsTemplate?.tempateMessageContent?.let {
                MISACommon.getSmsContentWithMixingFieldNew(mActivity, it,
                    mListUserBirthday?.get(0)?:return@let null)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows the avatar, loaded by employee id with a blue border, only when employeeID is set;
     * otherwise the avatar view is removed from layout.
     */
    private fun loadAvatar(item: HRNotifyItem) {
        try {
            if (item.employeeID != null) {
                ivAvatar.visibility = View.VISIBLE
                ivAvatar.setAvatarFromId(item.employeeID, true)
                ivAvatar.setBorderColor(R.drawable.circle_border_blue)
                ivAvatar.ivImageAvatar.setBorderWidth(7)
                ivAvatar.findViewById<View>(R.id.vBorderBlue).visibility = View.VISIBLE
            } else {
                ivAvatar.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processConfetti() {
        try {
            // Waits for layout so that frmGiftDetailConfetti has a real width for the confetti
            // source line.
            frmGiftDetailConfetti.getViewTreeObserver()
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Removes the listener first, so the bitmaps are decoded and the animation
                        // started only once, even if layout runs again.
                        frmGiftDetailConfetti.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                        val bitmaps: MutableList<Bitmap> =
                            ArrayList()
                        // Builds 45 bitmaps: shapes 1 to 9 in each of five colours (blue, pink,
                        // yellow, violet, cyan).
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_blue)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_pink)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_yellow)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_violet)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_1_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_2_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_3_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_4_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_5_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_6_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_7_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_8_cyan)))
                        bitmaps.add(Bitmap.createBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_confetti_9_cyan)))

                        // Each confetto gets a random bitmap from the list
                        val generator =
                            ConfettoGenerator { random ->
                                val bitmap =
                                    bitmaps[random.nextInt(bitmaps.size)]
                                // Each confetto is drawn with one bitmap chosen at random, so any
                                // shape and colour can appear.
                                BitmapConfetto(bitmap)
                            }

                        // The source: a line just above the top edge of the container
                        val source =
                            ConfettiSource(
                                0,
                                -getResources().getDimensionPixelSize(R.dimen.size_confetti),
                                frmGiftDetailConfetti.getWidth(),
                                -getResources().getDimensionPixelSize(R.dimen.size_confetti)
                            )

                        // All speeds come from dimension resources converted to pixels, so they
                        // scale with screen density.
                        val confettiManager = ConfettiManager(
                            getActivity(),
                            generator,
                            source,
                            frmGiftDetailConfetti
                        )
                            .setVelocityX(
                                0f,
                                resources
                                    .getDimensionPixelOffset(R.dimen.default_velocity_normal).toFloat()

                            ) // Note that these count the number of *pixels* to offset, which should always be device-aware!
                            .setVelocityY(
                                resources
                                    .getDimensionPixelOffset(R.dimen.default_velocity_fast).toFloat(),
                                resources
                                    .getDimensionPixelOffset(R.dimen.default_velocity_normal).toFloat()
                            )
                            .setInitialRotation(180, 180)
                            .setRotationalAcceleration(360f, 180f)
                            .setTargetRotationalVelocity(360f)

                        // Starts with no confetti on screen, then emits at a rate of 10 for a
                        // duration of 10000.
                        confettiManager.setNumInitialCount(0)
                            .setEmissionDuration(10000)
                            .setEmissionRate(10f)
                            .animate()
                    }
                })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Hides the previous arrow on page 0 and the next arrow on the last page. Example: with 3
     * recipients, page 0 hides previous and page 2 hides next. With one recipient, page 0 is also
     * the last, so both are hidden. With an empty or null list the last index is -1, so next stays
     * visible.
     */
    private fun checkScrollRecycleView() {
        try {
            ivNext.visibility = View.VISIBLE
            ivPrevious.visibility = View.VISIBLE
            ivPrevious.visibility = if (mPosition == 0) View.GONE else View.VISIBLE
            ivNext.visibility =
                if (mPosition == (mListUserBirthday?.size ?: 0) - 1) View.GONE else View.VISIBLE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun checkFirstPositionRecycleView() {
        try {
            // On the first page nothing scrolls.
            if (mPosition > 0) {
                rcvListUserBirthday.smoothScrollToPosition(mPosition - 1)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds one MessageBirthDay per recipient, dated now and sent from the cached user, with the
     * template merged for that recipient. Each one is a separate sendBirthdayCard call. Success is
     * judged by sendBirthdayCardSuccess against the total recipient count.
     */
    private fun sendCard() = try {
        mListUserBirthday?.forEach { nofifyItem ->

            var messageBirthDay = MessageBirthDay(
                null,
                1,
                1,
                null,
                impactUserID = nofifyItem.employeeID,
                impactUserName = nofifyItem.fullName,
                impactUserEmail = nofifyItem.email,
                date = DateTimeUtil.convertDateToString(Calendar.getInstance().time),
                sendUserID = cacheUser?.userID,
                sendUserName = cacheUser?.fullName,
                sendUserEmail = cacheUser?.email,
                giftNotificationState = type,
                entityState = EntityState.ADD,
                content = mSmsTemplate?.tempateMessageContent?.let {
                    // Content is null when there is no template content. Otherwise placeholders
                    // are filled per recipient, so each message carries its own data.
                    MISACommon.getSmsContentWithMixingFieldNew(mActivity, it, nofifyItem)
                }
            )
            // Called inside the loop, so the loading dialog is shown once per recipient. A single
            // hideDialogLoading runs only after the full count succeeds.
            showDialogLoading()
            mPresenter.sendBirthdayCard(messageBirthDay)
        }
    } catch (e :Exception){
        MISACommon.handleException(e)
    }
}
