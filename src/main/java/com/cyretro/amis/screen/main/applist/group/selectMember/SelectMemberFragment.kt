/*
 * Lets the user pick colleagues not yet in the group. candidates holds the single page fetched
 * from the presenter and fills the vertical list. A tap there adds the user to selected, which
 * feeds the horizontal row, where a tap removes them again. Done closes the screen and hands a
 * copy of selected to onSelected.
 */
package com.cyretro.amis.screen.main.applist.group.selectMember

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.group.UserGroup
import com.cyretro.amis.screen.main.applist.group.creategroup.groupmanager.AdapterGroupManager

/**
 * Colleagues not yet in the group; a tap picks one (shown in the row of the chosen, where a tap
 * takes them out again), Done hands the chosen to onSelected.
 */
class SelectMemberFragment : BaseFragment<SelectMemberPresenter>() {
    /**
     * Null is passed on to the presenter as it is.
     */
    private var groupId: Int? = null
    private var onSelected: ((ArrayList<UserGroup>) -> Unit)? = null
    private val candidates = arrayListOf<UserGroup>()
    /**
     * Holds no two users with the same userID. It is also the list the horizontal adapter shows.
     */
    private val selected = arrayListOf<UserGroup>()

    companion object {
        fun newInstance(groupId: Int?, onSelected: (ArrayList<UserGroup>) -> Unit): SelectMemberFragment =
            SelectMemberFragment().apply {
                this.groupId = groupId
                this.onSelected = onSelected
            }
    }

    override fun getLayoutId(): Int = R.layout.fragment_select_member

    override fun getPresenter(): SelectMemberPresenter = SelectMemberPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        val rvSelected = view.findViewById<RecyclerView>(R.id.rvSelected)
        rvSelected.layoutManager = LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
        rvSelected.adapter = SelectedMemberAdapter(selected) {
            // Removal uses the entry the row holds, so the list stays in step with what the row
            // shows.
            selected.remove(it)
            rvSelected.adapter?.notifyDataSetChanged()
        }
        val rvMember = view.findViewById<RecyclerView>(R.id.rvMember)
        rvMember.layoutManager = LinearLayoutManager(mActivity)
        rvMember.adapter = AdapterGroupManager(candidates) { user ->
            if (selected.none { it.userID == user.userID }) selected.add(user)
            rvSelected.adapter?.notifyDataSetChanged()
        }
        view.findViewById<View>(R.id.ivBack).setOnClickListener { navigator.popFragment() }
        view.findViewById<View>(R.id.tvDone).setOnClickListener {
            navigator.popFragment()
            // A copy is handed over, so later changes to selected do not reach the caller. With
            // nobody chosen, onSelected is not called at all.
            if (selected.isNotEmpty()) onSelected?.invoke(ArrayList(selected))
        }
        // Only the first page is fetched, with no organization filter and an empty search.
        mPresenter.getMemberNotInGroup(null, "", groupId, 1, "") {
            candidates.clear()
            candidates.addAll(it)
            rvMember.adapter?.notifyDataSetChanged()
        }
    }
}
