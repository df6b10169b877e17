/*
 * Everything happens on the create tap: the name is read and trimmed, an empty name is rejected
 * with a message, and the Group is sent through the presenter. The presenter's callback gets the
 * new id. A non-null id runs onGroupCreated and then closes the screen.
 */
package com.cyretro.amis.screen.main.applist.group.creategroup

import android.view.View
import android.widget.EditText
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group

/**
 * Creates a group from its name and description; onGroupCreated runs once the server saved it.
 */
class CreateGroupFragment : BaseFragment<CreateGroupPresenter>() {
    /**
     * Set only through newInstance.
     */
    private var onGroupCreated: (() -> Unit)? = null

    companion object {
        fun newInstance(onGroupCreated: () -> Unit): CreateGroupFragment =
            CreateGroupFragment().apply { this.onGroupCreated = onGroupCreated }
    }

    override fun getLayoutId(): Int = R.layout.fragment_create_group

    override fun getPresenter(): CreateGroupPresenter = CreateGroupPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        view.findViewById<View>(R.id.imgBack).setOnClickListener { navigator.popFragment() }
        view.findViewById<View>(R.id.tvCreate).setOnClickListener {
            // The text is trimmed, so a name made only of spaces counts as empty.
            val name = view.findViewById<EditText>(R.id.edtGroupName).text.toString().trim()
            if (name.isEmpty()) {
                showMessage(getString(R.string.group_name_required))
                return@setOnClickListener
            }
            val group = Group(groupName = name, description = view.findViewById<EditText>(R.id.edtGroupDescription).text.toString().trim())
            mPresenter.createGroup(group) { groupId ->
                if (groupId != null) {
                    onGroupCreated?.invoke()
                    navigator.popFragment()
                }
            }
        }
    }
}
