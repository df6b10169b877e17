/*
 * Hosts the overtime screen as a three-tab ViewPager and keeps the toolbar in step with the
 * selected tab. The chosen tab is saved in AppPreferences and restored when the view is built. A
 * choose mode works on the second tab's list: selectable, isSelectAll and the items' isSelected
 * flags are shared between the toolbar buttons, toggleSelectable and the list fragment's
 * callbacks. The badge on that tab is set through updateWaitingApprovalBadge and lowered by one
 * for each UpdateCountRequestEvent received while the fragment is registered on EventBus.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registerovertime

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.overtime.OverTime
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.addedit.AddEditOvertime
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.approvedbyme.ToMeOverTimeFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registerovertime.mine.MyOverTimeFragment
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class RegisterOvertimeFragment : BaseFragment<BaseEmptyPresenter>() {

    /**
     * These three lateinit fields are assigned only in initViewpager, so any code that reads them
     * must run after initView.
     */
    lateinit var myOverTimeFragment: MyOverTimeFragment
    lateinit var toMeOverTimeFragment: ToMeOverTimeFragment
    lateinit var forwardApplicationFragment: ForwardApplicationFragment
    /**
     * This is true while choose mode is on, and only toggleSelectable flips it.
     */
    var selectable: Boolean = false
    /**
     * This tracks the select-all button and is reset to false when choose mode ends. Taps on
     * single items do not change it, so it reflects the last button press rather than the current
     * selection.
     */
    var isSelectAll: Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_register_overtime

    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this)
            initListener()
            initViewpager()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Unregistering here matches the register call in initView, so events stop before
            // updateCountRequest could call requireView on a destroyed view.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Counts the selected rows in the second tab's list and writes the number into tvSelectNumber;
     * for example, 3 selected rows show "3 được chọn". The list's bottom layout is shown or hidden
     * from the current selectable value.
     */
    private fun countSelectedAndValidateBottomLayout() {
        try {
            val listItem = toMeOverTimeFragment.listData
            val numberOfSelectedItem = listItem.filter { it.isSelected }.size
            toMeOverTimeFragment.setVisibleBottomLayout(selectable)
            requireView().findViewById<TextView>(R.id.tvSelectNumber).text = String.format(
                "%s được chọn",
                numberOfSelectedItem
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListener() {
        try {
            // With isSelectAll false, a tap marks every row as selected and changes the label to
            // remove-all; the next tap clears every row. The flag is flipped afterwards, and the
            // count and adapter are refreshed so the checkmarks redraw.
            requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener {
                if (!isSelectAll) {
                    for (item in toMeOverTimeFragment.listData) {
                        item.isSelected = true
                    }
                    requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                        getString(R.string.remove_select_all)
                } else {
                    for (item in toMeOverTimeFragment.listData) {
                        item.isSelected = false
                    }
                    requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                        getString(R.string.select_all)
                }
                isSelectAll = !isSelectAll

                countSelectedAndValidateBottomLayout()
                toMeOverTimeFragment.adapterApprovedByMeOT.notifyDataSetChanged()
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                // In choose mode, back only leaves choose mode by going through the tvSelect
                // listener. Otherwise it pops this screen and then runs the consumer passed to
                // newInstance.
                if (selectable) {
                    requireView().findViewById<TextView>(R.id.tvSelect).performClick()
                } else {
                    navigator.popFragment()
                    mConsumer?.invoke()
                }
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivAdd)
                .setOnClickListener {
                    MISACommon.disableView(it)
                    // Opens the add screen in ADD state; after a save, its refresh callback
                    // reloads the first tab's list.
                    navigator.addFragment(
                        vn.com.cyretro.ml.amis.R.id.frRoot,
                        AddEditOvertime.newInstance(null, EntityState.ADD, null, refreshConsumer = {
                            myOverTimeFragment.getData(false)
                        })
                    )
                }
            requireView().findViewById<TextView>(R.id.tvSelect).setOnClickListener {
                toggleSelectable()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initViewpager() {
        try {
            myOverTimeFragment = MyOverTimeFragment()
            // onActionDone and onLongClickItem both toggle choose mode. A row click in choose mode
            // only recounts the selection; outside choose mode it opens that entity, and the
            // refresh reloads the first tab, not this one.
            toMeOverTimeFragment = ToMeOverTimeFragment.newInstance(object :
                ToMeOverTimeFragment.ICallback {
                override fun onActionDone() {
                    toggleSelectable()
                }

                override fun onClickItem(entity: OverTime) {
                    if (selectable) {
                        countSelectedAndValidateBottomLayout()
                    } else {
                        navigator.addFragment(
                            vn.com.cyretro.ml.amis.R.id.frRoot,
                            AddEditOvertime.newInstance(
                                false,
                                0,
                                entity,
                                refreshConsumer = {
                                    myOverTimeFragment.getData(false)
                                })
                        )
                    }
                }

                override fun onLongClickItem(entity: OverTime) {
                    toggleSelectable()
                }

                override fun onChangeFilter() {
                }

            })
            // Pages and titles are added in the same fixed order: 0 is mine, 1 is approve-by-me
            // and 2 is forward. setUpToolbarView and both badge methods depend on these indexes.
            val adapter = SectionsPagerAdapter(childFragmentManager, requireContext())
            adapter.addFragment(myOverTimeFragment)
            adapter.addFragment(toMeOverTimeFragment)
            forwardApplicationFragment =
                ForwardApplicationFragment.newInstance(EnumTimeKeepingType.REGISTER_OVER_TIME)
            adapter.addFragment(forwardApplicationFragment)
            val listTitle = ArrayList<String>()
            listTitle.add(requireContext().getString(R.string.of_me))
            listTitle.add(requireContext().getString(R.string.me_approve))
            listTitle.add(requireContext().getString(R.string.forward))
            adapter.listTitle = listTitle
            requireView().findViewById<ViewPager>(R.id.vp).adapter = adapter
            // A limit of 3 keeps all three pages in memory, so toMeOverTimeFragment and its
            // listData survive when the user moves to another tab.
            requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = listTitle.size
            requireView().findViewById<TabLayout>(R.id.tab)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))
            requireView().findViewById<ViewPager>(R.id.vp)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    override fun onPageSelected(position: Int) {
                        setUpToolbarView(position)
                        /**
                         * Lưu tab position
                         */
                        AppPreferences.setInt("REGISTER_OT_TAB_POSITION", position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }

                })
            requireView().findViewById<ViewPager>(R.id.vp).currentItem =
                AppPreferences.getInt("REGISTER_OT_TAB_POSITION")
            setUpToolbarView(AppPreferences.getInt("REGISTER_OT_TAB_POSITION"))

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Tab 0, and tab 2 when MISACommon.isMisa() is true, show the add button and hide select. Any
     * other position shows select instead. For example, with isMisa false, position 2 shows the
     * select button.
     */
    private fun setUpToolbarView(position: Int) {
        try {
            if (position == 0) {
                requireView().findViewById<AppCompatImageView>(R.id.ivAdd).isVisible = true
                requireView().findViewById<TextView>(R.id.tvSelect).isVisible = false
                if (selectable) {
                    // performClick still runs the listener while the button is hidden, so choose
                    // mode is turned off before the user lands on a tab without a select button.
                    requireView().findViewById<TextView>(R.id.tvSelect).performClick()
                }
            } else if (MISACommon.isMisa() && position == 2) {
                requireView().findViewById<AppCompatImageView>(R.id.ivAdd).isVisible = true
                requireView().findViewById<TextView>(R.id.tvSelect).isVisible = false
                if (selectable) {
                    requireView().findViewById<TextView>(R.id.tvSelect).performClick()
                }
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.ivAdd).isVisible = false
                requireView().findViewById<TextView>(R.id.tvSelect).isVisible = true
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Each branch flips selectable before the shared calls at the end, so the count, the list's
     * choose mode and its buttons all see the new value.
     */
    private fun toggleSelectable() {
        try {
            if (selectable) {
                requireView().findViewById<TextView>(R.id.tvSelect).text = getString(R.string.choose)
                requireView().findViewById<TextView>(R.id.tvSelect)
                    .setTextColor(context?.getColor(R.color.blue2)!!)
                requireView().findViewById<TextView>(R.id.tvSelectNumber).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                    getString(R.string.select_all)
                requireView().findViewById<TextView>(R.id.tvSelectAll).visibility = View.GONE
                isSelectAll = false
                requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
                selectable = !selectable
            } else {
                // Selections are cleared when choose mode starts, not when it ends, so each
                // session starts with nothing selected.
                for (item in toMeOverTimeFragment.listData) {
                    item.isSelected = false
                }
                requireView().findViewById<TextView>(R.id.tvSelect).text =
                    getString(R.string.cancel)
                requireView().findViewById<TextView>(R.id.tvSelect)
                    .setTextColor(context?.getColor(R.color.red2)!!)
                requireView().findViewById<TextView>(R.id.tvSelectNumber).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelectAll).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvTitle).visibility =
                    View.INVISIBLE
                selectable = !selectable
            }
            countSelectedAndValidateBottomLayout()
            toMeOverTimeFragment.setChooseMode(selectable)
            toMeOverTimeFragment.validateForwardAndApproveAllButton()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * This is set only through newInstance and is run after the back button pops this screen.
     */
    private var mConsumer: (() -> Unit)? = null

    override fun getPresenter(): BaseEmptyPresenter {
        // The presenter is empty, and each call builds a new instance with its own
        // CompositeDisposable.
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    /**
     * Each event lowers the approve-by-me badge by one. For example, a badge of 3 becomes 2 and
     * stays visible, while a count of 1 or less hides the badge and leaves its number unchanged.
     */
    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        try {
            val index = 1
            val tab: TabLayout.Tab? = requireView().findViewById<TabLayout>(R.id.tab).getTabAt(index)
            val badge = tab?.orCreateBadge
            if (badge != null) {
                val count = badge.number
                if (count > 1) {
                    badge.isVisible = true
                    badge.number = count - 1
                    badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
                } else {
                    badge.isVisible = false
                }
            }
        } catch (e1: java.lang.Exception) {
            MISACommon.handleException(e1)
        }
    }

    /**
     * Update số lượng đơn chờ duyệt trên badge của tab thứ hai
     */
    fun updateWaitingApprovalBadge(total: Int) {
        // Must be called only while the view exists. Unlike updateCountRequest, this method has no
        // catch, so a failure from requireView or the !! reaches the caller.
        val index = 1 // tab R.string.me_approve
        val tab: TabLayout.Tab? = requireView()
            .findViewById<TabLayout>(R.id.tab)
            .getTabAt(index)
        val badge = tab?.orCreateBadge!!
        // A total of 5 shows a red badge with 5, and 0 or any negative total hides it. Later
        // events then count down from this number.
        if (total > 0) {
            badge.isVisible = true
            badge.number = total
            badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
        } else {
            badge.isVisible = false
        }
    }

    companion object {

        /**
         * The consumer is optional; with the default null, the back button only pops the fragment.
         */
        fun newInstance(consumer: (() -> Unit)? = null): RegisterOvertimeFragment {
            val fragment = RegisterOvertimeFragment()
            fragment.mConsumer = consumer
            return fragment
        }
    }
}
