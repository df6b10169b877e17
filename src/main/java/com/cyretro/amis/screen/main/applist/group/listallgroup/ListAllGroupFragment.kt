/*
 * Pages through one kind of group list, held in a list the fragment keeps. initView wires the
 * adapter and a scroll listener, then asks for page 1. Each presenter answer adds its rows and
 * moves page forward, until an empty page sets isLastPage. The scroll listener starts no request
 * while isLoading is set, and loadGroups sets it before each call.
 */
package com.cyretro.amis.screen.main.applist.group.listallgroup

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.screen.main.applist.group.GroupRowAdapter
import com.cyretro.amis.screen.main.applist.group.groupdetail.GroupDetailFragment

/**
 * All the groups of one kind: those the user joined (isJoined) or the others, a page at a time; a tap
 * opens the group.
 */
class ListAllGroupFragment : BaseFragment<ListAllGroupPresenter>(), IListAllGroupView {
    /**
     * Set only by newInstance before the view is built. initView reads it for the title and
     * loadGroups for the group type sent.
     */
    private var isJoined = true
    private val list = arrayListOf<Group>()
    /**
     * The next page to request, starting at 1. It moves forward only after a page that brought
     * rows.
     */
    private var page = 1
    private var isLoading = false
    private var isLastPage = false

    companion object {
        fun newInstance(isJoined: Boolean): ListAllGroupFragment =
            ListAllGroupFragment().apply { this.isJoined = isJoined }
    }

    override fun getLayoutId(): Int = R.layout.fragment_list_all_group

    override fun getPresenter(): ListAllGroupPresenter = ListAllGroupPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tvTitle).text = getString(if (isJoined) R.string.joined_group else R.string.other_group)
        view.findViewById<View>(R.id.imgBack).setOnClickListener { navigator.popFragment() }
        val rvGroup = view.findViewById<RecyclerView>(R.id.rvGroup)
        rvGroup.layoutManager = LinearLayoutManager(mActivity)
        rvGroup.adapter = GroupRowAdapter(list) { groupId ->
            navigator.addFragment(R.id.container, GroupDetailFragment.newInstance(groupId, onClosed = {}))
        }
        rvGroup.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Runs only while scrolling down and once the list can scroll no further down.
                // isLoading and isLastPage keep it from repeating a request or paging past the
                // end.
                if (dy > 0 && !isLoading && !isLastPage && !recyclerView.canScrollVertically(1)) loadGroups(recyclerView)
            }
        })
        // The list outlives a rebuilt view, so paging restarts here and the page-1 answer clears
        // the old rows before adding.
        page = 1
        isLastPage = false
        loadGroups(rvGroup)
    }

    private fun loadGroups(rvGroup: RecyclerView) {
        isLoading = true
        // the kinds are named as the group summary names its two lists
        mPresenter.getGroupPaging(page, "", if (isJoined) "GroupJoined" else "GroupSuggest") { groups ->
            if (page == 1) list.clear()
            // Example: pages 1 and 2 bring rows and page becomes 3. Page 3 comes back empty, so
            // scrolling loads stop. A null answer ends paging the same way.
            if (groups.isNullOrEmpty()) isLastPage = true else { list.addAll(groups); page++ }
            isLoading = false
            // The whole list is redrawn because a page-1 answer may have cleared rows as well as
            // added them.
            rvGroup.adapter?.notifyDataSetChanged()
        }
    }

    override fun hideShimmer() {}
}
