/*
 * Binds the accountant settings header row in a MultiType list. On each bind, if isShowReport is
 * true, it reads the cached accountant JSON from preferences and shows the current organization
 * unit name; otherwise it hides the whole row. The refresh, setting and option icons forward their
 * clicks to the three constructor lambdas. The option icon opens a popup for adding the accountant
 * report to the overview under currentGroup. Any exception thrown during binding is passed to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.dashboard.accountant.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import com.cyretro.amis.screen.main.dashboard.accountant.CacheAccountant

class AccountantSettingBinder(
    private val addToOverViewConsumer: () -> Unit,
    private val refreshConsumer: () -> Unit,
    private val settingClickConsumer: () -> Unit
) :
    ItemViewBinder<ItemAccountantSetting, AccountantSettingBinder.ViewHolder>() {

    /**
     * Read inside the option click listener, so the popup gets the value current at click time,
     * not at bind time.
     */
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW
    /**
     * Read only in onBindViewHolder, so a change needs a rebind before the row shows or hides.
     */
    var isShowReport = true
    /**
     * Reassigned from preferences on every bind while shown; reading it before the first such bind
     * throws UninitializedPropertyAccessException.
     */
    lateinit var cacheAccountant: CacheAccountant

    override fun onBindViewHolder(holder: ViewHolder, item: ItemAccountantSetting) {
        try {
            with(holder.itemView) {
                val ivRefresh = findViewById<ImageView>(R.id.icRefresh)
                ivRefresh.setOnClickListener {
                    MISACommon.disableView(it)
                    refreshConsumer()
                }
                if (isShowReport) {
                    // Visibility is set on the whole itemView, not on a child view.
                    visibility = View.VISIBLE
                    val cache = AppPreferences.getString("CACHE_ACCOUNTANT")
                    // A missing cache entry makes the !! throw, and the catch below handles it.
                    cacheAccountant = MISACommon.convertJsonToObject(cache!!, CacheAccountant::class.java)
                    val ivSetting = findViewById<AppCompatImageView>(R.id.ivSetting)
                    ivSetting.setOnClickListener {
                        settingClickConsumer.invoke()
                    }
                    val tvOrganizationUnitName = findViewById<TextView>(R.id.tvOrganizationName)
                    // Shows empty text when there is no current unit or it has no name.
                    tvOrganizationUnitName.text = cacheAccountant.currentUnit?.organizationUnitName ?: ""
                } else {
                    visibility = View.GONE
                }
                val ivOption = findViewById<ImageView>(R.id.icOption)
                ivOption.setOnClickListener { view ->
                    val addToOverviewPopup = AddToOverviewPopup(context, EReport.ACCOUNTANT, currentGroup) {
                        addToOverViewConsumer()
                    }
                    addToOverviewPopup.width = WRAP_CONTENT
                    addToOverviewPopup.height = WRAP_CONTENT
                    addToOverviewPopup.showAsDropDown(view)
                    MISACommon.dimBehind(addToOverviewPopup)
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_accountant_report_setting, parent, false)
        return ViewHolder(root)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
