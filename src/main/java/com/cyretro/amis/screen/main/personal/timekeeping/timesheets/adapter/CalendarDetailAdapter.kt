/*
 * Fills a list of calendar cells from ContentTimeSheetEntity items and gives each cell a coloured
 * background and a short label. For summary items the label is the worked hours. For other items
 * it is a plus, a minus or a double dash chosen from working, workingRate, totalLeave and dayType.
 * Tapping a cell posts a TimeSheetCalendarEvent on the default EventBus, so any registered
 * subscriber handles the selection. Exceptions during binding are passed to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timesheets.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.adapters.BaseListAdapter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timesheet.ContentTimeSheetEntity
import com.cyretro.amis.events.TimeSheetCalendarEvent
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.item_calendar_detail.view.*
import org.greenrobot.eventbus.EventBus

class CalendarDetailAdapter(context: Context) :
    BaseListAdapter<ContentTimeSheetEntity, CalendarDetailAdapter.Holder>(context) {
    override fun getFilter(): Filter {
        TODO("Not yet implemented")
    }

    override fun onBindViewHolder(k: Holder, i: Int) {
        try {
            // Reads the item from mData by adapter position.
            val data = mData[i]
            k.bindData(data)
            // The listener is reassigned on every bind, so a recycled holder posts the item it now
            // shows and not an earlier one. The event carries both the item and its
            // timeSheetEntity.
            k.itemView.setOnClickListener {
                EventBus.getDefault()
                    .post(TimeSheetCalendarEvent(data.timeSheetEntity, data))
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): Holder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.item_calendar_detail, viewGroup, false)
        return Holder(view)
    }

    class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The text size is reset to 15 first because holders are recycled and the hours branch
         * shrinks it to 13. Without this reset, a reused cell could keep the smaller size.
         */
        fun bindData(item : ContentTimeSheetEntity) {
            try {
                with(itemView) {
                    tvContent.textSize = 15f
                    // Summary items show worked hours; a null working value counts as 0.0 here and
                    // in every check below.
                    if (item.isTimeSheetSummaryType){
                        if ((item.working ?: 0.0) > 0.0) {
                            rlRoot.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.backgroud_blue2_radius_4dp
                                )
                            // Formats with at most two decimals and replaces a locale comma with a
                            // dot. For example, 8.0 gives 8h and 7.456 gives 7.46h.
                            tvContent.text = "${DecimalFormat("#.##").format(item.working ?: 0.0)}h".replace(",", ".")
                            tvContent.textSize = 13f
                        } else {
                            // Zero, negative or null working shows a gray cell with a double dash.
                            rlRoot.background =
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.backgroud_gray_radius_4dp
                                )
                            tvContent.text = "--"
                        }
                    }else {
                        // Day type 3: leave is counted together with working time
                        when {
                            (item.working ?: 0.0) > (0) && (item.working ?: 0.0) <= ((item.workingRate ?: 0.0) / 2) -> {
                                // The first matching branch wins. Positive working up to half of
                                // workingRate is orange with a minus. For example, working 4 with
                                // rate 8 gives 4 <= 4, so the cell shows a minus even on a
                                // day-type-3 day that has leave.
                                rlRoot.background =
                                    ContextCompat.getDrawable(
                                        context,
                                        R.drawable.background_orange_radius_4dp
                                    )
                                tvContent.text = "-"
                            }
                            // A day-type-3 item with no working and positive totalLeave is green
                            // with a plus, because leave counts for that day.
                            item.dayType == 3 && (item.totalLeave ?: 0.0) > 0.0 && (item.working ?: 0.0) == 0.0 -> {
                                rlRoot.background =
                                    ContextCompat.getDrawable(context, R.drawable.backgroud_green_radius_4dp)
                                tvContent.text = "+"
                            }
                            (item.working ?: 0.0) > (item.workingRate
                                ?: 0.0) / 2 -> {
                                // Working above half the rate is green with a plus; for example, 5
                                // against rate 8. With a null rate the half is 0, so any positive
                                // working lands here instead of in the first branch.
                                rlRoot.background =
                                    ContextCompat.getDrawable(context, R.drawable.backgroud_green_radius_4dp)
                                tvContent.text = "+"
                            }
                            item.dayType == 3 -> {
                                if ((item.working ?: 0.0) > (0) || (item.totalLeave
                                        ?: 0.0) > 0.0 ) {
                                    if ((item.working ?: 0.0) - (item.totalLeave ?: 0.0) == 1.0) {
                                        rlRoot.background =
                                            ContextCompat.getDrawable(
                                                context,
                                                R.drawable.backgroud_green_radius_4dp
                                            )
                                        tvContent.text = "+"
                                    } else {
                                        rlRoot.background =
                                            ContextCompat.getDrawable(
                                                context,
                                                R.drawable.background_orange_radius_4dp
                                            )
                                        tvContent.text = "-"
                                    }
                                } else {
                                    rlRoot.background =
                                        ContextCompat.getDrawable(
                                            context,
                                            R.drawable.backgroud_gray_radius_4dp
                                        )
                                    tvContent.text = "--"
                                }
                            }
                            else -> {
                                // Items that are not day type 3 and have no positive working show
                                // a gray cell with a double dash.
                                rlRoot.background =
                                    ContextCompat.getDrawable(context, R.drawable.backgroud_gray_radius_4dp)
                                tvContent.text = "--"
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                MISACommon.handleException(e)
            }
        }
    }
}
