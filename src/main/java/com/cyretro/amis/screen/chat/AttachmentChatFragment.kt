/*
 * Shows one tab of a conversation's shared media: images in a three-column grid or files in a
 * list, chosen by isImage. initView sets up the list and loads the first page, and every downward
 * scroll that reaches the bottom asks for the next. loadPage allows one request at a time through
 * isLoading and stops requesting once a page comes back empty. Each page is appended to items, the
 * same list the adapter shows, and tvNoData is shown while items stays empty.
 */
package com.cyretro.amis.screen.chat

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.chat.base.BaseFragment
import com.cyretro.amis.screen.chat.entity.AttachmentChatEntity
import com.cyretro.amis.screen.chat.entity.CustomParam
import com.cyretro.amis.screen.chat.entity.ETypeAttachmentChat
import com.cyretro.amis.screen.chat.entity.PagingAttachmentParam
import com.cyretro.amis.screen.chat.holder.AttachmentViewHolder
import com.cyretro.amis.screen.chat.holder.ImageChatViewHolder
import com.cyretro.amis.services.ServiceRetrofit
import com.drakeet.multitype.MultiTypeAdapter
import com.stringee.messaging.Conversation
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * One page of a conversation's shared media (AttachmentInfoFragment): its images in a grid or its
 * files in a list, loaded page by page from the messenger API as the list scrolls.
 */
class AttachmentChatFragment : BaseFragment() {
    private var conversation: Conversation? = null
    private var isImage = true
    private val adapter = MultiTypeAdapter()
    private val items = ArrayList<Any>()
    private val compositeDisposable = CompositeDisposable()
    private var pageIndex = 1
    private var isLoading = false
    private var isLastPage = false
    private var tvNoData: TextView? = null

    companion object {
        /**
         * conversation may be null, in which case conv_ID is sent as null.
         */
        fun newInstance(conversation: Conversation? = null, isImage: Boolean): AttachmentChatFragment {
            val fragment = AttachmentChatFragment()
            fragment.conversation = conversation
            fragment.isImage = isImage
            return fragment
        }
    }

    override fun getLayout(): Int = R.layout.fragment_attachment_chat

    override fun getTAG(): String = AttachmentChatFragment::class.java.simpleName

    override fun initView(view: View) {
        tvNoData = view.findViewById(R.id.tvNoData)
        val rvData = view.findViewById<RecyclerView>(R.id.rvData)
        if (isImage) {
            adapter.register(AttachmentChatEntity::class.java, ImageChatViewHolder())
            rvData.layoutManager = GridLayoutManager(context, 3)
        } else {
            adapter.register(AttachmentChatEntity::class.java, AttachmentViewHolder())
            rvData.layoutManager = LinearLayoutManager(context)
        }
        adapter.items = items
        rvData.adapter = adapter
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to scrolling down, and canScrollVertically(1) being false
                // means the bottom of the list has been reached.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadPage()
            }
        })
        loadPage()
    }

    override fun onBackPressed() {
    }

    private fun loadPage() {
        // Drops repeated scroll events while a request is pending, and every call after the last
        // page.
        if (isLoading || isLastPage) return
        isLoading = true
        val param = PagingAttachmentParam()
        param.customParam = CustomParam().apply {
            conv_ID = conversation?.id
            type = if (isImage) ETypeAttachmentChat.IMAGE.value else ETypeAttachmentChat.ATTACHMENT.value
        }
        param.pageIndex = pageIndex
        compositeDisposable.add(
            ServiceRetrofit.newInstance().getListAttachmentChat(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    isLoading = false
                    // When Success is false only isLoading changes and pageIndex stays, so the
                    // next bottom scroll asks for the same page again.
                    if (response.success) {
                        val page = response.data?.pageData ?: arrayListOf()
                        // An empty page, or missing data or PageData, marks the end; for example
                        // after pages 1 and 2 load and page 3 is empty, pageIndex becomes 4 but no
                        // further request is sent.
                        isLastPage = page.isEmpty()
                        pageIndex++
                        items.addAll(page)
                        adapter.notifyDataSetChanged()
                    }
                    // Runs on failed responses too, so a first page that fails leaves the no-data
                    // text visible.
                    tvNoData?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
                }, { error ->
                    isLoading = false
                    // A network error leaves pageIndex unchanged, so the same page is retried on
                    // the next bottom scroll.
                    MISACommon.handleException(Exception(error))
                })
        )
    }

    /**
     * items, pageIndex and isLastPage are kept here, so a recreated view shows the rows already
     * loaded and continues from the next page.
     */
    override fun onDestroyView() {
        // clear cancels pending requests while keeping the disposable usable; isLoading is reset
        // because a cancelled request never reaches its callbacks to reset it.
        compositeDisposable.clear()
        isLoading = false
        super.onDestroyView()
    }
}
