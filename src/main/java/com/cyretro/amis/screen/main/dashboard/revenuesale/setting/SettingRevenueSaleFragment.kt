/*
 * Shows and edits the filter settings of the revenue/sales dashboard: year, reporting period,
 * report role, organization unit, time range and from/to dates. initView loads a CacheRevenueSale
 * from AppPreferences, fills the labels from it and sets up the role chip strip and which rows are
 * visible. Every popup, dialog and chip callback then writes straight into that one cache object
 * and refreshes its own label. Organization units are fetched through the presenter the first time
 * the unit row is tapped. Save posts the cache on the EventBus, writes it back as JSON under the
 * same key and closes the activity.
 */
package com.cyretro.amis.screen.main.dashboard.revenuesale.setting

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.AMISApplication
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.customview.dialogs.DialogChooseFromAndEndDate
import com.cyretro.amis.customview.recycleviews.HorizSpaceLayoutDecorationForFileList
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.adapter.FilterOptionAdapter
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.SelectYearDialog
import com.cyretro.amis.screen.main.dashboard.revenuesale.CacheRevenueSale
import com.cyretro.amis.screen.main.dashboard.revenuesale.EReportTypeByRole
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar
import org.greenrobot.eventbus.EventBus

class SettingRevenueSaleFragment : BaseFragment<ISettingRevenueSaleContract.ISettingRevenueSalePresenter>(),
    ISettingRevenueSaleContract.ISettingRevenueSaleView {

    /**
     * Set in initView and shared by every listener and callback; all edits go to this object, and
     * it is saved only when Save is tapped. Leaving with the back arrow drops the edits, because
     * nothing is written on that path.
     */
    lateinit var cache: CacheRevenueSale
    /**
     * Stays empty until the presenter returns organizations. showUnit treats an empty list as the
     * sign that it must fetch first.
     */
    private var listAllOrganization: ArrayList<OrganizationEntity> = arrayListOf()

    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_revenue_sale
    }

    override fun getPresenter(): ISettingRevenueSaleContract.ISettingRevenueSalePresenter {
        // Each call builds a new presenter with its own CompositeDisposable, bound to this
        // fragment as its view.
        return SettingRevenueSalePresenter(this, CompositeDisposable())
    }

    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            val mHozSpaceLayoutDecoration = HorizSpaceLayoutDecorationForFileList(requireContext())
            // Reads the settings under the same preferences key that Save writes, so the screen
            // reopens with the last saved choices. If this or any later step throws, the rest of
            // initView is skipped, including initListener, and the exception goes to
            // handleException.
            cache = MISACommon
                .convertJsonToObject(
                    AppPreferences
                        .getString(
                            "CACHE_REVENUE_SALE"
                        ) ?: "", CacheRevenueSale::class.java
                )

            // The labels are filled from the cache before any row is wired, so they show the saved
            // values right away.
            requireView().findViewById<TextView>(R.id.tvYear).text = cache.year.toString()
            requireView().findViewById<TextView>(R.id.tvReportPeriod).text = cache.viewBy.let {
                mActivity.getString(
                    it.title
                )
            }
            requireView().findViewById<TextView>(R.id.tvReportRole).text = cache.reportRole.let {
                mActivity.getString(
                    it.parentName
                )
            }
            requireView().findViewById<TextView>(R.id.tvUnit).text =
                cache.currentUnit?.organizationUnitName
            requireView().findViewById<TextView>(R.id.tvTimeRangeReport).text = cache.timeRangeReport.let {
                mActivity.getString(
                    it.title
                )
            }
            setTextFromDateToDateFromCache()

            // The chip strip is built first, and then row visibility is set for the same role. The
            // same three calls run again in the same order after a new role is picked in
            // showRolePopup.
            initRcv(cache.reportRole, mHozSpaceLayoutDecoration)
            initViewSelectOrganization(cache.reportRole)
            initViewWithSaleReportByChildOffice(cache.reportRole)

            initListener(mHozSpaceLayoutDecoration)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The child-office role hides the year and period rows and shows the child-office row instead;
     * every other role does the opposite. The chip callback in initRcv calls this too, so
     * switching between the two office chips flips these rows at once.
     */
    private fun initViewWithSaleReportByChildOffice(reportRole: EReportTypeByRole) {
        if (reportRole == EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD) {
            requireView().findViewById<LinearLayout>(R.id.lnYear).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnReportPeriod).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.lnChildOfficeReporting).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.lnYear).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnReportPeriod).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.lnChildOfficeReporting).visibility = View.GONE
        }

    }

    /**
     * Both board-of-directors roles hide the unit row, and every other role shows it. For example,
     * BOD_SALE_REVENUE sets lnUnit to GONE, and OFFICE_DIRECTOR_ALL sets it to VISIBLE.
     */
    private fun initViewSelectOrganization(reportRole: EReportTypeByRole) {
        try {
            if (reportRole == EReportTypeByRole.BOD_FINANCE_REPORT
                || reportRole == EReportTypeByRole.BOD_SALE_REVENUE
            ) {
                requireView().findViewById<LinearLayout>(R.id.lnUnit).visibility = View.GONE

            } else {
                requireView().findViewById<LinearLayout>(R.id.lnUnit).visibility = View.VISIBLE
            }

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the horizontal chip strip for the current role. CENTER_DIRECTOR hides it. The board
     * and office roles each get a pair of chips, and any other role gets a visible strip whose
     * adapter has no options.
     */
    private fun initRcv(role: EReportTypeByRole, decor: RecyclerView.ItemDecoration) {
        try {

            if (role == EReportTypeByRole.CENTER_DIRECTOR) {
                requireView().findViewById<RecyclerView>(R.id.rcv).visibility = View.GONE
            } else {
                requireView().findViewById<RecyclerView>(R.id.rcv).apply {
                    visibility = View.VISIBLE
                    layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
                    // A chip tap changes only cache.reportRole and the child-office rows. It
                    // leaves tvReportRole as it is and does not call initViewSelectOrganization.
                    // The unit row needs no update here: both chips in a pair give the same lnUnit
                    // visibility, GONE for the board pair and VISIBLE for the office pair.
                    val adapter = FilterOptionAdapter(mActivity) {
                        cache.reportRole = EReportTypeByRole.enumOf(it.code)
                        initViewWithSaleReportByChildOffice(cache.reportRole)
                    }
                    when (role) {
                        EReportTypeByRole.BOD_FINANCE_REPORT, EReportTypeByRole.BOD_SALE_REVENUE -> {
                            adapter.setNewData(
                                arrayListOf(
                                    ObjectPopup(code = EReportTypeByRole.BOD_SALE_REVENUE.code,
                                        display = mActivity.getString(R.string.sale_revenue),
                                        isSelected = role.code == EReportTypeByRole.BOD_SALE_REVENUE.code
                                    ),
                                    ObjectPopup(code = EReportTypeByRole.BOD_FINANCE_REPORT.code,
                                        display = mActivity.getString(R.string.financial_report),
                                        isSelected = role.code == EReportTypeByRole.BOD_FINANCE_REPORT.code
                                    )
                                )
                            )
                            // The selected index is the position of the chip whose code equals
                            // role. For example, role BOD_FINANCE_REPORT marks only the second
                            // item, so mItemSelected becomes 1.
                            adapter.mItemSelected = adapter.data?.indexOfFirst {
                                it.isSelected
                            }
                        }
                        EReportTypeByRole.OFFICE_DIRECTOR_ALL, EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD -> {
                            adapter.setNewData(
                                arrayListOf(
                                    ObjectPopup(code = EReportTypeByRole.OFFICE_DIRECTOR_ALL.code,
                                        display = mActivity.getString(R.string.sale_office),
                                        isSelected = role.code == EReportTypeByRole.OFFICE_DIRECTOR_ALL.code
                                    ),
                                    ObjectPopup(code = EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD.code,
                                        display = mActivity.getString(R.string.sale_child_unit),
                                        isSelected = role.code == EReportTypeByRole.OFFICE_DIRECTOR_BY_CHILD.code
                                    )
                                )
                            )
                            // Same pattern as the board pair. OFFICE_DIRECTOR_BY_CHILD selects
                            // index 1, and OFFICE_DIRECTOR_ALL selects index 0.
                            adapter.mItemSelected = adapter.data?.indexOfFirst {
                                it.isSelected
                            }
                        }
                        else -> {
                            // other roles get an adapter without options
                        }
                    }

                    // initRcv runs again on every role change. The existing decoration is removed
                    // before the same one is added, so the horizontal spacing is not stacked once
                    // per call.
                    this.adapter = adapter
                    if (itemDecorationCount > 0) removeItemDecoration(decor)
                    addItemDecoration(decor)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Wires every row of the screen. Each handler first passes the tapped view to
     * MISACommon.disableView and only then opens its popup or dialog. The role handler gets the
     * shared decoration because picking a role rebuilds the chip strip.
     */
    private fun initListener(decor: HorizSpaceLayoutDecorationForFileList) {
        requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }

        requireView().findViewById<LinearLayout>(R.id.lnYear).setOnClickListener {
            MISACommon.disableView(it)
            showSelectYear()
        }

        requireView().findViewById<LinearLayout>(R.id.lnReportPeriod).setOnClickListener {
            MISACommon.disableView(it)
            showPeriodPopup()
        }

        requireView().findViewById<LinearLayout>(R.id.lnReportRole).setOnClickListener {
            MISACommon.disableView(it)
            showRolePopup(decor)
        }

        requireView().findViewById<LinearLayout>(R.id.lnUnit).setOnClickListener {
            MISACommon.disableView(it)
            showUnit()
        }

        requireView().findViewById<LinearLayout>(R.id.lnTimeRangeReport).setOnClickListener {
            MISACommon.disableView(it)
            showPopupTimeRangeReport()
        }

        // The from-date row opens the dialog with the default isChooseFromDate = true, and the
        // to-date row opens it with isChooseFromDate = false.
        requireView().findViewById<LinearLayout>(R.id.lnFromDate).setOnClickListener {
            MISACommon.disableView(it)
            showDialogChooseDate()
        }

        requireView().findViewById<LinearLayout>(R.id.lnToDate).setOnClickListener {
            MISACommon.disableView(it)
            showDialogChooseDate(false)
        }

        // The EventBus post comes before the activity is finished, so subscribers get the updated
        // cache. The JSON is then written under the key that initView reads.
        requireView().findViewById<TextView>(R.id.tvSave).setOnClickListener {
            MISACommon.disableView(it)
            EventBus.getDefault().post(cache)
            AppPreferences.setString("CACHE_REVENUE_SALE", MISACommon.convertObjectToJson(cache))
            navigator.finishActivity()
        }

    }

    /**
     * The year dialog opens on the cached year. If the picked item has no code, the year falls
     * back to the current calendar year from Calendar, for example whichever year the device clock
     * shows.
     */
    private fun showSelectYear() {
        try {
            SelectYearDialog(
                cache.year
            ) {
                cache.year = it.code ?: Calendar.getInstance().get(Calendar.YEAR)
                requireView().findViewById<TextView>(R.id.tvYear).text = cache.year.toString()
            }.show(mActivity.supportFragmentManager)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Offers three periods: month, quarter and year. A pick stores the period parsed from its code
     * in cache.viewBy and shows the item's display text, which is the same string resource
     * initView uses for that period.
     */
    private fun showPeriodPopup() {
        try {
            FilterOptionPopup(mActivity).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                setOnClickItem(object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        cache.viewBy = EReportingPeriod.enumOf(entity.code)
                        requireView().findViewById<TextView>(R.id.tvReportPeriod).text = entity.display
                    }
                })
            }.also { popup ->
                popup.setData(
                    arrayListOf(
                        ObjectPopup(
                            code = EReportingPeriod.MONTH.code,
                            display = mActivity.getString(EReportingPeriod.MONTH.title)
                        ),
                        ObjectPopup(
                            code = EReportingPeriod.QUARTER.code,
                            display = mActivity.getString(EReportingPeriod.QUARTER.title)
                        ),
                        ObjectPopup(
                            code = EReportingPeriod.YEAR.code,
                            display = mActivity.getString(EReportingPeriod.YEAR.title)
                        )
                    )
                )

                // The popup is anchored to the period label. It opens below it with a vertical
                // offset of _6sdp, aligned bottom and end, and the content behind it is dimmed.
                popup.showAsDropDown(
                    requireView().findViewById(R.id.tvReportPeriod),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM or Gravity.END
                )
                MISACommon.dimBehind(popup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * The options come from getListReportRole, so only roles the user has permission for are
     * offered. A pick stores the role, shows its name, and then rebuilds the chip strip, the unit
     * row and the child-office rows. For example, picking OFFICE_DIRECTOR_ALL shows two office
     * chips with the first selected, a visible unit row, and visible year and period rows.
     */
    private fun showRolePopup(decor: RecyclerView.ItemDecoration) {
        try {
            FilterOptionPopup(mActivity).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                setOnClickItem(object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        cache.reportRole = EReportTypeByRole.enumOf(entity.code)
                        requireView().findViewById<TextView>(R.id.tvReportRole).text = entity.display
                        initRcv(cache.reportRole, decor)
                        initViewSelectOrganization(EReportTypeByRole.enumOf(entity.code))
                        initViewWithSaleReportByChildOffice(cache.reportRole)
                    }
                })
            }.also { popup ->
                popup.setData(getListReportRole().map {
                    ObjectPopup(
                        code = it.code,
                        display = mActivity.getString(it.parentName)
                    )
                }.toCollection(ArrayList())
                )

                // Anchored and dimmed the same way as the period popup, but below the role label.
                popup.showAsDropDown(
                    requireView().findViewById(R.id.tvReportRole),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM or Gravity.END
                )
                MISACommon.dimBehind(popup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Loads organizations lazily. With an empty list it asks the presenter to fetch, passing true
     * so the reply reopens this method, and returns. MISACommon.isMisa decides which presenter
     * call is used. When the list is already filled, the full-level picker opens straight away.
     */
    private fun showUnit() {
        try {
            if (listAllOrganization.isEmpty()) {
                if (!MISACommon.isMisa()) {
                    mPresenter.getOrganization(true)
                } else mPresenter.getOrganizationHaveBusiness(true)
                return
            }
            // Adds the picker into flRoot with the full list and the current unit. Its callback
            // stores the chosen unit in the cache and updates the unit label.
            navigator.addFragment(
                R.id.flRoot,
                FullLevelOrganizationFragment(listAllOrganization, cache.currentUnit) {
                    cache.currentUnit = it
                    requireView().findViewById<TextView>(R.id.tvUnit).text =
                        cache.currentUnit?.organizationUnitName
                },
                true,
                0
            )
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * The presenter's reply. An empty or null list returns early, so the unit label and cache stay
     * as they were and the next tap on the unit row fetches again. Otherwise the list is replaced
     * in place, because showUnit reads this same field.
     */
    override fun getOrganizationSuccess(listData: ArrayList<OrganizationEntity>?, isShowDialog: Boolean) {
        try {
            if (listData.isNullOrEmpty()) return
            listAllOrganization.clear()
            listAllOrganization.addAll(listData)

            // The first unit becomes the default when none is cached or the cached one is no
            // longer in the list. For example, a cached unit with ID 7 against a reply holding IDs
            // 3 and 5 is replaced by the unit with ID 3.
            if (cache.currentUnit == null || currentOrganizationNotAvailable()) {
                cache.currentUnit = listAllOrganization[0]
                requireView().findViewById<TextView>(R.id.tvUnit).text = cache.currentUnit?.organizationUnitName
            }

            // When the fetch came from a tap on the unit row, showUnit runs again and now finds
            // the list filled, so the picker opens. A fetch with false only refreshes the default
            // unit.
            if (isShowDialog) {
                showUnit()
                return
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Matches by organizationUnitID alone, so a cached unit object is found in a freshly fetched
     * list even though it is a different object.
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        return listAllOrganization.find {
            it.organizationUnitID == cache.currentUnit?.organizationUnitID
        } == null
    }

    /**
     * The from-date row relies on the default and the to-date row passes false, so the dialog
     * starts on the date that was tapped.
     */
    private fun showDialogChooseDate(isChooseFromDate: Boolean = true) {
        try {
            // The dialog starts from the cached range. Its consumer writes both dates and
            // refreshes both date labels, but leaves cache.timeRangeReport and its label
            // unchanged.
            DialogChooseFromAndEndDate().setChooseFromDate(isChooseFromDate)
                .setFromDate(cache.fromDate).setToDate(cache.toDate).setConsumer { fromDate, toDate ->
                    cache.fromDate = fromDate
                    cache.toDate = toDate
                    setTextFromDateToDateFromCache()
                }.show(fragmentManager!!)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds twenty options in display order: this month, this quarter and this year, then the
     * twelve months, the four quarters, and last the custom range.
     */
    private fun getTimeRangeReportList(): List<ObjectPopup> {
        return arrayListOf(
            ObjectPopup(code = TimeFilterEnum.THIS_MONTH.code,
                display = mActivity.getString(TimeFilterEnum.THIS_MONTH.title)
            ),
            ObjectPopup(code = TimeFilterEnum.THIS_QUARTER.code,
                display = mActivity.getString(TimeFilterEnum.THIS_QUARTER.title)
            ),
            ObjectPopup(code = TimeFilterEnum.THIS_YEAR.code,
                display = mActivity.getString(TimeFilterEnum.THIS_YEAR.title)
            ),
            ObjectPopup(code = TimeFilterEnum.JAN.code,
                display = mActivity.getString(TimeFilterEnum.JAN.title)
            ),
            ObjectPopup(code = TimeFilterEnum.FEB.code,
                display = mActivity.getString(TimeFilterEnum.FEB.title)
            ),
            ObjectPopup(code = TimeFilterEnum.MAR.code,
                display = mActivity.getString(TimeFilterEnum.MAR.title)
            ),
            ObjectPopup(code = TimeFilterEnum.APR.code,
                display = mActivity.getString(TimeFilterEnum.APR.title)
            ),
            ObjectPopup(code = TimeFilterEnum.MAY.code,
                display = mActivity.getString(TimeFilterEnum.MAY.title)
            ),
            ObjectPopup(code = TimeFilterEnum.JUN.code,
                display = mActivity.getString(TimeFilterEnum.JUN.title)
            ),
            ObjectPopup(code = TimeFilterEnum.JUL.code,
                display = mActivity.getString(TimeFilterEnum.JUL.title)
            ),
            ObjectPopup(code = TimeFilterEnum.AUG.code,
                display = mActivity.getString(TimeFilterEnum.AUG.title)
            ),
            ObjectPopup(code = TimeFilterEnum.SEP.code,
                display = mActivity.getString(TimeFilterEnum.SEP.title)
            ),
            ObjectPopup(code = TimeFilterEnum.OCT.code,
                display = mActivity.getString(TimeFilterEnum.OCT.title)
            ),
            ObjectPopup(code = TimeFilterEnum.NOV.code,
                display = mActivity.getString(TimeFilterEnum.NOV.title)
            ),
            ObjectPopup(code = TimeFilterEnum.DEC.code,
                display = mActivity.getString(TimeFilterEnum.DEC.title)
            ),
            ObjectPopup(code = TimeFilterEnum.QUARTER_1.code,
                display = mActivity.getString(TimeFilterEnum.QUARTER_1.title)
            ),
            ObjectPopup(code = TimeFilterEnum.QUARTER_2.code,
                display = mActivity.getString(TimeFilterEnum.QUARTER_2.title)
            ),
            ObjectPopup(code = TimeFilterEnum.QUARTER_3.code,
                display = mActivity.getString(TimeFilterEnum.QUARTER_3.title)
            ),
            ObjectPopup(code = TimeFilterEnum.QUARTER_4.code,
                display = mActivity.getString(TimeFilterEnum.QUARTER_4.title)
            ),
            ObjectPopup(code = TimeFilterEnum.CUSTOM.code,
                display = mActivity.getString(TimeFilterEnum.CUSTOM.title)
            )
        )

    }

    private fun showPopupTimeRangeReport() {
        try {

            FilterOptionPopup(mActivity).apply {
                width = ViewGroup.LayoutParams.WRAP_CONTENT
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                setOnClickItem(object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        // A preset range is applied at once. DateTimeUtil.getTimeFilterByEnum
                        // supplies the from and to dates through its callback, and the labels and
                        // cache.timeRangeReport are set right after the call.
                        if (entity.code != TimeFilterEnum.CUSTOM.code) {
                            DateTimeUtil.getTimeFilterByEnum(TimeFilterEnum.enumOf(entity.code)) { fromDate, toDate ->
                                cache.fromDate = fromDate
                                cache.toDate = toDate
                            }
                            setTextFromDateToDateFromCache()
                            requireView().findViewById<TextView>(R.id.tvTimeRangeReport).text =
                                mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                            cache.timeRangeReport = TimeFilterEnum.enumOf(entity.code)
                        } else {
                            // For the custom range, nothing changes until the date dialog's
                            // consumer runs. If the dialog is closed without a pick, the previous
                            // range, dates and label stay as they were.
                            DialogChooseFromAndEndDate().setChooseFromDate(true).setFromDate(cache.fromDate)
                                .setToDate(cache.toDate).setConsumer { fromDate, toDate ->
                                    cache.fromDate = fromDate
                                    cache.toDate = toDate
                                    setTextFromDateToDateFromCache()
                                    requireView().findViewById<TextView>(R.id.tvTimeRangeReport).text =
                                        mActivity.getString(TimeFilterEnum.enumOf(entity.code).title)
                                    cache.timeRangeReport = TimeFilterEnum.enumOf(entity.code)
                                }.show(fragmentManager!!)
                        }
                    }
                })
            }.also { popup ->
                popup.setData(getTimeRangeReportList() as ArrayList<ObjectPopup>)

                // Anchored below the time-range label with the same offset, gravity and dimming as
                // the other popups.
                popup.showAsDropDown(
                    requireView().findViewById(R.id.tvTimeRangeReport),
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM or Gravity.END
                )
                MISACommon.dimBehind(popup)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Shows both cached dates as dd/MM/yyyy. initView and every path that changes the dates call
     * this, so the two labels always come from the cache rather than from dialog state.
     */
    internal fun setTextFromDateToDateFromCache() {
        requireView().findViewById<TextView>(R.id.tvFromDate).text =
            DateTimeUtil.convertDateToString(cache.fromDate?.time, "dd/MM/yyyy")
        requireView().findViewById<TextView>(R.id.tvToDate).text =
            DateTimeUtil.convertDateToString(cache.toDate?.time, "dd/MM/yyyy")
    }

    /**
     * Builds the roles in a fixed order: board, office, then center director, each only when its
     * permission flag is set. A user with no flags gets an empty list and an empty popup. If
     * reading the permissions throws, the roles already added are still returned.
     */
    private fun getListReportRole(): List<EReportTypeByRole> {
        val list = arrayListOf<EReportTypeByRole>()
        try {
            val permission = AMISApplication.mInstance.userNewFeedPermission
            if (permission.canViewRevenueSaleBoardOfDirectors) list.add(EReportTypeByRole.BOD_SALE_REVENUE)
            if (permission.canViewRevenueSaleOfficeDirector) list.add(EReportTypeByRole.OFFICE_DIRECTOR_ALL)
            if (permission.canViewRevenueSaleCenterDirector) list.add(EReportTypeByRole.CENTER_DIRECTOR)
            
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        return list
    }

}
