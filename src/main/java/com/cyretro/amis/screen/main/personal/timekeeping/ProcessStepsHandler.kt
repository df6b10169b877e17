/*
 * Turns the process-graph result into what the dialog shows. It implements the consumer function
 * type, so `getData` can call it directly. Each result is shown one second after it arrives. A
 * null or empty list shows a message naming the request type taken from `suffix`. Otherwise the
 * steps are wrapped in start and end rows and given to a new `ProcessAdapter`.
 */
package com.cyretro.amis.screen.main.personal.timekeeping

import android.os.Handler
import android.view.View
import androidx.core.view.isVisible
import com.cyretro.amis.R
import com.cyretro.amis.data.entities.timesheet.ProcessStep
import kotlinx.android.synthetic.main.dialog_process_approve.view.*

class ProcessStepsHandler(
    private val view: View,
    private val fragment: ProcessDialogFragment
) : (ArrayList<ProcessStep>?) -> Unit {

    override fun invoke(p1: ArrayList<ProcessStep>?) {
        scheduleUpdate(p1)
    }

    private fun scheduleUpdate(list: ArrayList<ProcessStep>?) {
        // The delay keeps the shimmer up for at least one second. It uses a `Handler` bound to the
        // calling thread's looper.
        Handler().postDelayed(
            {
                updateViews(view, list, fragment)
            }, 1000
        )
    }

    private companion object {
        fun updateViews(
            view: View,
            list: ArrayList<ProcessStep>?,
            fragment: ProcessDialogFragment
        ) {
            // These lines first set the list state, and the empty branch then overrides it.
            view.sflShimmer.isVisible = false
            view.tvClose.isVisible = false
            view.rcv.isVisible = true
            // Both null (a failed request) and an empty list take this path.
            if (list.isNullOrEmpty()) {
                view.tvClose.isVisible = true
                view.rcv.isVisible = false
                view.tvNoData.isVisible = true
                view.tvNoData.text = String.format(
                    "%s %s",
                    when {
                        // `suffix` is lowercased and the first matching keyword wins. For example,
                        // "OverTime" becomes "overtime" and selects the second label. A suffix
                        // with no keyword gives an empty label, so the text starts with a space.
                        fragment.suffix?.lowercase()
                            ?.contains("attendance") == true -> "Đơn xin nghỉ"
                        fragment.suffix?.lowercase()
                            ?.contains("overtime") == true -> "Đơn làm thêm"
                        fragment.suffix?.lowercase()
                            ?.contains("updatetimekeeper") == true -> "Đơn đề nghị cập nhật công"
                        fragment.suffix?.lowercase()
                            ?.contains("missionallowance") == true -> "Đơn đề nghị đi công tác"
                        fragment.suffix?.lowercase()
                            ?.contains("changeshift") == true -> "Đơn đề nghị đổi ca"
                        fragment.suffix?.lowercase()
                            ?.contains("lateinearlyout") == true -> "Đơn đi muộn về sớm"
                        else -> ""
                    }, "của bạn không được áp dụng theo quy trình nào"
                )

            } else {
                view.tvNoData.isVisible = false

                // Bracket the steps with start and end marker steps
                list.add(
                    0, ProcessStep(
                        stepName = fragment.mActivity.getString(R.string.start_time),
                        isStart = true
                    )
                )
                list.add(
                    ProcessStep(
                        stepName = fragment.mActivity.getString(R.string.end_time),
                        isStart = true
                    )
                )
                // Each call attaches a new adapter.
                val adapter = ProcessAdapter(list)
                view.rcv.adapter = adapter
                adapter.notifyDataSetChanged()
            }
        }
    }

}
