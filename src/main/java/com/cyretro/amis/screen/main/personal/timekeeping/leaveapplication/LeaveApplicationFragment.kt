/*
 * Shows three tabs of leave applications (own, to approve, forwarded) and runs a multi-select mode
 * over the approval tab. initView waits 300 ms and then does the setup: it builds the child
 * fragments, wires the pager, restores the last tab, attaches the header clicks and loads
 * attendance types for all three lists. Selection state is kept in selectedItems, isSelectAble and
 * isSelectAll. The approval tab's callbacks and the header buttons change it through
 * addItemSelected, setVisibleSelectItem and setSelectedCountAndValidateViewBottom. EventBus events
 * reload the own list and adjust the approval-tab badge; registration in initView is undone in
 * onDestroyView.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication

import android.annotation.SuppressLint
import android.os.Handler
import android.view.View
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.adapters.SectionsPagerAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISACommon.cloneObject
import com.cyretro.amis.common.MISACommon.disableView
import com.cyretro.amis.common.MISACommon.handleException
import com.cyretro.amis.data.entities.newsfeed.timekeeping.AttendanceType
import com.cyretro.amis.data.entities.newsfeed.timekeeping.LeaveApplicationEntity
import com.cyretro.amis.data.entities.newsfeed.timekeeping.param.AttendanceTypeParam
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.listtimekeeping.EnumTimeKeepingType
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.events.RefreshDetailCnBEvent
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.personal.timekeeping.UpdateCountRequestEvent
import com.cyretro.amis.screen.main.personal.timekeeping.forwardApplication.ForwardApplicationFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.absentapprovedlist.ToMeAttendanceFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.addeditabsent.AddEditAbsentFragment
import com.cyretro.amis.screen.main.personal.timekeeping.leaveapplication.ofme.MyAttendanceFragment
import com.cyretro.amis.services.ServiceRetrofit
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_leave_application.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LeaveApplicationFragment : BaseFragment<BaseEmptyPresenter>() {
    
    /**
     * True while the approval tab is in selection mode; passed to ToMeAttendanceFragment at
     * creation and pushed to its adapter by setListSelectedState.
     */
    var isSelectAble = false
    /**
     * Run by the back button just before the fragment is popped; set only through newInstance.
     */
    private var mConsumer: (() -> Unit)? = null
    /**
     * Whether every approval row is selected; recomputed in setSelectedCountAndValidateViewBottom
     * and used by the select-all toggle and its label.
     */
    var isSelectAll = false
    var forwardApplicationFragment: ForwardApplicationFragment? = null
    /**
     * Null when the attendance-type response has no pageData; the adapters then get an empty list.
     */
    var listAllAttendanceType: ArrayList<AttendanceType>? = arrayListOf()
    /**
     * Both lateinit children are assigned only inside the delayed block of initView, so any
     * earlier access throws; callers route that to handleException through their try/catch.
     */
    lateinit var myAttendanceFragment: MyAttendanceFragment
    lateinit var toMeAttendanceFragment: ToMeAttendanceFragment
    /**
     * Holds every row toggled so far, one entry per attendanceID with its isSelected flag. Rows
     * that were deselected stay in the list, which is why getItemSelected filters them out.
     */
    var selectedItems: ArrayList<LeaveApplicationEntity> = arrayListOf()
    private val layoutId: Int = R.layout.fragment_leave_application
    /**
     * Holds the attendance-type request; cleared in onDestroyView so its callback does not touch a
     * destroyed view.
     */
    private val mDisposable = CompositeDisposable()

    /**
     * Updates the entry that has the same attendanceID by copying only isSelected; otherwise it
     * appends a clone, so later edits to the row object do not reach the stored copy. Example:
     * select A, then deselect A, and one entry for A remains with isSelected false.
     */
    internal fun addItemSelected(item: LeaveApplicationEntity) {
        try {
            var isHave = false
            for (i in 0 until selectedItems.size) {
                if (selectedItems[i].attendance?.attendanceID == item.attendance?.attendanceID) {
                    isHave = true
                    selectedItems[i].isSelected = item.isSelected
                    break
                }
            }
            if (!isHave) {
                selectedItems.add(cloneObject(item, LeaveApplicationEntity::class.java))
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Lấy ra danh sách đã chọn
     */
    internal fun getItemSelected(): ArrayList<LeaveApplicationEntity> {
        // A new list each call, so callers may change it without touching selectedItems.
        val listItemSelected: ArrayList<LeaveApplicationEntity> = arrayListOf()
        selectedItems.forEach {
            if (it.isSelected) {
                listItemSelected.add(it)
            }
        }
        return listItemSelected
    }

    private fun initEvents() {
        try {
            // Opens the add form on flRoot; its callback reloads the own-applications tab after a
            // save.
            ivAdd.setOnClickListener {
                navigator.addFragment(R.id.flRoot, AddEditAbsentFragment.newInstance(false, EntityState.ADD,
                    LeaveApplicationEntity(), {
                        try {
                            myAttendanceFragment.refreshData()
                        } catch (ex: Exception) {
                            handleException(ex)
                        }
                    }),)
            }
            // Selection mode always starts from an empty selection.
            tvSelect.setOnClickListener {
                disableView(it)
                selectedItems.clear()
                isSelectAble = true
                isSelectAll = false
                setVisibleSelectItem(isSelectAble)
            }
            // Clears the stored selection and marks every approval row unselected without
            // notifying. setVisibleSelectItem then pushes isSelectAble false to the adapter, which
            // redraws it.
            tvCancel.setOnClickListener {
                disableView(it)
                selectedItems.clear()
                isSelectAble = false
                isSelectAll = false
                setListSelectedAll(false)
                setVisibleSelectItem(isSelectAble)
            }
            // Toggles between all and none. Example with 5 rows and isSelectAll false: it becomes
            // true, all 5 rows are marked and stored, and the label shows 5. A second press shows
            // 0.
            tvSelectAll.setOnClickListener {
                disableView(it)
                isSelectAble = true
                isSelectAll = !isSelectAll
                // Notify is off here because setListSelectedAll redraws once right after.
                setListSelectedState(true, false)
                setListSelectedAll(true)
                setSelectedCountAndValidateViewBottom(if (isSelectAll) toMeAttendanceFragment.adapter.itemCount else 0)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

 

    /**
     * Set danh sách đã chọn hoặc bỏ chọn hết
     */
    private fun setListSelectedAll(isNotify: Boolean = true) {
        try {
            toMeAttendanceFragment.adapter.data?.forEach {
                it.isSelected = isSelectAll
                addItemSelected(it)
            }
            if (isNotify) {
                toMeAttendanceFragment.adapter.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getPresenter(): BaseEmptyPresenter {
        // Each call builds a new presenter with its own disposable.
        return BaseEmptyPresenter(this, CompositeDisposable())
    }

    override fun initView(view: View) {
        try {
            // Paired with unregister in onDestroyView; EventBus throws if the same subscriber
            // registers twice.
            EventBus.getDefault().register(this)
            ivBack.setOnClickListener {
                disableView(it)
                mConsumer?.invoke()
                navigator.popFragment()
            }
            // Runs on the main looper after 300 ms. The guard skips the setup if the view is gone
            // or the fragment is detached.
            Handler().postDelayed({
                if (this@LeaveApplicationFragment.view == null || !isAdded) return@postDelayed
                // Restores the index saved in onPageSelected; 0 when nothing is stored.
                val tabSelected = AppPreferences.getInt("ABSENT_TAB_POSITION") ?: 0
                setUpSelectedView(tabSelected)
                myAttendanceFragment = MyAttendanceFragment()
                // Tapping a row updates the selection and the count. A long press enters selection
                // mode with that row. A filter change or a finished action leaves selection mode
                // by clicking cancel.
                toMeAttendanceFragment = ToMeAttendanceFragment.newInstance(isSelectAble, selectedItems,
                    object : ToMeAttendanceFragment.IAbsentApprovedListCallBack {
                        override fun onClickItem(entity: LeaveApplicationEntity) {
                            addItemSelected(entity)
                            setSelectedCountAndValidateViewBottom(getItemSelected().size)
                        }

                        override fun onLongClickItem(entity: LeaveApplicationEntity) {
                            isSelectAble = true
                            addItemSelected(entity)
                            setVisibleSelectItem(isSelectAble)
                        }

                        override fun onChangeFilter() {
                            tvCancel.performClick()
                        }

                        override fun onActionDone() {
                            tvCancel.performClick()
                        }
                    })
                // Null without a context, and then no pages are added.
                val viewPagerAdapter = context?.let { SectionsPagerAdapter(childFragmentManager, it) }
                viewPagerAdapter?.addFragment(myAttendanceFragment)
                viewPagerAdapter?.addFragment(toMeAttendanceFragment)
                forwardApplicationFragment = ForwardApplicationFragment.newInstance(EnumTimeKeepingType.LEAVE_APPLICATION)
                viewPagerAdapter?.addFragment(forwardApplicationFragment!!)
                // Titles must follow the order the fragments were added: own, to approve, forward.
                // Without a context the list is empty and offscreenPageLimit becomes 0.
                val listTitle: ArrayList<String> = arrayListOf()
                context?.let {
                    listTitle.add(it.getString(R.string.of_me))
                    listTitle.add(it.getString(R.string.me_approve))
                    listTitle.add(it.getString(R.string.forward))
                }
                vpLeaveApplication.offscreenPageLimit = listTitle.size
                viewPagerAdapter?.listTitle = listTitle
                vpLeaveApplication.adapter = viewPagerAdapter
                tabCustomize.setupWithViewPager(vpLeaveApplication)
                vpLeaveApplication.offscreenPageLimit = listTitle.size
                vpLeaveApplication.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }

                    // Stores the tab so the next opening restores it at the restore step above.
                    override fun onPageSelected(position: Int) {
                        setUpSelectedView(position)
                        AppPreferences.setInt("ABSENT_TAB_POSITION", position)
                    }

                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
                // Set after the listener is attached, so a change away from the current page goes
                // through onPageSelected.
                vpLeaveApplication.currentItem = tabSelected
                // Click handlers are attached only now, because the select buttons use
                // toMeAttendanceFragment.
                initEvents()
                val param = AttendanceTypeParam()
                // When this common check is false, a fixed encoded custom filter is added to the
                // request; otherwise the param is sent as created.
                if (!MISACommon.isMisa()) {
                    param.customFilter =
                        "W1snSXNBY3RpdmUnLCAnPScsICdUcnVlJyBdXQ=="
                }
                val getAttendanceType =
                    ServiceRetrofit.newInstance().getAttendanceType(param)
                // The result is shared by all three lists. onFail does nothing, so the lists keep
                // whatever attendance types they already had.
                BaseModel().async(mDisposable, getAttendanceType, object :
                    ICallbackResponse<BaseListResponse<AttendanceType>> {
                    @SuppressLint("NotifyDataSetChanged")
                    override fun onSuccess(response: BaseListResponse<AttendanceType>?) {
                        try {
                            // The forward list is reached through safe calls, so a missing binder
                            // or adapter is skipped while the other two lists are still updated.
                            listAllAttendanceType = response?.pageData
                            toMeAttendanceFragment.adapter.listAllAttendanceType = listAllAttendanceType ?: arrayListOf()
                            forwardApplicationFragment?.attendanceBinder?.listAllAttendanceType = listAllAttendanceType ?: arrayListOf()
                            myAttendanceFragment.adapter.listAllAttendanceType = listAllAttendanceType ?: arrayListOf()
                            toMeAttendanceFragment.adapter.notifyDataSetChanged()
                            myAttendanceFragment.adapter.notifyDataSetChanged()
                            forwardApplicationFragment?.adapter?.notifyDataSetChanged()
                        } catch (ex: Exception) {
                            handleException(ex)
                        }
                    }

                    override fun onFail(error: String?) {
                    }
                })
            }, 300)
        } catch (ex: Exception) {
            handleException(ex)
        }
    }


    /**
     * Set Visible select item
     */
    internal fun setVisibleSelectItem(isSelected: Boolean) {
        try {
            if (isSelected) {
                tvSelectAll.visibility = View.VISIBLE
                tvSelect.visibility = View.GONE
                tvTitleDetail.visibility = View.GONE
                tvCancel.visibility = View.VISIBLE
                tvSelectNumber.visibility = View.VISIBLE
            } else {
                tvSelectAll.visibility = View.GONE
                tvSelect.visibility = View.VISIBLE
                tvTitleDetail.visibility = View.VISIBLE
                tvCancel.visibility = View.GONE
                tvSelectNumber.visibility = View.GONE
            }
            toMeAttendanceFragment.setVisibleBottomView(isSelected)
            setListSelectedState(isSelectAble)
            setSelectedCountAndValidateViewBottom(getItemSelected().size)
            setTextViewSelectedAll()
            toMeAttendanceFragment.validateForwardAndApproveAllButton()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }
    
    /**
     * Set list selected
     */
    private fun setListSelectedState(isCanSelected: Boolean, isNotify: Boolean = true) {
        try {
            toMeAttendanceFragment.adapter.isSelectAble = isCanSelected
            if (isNotify) {
                toMeAttendanceFragment.adapter.notifyDataSetChanged()
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Set số lượng select và validate button trên view Bottom
     * @param numberSelected số đã chọn
     */
    internal fun setSelectedCountAndValidateViewBottom(numberSelected: Int) {
        try {
            tvSelectNumber.text = String.format(getString(R.string.selected_number_count), numberSelected)
            isSelectAll = numberSelected == toMeAttendanceFragment.adapter.itemCount
            toMeAttendanceFragment.setVisibleBottomView(isSelectAble)
            setTextViewSelectedAll()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Set text cho nút chọn tất cả / bỏ chọn tất cả
     */
    private fun setTextViewSelectedAll() {
        try {
            if (isSelectAll) {
                tvSelectAll.text = getString(R.string.remove_select_all)
            } else {
                tvSelectAll.text = getString(R.string.select_all)
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Init lại view theo tab được chọn
     */
    internal fun setUpSelectedView(position: Int) {
        try {
            if (position != 0 && (!MISACommon.isMisa() || position != 2)) {
                vLine.visibility = View.VISIBLE
                ivAdd.visibility = View.GONE
                if (isSelectAble) {
                    tvSelectAll.visibility = View.VISIBLE
                    tvSelect.visibility = View.GONE
                    tvTitleDetail.visibility = View.GONE
                    tvCancel.visibility = View.VISIBLE
                    tvSelectNumber.visibility = View.VISIBLE
                } else {
                    tvSelectAll.visibility = View.GONE
                    tvSelect.visibility = View.VISIBLE
                    tvTitleDetail.visibility = View.VISIBLE
                    tvCancel.visibility = View.GONE
                    tvSelectNumber.visibility = View.GONE
                }
                toMeAttendanceFragment.setVisibleBottomView(isSelectAble)
            } else {
                ivAdd.visibility = View.VISIBLE
                tvTitleDetail.visibility = View.VISIBLE
                tvSelect.visibility = View.GONE
                tvSelectAll.visibility = View.GONE
                tvCancel.visibility = View.GONE
                tvSelectNumber.visibility = View.GONE
                vLine.visibility = View.GONE
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }
    
    /**
     * Hàm bắt sự kiện từ EventBus refresh list cụ thể nếu cần thay đổi
     *
     * @param event sự kiện
     */
    @Subscribe
    fun onRefreshDetailCnB(event: RefreshDetailCnBEvent) {
        try {
            myAttendanceFragment.refreshData()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    
    /**
     * Hàm bắt sự kiện cập nhật lại số lượng đơn cần được duyệt
     */
    @Subscribe
    fun updateCountRequest(e: UpdateCountRequestEvent) {
        try {
            val tab = tabCustomize.getTabAt(1)
            val badge = tab?.getOrCreateBadge()
            if (badge != null) {
                if (badge.number > 1) {
                    badge.isVisible = true
                    badge.number -= 1
                    badge.backgroundColor = context?.resources?.getColor(R.color.color_button_red)!!
                } else {
                    badge.isVisible = false
                }
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * clear disposes the pending request but leaves the container usable, unlike dispose.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        try {
            EventBus.getDefault().unregister(this)
            mDisposable.clear()
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    /**
     * Cập nhật badge cho tab thứ hai (đơn tôi duyệt)
     *
     * @param count số đơn chờ xử lý
     */
    fun updateWaitingApprovalBadge(count: Int) {
        try {
            val tab = tabCustomize.getTabAt(1)
            val badge = tab?.getOrCreateBadge()!!
            if (count > 0) {
                badge.isVisible = true
                badge.number = count
                badge.backgroundColor = ContextCompat.getColor(requireContext(), R.color.color_button_red)
            } else {
                badge.isVisible = false
            }
        } catch (ex: Exception) {
            handleException(ex)
        }
    }

    companion object {
        /**
         * The consumer goes into mConsumer and runs when the back button is pressed.
         */
        fun newInstance(consumer: (() -> Unit)? = null): LeaveApplicationFragment {
            val frag = LeaveApplicationFragment()
            frag.mConsumer = consumer
            return frag
        }
    }
}
