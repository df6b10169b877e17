/*
 * Lets the recipient of a birthday card write a thank-you note. The fragment shows the sender's
 * name, and Send trims the text and shows an error toast when nothing is left. Otherwise it writes
 * the text into the card's contentCardThank and hands the card to the presenter. The presenter
 * answers through sendThanksSuccess or sendThanksFailed. On success the listener receives the same
 * card, now holding the note, and the screen is popped. Only newInstance sets msg and listener.
 */
package com.cyretro.amis.screen.main.applist.newfeed.gift.detail

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.gift.MessageBirthDay

/**
 * Nguoi nhan viet loi cam on cho thiep sinh nhat; gui xong tra lai thiep (co loi cam on) cho listener.
 */
class GiftSendThanksFragment : BaseFragment<IGifSendThanksContract.IGifSendThanksPresenter>(),
    IGifSendThanksContract.IGifSendThanksView {

    /**
     * When this is null the sender name shows blank, and Send does nothing once the text passes
     * the empty check.
     */
    private var msg: MessageBirthDay? = null
    private var listener: GiftSendThanksListener? = null

    interface GiftSendThanksListener {
        fun onDone(msg: MessageBirthDay?)
    }

    override fun getLayoutId(): Int = R.layout.fragment_gift_send_thanks

    override fun getPresenter(): IGifSendThanksContract.IGifSendThanksPresenter =
        GiftSendThanksPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            view.findViewById<TextView>(R.id.tvSenderName).text = msg?.senderName ?: ""
            view.findViewById<View>(R.id.ivBackThanks).setOnClickListener { mActivity.navigator.popFragment() }
            view.findViewById<View>(R.id.btnSendThanks).setOnClickListener {
                val text = view.findViewById<EditText>(R.id.edtThanks).text.toString().trim()
                if (text.isEmpty()) {
                    MISACommon.showToastError(mActivity, getString(R.string.send_gift_thanks_empty))
                } else {
                    // The note goes into the card before sending, so the card that onDone later
                    // receives carries it.
                    msg?.contentCardThank = text
                    msg?.let { mPresenter.sendThanks(it) }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun sendThanksFailed() {
        MISACommon.showToastError(mActivity, getString(R.string.send_gift_thanks_failed))
    }

    override fun sendThanksSuccess() {
        listener?.onDone(msg)
        mActivity.navigator.popFragment()
    }

    companion object {
        fun newInstance(msg: MessageBirthDay?, listener: GiftSendThanksListener): GiftSendThanksFragment {
            val fragment = GiftSendThanksFragment()
            fragment.msg = msg
            fragment.listener = listener
            return fragment
        }
    }
}
