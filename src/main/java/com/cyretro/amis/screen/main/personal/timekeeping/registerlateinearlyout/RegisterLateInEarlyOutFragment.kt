/*
 * Hosts a late-in/early-out screen built as a three-tab ViewPager (MyLateInEarlyOutFragment,
 * ToMeLateInEarlyOutFragment, ForwardApplicationFragment) under a header whose buttons switch the
 * second tab into a multi-select mode. initView registers on the default EventBus, wires the
 * header clicks, creates the child fragments in initVp and only then attaches them in initTab,
 * which dereferences them with !!. Selection state is split between isSelectCancel and isSelectAll
 * here and the isSelect flags in the second tab's adapter data, and header visibility is
 * recomputed from these flags after each change. The last chosen tab is stored in AppPreferences
 * and reopened next time, while EventBus handlers refresh the first tab, the select-all label and
 * the tab-1 badge.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.registerlateinearlyout.LateInEarlyOut
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.RefreshDetailCnBEvent
import com.cyretro.amis.events.SelectAllApprovalEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.addeditlateinearlyout.AddEditLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutapproved.ToMeLateInEarlyOutFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerlateinearlyout.lateinearlyoutbyme.MyLateInEarlyOutFragment
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RegisterLateInEarlyOutFragment : BaseFragment<BaseEmptyPresenter>() {

    /**
     * Khởi tạo các màn hình con
     * Trạng thái của các chức năng khi bấm
     */
    var mMyLateInEarlyOutFragment: MyLateInEarlyOutFragment? = null
    var mToMeLateInEarlyOutFragment: ToMeLateInEarlyOutFragment? = null
    /**
     * Assigned only in initTab, so reading it before initTab has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var forwardApplicationFragment : ForwardApplicationFragment
    /**
     * True only when every adapter item is selected, either after a select-all tap or as
     * recomputed in OnSelectAllApprovalEvent; it decides whether the select-all button offers
     * select or unselect.
     */
    private var isSelectAll = false
    /**
     * Set to true by the select tap, but newInstance in initVp reads it once at creation, when it
     * still holds its initial false.
     */
    private var mIsSelectAble = false
    /**
     * Optional callback from newInstance, run on the back tap just before this fragment is popped.
     */
    private var mConsumer: (() -> Unit)? = null
    /**
     * True means the approval tab is not in selection mode; setUpSelectedView and
     * setVisibleSelectItemTvSelect choose which header controls to show from it.
     */
    var isSelectCancel: Boolean = true


    /**
     * Runs before initVp, so the lambdas here must read the child fragments through ?. at click
     * time instead of capturing them now; none of them exist yet.
     */
    private fun initListener() {
        try {
            requireView().findViewById<AppCompatImageView>(R.id.icBack).setOnClickListener {
                // Disables the tapped view before popping, so a fast second tap cannot run the
                // consumer or popFragment twice.
                MISACommon.disableView(it)
                mConsumer?.invoke()
                navigator.popFragment()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivAddLateInEarlyOut).setOnClickListener {
                // Opens the add form over flRoot in ADD state with a fresh LateInEarlyOut; the
                // trailing lambda is the form's callback and reloads the first tab's list through
                // getListDataTimeKeeperUpdate(false).
                navigator.addFragment(
                    R.id.flRoot,
                    AddEditLateInEarlyOutFragment.newInstance(
                        ofMe = false,
                        state = EntityState.ADD,
                        lateInEarlyOut = LateInEarlyOut())
                    {
                        mMyLateInEarlyOutFragment?.getListDataTimeKeeperUpdate(false)
                    })
            }

            // Enters selection mode: clears isSelectCancel before setVisibleSelectItemTvSelect so
            // that it shows the count, select-all and cancel controls and asks the child to show
            // its bottom view.
            requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).setOnClickListener {
                isSelectCancel = false
                mIsSelectAble = true
                mToMeLateInEarlyOutFragment?.isSelectApproval(true)
                mToMeLateInEarlyOutFragment?.adapter?.setMCheckSelect(false)
                setVisibleSelectItemTvSelect()
                mToMeLateInEarlyOutFragment?.validateForwardAndApproveAllButton()
            }
            // Leaves selection mode and resets everything the select tap changed, in both this
            // fragment and the child, so the next select tap starts from nothing selected.
            requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut)
                .setOnClickListener {
                    isSelectCancel = true
                    setVisibleSelectItemTvSelect()
                    mToMeLateInEarlyOutFragment?.isSelectApproval(false)
                    // Reset trạng thái select
                    isSelectAll = false
                    requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut)
                        .setText(getString(R.string.select_all))
                    // Unselects every item before setCountTimekeeper, so the count label is
                    // recomputed as 0 from the adapter data.
                    mToMeLateInEarlyOutFragment?.selectAndUnSelectAll(false)
                    mToMeLateInEarlyOutFragment?.adapter?.setMCheckSelect(true)
                    setCountTimekeeper()
                    mToMeLateInEarlyOutFragment?.validateForwardAndApproveAllButton()
                }
            requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut)
                .setOnClickListener {
                    // Toggles, then relabels the button before pushing the new state to every
                    // item; e.g. tapping with isSelectAll false selects all items and the label
                    // switches to the remove-select-all text.
                    isSelectAll = !isSelectAll
                    setupViewSelectAll()
                    mToMeLateInEarlyOutFragment?.selectAndUnSelectAll(isSelectAll)
                    setCountTimekeeper()
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }


    }

    /**
     * Needs initVp to have run, because both child fragments are added with !!. The saved tab
     * position is applied to the header before the adapter exists, so the header matches the page
     * that setCurrentItem opens at the end.
     */
    private fun initTab() {
        try {
            setUpSelectedView(AppPreferences.getInt("LATE_IN_EARLY_OUT_TAB_POSITION"));
            val sectionsPagerAdapter = SectionsPagerAdapter(
                childFragmentManager,
                requireContext()
            )
            // The adding order fixes the tab indices used elsewhere: 0 for the first child, 1 for
            // the approval child that owns the badge, 2 for the forward list.
            sectionsPagerAdapter.addFragment(mMyLateInEarlyOutFragment!!)
            sectionsPagerAdapter.addFragment(mToMeLateInEarlyOutFragment!!)
            forwardApplicationFragment = ForwardApplicationFragment.newInstance(EnumTimeKeepingType.LATE_IN_EARLY_OUT )
            sectionsPagerAdapter.addFragment(forwardApplicationFragment)
            val listTile = ArrayList<String>()
            listTile.add(requireContext().getString(R.string.of_me))
            listTile.add(requireContext().getString(R.string.me_approve))
            listTile.add(requireContext().getString(R.string.forward))
            // Titles must follow the same order as the fragments added above, one title per page.
            sectionsPagerAdapter.listTitle = listTile
            requireView().findViewById<ViewPager>(R.id.vpLateInEarlyOut).adapter =
                sectionsPagerAdapter
            requireView().findViewById<ViewPager>(R.id.vpLateInEarlyOut)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {


                    }

                    // Each page change redraws the header for that page and saves the index, so
                    // reopening the screen restores the same tab.
                    override fun onPageSelected(position: Int) {
                        setUpSelectedView(position)
                        AppPreferences.setInt(
                            "LATE_IN_EARLY_OUT_TAB_POSITION",
                            position
                        )

                    }

                })
            // Called after the adapter is set so the TabLayout builds its tabs from the adapter's
            // pages and titles.
            requireView().findViewById<TabLayout>(R.id.tabbarLateInEarlyOut)
                .setupWithViewPager(requireView().findViewById(R.id.vpLateInEarlyOut))
            requireView().findViewById<ViewPager>(R.id.vpLateInEarlyOut)
                .setCurrentItem(AppPreferences.getInt("LATE_IN_EARLY_OUT_TAB_POSITION"))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The ToMe instance built through newInstance replaces the plain one created just before it,
     * so the callback below is wired to the fragment that initTab attaches.
     */
    private fun initVp() {
        try {
            mMyLateInEarlyOutFragment = MyLateInEarlyOutFragment()
            mToMeLateInEarlyOutFragment = ToMeLateInEarlyOutFragment()
            // The lambda is handed to the child and, whenever the child invokes it, puts the
            // header back in its non-selecting state and clears isSelectAll and isSelectCancel
            // here, keeping both fragments in step.
            mToMeLateInEarlyOutFragment = ToMeLateInEarlyOutFragment.newInstance(mIsSelectAble) {
                requireView().findViewById<LinearLayout>(R.id.lnBottom).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.ivAddLateInEarlyOut).visibility =
                    View.GONE
                isSelectAll = false
                isSelectCancel = true
              requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility =
                  View.VISIBLE
              requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility =
                  View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).text = "0 đơn chọn"
                // The !! is safe at call time, because by then the assignment above has finished.
                mToMeLateInEarlyOutFragment!!.adapter?.setMCheckSelect(true)

            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Counts selected items straight from the approval adapter rather than keeping a separate
     * counter; e.g. 2 of 5 items with isSelect true shows 2 before the label.
     */
    private fun setCountTimekeeper() {
        try {
            val size = mToMeLateInEarlyOutFragment?.adapter?.data?.count { itemApproval ->
                itemApproval.isSelect
            }
            requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).text =
                "${size} được chọn"
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Hàm set trạng thái cho các button trên fragment đi muộn, về sớm:
     * + Nếu là tab của tôi: hiện button +
     * + Nếu là tab tới tôi và hủy chọn: ẩn tvSelectNumberLateInEarlyOut, tvSelectAllLateInEarlyOut và tvCancelLateInEarlyOut;
     * hiện tvSelectLateInEarlyOut
     * + Nếu là tab tới tôi và được chọn: hiện tvSelectNumberLateInEarlyOut, tvSelectAllLateInEarlyOut và tvCancelLateInEarlyOut;
     *
     * @param pos Vị trí của viewPager
     */
    private fun setUpSelectedView(pos: Int) {
        // Because && binds tighter than ||, the first branch covers page 0 always and page 2 only
        // when MISACommon.isMisa() is true; page 1, and page 2 otherwise, fall to the else branch.
        try {
            when {
                pos == 0 || MISACommon.isMisa() && pos == 2 -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivAddLateInEarlyOut).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility =
                        View.GONE
                    requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility =
                        View.VISIBLE
                }
                else -> {
                    requireView().findViewById<AppCompatImageView>(R.id.ivAddLateInEarlyOut).visibility =
                        View.GONE
                    // On the approval-style pages the header depends on the selection mode, so
                    // switching tabs and back keeps showing the select controls while a selection
                    // is in progress.
                    if (isSelectCancel) {
                        requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility =
                            View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility =
                            View.GONE
                    }
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }


    }

    /**
     * Redraws the header from isSelectCancel alone; callers must set that flag first, as the
     * select and cancel listeners do.
     */
    private fun setVisibleSelectItemTvSelect() {
        try {
            if (isSelectCancel) {
                requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectLateInEarlyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvTitleDetailLateInEarLyOut2).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectNumberLateInEarlyOut).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvCancelLateInEarlyOut).visibility =
                    View.VISIBLE
            }
            // Tells the child to show its bottom view only while selecting, i.e. when
            // isSelectCancel is false.
            mToMeLateInEarlyOutFragment?.setVisibleBottomView(!isSelectCancel)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Hàm set text cho tvSelectAllLateInEarlyOut
     * - Nếu chưa chọn tất cả thì hiển thị chọn tất cả
     * - Nếu đã chọn tất cả thì hiển thị bỏ chọn tất cả
     */
    private fun setupViewSelectAll() {
        // Reads isSelectAll, so callers update the flag before calling, as the select-all listener
        // and OnSelectAllApprovalEvent do.
        try {
            requireView().findViewById<TextView>(R.id.tvSelectAllLateInEarlyOut).text =
                if (!isSelectAll) getString(R.string.select_all) else getString(
                    R.string.remove_select_all
                )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Hàm lắng nghe selectAllApprovalEvent được gửi từ các fragment con
     *
     * @param event : SelectAllApprovalEvent
     */
    @Subscribe
    fun OnSelectAllApprovalEvent(event: SelectAllApprovalEvent) {
        // The count is refreshed first; then isSelectAll is rebuilt from the item flags.
        try {
            setCountTimekeeper()
            val data = mToMeLateInEarlyOutFragment?.adapter?.data
            if (data != null) {
                // Stops at the first unselected item, so isSelectAll ends true only if all items
                // are selected; e.g. flags true, false, true give false after two steps. With
                // empty or null data the loop does not run and isSelectAll keeps its previous
                // value.
                for (item in data) {
                    isSelectAll = item.isSelect
                    if (!isSelectAll) {
                        break
                    }
                }
            }
            setupViewSelectAll()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_register_late_in_early_out
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun initView(view: View) {
        try {
            // Registered first so the @Subscribe handlers are active for the whole view lifetime;
            // the matching unregister is in onDestroyView.
            EventBus.getDefault().register(this)

            initListener()

            // initVp must precede initTab, which reads both child fragments with !!.
            initVp()

            initTab()

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register in initView, so events no longer reach a fragment whose view,
        // needed by requireView(), is gone.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onRefreshDetailRegisterLateInEarlyOut(event: RefreshDetailCnBEvent) {
        try {
            // Refreshes only the first tab's list; the other tabs are not touched by this event.
            mMyLateInEarlyOutFragment?.onRefreshLateInEarlyOutByMe()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    @Subscribe
    fun updateCountRequest(event: UpdateCountRequestEvent) {
        try {
            // Index 1 is the approval tab given the order the adapter pages were added in initTab.
            val tabAt = requireView().findViewById<TabLayout>(R.id.tabbarLateInEarlyOut).getTabAt(1)
            val mBadge = tabAt?.orCreateBadge
            if (mBadge != null) {
                // Decrements a shown count by one per event; a badge at 3 becomes 2, while one at
                // 1 or 0 is hidden without going to 0.
                if (mBadge.number > 1) {
                    mBadge.isVisible = true
                    mBadge.number = mBadge.number - 1
                    mBadge.setBackgroundColor(getContext()?.resources?.getColor(R.color.color_button_red)!!)
                } else {
                    mBadge.isVisible = false
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Cập nhật badge số lượng đơn cần duyệt của tôi
     * */
    fun updateWaitingApprovalBadge(count: Int?) {
        val tabAt = requireView().findViewById<TabLayout>(R.id.tabbarLateInEarlyOut).getTabAt(1)
        val mBadge = tabAt?.orCreateBadge!!

        if ((count ?: 0) > 0) {
            mBadge.isVisible = true
            mBadge.number = count ?: 0
            mBadge.setBackgroundColor(
                getContext()?.getResources()
                    ?.getColor(R.color.color_button_red)!!
            )
        } else {
            mBadge.isVisible = false
        }
    }

    companion object {
        /**
         * The consumer is stored on the instance, not in arguments, and runs when the back button
         * is tapped.
         */
        fun newInstance(mConsumer: (() -> Unit)? = null): RegisterLateInEarlyOutFragment {
            val mRegisterLateInEarlyOutFragment = RegisterLateInEarlyOutFragment()
            mRegisterLateInEarlyOutFragment.mConsumer = mConsumer
            return mRegisterLateInEarlyOutFragment

        }
    }
}
