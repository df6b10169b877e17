/*
 * Responds to slice selection on the income structure chart by writing the slice's label and its
 * percentage of totalEmployee into the chart's center, and clears that text when nothing is
 * selected.
 */
package com.cyretro.amis.screen.main.dashboard.payrollreport.binder.incomestructure

import android.view.View
import com.chinalwb.are.android.inner.Html
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import kotlinx.android.synthetic.main.item_incomes_structure.view.*

class IncomesStructureValueListener(private val view: View, private val totalEmployee: Double, private val binder: IncomesStructureBinder) :
    OnChartValueSelectedListener {
    override fun onNothingSelected() {
        view.pcIncomesStructure.setCenterText("")
    }

    override fun onValueSelected(e: Entry?, h: Highlight?) {
        var percent = ""
        val entry = e as PieEntry
        // The percentage is value over totalEmployee times 100: 2500 of 10000 shows "25.00", while
        // a slice equal to the whole total shows "100" with no decimals.
        if (entry.value / totalEmployee != 1.0)
            percent = String.format("%.2f", entry.value / totalEmployee * 100)
        else
            percent = String.format("%.0f", entry.value / totalEmployee * 100)
        val parts = entry.label.split(" ")
        val label = entry.label
        view.pcIncomesStructure.setCenterText(
            Html.fromHtml(
                "<b>" + binder.onCheckLengthValue(label) + "</b> <br></br> <br>$percent % <br/>",

            )
        )
        // Labels of 21 characters or more get the smaller center text size.
        view.pcIncomesStructure.setCenterTextSize(if (entry.label.length < 21) 12f else 10f)
    }
}
