package com.cyretro.amis.screen.main.personal.payslip

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.salary.EBlockType
import com.cyretro.amis.data.entities.salary.SalaryDetail
import com.cyretro.amis.data.entities.salary.SalaryPeriodEntity
import com.cyretro.amis.screen.main.personal.bonus.dialog.DescriptionBonusDialog
import com.cyretro.amis.screen.main.personal.payslip.holder.actualAmount.ChildActualAmount
import com.cyretro.amis.screen.main.personal.payslip.holder.actualAmount.ChildActualAmountBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.child.SalaryChildObject
import com.cyretro.amis.screen.main.personal.payslip.holder.child.SalaryChildViewBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.divider.BigLineDividerViewBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.divider.LineDividerObject
import com.cyretro.amis.screen.main.personal.payslip.holder.header.SalaryHeaderObject
import com.cyretro.amis.screen.main.personal.payslip.holder.header.SalaryHeaderViewBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderObject
import com.cyretro.amis.screen.main.personal.payslip.holder.subheader.SalarySubHeaderViewBinder
import com.cyretro.amis.screen.main.personal.payslip.holder.totalchild.SalaryTotalChild
import com.cyretro.amis.screen.main.personal.payslip.holder.totalchild.SalaryTotalChildViewBinder
import com.cyretro.amis.screen.main.personal.payslip.response.PaySlipResponseFragment
import com.cyretro.amis.services.ServiceRetrofit

import me.didik.component.StickyNestedScrollView

class PaySlipFragment : BaseFragment<PayslipPresenter>() {

    var listData: ArrayList<Any> = arrayListOf()
    private var mMonth: Int? = null
    private var mYear: Int? = null
    private var adapter: MultiTypeAdapter? = null
    private var salaryChildViewBinder: SalaryChildViewBinder? = null
    private var mSalaryDetail: SalaryDetail? = null
    var mSalaryDetails: ArrayList<SalaryDetail>? = ArrayList()
    private var salaryPeriod: SalaryPeriodEntity? = null
    private var listSalaryPeriod: ArrayList<SalaryPeriodEntity>? = null

    var canClickDetail = true

    private fun initRcv() {
        try {
            adapter = MultiTypeAdapter()
            adapter?.items = listData


            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = adapter

            val listSalaryFullInfor: ArrayList<Any> = arrayListOf()
            val listSalaryInfoRemove: ArrayList<Any> = arrayListOf()
            val listSalaryAdditionLeaveInfoRemove: ArrayList<Any> = arrayListOf()

            // Each collapse moves the rows under a header into a stash list and the matching
            // expand puts them back. The stashes live in this closure, so they survive across
            // clicks.
            salaryHeaderViewBinder = SalaryHeaderViewBinder { position, viewType ->
                val salaryHeaderItem = listData[position] as SalaryHeaderObject
                when (salaryHeaderItem.isExpanded) {
                    true -> {
                        //Remove list sub from listdata
                        if (viewType == EBlockType.SALARY_PAYMENT) {
                            listSalaryFullInfor.clear()
                            // This block assumes its header sits at index 0. Example: if the next
                            // header is at 5, rows 1..4 are stashed and 4 removals are notified.
                            val indexEnd = listData.indexOfFirst {
                                it is SalaryHeaderObject && listData.indexOf(it) > position
                            }
                            // The rows are copied before removal, because a subList is a view of
                            // listData and would be emptied by the removal.
                            listSalaryFullInfor.addAll(listData.subList(1, indexEnd))
                            listData.removeAll(listData.subList(1, indexEnd))
                            adapter?.notifyItemRangeRemoved(1, indexEnd - 1)
                        } else if (viewType == EBlockType.SALARY_INFO) {

                            // The rows under this header run up to the ADDITION_INFO header. first
                            // throws if that header is absent.
                            val indexEndOfAdditionExcess =
                                listData.indexOf(listData.first { it is SalaryHeaderObject && it.blockType == EBlockType.ADDITION_INFO })

                            listSalaryInfoRemove.clear()
                            listSalaryInfoRemove.addAll(
                                listData.subList(
                                    position + 1,
                                    indexEndOfAdditionExcess
                                )
                            )

                            listData.removeAll(
                                listData.subList(
                                    position + 1,
                                    indexEndOfAdditionExcess
                                )
                            )

                            adapter?.notifyItemRangeRemoved(
                                position + 1,
                                indexEndOfAdditionExcess - position
                            )
                        } else if (viewType == EBlockType.ADDITION_INFO) {

                            // ADDITION_INFO is treated as the last block, so everything after its
                            // header to the end of the list is stashed.
                            listSalaryAdditionLeaveInfoRemove.clear()
                            listSalaryAdditionLeaveInfoRemove.addAll(
                                listData.subList(
                                    position + 1,
                                    listData.size
                                )
                            )
                            listData.removeAll(listData.subList(position + 1, listData.size))

                            adapter?.notifyItemRangeRemoved(
                                position + 1,
                                listSalaryAdditionLeaveInfoRemove.size
                            )
                        }
                        (listData[position] as SalaryHeaderObject).isExpanded = false
                    }

                    false -> {
                        if (viewType == EBlockType.SALARY_PAYMENT) {
                            val indexEnd = listData.indexOfFirst {
                                it is SalaryHeaderObject && listData.indexOf(it) > position
                            }
                            // The stash is inserted back at index 1, directly below the payment
                            // header.
                            listData.addAll(1, listSalaryFullInfor)
                            adapter?.notifyItemRangeInserted(1, indexEnd - 1)
                            listSalaryFullInfor.clear()
                        } else if (viewType == EBlockType.SALARY_INFO) {
                            listData.addAll(position + 1, listSalaryInfoRemove)
                            adapter?.notifyItemRangeInserted(
                                position + 1,
                                listSalaryInfoRemove.size
                            )
                            // The stash is cleared after reinsertion so the next collapse starts
                            // from an empty list.
                            listSalaryInfoRemove.clear()
                        } else if (viewType == EBlockType.ADDITION_INFO) {
                            listData.addAll(
                                position + 1,
                                listSalaryAdditionLeaveInfoRemove
                            )
                            adapter?.notifyItemRangeInserted(
                                position + 1,
                                listSalaryAdditionLeaveInfoRemove.size
                            )

                            listSalaryAdditionLeaveInfoRemove.clear()

                            // Posted so the scroll runs after the reinserted rows are laid out and
                            // can reach the new bottom.
                            requireView().findViewById<StickyNestedScrollView>(R.id.nestedScrollView).post {
                                requireView().findViewById<StickyNestedScrollView>(R.id.nestedScrollView)
                                    .fullScroll(View.FOCUS_DOWN)
                            }
                        }
                        (listData[position] as SalaryHeaderObject).isExpanded = true
                    }
                }

                // Redraws the header itself, since only its isExpanded flag changed.
                adapter?.notifyItemChanged(position)
            }

            salaryChildViewBinder = SalaryChildViewBinder({
                val descriptionBonusDialog = DescriptionBonusDialog.newInstance(it)
                descriptionBonusDialog.show(parentFragmentManager)
            }, listData, {
                // The detail dialog opens only when there is more than one salary detail, isMisa()
                // is false, and the tapped row allows it.
                if ((mSalaryDetails?.size ?: 0) > 1 && !MISACommon.isMisa() && it.canClickDetail) {
                    showDialogDetail(it)
                }
            }, canClickDetail)

            // Every class placed in listData needs a registered binder, or MultiTypeAdapter cannot
            // bind that row.
            adapter?.register(SalaryHeaderObject::class.java, salaryHeaderViewBinder)
            salaryChildViewBinder?.let {
                adapter?.register(SalaryChildObject::class.java, it)
            }
            adapter?.register(LineDividerObject::class.java, BigLineDividerViewBinder())
            // These binders receive the same listData instance that the adapter shows.
            adapter?.register(SalarySubHeaderObject::class.java, SalarySubHeaderViewBinder(listData))
            adapter?.register(SalaryTotalChild::class.java, SalaryTotalChildViewBinder(listData))
            adapter?.register(ChildActualAmount::class.java, ChildActualAmountBinder(listData))

            requireView().findViewById<SwipeRefreshLayout>(R.id.swpPaySlip).setOnRefreshListener {
                // A missing month or year is sent as 0.
                getSalaryDetailDefault(mMonth ?: 0, mYear ?: 0)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * True whenever the base URL contains the substring "misajsc" anywhere.
     */
    private fun isSiteMisa() = ServiceRetrofit.baseUrl.contains("misajsc")

    private fun onDetailClicked(paySlipFragment: PaySlipFragment, view: View) {
        // The tapped view is disabled before navigating.
        MISACommon.disableView(view)
        // The callback given to the response screen reloads the payslip for the same month and
        // year.
        paySlipFragment.navigator.addFragment(
            R.id.flPaySlip,
            PaySlipResponseFragment.newInstance(
                paySlipFragment.mSalaryDetail?.salaryID,
                paySlipFragment.mSalaryDetail
            ) { paySlipFragment.getSalaryDetailDefault(paySlipFragment.mMonth, paySlipFragment.mYear) })
    }

    private fun mapTextTitleSalary() {
        // With no periods there is nothing to title, so the whole header is hidden.
        if (listSalaryPeriod.isNullOrEmpty()) {
            requireView().findViewById<View>(R.id.layoutHeader).visibility = View.GONE
            return
        }
        // Counts periods with the same month and year as the selected one. Example: two entries
        // for 3/2023 give 2, so the period number is added to tell them apart.
        val countElementDuplicate = listSalaryPeriod?.count {
            it.month == salaryPeriod?.month && it.year == salaryPeriod?.year
        } ?: 0
        if (countElementDuplicate >= 2) {
            requireView().findViewById<TextView>(R.id.tvMonthOfYear).text = getString(
                R.string.salary_period_month,
                salaryPeriod?.period,
                salaryPeriod?.month,
                salaryPeriod?.year
            )
        } else {
            requireView().findViewById<TextView>(R.id.tvMonthOfYear).text =
                getString(R.string.salary_month, salaryPeriod?.month, salaryPeriod?.year)
        }
    }

    private fun processConfirmPaySlip() {
        try {
            // Exceptions are passed to handleException instead of propagating to the caller.
            confirmPaySlip(1)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun processCancelConfirmPaySlip() {
        try {
            confirmPaySlip(2)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
