/*
 * Shows a list of strings in a bottom sheet. The sheet passes its list to listSheetView, which
 * builds, with no layout file, a scroll view holding one padded text row per string. A null list
 * gives an empty column, so the sheet opens with nothing in it.
 */
package com.cyretro.amis.screen.main.applist.newfeed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The organization units a post is shared with, one name a row.
 */
class OrganizationScopeListBottomSheet(
    private val listOrganization: ArrayList<String>? = null
) : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        listSheetView(this, listOrganization.orEmpty())

    fun show(manager: FragmentManager) {
        super.show(manager, null)
    }
}

/** A scrolling column of plain text rows, the body of the feed's list sheets. */
internal fun listSheetView(sheet: BottomSheetDialogFragment, rows: List<String>): View {
    val context = sheet.requireContext()
    // The padding is 16 dp in pixels. At a density of 2.0 it is 32, so each row gets 32 px at the
    // sides and 16 px above and below.
    val padding = (16 * context.resources.displayMetrics.density).toInt()
    val column = LinearLayout(context)
    column.orientation = LinearLayout.VERTICAL
    // One TextView per string, in list order. Duplicate strings give duplicate rows.
    rows.forEach { row ->
        val textView = TextView(context)
        textView.text = row
        textView.setPadding(padding, padding / 2, padding, padding / 2)
        column.addView(textView)
    }
    // The column sits inside a ScrollView, so a list taller than the sheet can be scrolled within
    // it.
    val scrollView = ScrollView(context)
    scrollView.addView(column)
    return scrollView
}
