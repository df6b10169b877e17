/*
 * Hosts a three-page pager whose titles come from the of_me, me_approve and forward strings, and
 * whose header buttons run a multi-select mode for the second page. initView registers on
 * EventBus, fetches the approval process unless isMisa is true, and then calls initVp before
 * initTab, because initTab dereferences the child fragments with !!. Selection state lives in
 * isSelectCancel and isSelectAll. cancelClicked, setVisibleSelectItemTvSelect, setupViewSelectAll
 * and setCountSelectedAndValidateBottomView push that state to the header views and to
 * ToMeUpdateTimeKeeperFragment. EventBus events refresh the first page, recount selections and
 * adjust the badge on page 1, and onDestroyView unregisters.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.CnBCommon
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.ApplicationProcessApproval
import com.cyretro.amis.data.entities.updatetimekeeper.UpdateTimekeeper
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.RefreshDetailCnBEvent
import com.cyretro.amis.events.SelectAllApprovalEvent
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.addupdatetimekeeper.AddUpdateTimeKeeperFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.OnClickItem
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.approvedbyme.ToMeUpdateTimeKeeperFragment
import com.cyretro.amis.screen.main.personal.timekeeping.updatetimekeeper.myupdatetimekeeper.MyUpdateTimekeeperFragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_update_time_keeper.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UpdateTimekeeperFragment : BaseFragment<BaseEmptyPresenter>() {
    companion object {
        /**
         * The consumer is only stored here; the back button invokes it just before popping this
         * fragment.
         */
        fun newInstance(consumer: (() -> Unit)? = null) = UpdateTimekeeperFragment().apply { mConsumer = consumer }
    }

    /**
     * Runs on back press before popFragment; when null, the back press only pops.
     */
    private var mConsumer: (() -> Unit)? = null

    /**
     * Assigned in initTab, so reading it before initTab has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var forwardApplicationFragment: ForwardApplicationFragment
    /**
     * Page index 0; setUpSelectedView compares positions against it, and initTab uses it for the
     * header state before any page is selected.
     */
    private var TAB_OF_ME = 0
    /**
     * Flipped by tvSelectAll, forced off by cancelClicked, and recomputed from the adapter data in
     * OnSelectAllApprovalEvent and the itemClick callback.
     */
    private var isSelectAll = false               // flag select all
    /**
     * Created or reused in initVp; both child references are nullable, so every later call goes
     * through ?. except the !! in initTab.
     */
    var toMeUpdateTimeKeeperFragment: ToMeUpdateTimeKeeperFragment? = null
    var myUpdateTimekeeperFragment: MyUpdateTimekeeperFragment? = null
    /**
     * True means normal mode and false means selection mode; setUpSelectedView and
     * setVisibleSelectItemTvSelect pick the visible header views from it.
     */
    private var isSelectCancel = true
    /**
     * Filled asynchronously by the getCnbProcess callback, and stays null whenever isMisa() is
     * true.
     */
    var mProcess: ApplicationProcessApproval? = null
    /**
     * Set to true when selection starts; nothing in this class resets or reads it.
     */
    private var mIsSelectAble = false
    override fun getLayoutId(): Int {
        return R.layout.fragment_update_time_keeper
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun initView(view: View) {
        try {
            //init eventBus
            EventBus.getDefault().register(this)

            if (!MISACommon.isMisa()) {
                val enumTimeKeepingType = EnumTimeKeepingType.UPDATE_TIME_KEEPER

                CnBCommon.getCnbProcess(null, null,
                    enumTimeKeepingType.type, enumTimeKeepingType.subSystemCode) {
                    mProcess = it
                }
            }
            // Listeners reference the child fragments only through ?., but initTab uses !!, so
            // initVp must run before it.
            initListener()
            initVp()
            initTab()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            ivBack.setOnClickListener {
                //chặn click đúp vào 1 view
                MISACommon.disableView(it)
                // The consumer runs before the pop, while this fragment is still attached.
                mConsumer?.invoke()
                navigator.popFragment()
            }

            ivAdd.setOnClickListener {
                // Opens the add screen in ADD state with a fresh UpdateTimekeeper; its callback
                // reloads the first page's list, passing false.
                navigator.addFragment(R.id.flRoot,
                        AddUpdateTimeKeeperFragment.newInstance(ofMe = false,
                                state = EntityState.ADD,
                                updateTimeKeeperEntity = UpdateTimekeeper()) {
                            myUpdateTimekeeperFragment?.getListDataTimeKeeperUpdate(false)
                        })
            }
            // action nhấn vào text view select để bắt đầu chọn item
            tvSelect.setOnClickListener {
                // Cleared first because setVisibleSelectItemTvSelect reads it to choose
                // selection-mode views and to show the child's bottom view.
                isSelectCancel = false
                //set flag xem đnag ở chế độ select
                mIsSelectAble = true
                //set lại data adapter hiện bên màn đã duyệt
                toMeUpdateTimeKeeperFragment?.isSelectApproval(true)
                //gán lại flag màn all select
                toMeUpdateTimeKeeperFragment?.adapter?.setMCheckSelect(false)
                //hàm set lại select item và select cancle mỗi khi ấn nút select
                setVisibleSelectItemTvSelect()
                //validate bottom view
                toMeUpdateTimeKeeperFragment?.validateForwardAndApproveAllButton()
            }
            // action nhấn vào text view remove select để bắt đầu thực hiện flow hủy chọn,
            //hủy  màn chọn item
            tvCancel.setOnClickListener {
                cancelClicked()
            }
            //    action cho nút select all
            tvSelectAll.setOnClickListener {
                // Toggle, then relabel, then apply to the child's items, then recount. The count
                // must come after selectAndUnSelectAll so it reads the updated isSelect values.
                isSelectAll = !isSelectAll
                setupViewSelectAll()
                //xét trạng thái select all cho màn đã duyệt
                toMeUpdateTimeKeeperFragment?.selectAndUnSelectAll(isSelectAll)
                //hàm set lại số item đang chọn và những cái cần validate khi select all
                setCountSelectedAndValidateBottomView()

            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initTab() {
        try {
            // Sets the header for page 0 up front; afterwards only onPageSelected updates it.
            setUpSelectedView(TAB_OF_ME)
            val adapter = SectionsPagerAdapter(childFragmentManager, requireContext())
            adapter.addFragment(myUpdateTimekeeperFragment!!)
            adapter.addFragment(toMeUpdateTimeKeeperFragment!!)
            //Tab chuyển tiếp
            forwardApplicationFragment = ForwardApplicationFragment.newInstance(EnumTimeKeepingType.UPDATE_TIME_KEEPER)
            adapter.addFragment(forwardApplicationFragment)
            val list = ArrayList<String>()
            list.add(requireContext().getString(R.string.of_me))
            list.add(requireContext().getString(R.string.me_approve))
            list.add(requireContext().getString(R.string.forward))
            adapter.listTitle = list
            // Three pages kept alive means the approval page keeps its selection state while the
            // user switches pages.
            vp.offscreenPageLimit = list.size
            vp.adapter = adapter
            vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Refreshes header visibility and persists the position so the next initTab
                // restores the same page.
                override fun onPageSelected(position: Int) {
                    setUpSelectedView(position)
                    // lưu vị trí tab mới nhất
                    AppPreferences.setInt(
                        "UPDATE_TIMEKEEPER_TAB_POSITION",
                        position
                    )
                }
            })
            tabbar.setupWithViewPager(vp)
            // Restores the last page. Selecting the page already current does not fire
            // onPageSelected, which is why setUpSelectedView was called above.
            vp.currentItem =
                AppPreferences.getInt("UPDATE_TIMEKEEPER_TAB_POSITION")
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initVp() {
        try {
            // Reuses a child already held by childFragmentManager, for example after recreation,
            // so the pager does not get a second instance.
            myUpdateTimekeeperFragment = childFragmentManager.fragments
                .filterIsInstance<MyUpdateTimekeeperFragment>().firstOrNull() ?: MyUpdateTimekeeperFragment()
            toMeUpdateTimeKeeperFragment = (childFragmentManager.fragments
                .filterIsInstance<ToMeUpdateTimeKeeperFragment>().firstOrNull() ?: ToMeUpdateTimeKeeperFragment()).apply {
                // Each item click sets isSelectAll to the opposite of isSelect. For example,
                // onClickItem(true) leaves isSelectAll false and the label reads select_all.
                itemClick = object : OnClickItem {
                    override fun onClickItem(isSelect: Boolean) {
                        //bỏ select all khi có phê duyệt xong ở màn mình đã phê duyệt
                        isSelectAll = !isSelect
                        setupViewSelectAll()
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun setUpSelectedView(pos: Int) {
        try {
            // tab của tôi, hoặc tab chuyển tiếp khi là MISA
            if (pos == TAB_OF_ME || (MISACommon.isMisa() && pos == 2)) {
                ivAdd.visibility = View.VISIBLE
                tvSelect.visibility = View.GONE
                tvSelectNumber.visibility = View.GONE
                tvSelectAll.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvTitleDetail.visibility = View.VISIBLE
            } else {
                ivAdd.visibility = View.GONE
                if (isSelectCancel) {
                    tvSelect.visibility = View.VISIBLE
                    tvCancel.visibility = View.GONE
                    tvSelectNumber.visibility = View.GONE
                    tvSelectAll.visibility = View.GONE
                    tvTitleDetail.visibility = View.VISIBLE
                } else {
                    tvSelect.visibility = View.GONE
                    tvCancel.visibility = View.VISIBLE
                    tvSelectNumber.visibility = View.VISIBLE
                    tvSelectAll.visibility = View.VISIBLE
                    tvTitleDetail.visibility = View.GONE
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //hàm set lại select item và select cancle mỗi khi ấn nút select
    private fun setVisibleSelectItemTvSelect() {
        try {
            // nếu bằng true là đang ở chế phổ mặc định, còn false là đang ở chế độ select
            if (isSelectCancel) {
                //nếu là chế độ bình thường
                tvSelectNumber.visibility = View.GONE
                tvSelectAll.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvTitleDetail.visibility = View.VISIBLE
                tvSelect.visibility = View.VISIBLE
            } else {
                // còn nếu là chế độ select
                //Hiện các nút select, cancel
                tvSelect.visibility = View.GONE
                tvTitleDetail.visibility = View.GONE
                tvSelectNumber.visibility = View.VISIBLE
                tvSelectAll.visibility = View.VISIBLE
                tvCancel.visibility = View.VISIBLE
            }
            //validate bottom view
            toMeUpdateTimeKeeperFragment?.setVisibleBottomView(!isSelectCancel)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //    Hàm set lại textview select all
    private fun setupViewSelectAll() {
        try {
            // The label shows remove_select_all while everything is selected, otherwise
            // select_all.
            tvSelectAll.text =
                if (isSelectAll) getString(R.string.remove_select_all) else getString(R.string.select_all)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //hàm set lại số item đang chọn và những cái cần validate khi select all
    private fun setCountSelectedAndValidateBottomView() {
        try {
            // Counts items whose isSelect is true. For example, 2 of 5 selected gives "2 được
            // chọn".
            val countSelect =
                toMeUpdateTimeKeeperFragment?.adapter?.data?.count { it.isSelect }
                    .toString()
            tvSelectNumber.text = "$countSelect được chọn"
            toMeUpdateTimeKeeperFragment?.setVisibleBottomView(!isSelectCancel)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun OnSelectAllApprovalEvent(event: SelectAllApprovalEvent) {
        try {
            // Recount first; the loop below may return early and skip anything after it.
            setCountSelectedAndValidateBottomView()
            // isSelectAll ends true only if every item is selected. For data [true, false, true],
            // the second item sets it false, relabels and returns. With empty data the loop never
            // runs and the previous value is kept.
            toMeUpdateTimeKeeperFragment?.adapter?.data?.forEach {
                if (it.isSelect) {
                    isSelectAll = true
                } else {
                    isSelectAll = false
                    setupViewSelectAll()
                    return
                }
            }
            setupViewSelectAll()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    //    Hàm hủy chọn khi click vào text view hủy
    fun cancelClicked() {
        try {
            // Must be set before setVisibleSelectItemTvSelect, which reads it to restore the
            // normal header and hide the bottom view.
            isSelectCancel = true
            setVisibleSelectItemTvSelect()
            //set lại data adapter ở màn đã duyệt khi cancel
            toMeUpdateTimeKeeperFragment?.isSelectApproval(false)
            //bỏ chọn select all ở màn đã duyệt
            isSelectAll = false
            tvSelectAll.text = getString(R.string.select_all)
            // Clears every item's selection before recounting, so the counter shows 0 selected.
            toMeUpdateTimeKeeperFragment?.selectAndUnSelectAll(false)
            //gán lại flag màn all select
            toMeUpdateTimeKeeperFragment?.adapter?.setMCheckSelect(true)
            //set lại số item đang chọn
            setCountSelectedAndValidateBottomView()
            // hàm validate bottom view
            toMeUpdateTimeKeeperFragment?.validateForwardAndApproveAllButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register in initView, so a recreated view can register again.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onRefreshDetailUpdateTimeKeeper(event: RefreshDetailCnBEvent) {
        try {
            // Reloads the first page's list when a RefreshDetailCnBEvent arrives.
            myUpdateTimekeeperFragment?.onRefreshDataUpdateTimeKeeperOfMe()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        try {
            // orCreateBadge adds a badge to page 1 if there is none. A badge showing 3 drops to 2
            // and stays visible, while one showing 1 or 0 is hidden with its number unchanged.
            val badge = tabbar.getTabAt(1)?.orCreateBadge
            if (badge != null) {
                if (badge.number > 1) {
                    badge.isVisible = true
                    badge.number = badge.number - 1
                    // With no context the !! throws, the catch below handles it, and the number
                    // has already been decremented.
                    badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
                } else {
                    badge.isVisible = false
                }
            }
        } catch (e1: Exception) {
            MISACommon.handleException(e1)
        }
    }
    /**
     * Sets the page 1 badge to total: 5 shows 5, while 0 or less hides it. There is no try/catch
     * here, so calling before initTab has attached the tabs makes the !! throw to the caller.
     */
    fun updateWaitingApprovalBadge(total: Int) {
        val badge = tabbar.getTabAt(1)?.orCreateBadge!!
        badge.apply {
            if (total > 0) {
                setVisible(true, false)
                number = total
                backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
            } else {
                setVisible(false, false)
            }
        }
    }
}
