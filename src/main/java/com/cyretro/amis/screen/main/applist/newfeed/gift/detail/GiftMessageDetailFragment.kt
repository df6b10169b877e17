/*
 * Shows one birthday greeting card message from either the receiver's side or the sender's side.
 * newInstance stores the card entity and a side flag. initView then asks the presenter for the
 * message by the card's ID, using type 1 for the receiver and 2 for the sender, and wires the
 * thanks button. When the presenter answers through getMsgSuccess, the side is reset from the
 * message's actionType, and initData paints the gift image, background, side layout, texts and
 * avatar. The thanks button opens GiftSendThanksFragment, whose onDone callback stores the
 * returned message and repaints through initData, and each drawing method passes any exception to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.detail

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.gift.BirthdayCardEntity
import com.cyretro.amis.data.entities.gift.MessageBirthDay

class GiftMessageDetailFragment : BaseFragment<IGiftMessageDetailContract.IGiftMainPresenter>(), IGiftMessageDetailContract.IGiftMainView {

    /**
     * Card passed in through newInstance; only its ID is read, as the key for the detail request
     * in initView.
     */
    private var birthdayCardEntity: BirthdayCardEntity? = null
    /**
     * Side being shown; set by newInstance but overwritten in getMsgSuccess from the loaded
     * message's actionType, so the final layout follows the server result.
     */
    private var forReceiver = false
    /**
     * Message currently displayed; null until the presenter's first success, and replaced again by
     * the thanks callback.
     */
    var itemMsgBirthDay: MessageBirthDay? = null
    /**
     * Click handler for tvThanks, attached in initListener.
     */
    private val thanksListener = View.OnClickListener {
        try{
            MISACommon.disableView(it)
            // Handing over giftSendThanksFragmentListener lets the thanks screen return an updated
            // message that redraws this screen.
            val giftSendThanksFragment = GiftSendThanksFragment.newInstance(itemMsgBirthDay,giftSendThanksFragmentListener)
            mActivity.navigator
                .addFragment(vn.com.cyretro.ml.amis.R.id.container, giftSendThanksFragment, true, 0)
        }catch (e: Exception){
            MISACommon.handleException(e)

        }
    }
    /**
     * Receiver layout: fills the sender name and wishes, then shows either the thanks button or
     * the already-sent thanks text, never both.
     */
    private fun displayDataForReceiver(){
        try{
            val listIdUserEmp = arrayListOf<String>()
            listIdUserEmp.add(itemMsgBirthDay?.senderName ?: "")
            view!!.findViewById<TextView>(R.id.tvEmployeeName).text = itemMsgBirthDay?.senderName
            view!!.findViewById<TextView>(R.id.tvMessage).text = MISACommon.getStringData(itemMsgBirthDay?.contentCardWishes ?: "")
            // A null thank text is mapped to "" before the check, so a message with no thanks yet
            // shows tvThanks and hides the thanks line and text.
            if (MISACommon.isNullOrEmpty(itemMsgBirthDay?.contentCardThank ?: "")){
                view!!.findViewById<TextView>(R.id.tvThanks).visibility = View.VISIBLE
                view!!.findViewById<View>(R.id.lineThanksReceiver).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.tvMessageThanksReceiver).visibility = View.GONE
            }else{
                view!!.findViewById<TextView>(R.id.tvThanks).visibility = View.GONE
                view!!.findViewById<View>(R.id.lineThanksReceiver).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.tvMessageThanksReceiver).visibility = View.VISIBLE
                // The send_gift_thanks_for_receiver resource is used as a format pattern with the
                // thank text inserted, and the result is parsed as legacy-mode HTML so markup in
                // the resource is rendered.
                view!!.findViewById<TextView>(R.id.tvMessageThanksReceiver).setText( HtmlCompat.fromHtml(java.lang.String.format(getString(R.string.send_gift_thanks_for_receiver),MISACommon.getStringData(itemMsgBirthDay?.contentCardThank ?: "")), HtmlCompat.FROM_HTML_MODE_LEGACY))
            }
        }catch (e: Exception){
            MISACommon.handleException(e)

        }
    }

    /**
     * Receives the message returned by GiftSendThanksFragment, which may be null, and repaints the
     * whole screen from it via initData.
     */
    private val giftSendThanksFragmentListener = object : GiftSendThanksFragment.GiftSendThanksListener{
        override fun onDone(msg: MessageBirthDay?) {
            itemMsgBirthDay = msg
            initData()
        }
    }

    /**
     * Sender layout: copies the receiver name, sender name, wishes and thanks into plain
     * TextViews, with null becoming "", and without the getStringData or HTML handling used on the
     * receiver side.
     */
    private fun displayDataForSender(){
        try{
            view!!.findViewById<TextView>(R.id.tvEmployeeReceiver).text = itemMsgBirthDay?.receiverName ?: ""
            view!!.findViewById<TextView>(R.id.tvSenderName).text = itemMsgBirthDay?.senderName ?: ""
            view!!.findViewById<TextView>(R.id.tvMessageReceiver).text =  itemMsgBirthDay?.contentCardWishes ?: ""
            view!!.findViewById<TextView>(R.id.tvMessageThanksSender).text = itemMsgBirthDay?.contentCardThank ?: ""
        }catch (e: Exception){
            MISACommon.handleException(e)

        }

    }

    /**
     * Repaints everything from itemMsgBirthDay and forReceiver; called from getMsgSuccess and from
     * the thanks callback.
     */
    private fun initData(){
        try {
            // greetingCardType is a string, so "3" becomes 3 and picks ic_gift_3 with bg_gift3,
            // while null, non-numeric text or a value such as "7" matches no branch and leaves the
            // image and background unchanged.
            when (itemMsgBirthDay?.greetingCardType?.toIntOrNull()) {
                1 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_1)
                    view!!.findViewById<FrameLayout>(R.id.frmBackground).setBackgroundColor(
                        ContextCompat.getColor(mActivity,R.color.bg_gift1))
                }
                2 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_2)
                    view!!.findViewById<FrameLayout>(R.id.frmBackground).setBackgroundColor(
                        ContextCompat.getColor(mActivity,R.color.bg_gift2))
                }
                3 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_3)
                    view!!.findViewById<FrameLayout>(R.id.frmBackground).setBackgroundColor(
                        ContextCompat.getColor(mActivity,R.color.bg_gift3))
                }
                4 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_4)
                    view!!.findViewById<FrameLayout>(R.id.frmBackground).setBackgroundColor(
                        ContextCompat.getColor(mActivity,R.color.bg_gift4))
                }
                5 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_5)
                    view!!.findViewById<FrameLayout>(R.id.frmBackground).setBackgroundColor(
                        ContextCompat.getColor(mActivity,R.color.bg_gift5))
                }
                6 -> {
                    view!!.findViewById<AppCompatImageView>(R.id.ivGift).setImageResource(R.drawable.ic_gift_6)
                    view!!.findViewById<FrameLayout>(R.id.frmBackground).setBackgroundColor(
                        ContextCompat.getColor(mActivity,R.color.bg_gift6))
                }
            }
            // Exactly one of the two side layouts is visible, and only that side's fields are
            // filled.
            if (forReceiver){
                view!!.findViewById<LinearLayout>(R.id.lnForReceiver).visibility =View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.lnForSender).visibility =View.GONE
                displayDataForReceiver()
            }else{
                view!!.findViewById<LinearLayout>(R.id.lnForReceiver).visibility =View.GONE
                view!!.findViewById<LinearLayout>(R.id.lnForSender).visibility =View.VISIBLE
                displayDataForSender()
            }
            loadAvatar()

        }catch (e: Exception){
            MISACommon.handleException(e)

        }
    }

    /**
     * Only tvThanks needs a listener; called once from initView after the request is started.
     */
    private fun initListener(){
        try{
            view!!.findViewById<TextView>(R.id.tvThanks).setOnClickListener(thanksListener)

        }catch (e: Exception){
            MISACommon.handleException(e)

        }

    }

    companion object {
        /**
         * Values are stored in fields rather than in an arguments Bundle, so they live only on
         * this instance.
         */
        fun newInstance(birthdayCardEntity: BirthdayCardEntity?, forReceiver: Boolean): GiftMessageDetailFragment {
            val fragment = GiftMessageDetailFragment()
            fragment.birthdayCardEntity = birthdayCardEntity
            fragment.forReceiver = forReceiver
            return fragment
        }
    }
    /**
     * Shows the sender's avatar, on ivAvatar2 for the receiver side or ivAvatar for the sender
     * side, with the blue border drawable, width 7 and vBorderBlue shown. With no senderID, both
     * avatars are hidden. With a senderID, the other side's avatar keeps its current visibility.
     */
    private fun loadAvatar(){
        try{
            val idUser = itemMsgBirthDay?.senderID
            if (idUser != null) {
                if (forReceiver){
                    view!!.findViewById<AvatarView>(R.id.ivAvatar2).setVisibility(View.VISIBLE)
                    view!!.findViewById<AvatarView>(R.id.ivAvatar2).setAvatarFromId(idUser, true)
                    view!!.findViewById<AvatarView>(R.id.ivAvatar2).setBorderColor(R.drawable.circle_border_blue)
                    view!!.findViewById<AvatarView>(R.id.ivAvatar2).ivImageAvatar!!.setBorderWidth( 7)
                    view!!.findViewById<AvatarView>(R.id.ivAvatar2).findViewById<View>(R.id.vBorderBlue).setVisibility(View.VISIBLE)
                }else{
                    view!!.findViewById<AvatarView>(R.id.ivAvatar).setVisibility(View.VISIBLE)
                    view!!.findViewById<AvatarView>(R.id.ivAvatar).setAvatarFromId(idUser, true)
                    view!!.findViewById<AvatarView>(R.id.ivAvatar).setBorderColor(R.drawable.circle_border_blue)
                    view!!.findViewById<AvatarView>(R.id.ivAvatar).ivImageAvatar!!.setBorderWidth( 7)
                    view!!.findViewById<AvatarView>(R.id.ivAvatar).findViewById<View>(R.id.vBorderBlue).setVisibility(View.VISIBLE)
                }
            } else {
                view!!.findViewById<AvatarView>(R.id.ivAvatar).setVisibility(View.GONE)
                view!!.findViewById<AvatarView>(R.id.ivAvatar2).setVisibility(View.GONE)
            }

        }catch (e: Exception){
            MISACommon.handleException(e)

        }

    }
    /**
     * The presenter receives this view and the base fragment's compositeDisposable.
     */
    override fun getPresenter(): IGiftMessageDetailContract.IGiftMainPresenter {
        return GiftMessageDetailPresenter(
            this,
            compositeDisposable
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_gift_message_for_receiver
    }

    /**
     * Called with the first message of the response; actionType 1 switches to the receiver layout
     * and any other value to the sender layout, whatever flag newInstance was given.
     */
    override fun getMsgSuccess(msg: MessageBirthDay) {
        try{
            itemMsgBirthDay = msg
            forReceiver = (msg.actionType == 1)
            initData()
        }catch (e: Exception){
            MISACommon.handleException(e)

    }}

    override fun initView(view: View) {
        try {
            // A missing card or ID is sent as "".
            if (forReceiver) {
                mPresenter.getDetailMessage(birthdayCardEntity?.ID ?: "", 1)
            } else {
                mPresenter.getDetailMessage(birthdayCardEntity?.ID ?: "", 2)
            }
            initListener()
        }catch (e: Exception){
            MISACommon.handleException(e)

        }
    }

}
