package com.cyretro.amis.screen.main.applist.group.groupdetail

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment

/**
 * A group's page, opened from the groups lists (groupId, onClosed when it is left) or from an
 * invitation or join request (showRequestJoinGroup, senderName, isInvited).
 */
class GroupDetailFragment : BaseFragment<BaseEmptyPresenter>() {
    var groupId: Int? = null
    private var onClosed: (() -> Unit)? = null
    private var showRequestJoinGroup = false
    private var senderName = ""
    private var isInvited = false
    private var onInviteCallback: (() -> Unit)? = null

    companion object {
        fun newInstance(groupId: Int?, onClosed: () -> Unit): GroupDetailFragment =
            GroupDetailFragment().apply {
                this.groupId = groupId
                this.onClosed = onClosed
            }

        fun newInstance(
            showRequestJoinGroup: Boolean,
            senderName: String,
            isInvited: Boolean,
            groupId: Int,
            onInviteCallback: () -> Unit
        ): GroupDetailFragment = GroupDetailFragment().apply {
            this.showRequestJoinGroup = showRequestJoinGroup
            this.senderName = senderName
            this.isInvited = isInvited
            this.groupId = groupId
            this.onInviteCallback = onInviteCallback
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_group_detail

    override fun getPresenter(): BaseEmptyPresenter = BaseEmptyPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        view.findViewById<View>(R.id.imgBack).setOnClickListener {
            navigator.popFragment()
            onClosed?.invoke()
        }
    }
}
