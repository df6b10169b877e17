/*
 * Shows a tappable list of members that can be marked for adding. initView wires the back button
 * and builds the adapter, then loads a fixed list of sample members, wires the other buttons and
 * sets the search hint. Each row tap flips that member's isChecked, redraws that row and updates
 * the selected-count label. Cancel and save both disable the tapped view and go back.
 */
package com.cyretro.amis.screen.main.applist.contact.addmembers

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.member.MemberEntity
import com.cyretro.amis.screen.main.applist.contact.addmembers.adapters.AddMemberAdapter
import kotlinx.android.synthetic.main.fragment_tag_add_member.*

class AddMemberFragment : BaseFragment<AddMemberPresenter>(), IAddMemberView {

    // Created in initView; fakeData and the click callback both use it, so it must exist before
    // either runs.
    private lateinit var adapter: AddMemberAdapter

    // Assigned only by fakeData; setTextCount reads it, so calling that before initView throws for
    // an uninitialized lateinit.
    lateinit var listItem: ArrayList<MemberEntity>
    override fun getPresenter() = AddMemberPresenter()

    override fun getLayoutId(): Int = R.layout.fragment_tag_add_member

    override fun initView(view: View) {
        icBack.setOnClickListener {
            MISACommon.disableView(it)
            mActivity.onBackPressed()
        }
        // A null or false isChecked becomes true and a true one becomes false; the row at that
        // item's index is then redrawn and the count label updated.
        adapter = AddMemberAdapter(mActivity, null, consumer = {
            it?.isChecked = it?.isChecked != true
            adapter.notifyItemChanged(adapter.items.indexOf(it))
            setTextCount()
        })
        rvData.adapter = adapter
        rvData.setHasFixedSize(true)
        // Must come after the adapter is created, because it assigns adapter.items.
        fakeData()
        initClick()
        searchView.setHint(R.string.search)

    }

    // Fills the screen with sample members
    private fun fakeData() {
        tvDepartment.text = "Công ty cổ phần Example"
        listItem = arrayListOf(
            MemberEntity("Nguyen Van A", "Phong Kinh doanh", "Van Phong Example HCM"),
            MemberEntity("Nguyen Van B", "Phong Kinh doanh Khoi san xuat", "Van Phong Example Ha Noi"),
            MemberEntity("Nguyen Van C", "Phong Kinh doanh", "Van Phong Example HCM"),
            MemberEntity("Nguyen Van D", "Phong Kinh doanh", "Van Phong Example Ha Noi"),
            MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Example HCM"),
            MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Example HCM"),
            MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Example HCM"),
            MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Example HCM"),
            MemberEntity("Nguyen Van E", "Phong Kinh doanh", "Van Phong Example HCM"),
            MemberEntity("Nguyen Van F", "Phong Kinh doanh", "Van Phong Example Ha Noi"),
        )
        // setTextCount counts checked entries in listItem.
        this.adapter.items = listItem

    }

    private fun initClick() {
        tvCancel.setOnClickListener {
            MISACommon.disableView(it)
            mActivity.onBackPressed()
        }
        tvSave.setOnClickListener {
            MISACommon.disableView(it)
            mActivity.onBackPressed()
        }
        // Only disables the tapped view; it starts no other action.
        lnDepartment.setOnClickListener {
            MISACommon.disableView(it)
        }
    }

    // For example, with 3 checked members the label shows and fills the template with 3; with
    // none, INVISIBLE hides it but keeps its layout space.
    private fun setTextCount() {
        val count = listItem.count { it?.isChecked == true }
        if (count > 0) {
            tvCount.visibility = View.VISIBLE
            tvCount.text = getString(R.string.template_add_selected, count)
        } else {
            tvCount.visibility = View.INVISIBLE
        }
    }

}
