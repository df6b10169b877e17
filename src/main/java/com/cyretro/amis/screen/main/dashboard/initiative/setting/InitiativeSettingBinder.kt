/*
 * Binds the initiative report's header row in a multi-type list. Each bind re-reads the cached
 * filter JSON from preferences and shows the unit name with a period label. It also wires the
 * option, refresh and settings icons to the three callbacks given at construction. Any exception
 * during binding goes to MISACommon.handleException instead of propagating.
 */
package com.cyretro.amis.screen.main.dashboard.initiative.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.cyretro.amis.screen.main.dashboard.initiative.model.CacheInitiative
import com.cyretro.amis.screen.main.dashboard.initiative.model.EViewReportInitiativeBy
import com.cyretro.amis.screen.main.dashboard.initiative.model.InitiativeSetting
import java.util.Calendar

class InitiativeSettingBinder(
    val addToOverViewConsumer: () -> Unit,
    private val refreshConsumer: () -> Unit,
    private val openSettingConsumer: () -> Unit
) : ItemViewBinder<InitiativeSetting, InitiativeSettingBinder.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaced on every bind from the REPORT_INITIATIVE preference, so it reflects the latest
     * stored filters.
     */
    private var cacheInitiative: CacheInitiative? = null

    /**
     * Read when the option icon is tapped, so a change takes effect on the next tap.
     */
    var currentGroup: EReportGroup = EReportGroup.OVERVIEW


    private fun getDisplay(cacheInitiative: CacheInitiative?): String {
        return try {
            var display = Calendar.getInstance().get(Calendar.YEAR).toString()
            // In TIME mode the label is the chosen year, and otherwise it is the time range's
            // display text. A null cache compares null with 0, which is false, so it takes the
            // else branch and shows the current year.
            when (cacheInitiative?.currentViewReportBy?.code == EViewReportInitiativeBy.TIME.code) {
                true -> {
                    // If currentYearFilter is null, the !! throws and the catch returns the
                    // current year.
                    display = cacheInitiative?.currentYearFilter!!.toString()
                }
                else -> {
                    display = cacheInitiative?.currentTimeRangeFilter?.display
                        ?: Calendar.getInstance().get(Calendar.YEAR).toString()
                }
            }
            display
        } catch (ex: Exception) {
            // A failure still yields a label, the current year, instead of an empty period text.
            MISACommon.handleException(ex)
            Calendar.getInstance().get(Calendar.YEAR).toString()
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: InitiativeSetting) {
        try {
            // A missing preference yields a null cache, which getDisplay and the unit name handle
            // through null-safe calls.
            cacheInitiative = when (val json = AppPreferences.getString("REPORT_INITIATIVE")) {
                null -> {
                    null
                }
                else -> {
                    MISACommon.convertJsonToObject(
                        json,
                        CacheInitiative::class.java
                    )
                }
            }
            with(holder.itemView) {
                //Ẩn nút tùy chọn khi MISACommon.isMisa()
                this.findViewById<ImageView>(R.id.icOption).visibility =
                    when (MISACommon.isMisa()) {
                        true -> View.GONE
                        else -> View.VISIBLE
                    }

                // The popup is built on each tap and shown as a dropdown anchored to the tapped
                // icon. Its consumer forwards to addToOverViewConsumer.
                this.findViewById<ImageView>(R.id.icOption).setOnClickListener {
                    AddToOverviewPopup(
                        this.context,
                        EReport.INITIATIVE,
                        currentGroup,
                        consumer = {
                            addToOverViewConsumer()
                        }
                    ).apply {
                        width = WindowManager.LayoutParams.WRAP_CONTENT
                        height = WindowManager.LayoutParams.WRAP_CONTENT
                        showAsDropDown(it)
                        MISACommon.dimBehind(this)
                    }
                }

                // The tapped view goes to MISACommon.disableView before the refresh callback runs.
                this.findViewById<ImageView>(R.id.icRefresh).setOnClickListener {
                    MISACommon.disableView(it)
                    refreshConsumer()
                }

                // The text is the unit name, a dash, then the label. With no cache this is " - "
                // followed by the current year.
                this.findViewById<TextView>(R.id.tvOrganizationName).text =
                    "%s - %s".format(
                        cacheInitiative?.currentUnit?.organizationUnitName ?: "",
                        getDisplay(
                            cacheInitiative
                        )
                    )
                this.findViewById<AppCompatImageView>(R.id.ivSetting).setOnClickListener {
                    MISACommon.disableView(it)
                    openSettingConsumer()
                }

            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val v = inflater.inflate(R.layout.layout_initiavebinder, parent, false)
        return ViewHolder(v)
    }
}
