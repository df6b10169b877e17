/*
 * Hosts a tabbed screen of shift-change requests: the user's own requests, the requests waiting
 * for their approval, and a forwarded tab unless isMisa() is true. On the approval tab it runs a
 * multi-select mode. Taps feed copies of items into selectedItems, and the header shows how many
 * are selected and toggles between select-all and remove-select-all. The last tab chosen is saved
 * in AppPreferences and restored when the view is built. initView registers with EventBus and
 * onDestroyView unregisters, while the second tab's badge is set directly or decremented once per
 * UpdateCountRequestEvent.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.changeshift

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.changeshift.ChangeShiftAppEmployeeModel
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.addedit.AddEditChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.ofme.MyChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.changeshift.tome.ToMeChangeShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ChangeShiftFragment : BaseFragment<ChangeShiftPresenter>(){
    /**
     * Callback run before the fragment pops on back; it lives only on this instance and is not
     * part of the arguments Bundle.
     */
    var onBackConsummer: (() -> Unit)? = null
    /**
     * Recomputed from the selected count in setSelectedNumberItemCount, so it is true exactly when
     * the count equals the approval list's item count.
     */
    var isSelectAll: Boolean = false
    /**
     * True while the approval tab is in multi-select mode; it decides whether a tap on an approval
     * item toggles selection or opens its detail.
     */
    var isSelectAble: Boolean = false
    /**
     * Copies keyed by changeShiftID that may also hold deselected entries; getItemSelected filters
     * them by isSelected.
     */
    var selectedItems: ArrayList<ChangeShiftAppEmployeeModel> = ArrayList()
    var forwardApplicationFragment : ForwardApplicationFragment? = null
    /**
     * Both lateinit fragments are assigned in initViewpager; the click handlers set in
     * initListener read them only when clicked, after that has run.
     */
    lateinit var myChangeShiftFragment: MyChangeShiftFragment
    lateinit var toMeChangeShiftFragment: ToMeChangeShiftFragment
    companion object {
        /**
         * The Bundle stays empty; the back callback is set straight on the new instance.
         */
        fun newInstance(onBackConsummer: (() -> Unit)?): ChangeShiftFragment {
            val args = Bundle()
            val fragment = ChangeShiftFragment()
            fragment.arguments = args
            fragment.onBackConsummer = onBackConsummer
            return fragment
        }
    }

    // Updates the selection of an already tracked item, otherwise tracks a copy of it
    private fun addItemSelected(entity: ChangeShiftAppEmployeeModel?) {
        try {
            var isExists = false
            for (i in selectedItems.indices) {
                // A null entity matches a tracked item whose changeShiftID is also null; otherwise
                // entity!! below throws, and the catch hands the exception to handleException.
                if (selectedItems[i].changeShiftID == entity?.changeShiftID) {
                    isExists = true
                    selectedItems[i].isSelected = entity?.isSelected ?: false
                    break
                }
            }
            if (!isExists) {
                selectedItems.add(MISACommon.cloneObject(entity!!, ChangeShiftAppEmployeeModel::class.java))
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Returns the tracked copies whose isSelected is true, for example 2 when three items were
     * tapped on and one of them tapped off again.
     */
    private fun getItemSelected(): ArrayList<ChangeShiftAppEmployeeModel> {
        var selectedItemsData = ArrayList<ChangeShiftAppEmployeeModel>()
        for (i in selectedItems) {
            if (i.isSelected == true) {
                selectedItemsData.add(i)
            }
        }
        return selectedItemsData
    }

    private fun initListener() {
        try {
            // Runs the caller's back callback first and then pops this fragment.
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                MISACommon.disableView(it)
                onBackConsummer?.invoke()
                navigator.popFragment()
            }
            // Opens the editor in ADD mode; its callback reloads the own-requests tab with
            // getData(false).
            requireView().findViewById<AppCompatImageView>(R.id.ivAdd).setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.frRootLayout,
                    AddEditChangeShiftFragment.newInstance(
                        null,
                        EntityState.ADD,
                        null,
                        true,
                        { myChangeShiftFragment.getData(false) },
                        null
                    )
                )
            }
            // Entering selection without notify is fine because setListSelectedAll notifies the
            // adapter. With 5 items and isSelectAll false, the toggle makes it true, all 5 are
            // marked and tracked, and the count of 5 equals itemCount so the label reads
            // remove-select-all.
            requireView().findViewById<TextView>(R.id.tvSelectAll).setOnClickListener { view ->
                MISACommon.disableView(view)
                isSelectAble = true
                setListSelectedState(isSelectAble, false)
                isSelectAll = !isSelectAll
                setListSelectedAll()
                setSelectedNumberItemCount(if (isSelectAll) toMeChangeShiftFragment.adapterToMeChangeShift.itemCount else 0)
            }
            // Starts selection with nothing tracked, so the label shows 0.
            requireView().findViewById<TextView>(R.id.tvSelect).setOnClickListener { view ->
                MISACommon.disableView(view)
                selectedItems.clear()
                isSelectAble = true
                isSelectAll = false
                setVisibleSelectItem(isSelectAble)
            }
            // After clearing, setListSelectedAll(false) re-tracks every list item as deselected,
            // and the notify is skipped because setVisibleSelectItem ends with a notifying
            // setListSelectedState.
            requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { view ->
                MISACommon.disableView(view)
                selectedItems.clear()
                isSelectAble = false
                isSelectAll = false
                setListSelectedAll(false)
                setVisibleSelectItem(isSelectAble)
                toMeChangeShiftFragment.validateForwardAndApproveAllButton()
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initViewpager() {
        try {
            // Opens the detail in VIEW mode only when the item's employeeID matches the cached
            // user's; a missing cache or another employee gives VIEW_AND_DO_NOTHING. Deletions are
            // passed back to deleteLocalChangeShift.
            myChangeShiftFragment = MyChangeShiftFragment.newInstance { model ->
                navigator.addFragment(R.id.frRootLayout,
                    AddEditChangeShiftFragment.newInstance(model.employeeID,
                        if (AppPreferences.getCacheUserCAndB()
                                ?.userInfo
                                ?.employeeID != model.employeeID
                        ) EntityState.VIEW_AND_DO_NOTHING else EntityState.VIEW,
                        model.changeShiftID,
                        false, null, { deletedNumber ->
                            myChangeShiftFragment.deleteLocalChangeShift(deletedNumber)
                        })
                )
            }

            // First callback: in selection mode the item's selection is tracked and the count
            // refreshed, otherwise the detail opens with a callback that reloads this tab.
            toMeChangeShiftFragment = ToMeChangeShiftFragment.newInstance({ model ->
                if (isSelectAble) {
                    addItemSelected(model)
                    setSelectedNumberItemCount(getItemSelected().size)
                } else {
                    navigator.addFragment(
                        R.id.frRootLayout,
                        AddEditChangeShiftFragment.newInstance(
                            model?.employeeID,
                            EntityState.VIEW,
                            model?.changeShiftID,
                            true,
                            { toMeChangeShiftFragment.getData(false) },
                            null
                        )
                    )
                }
            }) { model ->
                isSelectAble = true
                addItemSelected(model)
                setVisibleSelectItem(isSelectAble)
                setSelectedNumberItemCount(getItemSelected().size)
            }


            // Fragment order sets the tab index: 0 is own requests and 1 is approvals, which the
            // badge methods address with getTabAt(1).
            val adapter = SectionsPagerAdapter(childFragmentManager, requireContext())
            adapter.addFragment(myChangeShiftFragment)
            adapter.addFragment(toMeChangeShiftFragment)

            if(!MISACommon.isMisa()){
                forwardApplicationFragment = ForwardApplicationFragment.newInstance(EnumTimeKeepingType.CHANGE_SHIFT)
                adapter.addFragment(forwardApplicationFragment!!)
            }


            // Titles must follow the fragment order, so the forward title sits behind the same
            // isMisa() check as its fragment.
            var listTitle = ArrayList<String>()
            listTitle.add(requireContext().getString(R.string.of_me))
            listTitle.add(requireContext().getString(R.string.me_approve))
            if(!MISACommon.isMisa()){
                listTitle.add(getString(R.string.forward))
            }

            adapter.setListTitle(listTitle)

            requireView().findViewById<ViewPager>(R.id.vp).adapter = adapter
            requireView().findViewById<TabLayout>(R.id.tab).setupWithViewPager(requireView().findViewById<ViewPager>(R.id.vp))
            requireView().findViewById<ViewPager>(R.id.vp)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) {

                    }

                    // Updates the toolbar for the new tab and saves its index so the same tab
                    // reopens next time.
                    override fun onPageSelected(position: Int) {
                        setUpToolbarView(position)
                        AppPreferences.setInt(
                            "CHANGE_SHIFT_TAB_POSITION",
                            position
                        )
                    }

                })
            // The listener is attached before this assignment, so a restored index other than the
            // current one also triggers onPageSelected. The explicit call below covers the case
            // where the restored index is already current and no selection callback fires.
            requireView().findViewById<ViewPager>(R.id.vp).currentItem =
                AppPreferences.getInt("CHANGE_SHIFT_TAB_POSITION")
            setUpToolbarView(AppPreferences.getInt("CHANGE_SHIFT_TAB_POSITION"))

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Sets every approval item's isSelected to isSelectAll and tracks it, then refreshes the
     * count; pass false when a later call already notifies the adapter.
     */
    private fun setListSelectedAll(isNotify: Boolean = true) {
        try {
            for (i in toMeChangeShiftFragment.adapterToMeChangeShift.list) {
                i.isSelected = isSelectAll
                addItemSelected(i)
            }
            setSelectedNumberItemCount(getItemSelected().size)
            if (isNotify) {
                toMeChangeShiftFragment.adapterToMeChangeShift.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Switches the approval adapter's choosing mode, notifying by default.
     */
    private fun setListSelectedState(isCanSelected: Boolean, isNotify: Boolean = true) {
        try {
            toMeChangeShiftFragment.adapterToMeChangeShift.setChoosingMode(isCanSelected)
            if (isNotify) {
                toMeChangeShiftFragment.adapterToMeChangeShift.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Fills the selection label from the format resource, then derives isSelectAll. For example, 3
     * of 4 gives false and the select-all text, while 4 of 4 gives true and the remove text.
     */
    private fun setSelectedNumberItemCount(count: Int) {
        try {
            requireView().findViewById<TextView>(R.id.tvSelectNumber).setText(
                String.format(
                    getString(R.string.selected_number_count),
                    count
                )
            )
            // Compares against the adapter's current itemCount, so a list that grows or shrinks
            // changes the result for the same count.
            isSelectAll = count ==  toMeChangeShiftFragment.adapterToMeChangeShift.itemCount
            setTextViewSelectedAll()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun setTextViewSelectedAll() {
        try {
            if (isSelectAll) {
                requireView().findViewById<TextView>(R.id.tvSelectAll).setText(
                    getString(
                        R.string.remove_select_all
                    )
                )
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).setText(
                    getString(
                        R.string.select_all
                    )
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Tab 0 shows the add button; every other tab shows the select button instead.
     */
    private fun setUpToolbarView(position: Int) {
        try {
            if (position == 0) {
                requireView().findViewById<AppCompatImageView>(R.id.ivAdd).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvSelect).visibility = View.GONE
                // Going to the first tab while selecting runs the tvCancel handler, which
                // empties selectedItems and ends selection.
                if (isSelectAble) {
                    requireView().findViewById<TextView>(R.id.tvCancel).performClick()
                    // The cancel handler, through setVisibleSelectItem(false), makes tvSelect
                    // visible again, so it is hidden once more here.
                    requireView().findViewById<TextView>(R.id.tvSelect).visibility = View.GONE
                }
            } else {
                requireView().findViewById<AppCompatImageView>(R.id.ivAdd).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tvSelect).visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Swaps the normal header (title and select) for the selection header (select-all, cancel and
     * count) and toggles the approval tab's bottom view to match.
     */
    private fun setVisibleSelectItem(isSelected: Boolean) {
        try {
            if (isSelected) {
                requireView().findViewById<TextView>(R.id.tvSelectAll).visible()
                requireView().findViewById<TextView>(R.id.tvSelect).gone()
                requireView().findViewById<TextView>(R.id.tvTitle).gone()
                requireView().findViewById<TextView>(R.id.tvCancel).visible()
                requireView().findViewById<TextView>(R.id.tvSelectNumber).visible()
                toMeChangeShiftFragment.setVisibleBottomView(true)
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).gone()
                requireView().findViewById<TextView>(R.id.tvSelect).visible()
                requireView().findViewById<TextView>(R.id.tvTitle).visible()
                requireView().findViewById<TextView>(R.id.tvCancel).gone()
                requireView().findViewById<TextView>(R.id.tvSelectNumber).gone()
                toMeChangeShiftFragment.setVisibleBottomView(false)
            }
            // Reads the isSelectAble field, not the parameter; every caller passes that field, so
            // both agree.
            setListSelectedState(isSelectAble)
            setSelectedNumberItemCount(getItemSelected().size)
            setTextViewSelectedAll()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun getLayoutId(): Int = R.layout.fragment_change_shift

    override fun getPresenter(): ChangeShiftPresenter =
        ChangeShiftPresenter(this, compositeDisposable)

    /**
     * initListener must run before initViewpager: the restored tab's toolbar setup can call
     * performClick on tvCancel, which needs its handler in place.
     */
    override fun initView(view: View) {
        try {
            EventBus.getDefault().register(this);
            initListener()
            initViewpager()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
        try {
            // Unregistering with each destroyed view pairs with registering in each initView, so a
            // recreated view registers only once. updateCountRequest also needs a live view for
            // requireView.
            EventBus.getDefault().unregister(this)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Each event lowers the approval badge by one. A badge showing 1, or a new badge with no
     * number, is hidden instead of being shown at 0.
     */
    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        try {
            val tabs = requireView().findViewById<TabLayout>(R.id.tab)
            val tab = tabs.getTabAt(1)
            val badge = tab?.orCreateBadge
            if (badge != null) {
                val number = badge.number
                if (number > 1) {
                    badge.isVisible = true
                    badge.number = number - 1
                    badge.backgroundColor =
                        context?.resources?.getColor(R.color.color_button_red)!!
                } else {
                    badge.isVisible = false
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Shows the total on the approval tab's badge, or hides the badge for zero or a negative
     * total. Without a try block, a call made while no view exists makes requireView throw to the
     * caller.
     */
    fun updateWaitingApprovalBadge(total: Int) {
        val tabs = requireView().findViewById<TabLayout>(R.id.tab)
        val tab = tabs.getTabAt(1)
        val badge = tab?.orCreateBadge!!
        if (total > 0) {
            badge.isVisible = true
            badge.number = total
            badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
        } else {
            badge.isVisible = false
        }
    }
}
