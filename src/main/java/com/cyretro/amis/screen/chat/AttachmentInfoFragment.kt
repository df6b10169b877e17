/*
 * Shows a conversation's attachments on two swipeable pages, images first and other attachments
 * second, under a two-tab bar with a back button. newInstance stores the conversation and the
 * starting tab on the fragment's fields. onViewCreated then builds one AttachmentChatFragment per
 * page from that conversation, hands both to a ViewPagerBaseAdapter and opens the stored tab.
 * Tapping a tab moves the pager, and the pager's page-selected callback repaints the bar through
 * selectTabBar, so the highlight follows both taps and swipes.
 */
package com.cyretro.amis.screen.chat

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.chat.base.BaseFragment
import com.stringee.messaging.Conversation
import kotlinx.android.synthetic.main.fragment_attachment_info.*

class AttachmentInfoFragment : BaseFragment() {
    // Set by newInstance before the fragment is shown and read only in onViewCreated, where it is
    // passed unchanged, null included, to both page fragments.
    var conversation: Conversation? = null

    companion object {
        /**
         * These values match the pager positions of the two pages in the list built in
         * onViewCreated: index 0 is the image page and index 1 is the attachment page.
         */
        const val TAB_IMAGE = 0
        const val TAB_ATTACHMENT = 1

        fun newInstance(conversation: Conversation? = null, currentTab: Int?): AttachmentInfoFragment {
            val fragment = AttachmentInfoFragment()
            fragment.conversation = conversation
            fragment.currentTab = currentTab
            return fragment
        }
    }

    // Null opens the image page, because onViewCreated and the first selectTabBar call both fall
    // back to TAB_IMAGE.
    var currentTab: Int? = null

    override fun getTAG(): String = AttachmentInfoFragment::class.java.simpleName

    override fun getLayout(): Int = R.layout.fragment_attachment_info

    override fun initView(rootView: View?) {

    }

    override fun onBackPressed() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            val listFragment = arrayListOf(
                AttachmentChatFragment.newInstance(conversation = this.conversation, isImage = true),
                AttachmentChatFragment.newInstance(conversation = this.conversation, isImage = false)
            )
            val viewPagerBaseAdapter =
                ViewPagerBaseAdapter(fragmentManager = activity!!.supportFragmentManager, data = listFragment)
            viewpager.adapter = viewPagerBaseAdapter
            // The page-change listener is added only further down, so this jump does not reach
            // onPageSelected. That is why the tab bar is painted by the explicit call on the next
            // line.
            viewpager.currentItem = currentTab ?: TAB_IMAGE
            selectTabBar(currentTab ?: TAB_IMAGE)
            rlImage.onClick {
                MISACommon.disableView(it)
                this.viewpager.currentItem = TAB_IMAGE

            }
            rlAttachment.onClick {
                MISACommon.disableView(it)
                this.viewpager.currentItem = TAB_ATTACHMENT
            }
            ivBack.onClick {
                // Pops the host's back stack instead of finishing the activity. If fragmentManager
                // is null, nothing happens.
                fragmentManager?.popBackStack()
            }
            this.viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                // Fires for swipes and for tab taps alike, which keeps the tab highlight in step
                // with the visible page.
                override fun onPageSelected(position: Int) {
                    selectTabBar(position)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Any value other than TAB_IMAGE, not only TAB_ATTACHMENT, highlights the attachment tab. For
    // example, 1 and 7 both turn tvAttachment blue and show viewAttachment.
    private fun selectTabBar(tab: Int) {
        try {
            if (tab == TAB_IMAGE) {
                tvImage.setTextColor((ContextCompat.getColor(requireContext(), R.color.textBlue)))
                viewImage.visible()
                viewAttachment.gone()
                tvAttachment.setTextColor((ContextCompat.getColor(requireContext(), R.color.textBlack)))
            } else {
                tvImage.setTextColor((ContextCompat.getColor(requireContext(), R.color.textBlack)))
                viewImage.gone()
                viewAttachment.visible()
                tvAttachment.setTextColor((ContextCompat.getColor(requireContext(), R.color.textBlue)))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
