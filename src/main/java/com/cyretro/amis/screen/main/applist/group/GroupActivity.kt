/*
 * Shows three lists of groups: pinned groups in a horizontal row, and joined and other groups in
 * vertical lists. The data comes through GroupPresenter and is held in three ArrayLists owned by
 * the activity, which the adapters read directly. initView builds the listeners and adapters
 * first, then getData requests the pinned groups and the joined/other summary. Each callback
 * refills its list and calls validateButtonViewAllAndHeader, which derives the headers, the
 * view-all links and the other-group row limit from the current list sizes. Closing a group detail
 * screen re-fetches both sources through the refresh methods, which also toggle the shimmer.
 */
package com.cyretro.amis.screen.main.applist.group

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.login.UserLogin
import com.cyretro.amis.data.entities.newsfeed.searchgroup.Group
import com.cyretro.amis.screen.main.applist.group.creategroup.CreateGroupFragment
import com.cyretro.amis.screen.main.applist.group.groupdetail.GroupDetailFragment
import com.cyretro.amis.screen.main.applist.group.joinnedgroup.Decorator
import com.cyretro.amis.screen.main.applist.group.joinnedgroup.JoinedGroupAdapter
import com.cyretro.amis.screen.main.applist.group.listallgroup.ListAllGroupFragment
import com.cyretro.amis.screen.main.applist.group.othergroup.OtherGroupAdapter
import com.cyretro.amis.screen.main.applist.group.pinnedgroup.PinnedGroupAdapter
import com.cyretro.amis.screen.main.applist.group.popup.DialogPermissionGroup
import com.cyretro.amis.screen.main.applist.group.selectMember.IGroupView
import com.cyretro.amis.screen.main.applist.newfeed.search.SearchActivity

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_group.*

class GroupActivity : BaseActivity<GroupPresenter>(), IGroupView {
    // Filled asynchronously by getUserLogin and read only when validateButtonViewAllAndHeader
    // picks the other-group header. While it is still null, that header falls back to other_group.
    var mUserLogin: UserLogin? = null
    private lateinit var joinedGroupAdapter: JoinedGroupAdapter
    private lateinit var pinnedGroupAdapter: PinnedGroupAdapter
    private lateinit var otherGroupAdapter: OtherGroupAdapter

    // The adapters hold these same list instances, so every update clears and refills them in
    // place and then notifies the adapter. Assigning a new list would leave the adapters showing
    // the old one.
    private val listPinnedGroup = arrayListOf<Group>()
    private val listJoinedGroup = arrayListOf<Group>()
    private val listOtherGroup = arrayListOf<Group>()

    override fun getLayoutID(): Int {
        return R.layout.activity_group
    }

    override fun getPresenter(): GroupPresenter {
        return GroupPresenter(this, CompositeDisposable())
    }

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            nestedScrollView.isNestedScrollingEnabled = false
            initListener()
            mPresenter.getUserLogin {
                mUserLogin = it
            }
            // The adapters must exist before getData runs, because its callbacks call
            // notifyDataSetChanged on these lateinit fields.
            initRvPinnedGroup()
            initRvJoinedGroup()
            initRvOtherGroup()
            // Only a setting equal to 1 enables the add button and the list area. Null or any
            // other value hides the swipe area and shows a dialog whose button pops the current
            // fragment.
            mPresenter.getTenantSetting {
                imgAdd.visibility =
                    if (it?.equals(1) == true) View.VISIBLE else View.GONE
                if (it?.equals(1) != true) {
                    val dialog = DialogPermissionGroup.newInstance(
                        getString(R.string.notification_don_using_group),
                        getString(R.string.close)
                    )
                    dialog.setOnClickAccept(object : DialogPermissionGroup.OnClickAccept {
                        override fun onClickAccept() {
                            navigator.popFragment()
                        }
                    })
                    dialog.show(supportFragmentManager)
                    swipeRefreshLayout.visibility = View.GONE
                } else {
                    swipeRefreshLayout.visibility = View.VISIBLE
                }
            }
            showShimmer()
            getData()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun getData() {
        mPresenter.getPinnedGroup {
            // A null or empty response keeps the previous rows. For example, if a refresh returns
            // no pinned groups after showing two, the two stay on screen.
            if (it.isNullOrEmpty().not()) {
                listPinnedGroup.clear()
                listPinnedGroup.addAll(it ?: arrayListOf())
                pinnedGroupAdapter.notifyDataSetChanged()
            }
            validateButtonViewAllAndHeader()
        }

        // Both responses arrive in one callback. Each list is replaced only when its pageData is
        // non-empty, as with the pinned groups above.
        mPresenter.getGroupSummary("") { mJoinGroupResponse, mOtherGroupResponse ->
            if (mJoinGroupResponse?.pageData.isNullOrEmpty().not()) {
                listJoinedGroup.clear()
                listJoinedGroup.addAll(mJoinGroupResponse?.pageData ?: arrayListOf())
                joinedGroupAdapter.notifyDataSetChanged()
            }
            if (mOtherGroupResponse?.pageData.isNullOrEmpty().not()) {
                listOtherGroup.clear()
                listOtherGroup.addAll(mOtherGroupResponse?.pageData ?: arrayListOf())
                otherGroupAdapter.notifyDataSetChanged()
            }
            validateButtonViewAllAndHeader()
        }
    }

    private fun initListener() {
        imgAdd.setOnClickListener {
            // The add button is disabled before navigating. Once a group is created, the callback
            // runs getData again so the new group is loaded.
            MISACommon.disableView(it)
            navigator.addFragment(
                containerId = vn.com.cyretro.ml.amis.R.id.container,
                fragment = CreateGroupFragment.newInstance(onGroupCreated = {
                    getData()
                })
            )
        }

        imgBack.setOnClickListener {
            finish()
        }

        // The flag passed to ListAllGroupFragment is true for the joined list here and false for
        // the other-group list below.
        tvViewAllJoinedGroup.setOnClickListener {
            MISACommon.disableView(it)
            navigator.addFragment(
                containerId = vn.com.cyretro.ml.amis.R.id.container,
                ListAllGroupFragment.newInstance(true)
            )
        }
        tvViewAllOtherGroup.setOnClickListener {
            MISACommon.disableView(it)
            navigator.addFragment(
                containerId = vn.com.cyretro.ml.amis.R.id.container,
                ListAllGroupFragment.newInstance(false)
            )
        }

        swipeRefreshLayout.setOnRefreshListener {
            // The spinner is cleared at once, so the reload runs without it and rows change only
            // when the presenter callbacks arrive.
            swipeRefreshLayout.isRefreshing = false
            getData()
        }

        imgSearch.setOnClickListener {
            MISACommon.disableView(it)
            val intent = Intent(this, SearchActivity::class.java)
            // This extra is set so SearchActivity is started with IS_FOCUS_ON_GROUP true.
            intent.putExtra("IS_FOCUS_ON_GROUP", true)
            navigator.startActivity(intent)
        }
    }

    private fun initRvJoinedGroup() {
        try {
            joinedGroupAdapter =
                JoinedGroupAdapter(3, listJoinedGroup) {
                    toGroupDetail(it)
                }
            rcvJoinedGroup.adapter = joinedGroupAdapter
            rcvJoinedGroup.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rcvJoinedGroup.addItemDecoration(
                Decorator(this)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvOtherGroup() {
        try {
            otherGroupAdapter = OtherGroupAdapter(listOtherGroup) { toGroupDetail(it) }
            // This starting limit of 5 is replaced by 5 or 10 each time
            // validateButtonViewAllAndHeader runs.
            otherGroupAdapter.setLimit(5)
            rcvOtherGroup.adapter = otherGroupAdapter
            rcvOtherGroup.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rcvOtherGroup.addItemDecoration(
                Decorator(this)
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initRvPinnedGroup() {
        try {
            pinnedGroupAdapter = PinnedGroupAdapter(listPinnedGroup) { toGroupDetail(it) }
            rcvPinnedGroup.adapter = pinnedGroupAdapter
            rcvPinnedGroup.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
            // The pinned row uses the Decorator from the pinnedgroup package, while both vertical
            // lists use the one from joinedgroup.
            rcvPinnedGroup.addItemDecoration(
                com.cyretro.amis.screen.main.applist.group.pinnedgroup.Decorator(
                    this
                )
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // Runs when a group detail screen closes, right after refreshPinGroup. Both calls show the
    // shimmer, and whichever callback arrives first hides it.
    private fun refreshLeaveOutGroup() {
        try {
            showShimmer()
            // Joined groups are replaced whenever a response arrives, even an empty one. Other
            // groups follow getData's rule. The shimmer is hidden when the summary arrives.
            mPresenter.getGroupSummary("") { mJoinGroupResponse, mOtherGroupResponse ->
                hideShimmer()
                if (mJoinGroupResponse != null) {
                    listJoinedGroup.clear()
                    listJoinedGroup.addAll(mJoinGroupResponse?.pageData ?: arrayListOf())
                    joinedGroupAdapter.notifyDataSetChanged()
                }
                if (mOtherGroupResponse?.pageData.isNullOrEmpty().not()) {
                    listOtherGroup.clear()
                    listOtherGroup.addAll(mOtherGroupResponse?.pageData ?: arrayListOf())
                    otherGroupAdapter.notifyDataSetChanged()
                }
                validateButtonViewAllAndHeader()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun refreshPinGroup() {
        try {
            showShimmer()
            mPresenter.getPinnedGroup {
                hideShimmer()
                // Unlike getData, a non-null empty list clears the pinned rows, for example after
                // the last pinned group is unpinned. rcvPinnedGroup visibility is not updated
                // here, only on the next validateButtonViewAllAndHeader call, such as the one in
                // refreshLeaveOutGroup's callback.
                if (it != null) {
                    listPinnedGroup.clear()
                    listPinnedGroup.addAll(it ?: arrayListOf())
                    pinnedGroupAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    // groupId may be null and is passed on unchanged. Closing the detail screen refreshes the
    // pinned list and the joined/other summary.
    private fun toGroupDetail(groupId: Int?) {
        try {
            navigator.addFragment(
                containerId = vn.com.cyretro.ml.amis.R.id.container,
                fragment = GroupDetailFragment.newInstance(groupId, onClosed = {
                    refreshPinGroup()
                    refreshLeaveOutGroup()
                })
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateButtonViewAllAndHeader() {
        // The manage header is used only when the user is a group admin and isMisa is false.
        // Otherwise the other_group text is shown.
        tvOtherHeader.text = getString(
            if (mUserLogin?.isAdminGroup == true && MISACommon.isMisa()
                    .not()
            ) R.string.group_you_manage else R.string.other_group
        )
        // With pinned or joined groups present, other groups are cut at 5. Without them, the link
        // appears only above 10 rows.
        if (listPinnedGroup.isNotEmpty() || listJoinedGroup.isNotEmpty()) {
            tvViewAllOtherGroup.visibility = if (listOtherGroup.size > 5) View.VISIBLE else View.GONE
        } else {
            tvViewAllOtherGroup.visibility = if (listOtherGroup.size > 10) View.VISIBLE else View.GONE
        }
        // The joined list shows its view-all link only above 3 rows, matching the 3 given to
        // JoinedGroupAdapter.
        tvViewAllJoinedGroup.visibility = if (listJoinedGroup.size > 3) View.VISIBLE else View.GONE

        tvJoinHeader.visibility = if (listJoinedGroup.isNotEmpty()) View.VISIBLE else View.GONE
        tvOtherHeader.visibility = if (listOtherGroup.isNotEmpty()) View.VISIBLE else View.GONE
        rcvPinnedGroup.visibility = if (listPinnedGroup.isEmpty()) View.GONE else View.VISIBLE
        joinGroupBlock.visibility = if (listJoinedGroup.isEmpty()) View.GONE else View.VISIBLE
        otherGroupBlock.visibility = if (listOtherGroup.isEmpty()) View.GONE else View.VISIBLE
        // With no pinned or joined groups, the other list becomes the only content, so its header
        // is dropped and it may show 10 rows. Example: no pinned, no joined and 12 other groups
        // gives limit 10, link visible and header hidden. With 8 other groups the link stays
        // hidden. One joined group with 8 other groups gives limit 5 and a visible link.
        if (listPinnedGroup.isEmpty() && listJoinedGroup.isEmpty() && listOtherGroup.isNotEmpty()) {
            tvOtherHeader.visibility = View.GONE
            otherGroupAdapter.setLimit(10)
        } else {
            otherGroupAdapter.setLimit(5)
        }
        // setLimit can change the number of visible rows without the list changing, so the adapter
        // is notified here as well.
        otherGroupAdapter.notifyDataSetChanged()

    }

    // The shimmer and the scroll content are shown one at a time. Hiding the shimmer reveals the
    // content.
    override fun hideShimmer() {
        try {
            nestedScrollView.visibility = View.VISIBLE
            sflShimmer.visibility = View.GONE
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun showShimmer() {
        try {
            nestedScrollView.visibility = View.GONE
            sflShimmer.visibility = View.VISIBLE
            // The shimmer animation is started whenever the placeholder is shown. Hiding it only
            // changes its visibility.
            sflShimmer.startShimmer()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
