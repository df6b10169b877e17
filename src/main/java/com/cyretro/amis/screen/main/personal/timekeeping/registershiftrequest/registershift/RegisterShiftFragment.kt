/*
 * Shows one shift-registration period as two tabbed pages, a calendar and a list, and lets the
 * user send the registration. After the view is built, the period is reloaded by id, and then its
 * detail is fetched. Only once the detail arrives are the pages created and the date range filled
 * in. Sending saves the detail's data, closes the screen and calls the opener's refresh callback.
 * The period and callback live only in fields set by newInstance, so both must be set before the
 * view is built.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.fragment.app.FragmentManager
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.ViewPagerBaseAdapter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.shift.RegisterShift
import com.cyretro.amis.data.entities.shift.RegisterShiftDetail
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.cache.CacheRegisterShift
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.calendar.CalendarShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.registershift.shift.ListShiftFragment
import com.cyretro.amis.screen.main.personal.timekeeping.registershiftrequest.shiftbydate.ListShiftByDateFragment
import kotlinx.android.synthetic.main.fragment_register_shift.*

class RegisterShiftFragment : BaseFragment<IRegisterShiftPresenter>() {
    // Set only by newInstance; it is read after a successful send.
    lateinit var refreshConsumer: () -> Unit
    // Starts as the period the opener passed in, and is replaced by the reloaded copy when the
    // lookup returns one.
    var mRegisterShift: RegisterShift? = null
    var mRegisterShiftDetail: RegisterShiftDetail? = null
    lateinit var calendarShiftFragment: CalendarShiftFragment
    lateinit var listShiftFragment: ListShiftFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the period and the
        // callback its opener handed in: it leaves the back stack, back on the periods' list.
        if (savedInstanceState != null)
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun getPresenter(): IRegisterShiftPresenter {
        return RegisterShiftPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            // Clears the shared cache each time the view is built, so the pages start from the
            // loaded detail.
            CacheRegisterShift.clearCache()
            icBack.setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            tab.setUpTab(
                listOf
                    (
                    getString(R.string.calendar),
                    getString(R.string.list)
                )
            )
            // Load the register shift after a short delay, then its detail
            Handler().postDelayed({
                showDialogLoading()
                // With no period passed in, the lookup is made for id 0.
                mPresenter.getRegisterShiftById(mRegisterShift?.registerShiftID ?: 0) {
                    // A null result keeps the period that was passed in rather than clearing it.
                    if (it != null)
                        mRegisterShift = it
                    // The send button appears only when acceptRegister is exactly 1.
                    tvSend.visibility = if (mRegisterShift?.acceptRegister == 1) View.VISIBLE else View.GONE
                    // Uses the id of the reloaded period, so the detail matches what is now shown.
                    mPresenter.getDetail(mRegisterShift?.registerShiftID ?: 0, DetailLoadedHandler(this))
                }
            }, 300)

            tvSend.setOnClickListener {
                MISACommon.disableView(it)
                // With no loaded detail, both ids or the data can be null, and the data falls back
                // to an empty string.
                mPresenter.saveRegisterShift(
                    mRegisterShiftDetail?.registerShiftDetailID,
                    mRegisterShift?.registerShiftID,
                    mRegisterShiftDetail?.registerShiftData ?: ""
                ) {
                    navigator.popFragment()
                    refreshConsumer()
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    // Runs when the detail arrives. It stores the detail before calling initVp, because both pages
    // are built from mRegisterShiftDetail.
    private class DetailLoadedHandler(private val fragment: RegisterShiftFragment) : (RegisterShiftDetail?) -> Unit {
        override fun invoke(detail: RegisterShiftDetail?) {
            fragment.mRegisterShiftDetail = detail
            fragment.hideDialogLoading()
            fragment.initVp()
            // Missing from or to dates are passed as empty strings to the dd/MM/yyyy formatting.
            fragment.tvFromTo.text = String.format(
                fragment.getString(R.string.vote_time_from_to_format),
                DateTimeUtil.convertDateTime(fragment.mRegisterShift?.fromDate ?: "", "dd/MM/yyyy"),
                DateTimeUtil.convertDateTime(fragment.mRegisterShift?.toDate ?: "", "dd/MM/yyyy")
            )
        }

    }

    // Each call creates fresh page instances and a new adapter. The calendar's date callback
    // dereferences mRegisterShift with !!, so a period must be present by then.
    fun initVp() {
        calendarShiftFragment = CalendarShiftFragment.newInstance(
            mRegisterShift,
            mRegisterShiftDetail
        ) {
            navigator.addFragment(
                R.id.frShift, ListShiftByDateFragment.newInstance(
                    it, mRegisterShift!!, RefreshAllHandler(this)
                )
            )
        }
        // Changes on the list page refresh only the calendar page.
        listShiftFragment = ListShiftFragment.newInstance(
            mRegisterShift, mRegisterShiftDetail, {
                calendarShiftFragment.refresh()
            })
        vp.adapter = ViewPagerBaseAdapter(
            childFragmentManager,
            arrayListOf(
                calendarShiftFragment,
                listShiftFragment
            )
        )
        tab.setUpWithViewpager(vp)
    }

    // Handed to the by-date screen so that changes there update both pages. Both lateinit pages
    // exist by then, because this handler is only created inside initVp.
    private class RefreshAllHandler(private val fragment: RegisterShiftFragment) : () -> Unit {
        override fun invoke() {
            fragment.calendarShiftFragment.refresh()
            fragment.listShiftFragment.refreshData()
        }

    }

    companion object {
        fun newInstance(
            mRegisterShift: RegisterShift?, refreshConsumer: () -> Unit
        ): RegisterShiftFragment {
            val args = Bundle()
            val fragment = RegisterShiftFragment()
            // The bundle stays empty, because the period and callback are kept in fields and not
            // in arguments.
            fragment.arguments = args
            fragment.mRegisterShift = mRegisterShift
            fragment.refreshConsumer = refreshConsumer
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_shift
    }
}
