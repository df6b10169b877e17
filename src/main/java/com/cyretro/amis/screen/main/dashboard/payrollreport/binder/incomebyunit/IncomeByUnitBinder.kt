/*
 * Shows average salary per organization unit as a bar chart card inside a multitype RecyclerView
 * list. onBindViewHolder labels the card with the unit from the cached report settings, wires the
 * option and settings icons to the constructor callbacks, shows a loading overlay and calls
 * initBarChart. Hiding the overlay and rebuilding the chart both run on a Handler 1500 ms later,
 * so they use whatever mListItem holds at that moment rather than the bound item. Each list entry
 * becomes one bar at an x equal to its index, labelled on the axis with a shortened unit name.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomebyunit

import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.dashboard.payrollreport.cachepayroll.CacheReportIncomeStructureObject
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.screen.main.dashboard.AddToOverviewPopup
import com.cyretro.amis.screen.main.dashboard.EReport
import com.cyretro.amis.screen.main.dashboard.EReportGroup
import java.math.RoundingMode

/**
 * Every chart is built from the shared mListItem. addToOverViewConsumer runs when the popup's add
 * action fires, and consumer runs when the settings icon is tapped.
 */
class IncomeByUnitBinder(
	private val addToOverViewConsumer: () -> Unit,
	val context: Context,
	var mListItem: ArrayList<IncomeByUnitObject>,
	val consumer: () -> Unit
) : ItemViewBinder<IncomeByUnitObject, IncomeByUnitBinder.ViewHolder>() {

	/**
	 * Rút gọn tiêu đề còn tối đa 7 ký tự, thêm "..." nếu dài hơn
	 */
	private fun getMaxSixCharacterValue(title: String): String {
        // Example: "Accounting" has 10 characters, so the result is "Account...". A title of 7 or
        // fewer characters comes back unchanged, and any exception yields an empty string.
        return try {
            val maxSizeText = 7
            StringBuilder().run {
                if (title.length > maxSizeText) {
                    append(title.substring(0, maxSizeText)).append("...")
                } else {
                    append(title)
                }
                toString()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
            ""
        }
	}

	/**
	 * init bar chart
	 */
	private fun initBarChart(holder: ViewHolder) {
		try {
			// Handler() binds to the calling thread's Looper, so the whole rebuild runs on that
			// thread after a 1500 ms delay, the same delay used for the loading overlay in
			// onBindViewHolder.
			Handler().postDelayed({
				// The zoom is reset, the old values and label formatter are dropped and the chart
				// is cleared first, so no bar or label from an earlier list stays once the new
				// data is set.
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).fitScreen()
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).data?.clearValues()
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).xAxis?.valueFormatter =
					null
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).notifyDataSetChanged()
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).clear()
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).invalidate()

				val listLabelValue = ArrayList<String>()
				val values = ArrayList<BarEntry>()
				// One bar is made per list item, in list order; an empty list yields an empty data
				// set and no bars.
				for (i in mListItem.indices) {
					val incomeByUnitObject = mListItem[i]
					// The label uses shortCutName when it is neither null nor empty, otherwise
					// organizationUnitName, and a null name becomes an empty label.
					listLabelValue.add(
						getMaxSixCharacterValue(
							if (!incomeByUnitObject.shortCutName.isNullOrEmpty()) {
								incomeByUnitObject.shortCutName ?: ""
							} else {
								incomeByUnitObject.organizationUnitName ?: ""
							}
						)
					)

					// Bar height is averageSalary in millions, rounded up to one decimal.
					// 12,340,000 gives 12.34, which RoundingMode.UP turns into 12.4; 8,500,000
					// stays 8.5; a null salary gives 0.
					values.add(
						BarEntry(
              i.toFloat(),
              (((incomeByUnitObject.averageSalary?.toFloat() ?: 0f).div(1000000)).toString()
                  .toBigDecimal()
                  .setScale(1, RoundingMode.UP)).toFloat()
            )
					)
				}

				/**
				 * dataSets data for bar chart
				 */
				val dataSets = BarDataSet(values, "")
				dataSets.color = ContextCompat.getColor(context, R.color.secondaryUnFinished)
				dataSets.valueTextSize = 9f
				val data = BarData(dataSets)
				data.setValueFormatter(FloatValueFormatter())
				// Each bar takes 0.6 of the one-unit gap between x positions, which leaves space
				// between neighbouring bars.
				data.barWidth = 0.6f
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).data = data
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).description.isEnabled =
					false
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).legend.isEnabled = false
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).axisRight.isEnabled =
					false
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).xAxis.setDrawGridLines(
					false
				)
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).xAxis.setDrawAxisLine(
					false
				)
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).axisLeft.setDrawAxisLine(
					false
				)
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).axisLeft.granularity =
					1F
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).axisLeft.axisMinimum =
					0F
				// The left axis starts at 0, and its maximum, set below, is the tallest bar plus
				// 10: a tallest bar of 12.4 gives 22.4, and an empty list gives 0. X labels are
				// looked up in listLabelValue by bar index, and at most 12 bars fit in view at
				// once.
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).xAxis.position =
					XAxis.XAxisPosition.BOTTOM
				/**
				 * Số cột hiển thị tối đa trên chart
				 */
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).setVisibleXRangeMaximum(
					12f
				)
				(holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).axisLeft).axisMaximum =
					(values.maxByOrNull { it.y + 10 })?.y?.plus(10)?.toFloat() ?: 0f
				/**
				 * listLabelValue là list tên các đơn vị
				 */
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).xAxis.valueFormatter =
					IndexAxisValueFormatter(listLabelValue)
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).xAxis.isGranularityEnabled =
					true
				// The labels are tilted -60 degrees, and the 4f extra bottom offset adds space
				// below them.
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).xAxis.labelRotationAngle =
					-60f
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).extraBottomOffset = 4f
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).axisLeft?.gridColor =
					ContextCompat.getColor(
						holder.itemView.context,
						R.color.colorLine
					)
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).axisLeft.labelCount = 8
				// Zooming is turned off. Setting the x labelCount to the number of units asks the
				// axis for one label per bar.
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).setScaleEnabled(false)
				//hiển thị tất cả label
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).xAxis.labelCount =
					listLabelValue.size
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit)
					.setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
						override fun onValueSelected(
							entry: Entry?,
							highlight: Highlight?
						) {
						}

						override fun onNothingSelected() {

						}

					})
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).notifyDataSetChanged()
				holder.itemView.findViewById<BarChart>(R.id.bcIncomeByUnit).invalidate()
			}, 1500)
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

  /**
   * Returns the uppercased first letter of each space-separated word, so "income by unit" gives
   * "IBU". An empty word, from an empty title or two adjacent spaces, makes first() throw, and the
   * result is then an empty string.
   */
  private fun processTitle(title: String): String {
    return try {
      StringBuilder().run {
        title.split(" ").forEach {
          append(it.first().uppercaseChar())
        }
        return@run toString()
      }
    } catch (e: Exception) {
      MISACommon.handleException(e)
      ""
    }
  }

  /**
   * Read each time the option icon is tapped and passed to AddToOverviewPopup, so a value set
   * after binding still applies; the default is OVERVIEW.
   */
  var currentGroup = EReportGroup.OVERVIEW
	override fun onBindViewHolder(holder: ViewHolder, item: IncomeByUnitObject) {
		try {
      // The cached JSON under this key supplies the selected unit. If it is missing or has no
      // currentUnit name, the card label falls back to the all-organizations string.
      val jsonCache = AppPreferences.getString("CACHE_REPORT_INCOME_BY_UNIT")
      val cacheReportIncomeStructureObject = jsonCache?.let {
        MISACommon.convertJsonToObject(it, CacheReportIncomeStructureObject::class.java)
      }
			//Ẩn option khi isMisa()
			holder.itemView.findViewById<ImageView>(R.id.icOption).visibility =
				if (MISACommon.isMisa()) View.GONE else View.VISIBLE

			// option
			holder.itemView.findViewById<ImageView>(R.id.icOption)
				.setOnClickListener { v: View ->
					val popupWindow: PopupWindow = AddToOverviewPopup(
						holder.itemView.context,
						EReport.PR_INCOME_BY_UNIT,
						currentGroup,
						AddToOverviewAction()
					)
					// The popup sizes itself to its content and opens below the tapped icon, and
					// MISACommon.dimBehind is applied after it is shown.
					popupWindow.width = WindowManager.LayoutParams.WRAP_CONTENT
					popupWindow.height = WindowManager.LayoutParams.WRAP_CONTENT
					popupWindow.showAsDropDown(v)
					MISACommon.dimBehind(popupWindow)
				}

			// có dữ liệu
			holder.itemView.findViewById<TextView>(R.id.tvIncomeByUnitNoData).visibility = View.GONE
			holder.itemView.findViewById<AppCompatImageView>(R.id.ivSettingIncomeUnit)
				.setOnClickListener {
					MISACommon.disableView(it)
					consumer()
				}
			holder.itemView.findViewById<TextView>(R.id.tvOrganizationIncomeUnit).text =
        cacheReportIncomeStructureObject?.currentUnit?.organizationUnitName ?: holder.itemView.context.getString(R.string.all_organization)
			// hiển thị loading
			if (holder.itemView.findViewById<FrameLayout>(R.id.viewLoadingIncomeByUnit).visibility != View.VISIBLE) {
				// The overlay is shown on every bind and hidden by the delayed block below. The
				// no-data text is hidden now and is shown again at that point only if mListItem is
				// empty by then.
				holder.itemView.findViewById<FrameLayout>(R.id.viewLoadingIncomeByUnit).visibility =
					View.VISIBLE
			}
			Handler().postDelayed({
				holder.itemView.findViewById<FrameLayout>(R.id.viewLoadingIncomeByUnit).visibility =
					View.GONE
				holder.itemView.findViewById<TextView>(R.id.tvIncomeByUnitNoData).visibility =
					if (mListItem.isEmpty()) View.VISIBLE else View.GONE
			}, 1500)
			// initBarChart posts its own 1500 ms rebuild, so the chart draws at about the moment
			// the overlay is hidden.
			initBarChart(holder)
    } catch (e: Exception) {
      MISACommon.handleException(e)
    }
  }

  override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
    // attachToRoot is false because RecyclerView attaches the item view itself.
    return ViewHolder(inflater.inflate(R.layout.item_income_by_unit, parent, false))
  }

  /**
   * A function object handed to the popup; invoking it forwards to addToOverViewConsumer, which it
   * can reach because it is an inner class.
   */
  private inner class AddToOverviewAction : () -> Unit {
    override fun invoke() {
      notifyAddToOverview()
    }

    private fun notifyAddToOverview() {
      addToOverViewConsumer.invoke()
    }
  }

  /**
   * Holds only the item view; each bind looks up its child views with findViewById.
   */
  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
