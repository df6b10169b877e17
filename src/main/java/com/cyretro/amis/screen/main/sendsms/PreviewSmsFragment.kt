/*
 * Shows one preview row per recipient: each HRNotifyItem is wrapped with the template into a
 * PreviewEntity, which the registered binder renders. The values come from newInstance and are
 * read once in initView. The back icon calls onClose and then leaves through the activity's back
 * handling. Any exception during setup goes to handleException instead of propagating.
 */
package com.cyretro.amis.screen.main.sendsms

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.PreviewEntity
import com.cyretro.amis.data.entities.gift.MessageBirthDay
import com.cyretro.amis.data.entities.newsfeed.notification.HRNotifyItem
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate

/**
 * Xem trước tin nhắn: nội dung mẫu đã điền các trường trộn cho từng người nhận
 */
class PreviewSmsFragment : BaseFragment<PreviewSmsPresenter>(), IPreviewSmsContact.IPreviewSmsView {
    private var messageBirthDay: MessageBirthDay? = null
    private var isSms = true
    private var smsTemplate: SmsTemplate? = null
    private var items: ArrayList<HRNotifyItem>? = null
    private var onClose: (() -> Unit)? = null

    companion object {
        fun newInstance(
            messageBirthDay: MessageBirthDay?,
            isSms: Boolean,
            smsTemplate: SmsTemplate?,
            items: ArrayList<HRNotifyItem>?,
            onClose: () -> Unit
        ): PreviewSmsFragment = PreviewSmsFragment().apply {
            this.messageBirthDay = messageBirthDay
            this.isSms = isSms
            this.smsTemplate = smsTemplate
            this.items = items
            this.onClose = onClose
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_preview_sms

    /**
     * The presenter shares the base fragment's compositeDisposable.
     */
    override fun getPresenter(): PreviewSmsPresenter = PreviewSmsPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        try {
            val adapter = MultiTypeAdapter()
            // PreviewEntity is registered before the items are set, because the adapter needs a
            // binder for each item class it shows.
            adapter.register(PreviewEntity::class.java, PreviewViewViewHolder())
            // Every recipient gets the same template; no recipients gives an empty list and so no
            // rows.
            adapter.items = items?.map { PreviewEntity(it, smsTemplate) } ?: listOf()
            view.findViewById<RecyclerView>(R.id.rcvData).apply {
                layoutManager = LinearLayoutManager(context)
                this.adapter = adapter
            }
            view.findViewById<View>(R.id.ivBack).setOnClickListener {
                // onClose runs before the back press, while this fragment is still shown.
                onClose?.invoke()
                mActivity.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
