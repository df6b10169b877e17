/*
 * Settings screen for the initiative report. initView reads a CacheInitiative from the JSON stored
 * under "REPORT_INITIATIVE", fills the labels and option lists from it, and wires click handlers.
 * Each handler edits that one in-memory cacheInitiative object. Only Save writes it back to
 * preferences, posts CacheInitiativeChangeEvent and closes the activity. validateView switches the
 * visible sections whenever the view-by choice changes, and the organization list is fetched
 * through the presenter only on the first unit tap, then kept for later taps.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.setting

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.TimeFilterEnum
import com.cyretro.amis.data.entities.ObjectPopup
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.newsfeed.report.EReportingPeriod
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.organizationdialog.FullLevelOrganizationFragment
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.FilterOptionPopup
import com.cyretro.amis.screen.main.dashboard.excellentsales.filtersetting.popup.SelectYearDialog
import com.cyretro.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.amis.screen.main.dashboard.initiative.model.CacheInitiativeChangeEvent
import com.cyretro.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy

import java.util.Calendar

import kotlinx.android.synthetic.main.fragment_setting_initiative.view.*

import org.greenrobot.eventbus.EventBus

class InitiativeSettingFragment : BaseFragment<IInitiativeSettingPresenter>() {
    /**
     * Organizations for the unit picker. It stays empty until the first successful fetch in
     * showUnit, and showUnit treats an empty list as the signal to fetch.
     */
    private var listAllOrganization: ArrayList<OrganizationEntity> = arrayListOf()
    /**
     * Stays null when nothing is stored under the key or the conversion yields null. In that case
     * every ?. write in this screen does nothing, yet Save still posts the change event.
     */
    var cacheInitiative: CacheInitiative? = null
    /**
     * Scans for an entry whose organizationUnitID equals the cached unit's ID and returns false on
     * the first match. With an empty list it returns true.
     */
    private fun currentOrganizationNotAvailable(): Boolean {
        listAllOrganization.forEach {
            if (it.organizationUnitID == cacheInitiative?.currentUnit?.organizationUnitID) {
                return false
            }
        }
        return true
    }

    /**
     * Builds the eight time-range choices in a fixed order: this and last week, month, quarter and
     * year. None is marked selected, and each label comes from the enum's string resource.
     */
    private fun getTimeOptions(context: Context): ArrayList<ObjectPopup> {
        val list = arrayListOf<ObjectPopup>()
        list.add(
            ObjectPopup(
                code = TimeFilterEnum.THIS_WEEK.code, value = context.getString(
                    TimeFilterEnum.THIS_WEEK.title
                )
            )
        )
        list.add(
            ObjectPopup(
                code = TimeFilterEnum.LAST_WEEK.code, value = context.getString(
                    TimeFilterEnum.LAST_WEEK.title
                )
            )
        )
        list.add(
            ObjectPopup(
                code = TimeFilterEnum.THIS_MONTH.code, value = context.getString(
                    TimeFilterEnum.THIS_MONTH.title
                )
            )
        )
        list.add(
            ObjectPopup(
                code = TimeFilterEnum.LAST_MONTH.code, value = context.getString(
                    TimeFilterEnum.LAST_MONTH.title
                )
            )
        )
        list.add(
            ObjectPopup(
                code = TimeFilterEnum.THIS_QUARTER.code, value = context.getString(
                    TimeFilterEnum.THIS_QUARTER.title
                )
            )
        )
        list.add(
            ObjectPopup(
                code = TimeFilterEnum.LAST_QUARTER.code, value = context.getString(
                    TimeFilterEnum.LAST_QUARTER.title
                )
            )
        )
        list.add(
            ObjectPopup(
                code = TimeFilterEnum.THIS_YEAR.code, value = context.getString(
                    TimeFilterEnum.THIS_YEAR.title
                )
            )
        )
        list.add(
            ObjectPopup(
                code = TimeFilterEnum.LAST_YEAR.code, value = context.getString(
                    TimeFilterEnum.LAST_YEAR.title
                )
            )
        )
        return list
    }

    /**
     * Builds the month, quarter and year options and marks the one whose code equals the cached
     * period's code. If the cache or its period is null, none is marked. Picking an option stores
     * the whole ObjectPopup as currentReportingPeriod without calling validateView, since this
     * choice does not change which sections are shown.
     */
    private fun initRVReportingPeriod() {
        try {
            //create option data
            val optionTime = ObjectPopup(
                code = EReportingPeriod.MONTH.code,
                isSelected = cacheInitiative?.currentReportingPeriod?.code == EReportingPeriod.MONTH.code,
                value = context?.getString(
                    EReportingPeriod.MONTH.title
                )
            )
            val optionUnit = ObjectPopup(
                code = EReportingPeriod.QUARTER.code,
                isSelected = cacheInitiative?.currentReportingPeriod?.code == EReportingPeriod.QUARTER.code,
                value = context?.getString(
                    EReportingPeriod.QUARTER.title
                )
            )
            val optionEmployee = ObjectPopup(
                code = EReportingPeriod.YEAR.code,
                isSelected = cacheInitiative?.currentReportingPeriod?.code == EReportingPeriod.YEAR.code,
                value = context?.getString(
                    EReportingPeriod.YEAR.title
                )
            )
            val list = arrayListOf<ObjectPopup>(
                optionTime,
                optionUnit,
                optionEmployee
            )
            // Horizontal, non-reversed list, so the chips sit in one row in the order month,
            // quarter, year.
            requireView().rvReportingPeriod.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            requireView().rvReportingPeriod.adapter = OptionAdapter(list, { period: ObjectPopup ->
                cacheInitiative?.currentReportingPeriod = period
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Builds the two view-by options, TIME and UNIT, with the same code-match selection rule as
     * the reporting period.
     */
    private fun initRVViewReportBy() {
        try {
            requireView().rvViewReportBy.layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false)
            //create option data
            val optionTime = ObjectPopup(
                code = EViewReportInitiativeBy.TIME.code,
                isSelected = cacheInitiative?.currentViewReportBy?.code == EViewReportInitiativeBy.TIME.code,
                value = context?.getString(
                    EViewReportInitiativeBy.TIME.title
                )
            )
            val optionUnit = ObjectPopup(
                code = EViewReportInitiativeBy.UNIT.code,
                isSelected = cacheInitiative?.currentViewReportBy?.code == EViewReportInitiativeBy.UNIT.code,
                value = context?.getString(
                    EViewReportInitiativeBy.UNIT.title
                )
            )
            val list = arrayListOf<ObjectPopup>(
                optionTime,
                optionUnit
            )
            requireView().rvViewReportBy.adapter = OptionAdapter(list, {
                this.cacheInitiative?.currentViewReportBy = it
                // Re-runs the visibility switch at once, so picking TIME or UNIT shows or hides
                // the related sections without reopening the screen.
                validateView()
            })
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Works in two phases. While the list is empty it only requests organizations from the
     * presenter. When the list already holds entries it opens the full-level picker in R.id.frm,
     * passing the list and the current unit, and the consumer stores the picked unit and updates
     * its label.
     */
    private fun showUnit() {
        try {
            if (listAllOrganization.isEmpty()) {
                mPresenter.getOrganization(true) { organizations, show ->
                    try {
                        // A null or empty result leaves the list empty, so the picker does not
                        // open and the next tap fetches again.
                        if (organizations != null && !organizations.isEmpty()) {
                            // Clear before addAll so that a second callback replaces the list
                            // instead of adding duplicates.
                            this.listAllOrganization.clear()
                            listAllOrganization.addAll(organizations)
                            // Defaults to the first organization when no unit is cached or the
                            // cached unit is not in the fetched list. Example: the cache holds a
                            // unit whose ID is absent from three fetched entries, so entry 0
                            // becomes the current unit.
                            if (cacheInitiative?.currentUnit == null || currentOrganizationNotAvailable()) {
                                cacheInitiative?.currentUnit = listAllOrganization[0]
                                requireView().tvUnit.text = cacheInitiative?.currentUnit?.organizationUnitName
                            }
                            if (show == true) {
                                // The recursion ends after one level, because the list is now
                                // non-empty and the call takes the picker branch.
                                showUnit()
                            }
                        }
                    } catch (e: Exception) {
                        MISACommon.handleException(e)
                    }

                }
            } else {
                navigator.addFragment(
                    R.id.frm, FullLevelOrganizationFragment(
                        listAllOrganization, cacheInitiative?.currentUnit,
                        consumer = {
                            cacheInitiative?.currentUnit = it
                            requireView().tvUnit.text = cacheInitiative?.currentUnit?.organizationUnitName
                        }), true, 0
                )
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * TIME shows the reporting period, year and divider and hides the time range. Any other code,
     * including null when there is no cache, does the opposite and shows only the time range.
     */
    private fun validateView() {
        val viewReportByTime =
            cacheInitiative?.currentViewReportBy?.code == EViewReportInitiativeBy.TIME.code
        if (viewReportByTime) {
            requireView().lnTimeRange.visibility = View.GONE
            requireView().lnReportingPeriod.visibility = View.VISIBLE
            requireView().lnYear.visibility = View.VISIBLE
            requireView().rvReportingPeriod.visibility = View.VISIBLE
            requireView().divider.visibility = View.VISIBLE
        } else {
            requireView().lnTimeRange.visibility = View.VISIBLE
            requireView().lnReportingPeriod.visibility = View.GONE
            requireView().lnYear.visibility = View.GONE
            requireView().rvReportingPeriod.visibility = View.GONE
            requireView().divider.visibility = View.GONE
        }
    }

    /**
     * Order matters here. The cache is loaded before the option lists are built because they read
     * their selections from it, and validateView runs after the view-by list exists.
     */
    override fun initView(view: View) {
        try {
            MISACommon.setFullStatusBarLight(mActivity)
            cacheInitiative = AppPreferences.getString("REPORT_INITIATIVE")?.let {
                MISACommon.convertJsonToObject(it, CacheInitiative::class.java)
            }
            requireView().tvUnit.text = cacheInitiative?.currentUnit?.organizationUnitName
            // When no year filter is cached, the current calendar year is displayed but not
            // written into the cache, so saving keeps the year filter null.
            requireView().tvYear.text = (cacheInitiative?.currentYearFilter
                ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
            initRVReportingPeriod()
            initRVViewReportBy()
            requireView().tvTimeRange.text = cacheInitiative?.currentTimeRangeFilter?.display
            validateView()
            requireView().icBack.setOnClickListener {
                MISACommon.disableView(it)
                // Leaves without persisting, so any edits to cacheInitiative are dropped with the
                // screen.
                navigator.finishActivity()
            }
            requireView().lnUnit.setOnClickListener {
                MISACommon.disableView(it)
                showUnit()
            }
            requireView().lnYear.setOnClickListener {
                MISACommon.disableView(it)
                // The dialog opens on the cached year, or the current year if none is cached. The
                // selected item's code becomes currentYearFilter, and the label is refreshed from
                // it.
                SelectYearDialog(
                    cacheInitiative?.currentYearFilter ?: Calendar.getInstance().get(Calendar.YEAR),
                    result = {
                        cacheInitiative?.currentYearFilter = it.code
                        requireView().tvYear.text = (cacheInitiative?.currentYearFilter
                            ?: Calendar.getInstance().get(Calendar.YEAR)).toString()
                    }
                ).show(mActivity.supportFragmentManager)
            }
            requireView().tvSave.setOnClickListener {
                MISACommon.disableView(it)
                // Writes the cache as JSON first, then posts the event, then closes the activity.
                // The event is posted even when the cache is null and nothing was written.
                cacheInitiative?.let { cache ->
                    AppPreferences.setString(
                        "REPORT_INITIATIVE",
                        MISACommon.convertObjectToJson(cache)
                    )
                }
                EventBus.getDefault().post(CacheInitiativeChangeEvent())
                navigator.finishActivity()
            }
            requireView().lnTimeRange.setOnClickListener {
                MISACommon.disableView(it)
                // A new popup is created on each tap, filled from getTimeOptions. The chosen
                // ObjectPopup is stored whole as currentTimeRangeFilter, and its display field
                // becomes the label.
                val popup = FilterOptionPopup(mActivity)
                popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
                popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
                popup.setOnClickItem(object : FilterOptionPopup.OnClickItem {
                    override fun onClickItem(entity: ObjectPopup) {
                        this@InitiativeSettingFragment.cacheInitiative?.currentTimeRangeFilter = entity
                        this@InitiativeSettingFragment.requireView().tvTimeRange.text = cacheInitiative?.currentTimeRangeFilter?.display
                    }
                })
                popup.setData(getTimeOptions(mActivity))
                // Anchored under ivTimeRange, with no horizontal shift and a downward offset of
                // the _6sdp dimension in pixels.
                popup.showAsDropDown(
                    requireView().ivTimeRange,
                    0,
                    resources.getDimensionPixelOffset(R.dimen._6sdp),
                    Gravity.BOTTOM
                )
                // Called after showAsDropDown, once the popup is on screen.
                MISACommon.dimBehind(popup)
            }
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * The presenter receives this fragment as its view and shares the fragment's
     * compositeDisposable.
     */
    override fun getPresenter(): IInitiativeSettingPresenter {
        return InitiativeSettingPresenter(this, compositeDisposable)
    }

    /**
     * The layout supplies the synthetic views that every requireView() access in this class
     * resolves.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_setting_initiative
    }
}
