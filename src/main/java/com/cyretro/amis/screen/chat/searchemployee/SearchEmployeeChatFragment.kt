/*
 * Shows a searchable, paged list of employees and hands the chat conversation picked from it back
 * through consumer. onViewCreated sets up the list, the scroll listener and the item click, then
 * calls getData. getData builds an encrypted filter from the search text and pageIndex for
 * getUserFromSystem, whose result goes to onSuccessUserFromSystem to fill items and set isLoadMore
 * and pageIndex. Text changes and scrolling to the end both call getData again, sharing pageIndex,
 * items and isLoadMore. newInstance sets lisConversation and consumer, which the item click reads.
 */
package com.cyretro.amis.screen.chat.searchemployee

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.customview.searchview.SearchView
import com.cyretro.amis.data.entities.login.User
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.screen.chat.base.BaseFragment
import com.cyretro.amis.screen.chat.common.MISACommon
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import com.cyretro.amis.screen.chat.entity.EmployeeParam
import com.cyretro.amis.screen.chat.searchemployee.viewholder.SearchEmployeeChatViewHolder
import com.cyretro.amis.screen.chat.util.ChatUtil
import com.cyretro.amis.services.ServiceRetrofit
import com.stringee.exception.StringeeError
import com.stringee.messaging.Conversation
import com.stringee.messaging.listeners.CallbackListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SearchEmployeeChatFragment : BaseFragment() {
    /**
     * Set true only after a page returns 20 or more rows. The scroll listener clears it before
     * calling getData, so a burst of scroll events asks for at most one more page until the next
     * response sets it again.
     */
    private var isLoadMore: Boolean = false
    var pastVisiblesItems = 0
    var totalItemCount = 0
    var visibleItemCount = 0
    /**
     * Page sent with the next request. It starts at 1, each debounced search resets it to 1, and
     * it goes up only when a full page arrives.
     */
    private var pageIndex: Int = 1
    var adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * onViewCreated gives this same list object to adapter.items, so it is changed in place and
     * followed by notifyDataSetChanged, never replaced.
     */
    var items = ArrayList<EmployeeEntity>()
    /**
     * Existing conversations, searched by clientId when an employee is tapped. newInstance stores
     * an empty list here when given null.
     */
    var lisConversation = ArrayList<Conversation>()
    /**
     * Receives the conversation to open: either one found in lisConversation or one created by
     * processCreateConversation.
     */
    var consumer: ((Conversation) -> Unit)? = null
    /**
     * Read once when the fragment is built. Its userID is used to drop the signed-in user from the
     * results.
     */
    private val user: User? = AppPreferences.cacheUser
    private val disposables = CompositeDisposable()
    /**
     * Holds the pending debounced search. onDestroyView clears it so no search runs after the view
     * is gone.
     */
    private val handler = Handler()

    /**
     * Reads the search box and pageIndex at call time, so each request matches the current text
     * and page.
     */
    private fun getData() {
        val passData = EmployeeParam()
        // Escape the search text so it stays a single JSON string value in the filter
        val query = requireView().findViewById<SearchView>(R.id.searchView).getQuery()
            ?.replace("\\", "\\\\")?.replace("\"", "\\\"")
        // The query is matched with contains against four fields joined by or, and that group is
        // ANDed with a Status equals condition.
        val filter =
            "[[[\"FullName\",\"contains\",\"${query}\"]" +
                    ",\"or\",[\"EmployeeCode\",\"contains\",\"${query}\"]" +
                    ",\"or\",[\"Mobile\",\"contains\",\"${query}\"]" +
                    ",\"or\",[\"Email\",\"contains\",\"${query}\"]]" +
                    ", \"AND\", [\"Status\",\"=\",\"3\"]]"
        // Line breaks are stripped from the encrypted text before it is sent.
        passData.filter = MISACommon.encrypt(filter).replace("\n", "")
        passData.pageIndex = pageIndex
        getUserFromSystem(passData)

    }

    private fun getUserFromSystem(body: EmployeeParam) {
        try {
            // The request runs on the io scheduler and delivers on the main thread. It is added to
            // disposables so a new search or onDestroyView can cancel it. A response with success
            // false is ignored, and errors are only logged.
            disposables.add(ServiceRetrofit.newInstance().getUserFromSystem(body)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        if (it.success) {
                            onSuccessUserFromSystem(it.data)
                        }
                    }, {
                        Log.e(getTAG(), "getUserFromSystem", it)
                    }))
        } catch (ex: Exception) {
            com.cyretro.amis.common.MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).onClick {
                fragmentManager?.popBackStack()
            }
            requireView().findViewById<LinearLayout>(R.id.lnBackground).onClick { }
            requireView().findViewById<SearchView>(R.id.searchView).getEtSearch().setHint(getString(R.string.search));
            requireView().findViewById<SearchView>(R.id.searchView).getIvSearchIcon().gone()
            requireView().findViewById<SearchView>(R.id.searchView).getEtSearch().setTextColor(Color.BLACK);
            requireView().findViewById<SearchView>(R.id.searchView).getEtSearch().setHintTextColor(ContextCompat.getColor(requireContext(), R.color.textGray));
            requireView().findViewById<SearchView>(R.id.searchView).getEtSearch().setPadding(
                    resources.getDimensionPixelOffset(R.dimen.padding_layout), 0,
                    resources.getDimensionPixelOffset(R.dimen.padding_layout), 0)
            requireView().findViewById<SearchView>(R.id.searchView).getIvClear().setImageResource(R.drawable.ic_cancel)
            requireView().findViewById<SearchView>(R.id.searchView).findViewById<LinearLayout>(R.id.lnContainSearchView).setBackgroundResource(R.drawable.bg_search_view_chat)
            // Each text change replaces any pending search with one 500 ms later that starts again
            // at page 1 with an empty list.
            requireView().findViewById<SearchView>(R.id.searchView).setOnTextChangeConsumer { _ ->
                handler.removeCallbacksAndMessages(null)
                handler.postDelayed({
                    // Dropping any in-flight request first keeps an older page from being merged
                    // into the new search results.
                    disposables.clear()
                    pageIndex = 1
                    items.clear()
                    adapter.notifyDataSetChanged()
                    getData()
                }, 500)

            };
        } catch (ex: Exception) {
            com.cyretro.amis.common.MISACommon.handleException(ex)
        }
    }

    private fun onSuccessUserFromSystem(listEmployee: BaseListResponse<EmployeeEntity>?) {
        try {
            // A null or empty page only ends paging and leaves items untouched. So a search with
            // no matches shows the list as the text-change handler cleared it.
            if (listEmployee?.pageData.isNullOrEmpty()) {
                isLoadMore = false
                return
            }
            if (pageIndex == 1) {
                items.clear()
            }
            val size = listEmployee?.pageData?.size ?: 0
            // Example: 20 rows on page 1 set isLoadMore and move pageIndex to 2. 7 rows stop
            // paging and leave pageIndex as it was.
            if (size >= 20) {
                isLoadMore = true
                pageIndex++
            } else {
                isLoadMore = false
            }
            listEmployee?.pageData?.let { items.addAll(it) }
            // Scans the whole accumulated list and removes only the first entry whose UserID
            // matches the signed-in user's ID, ignoring case. The break stops iterating right
            // after the list changes.
            for (i in items) {
                if (i.UserID.equals(user?.userID, true)) {
                    items.remove(i)
                    break
                }
            }
            adapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.rcvData).visibility = View.VISIBLE
        } catch (ex: Exception) {
            com.cyretro.amis.common.MISACommon.handleException(ex)
        }
    }

    override fun getTAG(): String {
        return SearchEmployeeChatFragment::class.java.simpleName
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListener()
        activity?.let { com.cyretro.amis.common.MISACommon.hideSoftKeyboard(it, view, null) }
        val layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager = layoutManager
        val itemDelegate = SearchEmployeeChatViewHolder()
        // An employee counts as existing when any conversation's clientId equals its
        // StringeeUserID. In that case only a non-group conversation with that clientId is handed
        // on. If every match is a group, the click does nothing and the screen stays open.
        itemDelegate.consumer = onItemClick@{
            var isCreated = false
            for (item in lisConversation) {
                if (item.clientId == it.StringeeUserID) {
                    isCreated = true
                    break
                }
            }

            if (isCreated) {
                var conversationExits: Conversation? = null
                for (item in lisConversation) {
                    if (item.isGroup) continue
                    if (item.clientId == it.StringeeUserID) {
                        conversationExits = item
                        break
                    }
                }
                if (conversationExits == null) return@onItemClick

                fragmentManager?.popBackStack()
                consumer?.invoke(conversationExits)
            } else {
                // The conversation is requested before the screen is popped. consumer is called
                // later from the Stringee success callback, not here.
                processCreateConversation(it);
                fragmentManager?.popBackStack()
            }
        }
        adapter.register(EmployeeEntity::class.java, itemDelegate)
        adapter.items = items
        requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter

        requireView().findViewById<RecyclerView>(R.id.rcvData).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = layoutManager.childCount
                totalItemCount = layoutManager.itemCount
                pastVisiblesItems = layoutManager.findFirstVisibleItemPosition()
                // Triggers when the last item is on screen. Example: 10 visible items starting at
                // position 30 out of 40 gives 10 + 30 >= 40, so the next page is loaded.
                if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
                    if (isLoadMore) {
                        isLoadMore = false
                        getData()
                    }
                }
            }
        })
        getData()
    }

    private fun processCreateConversation(it: EmployeeEntity) {
        try {
            // Builds a Stringee participant from the employee's Stringee ID, full name and avatar
            // link, then passes it in a one-element list to ChatUtil.createConversation.
            val user = com.stringee.messaging.User(it.StringeeUserID)
            user.avatarUrl = com.cyretro.amis.common.MISACommon.getLinkAvatarChat(it.StringeeUserID, it.AvatarToken)
            user.name = it.FullName
            ChatUtil.getInstance().createConversation("", arrayListOf(user), false,
                    object : CallbackListener<Any?>() {
                        override fun onSuccess(result: Any?) {
                            Log.e("Stringee c", "Success")
                            (result as Conversation?)?.let {
                                consumer?.invoke(it)
                            }
                        }

                        override fun onError(stringeeError: StringeeError) {
                            super.onError(stringeeError)
                            // On error nothing is passed to consumer, and the screen has already
                            // been popped.
                            Log.e("Stringee c", "Error")
                        }

                    })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun getLayout(): Int {
        return R.layout.fragment_search_employee_chat
    }


    override fun initView(view: View) {
    }

    override fun onBackPressed() {
    }

    override fun onDestroyView() {
        // Cancels the pending debounced search and in-flight requests before teardown, since their
        // callbacks call requireView.
        handler.removeCallbacksAndMessages(null)
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(lisConversation: ArrayList<Conversation>?, consumer: ((Conversation) -> Unit)? = null): SearchEmployeeChatFragment {
            val fragment = SearchEmployeeChatFragment()
            // A null list becomes an empty one, so the item click can always iterate
            // lisConversation.
            fragment.lisConversation = lisConversation ?: ArrayList()
            fragment.consumer = consumer
            return fragment
        }
    }

}
