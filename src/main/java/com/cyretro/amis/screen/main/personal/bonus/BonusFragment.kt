/*
 * Shows the bonus breakdown for one month and year, and lets the user move between months, pick a
 * month, confirm or cancel the bonus, and open its feedback screen. Every month change follows one
 * path: clear `items`, call `getBonusDetail` (shimmer on, request to the presenter), then handle
 * the answer in `getBonusDetailSuccess`. That callback binds the totals, appends rows to `items`,
 * sets up the confirm area and asks for the unread-feedback state. `month`, `year`, `bonusDetail`
 * and the `items` list are shared by all these steps, and the adapter and child binder hold that
 * same list instance.
 */
package com.cyretro.amis.screen.main.personal.bonus

import android.os.Bundle
import android.text.Spanned
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.bonus.BonusDataJson
import com.cyretro.amis.data.entities.bonus.BonusDetail
import com.cyretro.amis.data.entities.bonus.BonusParam
import com.cyretro.amis.data.param.bonus.CheckUnreadParam
import com.cyretro.amis.data.param.bonus.ConfirmBonusParam
import com.cyretro.amis.data.param.bonus.FieldNameAndValue
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.visible
import com.cyretro.amis.screen.main.personal.bonus.dialog.DescriptionBonusDialog
import com.cyretro.amis.screen.main.personal.bonus.feedback.BonusFeedbackFragment
import com.cyretro.amis.screen.main.personal.bonus.holder.binder.BonusChildBinder
import com.cyretro.amis.screen.main.personal.bonus.holder.binder.BonusHeaderBinder
import com.cyretro.amis.screen.main.personal.bonus.holder.binderobject.BonusChildObject
import com.cyretro.amis.screen.main.personal.payslip.dialogandpopup.DialogPaySlipSelectionDate
import kotlinx.android.synthetic.main.fragment_bonus.*
import kotlinx.android.synthetic.main.fragment_bonus.view.*
import java.text.DecimalFormat
import java.util.Calendar

class BonusFragment : BaseFragment<BonusPresenter>(), IBonusContact.IBonusView {

    /**
     * 1-based month (1..12) being shown; null until set by arguments, the picker or the loaded
     * bonus date, in which case labels fall back to the current month.
     */
    private var month: Int? = null
    private var year: Int? = null
    private var period: String? = null
    private var recordID: Int? = null
    /**
     * Same instance is handed to the adapter and to `BonusChildBinder`, so it must be mutated in
     * place and never reassigned; callers clear it before each reload because `bindBonusData` only
     * appends.
     */
    private var items: ArrayList<Any> = ArrayList()
    private var adapter: MultiTypeAdapter? = null
    private var bonusDetail: BonusDetail? = null
    private var toFeedback: Boolean? = false
    /**
     * Makes the automatic jump to feedback happen only after the first successful load, not on
     * later reloads.
     */
    private var isFirstScreen = true

    override fun getLayoutId(): Int = R.layout.fragment_bonus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // `containsKey` checks are needed because `getInt` would return 0 for a missing key, which
        // would replace the null "use current month" state with month 0.
        arguments?.let {
            if (it.containsKey(ARG_MONTH)) month = it.getInt(ARG_MONTH)
            if (it.containsKey(ARG_YEAR)) year = it.getInt(ARG_YEAR)
            if (it.containsKey(ARG_TO_FEEDBACK)) toFeedback = it.getBoolean(ARG_TO_FEEDBACK)
        }
    }

    override fun getPresenter(): BonusPresenter {
        return BonusPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        try {
            initListener()
            initRcv()
            getBonusDetail()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun actionScrollUp() {
        try {
            tvMonthOfYear.setTextColor(requireContext().getColor(R.color.white))
            viewBackgroundBonus.visible()
            layoutHeader.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.transParent))
            tvMonthOfYear.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_drop_down),
                null
            )
            llPrevious.setBackgroundResource(R.drawable.bg_transparent)
            llNext.setBackgroundResource(R.drawable.bg_transparent)
            ivPaySlipPrevious.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
            ivPaySlipNext.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun actionScrollDown() {
        try {
            tvMonthOfYear.setTextColor(requireContext().getColor(R.color.black))
            tvMonthOfYear.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_drop_down_black),
                null
            )
            viewBackgroundBonus.gone()
            llPrevious.setBackgroundResource(R.drawable.circle_gray_selector_salary_v2)
            llNext.setBackgroundResource(R.drawable.circle_gray_selector_salary_v2)
            ivPaySlipPrevious.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_dark))
            ivPaySlipNext.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_dark))
            layoutHeader.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Strings render as section headers and `BonusChildObject` entries as value rows; the binder
     * gets the shared list too.
     */
    private fun initRcv() {
        try {
            adapter = MultiTypeAdapter().apply {
                register(String::class.java, BonusHeaderBinder())
                register(BonusChildObject::class.java, BonusChildBinder(this@BonusFragment.items, DescriptionClickListener()))
                items = this@BonusFragment.items
            }
            rvData.layoutManager = LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false)
            rvData.adapter = adapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The month and year are sent as 0 when unknown; the result arrives asynchronously in
     * `getBonusDetailSuccess`, which hides the shimmer again.
     */
    private fun getBonusDetail() {
        try {
            llContentBonus.visibility = View.GONE
            sflShimmerPaySlip.visibility = View.VISIBLE
            mPresenter.getBonusDetail(BonusParam(this.month ?: 0, this.year ?: 0))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * The loaded bonus date overrides `month` and `year`, so later previous/next steps start from
     * the date the server returned rather than the one requested. Values that do not parse as
     * integers are skipped.
     */
    private fun setTextMonthYear() {
        try {
            if (!bonusDetail?.bonusDate.isNullOrEmptyOrBlankValue()) {
                DateTimeUtil.convertDateTime(bonusDetail?.bonusDate ?: "", "MM").toIntOrNull()?.let {
                    this.month = it
                }
                DateTimeUtil.convertDateTime(bonusDetail?.bonusDate ?: "", "yyyy").toIntOrNull()?.let {
                    this.year = it
                }
            }
            // `Calendar.MONTH` is 0-based, hence the +1 for the fallback label.
            tvMonthOfYear.text = "${getString(R.string.month)} ${this.month ?: (DateTimeUtil.getCurrentCalendar().get(Calendar.MONTH) + 1)}, ${this.year ?: DateTimeUtil.getCurrentCalendar().get(Calendar.YEAR)}"
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initListener() {
        try {
            ivBackBonus.setOnClickListener { mActivity.finish() }

            layoutHeader.tvMonthOfYear.setOnClickListener {
                chooseMonthYear()
            }

            // Any downward offset switches the header to its opaque style; the transparent style
            // returns only when the view is exactly back at 0,0, so intermediate upward scrolls
            // keep the opaque look.
            nsvBonus.setOnScrollChangeListener { _: View?, scrollX: Int, scrollY: Int, _: Int, _: Int ->
                if (scrollY > 0) {
                    //scroll down
                    actionScrollDown()
                } else {
                    if (scrollX == 0 && scrollY == 0) {
                        //scroll up
                        actionScrollUp()
                    }
                }
            }

            // The list is cleared first so that the reload does not append a second copy of the
            // rows.
            swpBonus.setOnRefreshListener {
                items.clear()
                getBonusDetail()
            }

            llPrevious.setOnClickListener {
                MISACommon.disableView(it)
                items.clear()
                checkVisibleButtonPrevious()
            }

            llNext.setOnClickListener {
                MISACommon.disableView(it)
                items.clear()
                checkVisibleButtonNext()
            }

            // Confirm and cancel both go through `confirmCancelBonus`; only the `type` differs,
            // and the reload happens in `confirmCancelBonusSuccess`.
            tvBonusConfirm.setOnClickListener {
                MISACommon.disableView(it)
                processConfirm()
            }

            tvBonusCancel.setOnClickListener {
                MISACommon.disableView(it)
                processCancel()
            }

            // Opens feedback for the currently loaded detail, which may be null when the month has
            // no data.
            frmMessageBonus.setOnClickListener {
                MISACommon.disableView(it)
                navigator.addFragment(
                    R.id.flBonus,
                    BonusFeedbackFragment.newInstance(bonusDetail)
                )
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processConfirm() {
        try {
            // `type` 1 marks a confirmation; the id sent is `bonusDetailID`, not `bonusID`.
            val confirmBonusParam = ConfirmBonusParam(
                bonusID = bonusDetail?.bonusDetailID,
                listFieldNameAndValue = FieldNameAndValue(
                    type = 1
                )
            )
            mPresenter.confirmCancelBonus(confirmBonusParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun processCancel() {
        try {
            // `type` 2 marks a cancellation, sent with the same detail id as a confirmation.
            val confirmBonusParam = ConfirmBonusParam(
                bonusID = bonusDetail?.bonusDetailID,
                listFieldNameAndValue = FieldNameAndValue(
                    type = 2
                )
            )
            mPresenter.confirmCancelBonus(confirmBonusParam)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Moving back always re-shows the next button. The wrap goes through 13: month 1 of year Y
     * becomes 13, then 12 of year Y-1; any other month just decrements. A null month or year stays
     * null.
     */
    private fun checkVisibleButtonPrevious() {
        try {
            llNext.visibility = View.VISIBLE
            if (month == 1) {
                month = 13
                year = year?.minus(1)
                month = month?.minus(1)
            } else {
                month = month?.minus(1)
            }
            // The label is set right away so the new month shows while the request is in flight.
            tvMonthOfYear.text = "${getString(R.string.month)} ${month ?: (DateTimeUtil.getCurrentCalendar().get(Calendar.MONTH) + 1)}, ${year ?: DateTimeUtil.getCurrentCalendar().get(Calendar.YEAR)}"
            items.clear()
            getBonusDetail()

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun checkVisibleButtonNext() {
        try {
            // Hide "next" when the month about to be shown is the current one
            if (month?.rem(12) == DateTimeUtil.getCurrentCalendar().get(Calendar.MONTH) && year?.plus(if (month == 12) 1 else 0) == DateTimeUtil.getCurrentCalendar().get(
                    Calendar.YEAR
                )
            ) {
                llNext.visibility = View.GONE
            } else {
                llNext.visibility = View.VISIBLE
            }
            // December rolls over to January of the next year; otherwise the month increments.
            if (month == 12) {
                month = 1
                year = year?.plus(1)
            } else {
                month = month?.plus(1)
            }
            tvMonthOfYear.text = "${getString(R.string.month)} ${month ?: (DateTimeUtil.getCurrentCalendar().get(Calendar.MONTH) + 1)}, ${year ?: DateTimeUtil.getCurrentCalendar().get(Calendar.YEAR)}"
            items.clear()
            getBonusDetail()

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun chooseMonthYear() {
        try {
            // Starts the picker at the shown month, converting back to the 0-based
            // `Calendar.MONTH`; when month or year is null, the current one is kept.
            val calendar = Calendar.getInstance().apply {
                year?.let {
                    set(Calendar.YEAR, it)
                }
                month?.let {
                    set(Calendar.MONTH, it - 1)
                }
            }
            val dialog = DialogPaySlipSelectionDate.newInstance(calendar, true, MonthYearPickListener())
            dialog.show(parentFragmentManager)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Receives the picked date, reformats it as "MM/yyyy" and splits it. For example, "03/2021"
     * gives month 3 and year 2021, because `toInt` drops the leading zero.
     */
    private inner class MonthYearPickListener : (Calendar) -> Unit {
        override fun invoke(calendar: Calendar) {

            val newDate = DateTimeUtil.convertDateToString(calendar.time, "MM/yyyy")
            val parts = newDate?.split("/")
            this@BonusFragment.month = parts?.get(0)?.toInt()
            this@BonusFragment.year = parts?.get(1)?.toInt()
            tvMonthOfYear.text =
                "${getString(R.string.month)} ${month ?: (DateTimeUtil.getCurrentCalendar().get(Calendar.MONTH) + 1)}, ${year ?: DateTimeUtil.getCurrentCalendar().get(Calendar.YEAR)}"

            // The list is cleared before the reload, as on every other month change.
            items.clear()
            getBonusDetail()
        }

    }

    /**
     * A missing detail or missing totals show as 0.
     */
    private fun bindFirstBlock() {
        try {
            tvTotalBonus.text = setTextMoney(bonusDetail?.totalInComeBonus ?: 0.0)
            tvTotalDeductionBonus.text = setTextMoney(bonusDetail?.totalDeductionBonus ?: 0.0)
            tvActualAmount.text = setTextMoney(bonusDetail?.actualAmountBonus ?: 0.0)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * Rebuilds the list from the JSON string in `bonusData`: one header string, then one row for
     * each entry whose `isShowPaycheck` is true. Missing names, values and descriptions become
     * empty strings, and a missing `valueType` becomes 4.
     */
    private fun bindBonusData() {
        try {
            val jsonBonusDataResponse = object : TypeToken<ArrayList<BonusDataJson>>() {}.type
            val bonusDataJson = (MISACommon.convertJsonToList<BonusDataJson>(bonusDetail?.bonusData ?: "", jsonBonusDataResponse))?.filter {
                it.isShowPaycheck == true
            }

            items.add(getString(R.string.bonus_data_infor))
            bonusDataJson?.map {
                items.add(
                    BonusChildObject(
                        titleKey = it.BonusCompositionName ?: "",
                        contentValue = it.value ?: "",
                        type = it.valueType ?: 4,
                        isShowDescription = it.IsShowDescription,
                        description = it.description ?: ""
                    )
                )
            }
            // A full refresh is used because the whole list content was replaced.
            adapter?.notifyDataSetChanged()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * With a default English locale, the pattern groups thousands and keeps up to two decimals, so
     * 1234567.5 becomes "1,234,567.5" and 1000.0 becomes "1,000". The result is inserted into a
     * string resource and parsed as HTML so the resource's markup is applied.
     */
    private fun setTextMoney(money: Double?): Spanned {
        val df = DecimalFormat("#,###,###.##")
        val result = String.format(getString(R.string.text_with_sub_text2), df.format(money), "\u0111")
        return HtmlCompat.fromHtml(result, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    /**
     * The confirm area shows only while `comfirmPeriod` parses to a future time; a null,
     * unparsable or past value hides it. Status 2 shows the confirm buttons and the deadline, and
     * status 1 shows the cancel block. Any other status leaves both in their previous visibility.
     */
    private fun checkVisibleConfirm() {
        try {
            llContainer.visibility = View.VISIBLE
            if (DateTimeUtil.getDateFromString(bonusDetail?.comfirmPeriod)?.isAfterNow == true) {
                if (bonusDetail?.status == 2) {
                    llConfirmBonus.visibility = View.VISIBLE
                    clCancelBonus.visibility = View.GONE
                    tvConfirmPeriod.text = bonusDetail?.comfirmPeriod?.let {
                        DateTimeUtil.convertDateTime(it, "dd/MM/yyyy HH:mm")
                    }
                } else if (bonusDetail?.status == 1) {
                    llConfirmBonus.visibility = View.GONE
                    clCancelBonus.visibility = View.VISIBLE
                }
            } else {
                llContainer.visibility = View.GONE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Opens a dialog with the tapped row's description; it is passed to `BonusChildBinder` as the
     * click callback.
     */
    private inner class DescriptionClickListener : (BonusChildObject) -> Unit {
        override fun invoke(item: BonusChildObject) {
            val dialog = DescriptionBonusDialog.newInstance(
                item.Description
            )
            dialog.show(parentFragmentManager)
        }
    }

    /**
     * After a confirm or cancel succeeds, the same detail is reloaded, so the buttons reflect the
     * new `status`.
     */
    override fun confirmCancelBonusSuccess(res: Boolean?) {
        try {
            hideDialogLoading()
            items.clear()
            getBonusDetail()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Presenter callback for `getBonusDetail`. It always stops the refresh spinner and shimmer and
     * stores the response, even when that response is null.
     */
    override fun getBonusDetailSuccess(response: BonusDetail?) {
        try {
            swpBonus.isRefreshing = false
            sflShimmerPaySlip.visibility = View.GONE
            llContentBonus.visibility = View.VISIBLE

            bonusDetail = response

            // With data, the blocks are bound in order, and the unread-feedback check runs last
            // because it needs `bonusID` and `employeeID` from the stored detail. A null response
            // switches to the empty state and disables the feedback entry.
            response?.let {
                rvData.visibility = View.VISIBLE
                lnNoDataBonus.visibility = View.GONE
                rlOverViewBonus.visibility = View.VISIBLE
                frmMessageBonus.isEnabled = true
                bindFirstBlock()
                bindBonusData()
                checkVisibleConfirm()
                mPresenter.checkUnreadFeedBack(
                    CheckUnreadParam(
                        bonusID = this.bonusDetail?.bonusID,
                        employeeID = this.bonusDetail?.employeeID
                    )
                )
            } ?: run {
                frmMessageBonus.isEnabled = false
                rvData.visibility = View.GONE
                rlOverViewBonus.visibility = View.GONE
                lnNoDataBonus.visibility = View.VISIBLE
                llContainer.visibility = View.GONE
            }
            // Runs in both branches, so the label also updates for an empty month, using the
            // requested month and year.
            setTextMonthYear()

            // Runs after the data binding, so the feedback screen receives the loaded
            // `bonusDetail`.
            if (toFeedback == true && isFirstScreen) {
                frmMessageBonus.performClick()
                isFirstScreen = false
            }

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * A true result hides the indicator dot; false or null shows it.
     */
    override fun checkUnreadFeedBackSuccess(res: Boolean?) {
        try {
            if (res == true) {
                vCircleResponseExists.visibility = View.GONE
            } else {
                vCircleResponseExists.visibility = View.VISIBLE
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    companion object {
        private const val ARG_MONTH = "ARG_MONTH"
        private const val ARG_YEAR = "ARG_YEAR"
        private const val ARG_TO_FEEDBACK = "ARG_TO_FEEDBACK"

        /**
         * `period` and `recordID` are only set as fields, while `month`, `year` and `toFeedback`
         * also go into the arguments, which `onCreate` reads again.
         */
        fun newInstance(
            month: Int? = null,
            year: Int? = null,
            recordID: Int? = null,
            period: String? = null,
            toFeedback: Boolean? = false
        ): BonusFragment {
            // Month, year and the feedback flag are also kept in the Bundle so they survive recreation.
            val args = Bundle()
            month?.let { args.putInt(ARG_MONTH, it) }
            year?.let { args.putInt(ARG_YEAR, it) }
            toFeedback?.let { args.putBoolean(ARG_TO_FEEDBACK, it) }
            val fragment = BonusFragment()
            fragment.arguments = args
            fragment.month = month
            fragment.year = year
            fragment.period = period
            fragment.recordID = recordID
            fragment.toFeedback = toFeedback
            return fragment
        }
    }
}
