/*
 * Shows one process history log entry in a bottom sheet, filling two WebViews and two labels from
 * the ExtraDataObject passed to the constructor. onCreate sets the dialog style, onCreateView sets
 * the sheet's peek height and inflates the layout, and onViewCreated fills the views. Which of
 * four layouts it uses depends on whether addValue and removeValue are each blank. Any exception
 * raised while filling the views goes to MISACommon.handleException, so the sheet stays open with
 * whatever was filled before the failure.
 */
package com.cyretro.amis.screen.process.detailprocess

import android.app.Activity
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView

import com.chinalwb.are.android.inner.Html
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.process.ExtraDataObject
import com.cyretro.amis.extensions.getHtmlData
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.extensions.gone
import com.cyretro.amis.extensions.visible

class HistoryLogProcessBottomSheet(val extra: ExtraDataObject?) :
    BottomSheetDialogFragment() {


    /**
     * Returns the display height in pixels. When context is null, getMetrics is never called and
     * the default DisplayMetrics gives 0.
     */
    private fun getBottomSheetDialogDefaultHeight(): Int {
        val displayMetrics = DisplayMetrics()
        (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BottomSheetDialog)

    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The safe cast leaves peekHeight unchanged when dialog is null or is not a
        // BottomSheetDialog. Otherwise the peek height equals the display height, so the collapsed
        // sheet can already show up to a full screen of content.
        val dialog = dialog as? BottomSheetDialog
        dialog?.let {
            it.behavior.peekHeight = getBottomSheetDialogDefaultHeight()
        }
        return inflater.inflate(R.layout.bottom_sheet_history_log_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {

            // The close icon dismisses the sheet without requiring saved state, so a tap after
            // onSaveInstanceState does not throw.
            requireView().findViewById<ImageView>(R.id.icClose)
                .onClick {
                    dismissAllowingStateLoss()
                }
            
            // Both values present: the labels read "more" and "delete". The old-value WebView
            // shows the added value and the new-value WebView shows the removed value, each
            // wrapped in bold tags.
            if (!extra?.addValue.isNullOrEmptyOrBlankValue() && !extra?.removeValue.isNullOrEmptyOrBlankValue()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvEditFrom).text = getString(R.string.more)
                requireView().findViewById<AppCompatTextView>(R.id.tvEditTo).text = getString(R.string.delete)
                extra?.addValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewOldValue).loadData("<b>$it</b>", "text/html", "UTF-8")
                }
                extra?.removeValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewNewValue).loadData("<b>$it</b>", "text/html", "UTF-8")
                }

            }
            else if (extra?.addValue.isNullOrEmptyOrBlankValue() && !extra?.removeValue.isNullOrEmptyOrBlankValue()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvEditFrom).gone()
                extra?.inputName?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewOldValue).loadData("<b>$it</b>", "text/html", "UTF-8")
                }
                extra?.removeValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewNewValue).loadData("<b>$it</b>", "text/html", "UTF-8")
                }
                requireView().findViewById<AppCompatTextView>(R.id.tvEditTo).text = getString(R.string.delete)
            }
            else if (!extra?.addValue.isNullOrEmptyOrBlankValue() && extra?.removeValue.isNullOrEmptyOrBlankValue()) {
                requireView().findViewById<AppCompatTextView>(R.id.tvEditFrom).gone()
                extra?.inputName?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewOldValue).loadData("<b>$it</b>", "text/html", "UTF-8")
                }
                extra?.addValue?.getHtmlData()?.let {
                    requireView().findViewById<WebView>(R.id.webViewNewValue).loadData("<b>$it</b>", "text/html", "UTF-8")
                }
                requireView().findViewById<AppCompatTextView>(R.id.tvEditTo).text = getString(R.string.more)
            }
            else {
                // Neither add nor remove value is set, so the entry is a plain edit. tvEditFrom is
                // made visible and the old and new values load without bold wrapping.
                requireView().findViewById<AppCompatTextView>(R.id.tvEditFrom).visible()
                extra?.oldValue?.let {
                    // If getHtmlData yields null, the old-value WebView is left empty; the
                    // new-value WebView below follows the same rule.
                    val oldValue = it.getHtmlData()
                    oldValue?.let {
                        requireView().findViewById<WebView>(R.id.webViewOldValue)
                            .loadData(it, "text/html", "UTF-8")
                    }
                }
                extra?.newValue?.let {
                    val newValue = it.getHtmlData()
                    newValue?.let {
                        requireView().findViewById<WebView>(R.id.webViewNewValue)
                            .loadData(it, "text/html", "UTF-8")
                    }
                }
                // 63 = compact HTML parsing mode
                requireView().findViewById<AppCompatTextView>(R.id.tvEditFrom).text =
                    Html.fromHtml((("<b>" + extra?.inputName) + "</b> <br><br> ") + (getString(R.string.edit_log_process)), 63)
                // tvEditFrom has just received the bold field name and the edit text, separated by
                // two line breaks; tvEditTo gets the "from" text.
                requireView().findViewById<AppCompatTextView>(R.id.tvEditTo).text = getString(R.string.from_log_process)

            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Only delegates to the superclass. Views are looked up again on each requireView call, so the
     * fragment holds no view references to clear here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
