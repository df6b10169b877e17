/*
 * Shows a one-action popup that adds a report to the overview group or removes it from there, and
 * saves the choice. On construction it loads the per-group report map from preferences, first
 * building and storing a default map if nothing is stored. It then labels the action from the
 * report's isDisplay flag in the OVERVIEW list. A tap flips that flag, writes the whole map back
 * as JSON, calls consumer and dismisses. consumer takes no arguments, so anything needing the new
 * state must read it back from preferences.
 */
package com.cyretro.amis.screen.main.dashboard

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * eGroup is the group the popup was opened from; eReport is matched by equality against entries of
 * the OVERVIEW list.
 */
class AddToOverviewPopup(
    context: Context,
    eReport: EReport,
    eGroup: EReportGroup,
    val consumer: () -> Unit,
): PopupWindow(context) {

    private var inflater: LayoutInflater? = null

    init {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        contentView = inflater?.inflate(R.layout.popup_add_to_overview, null, false) as View
        // Being focusable and outside-touchable lets a tap outside the popup dismiss it.
        isOutsideTouchable = true
        isFocusable = true
        setBackgroundDrawable(null)

        // This one map instance is read for the label and later mutated and saved by the click
        // handler.
        val map = initGlobalSortingCache()

        // A report missing from the OVERVIEW list, or a missing OVERVIEW entry, yields a null
        // isDisplay, which counts as not displayed, so the add label and icon are shown.
        if (eGroup != EReportGroup.OVERVIEW) {
            val isDisplay =
                map[EReportGroup.OVERVIEW]?.firstOrNull { it.eReport == eReport }?.isDisplay
            if (isDisplay != true) {
                contentView.findViewById<TextView>(R.id.tv).text =
                    context.getString(R.string.add_to_overview)
                contentView.findViewById<AppCompatImageView>(R.id.ic).visibility = View.VISIBLE
            } else {
                contentView.findViewById<TextView>(R.id.tv).text =
                    context.getString(R.string.remove_from_overview)
                contentView.findViewById<AppCompatImageView>(R.id.ic).visibility = View.GONE
            }
        }
        else {
            // When opened from the overview group itself, the action is always labelled as
            // removal, whatever the flag holds.
            contentView.findViewById<TextView>(R.id.tv).text =
                context.getString(R.string.remove_from_overview)
            contentView.findViewById<AppCompatImageView>(R.id.ic).visibility = View.GONE
        }

        contentView.findViewById<LinearLayout>(R.id.lnAddToProcess).setOnClickListener {
            // The check runs before the toggle, so the success toast appears only when the flag
            // was not yet true, that is, when adding.
            if (map[EReportGroup.OVERVIEW]?.firstOrNull { it.eReport == eReport }?.isDisplay != true) {
                MISACommon.showToastError(context, context.getString(R.string.add_to_overview_success))
            }
            // Toggle whether the report is shown in the overview
            map[EReportGroup.OVERVIEW]?.firstOrNull { it.eReport == eReport }?.let {
                // Example: isDisplay true becomes false, matching the remove label shown. If the
                // report has no OVERVIEW entry, nothing changes, but the map is still saved and
                // consumer still runs.
                map[EReportGroup.OVERVIEW]?.firstOrNull { it.eReport == eReport }?.isDisplay = !map[EReportGroup.OVERVIEW]?.firstOrNull { it.eReport == eReport }?.isDisplay!!
            }
            // Overwrites the stored value with the entire map, not just the changed entry.
            AppPreferences.setString(
                MISAConstant.CACHE_REPORT_GLOBAL_SORTING,
                Gson().toJson(map))
            consumer.invoke()
            dismiss()
        }
    }

    /**
     * Any exception, such as stored JSON that fails to parse, goes to handleException and yields
     * an empty map. With an empty map, a tap would store "{}", which later loads parse as an empty
     * map again.
     */
    private fun initGlobalSortingCache(): HashMap<EReportGroup, ArrayList<ReportWithSetting>> {
        return try {
            var hash = HashMap<EReportGroup, ArrayList<ReportWithSetting>>()
            if (AppPreferences.getString(MISAConstant.CACHE_REPORT_GLOBAL_SORTING).isNullOrEmptyOrBlankValue()) {
                hash = HashMap()

                // Tổng quan config ban đầu
                hash[EReportGroup.OVERVIEW] = arrayListOf(
                    ReportWithSetting(EReport.REVENUE),
                    ReportWithSetting(EReport.HUMAN_REPORT),
                    ReportWithSetting(EReport.ACCOUNTANT),
                    ReportWithSetting(EReport.BEST_SELLER),
                    ReportWithSetting(EReport.INITIATIVE),
                    ReportWithSetting(EReport.HR_QUANTITY),
                    ReportWithSetting(EReport.HR_VARY),
                    ReportWithSetting(EReport.HR_STRUCTURE),
                    ReportWithSetting(EReport.TK_DAY_OFF),
                    ReportWithSetting(EReport.TK_LATE_IN_EARLY_OUT),
                    ReportWithSetting(EReport.TK_FREQUENCY),
                    ReportWithSetting(EReport.TK_LATE_IN_EARLY_OUT_BY_DEPARTMENT),
                    ReportWithSetting(EReport.PR_SALARY_ANALYSIS),
                    ReportWithSetting(EReport.PR_INCOME_STRUCTURE),
                    ReportWithSetting(EReport.PR_INCOME_BY_TIME),
                    ReportWithSetting(EReport.PR_INCOME_BY_UNIT),
                )

                // Sáng kiến config ban đầu
                hash[EReportGroup.INITIATIVE] = arrayListOf(
                    ReportWithSetting(EReport.INITIATIVE)
                )

                // Kinh tế config ban đầu
                hash[EReportGroup.ECONOMY] = arrayListOf(
                    ReportWithSetting(EReport.ACCOUNTANT)
                )

                // Doanh nghiệp config ban đầu
                hash[EReportGroup.BUSINESS] = arrayListOf(
                    ReportWithSetting(EReport.REVENUE),
                    ReportWithSetting(EReport.BEST_SELLER)
                )

                // Nhân sự config ban đầu
                hash[EReportGroup.HUMAN_RESOURCE] = arrayListOf(
                    ReportWithSetting(EReport.HR_QUANTITY),
                    ReportWithSetting(EReport.HR_VARY),
                    ReportWithSetting(EReport.HR_STRUCTURE)
                )

                // Chấm công config ban đầu
                hash[EReportGroup.TIMEKEEPING] = arrayListOf(
                    ReportWithSetting(EReport.TK_DAY_OFF),
                    ReportWithSetting(EReport.TK_LATE_IN_EARLY_OUT),
                    ReportWithSetting(EReport.TK_FREQUENCY),
                    ReportWithSetting(EReport.TK_LATE_IN_EARLY_OUT_BY_DEPARTMENT)
                )

                // Tiền lương config ban đầu
                hash[EReportGroup.PAYROLL] = arrayListOf(
                    ReportWithSetting(EReport.PR_SALARY_ANALYSIS),
                    ReportWithSetting(EReport.PR_INCOME_STRUCTURE),
                    ReportWithSetting(EReport.PR_INCOME_BY_TIME),
                    ReportWithSetting(EReport.PR_INCOME_BY_UNIT),
                )

                // The defaults are stored at once, so later loads take the parsing branch and
                // share any edits.
                AppPreferences.setString(
                    MISAConstant.CACHE_REPORT_GLOBAL_SORTING,
                    Gson().toJson(hash)
                )
            }
            else {
                // The TypeToken keeps the generic types, so Gson builds EReportGroup keys and
                // ReportWithSetting elements instead of generic maps.
                hash = Gson().fromJson(AppPreferences.getString(MISAConstant.CACHE_REPORT_GLOBAL_SORTING), object
                    : TypeToken<HashMap<EReportGroup, ArrayList<ReportWithSetting>>>() {}.type)
            }
            hash
        } catch (e: Exception) {
            MISACommon.handleException(e)
            hashMapOf()
        }
    }

}
