/*
 * Bottom sheet that shows one app using values passed to its constructor. onCreate applies the
 * sheet style, and onCreateView inflates the layout. onViewCreated fills in the icon and name and
 * shows the description only when one is given. It also makes the settings text open the app's
 * store page, but only when a package name is given.
 */
package com.cyretro.amis.screen.main.applist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment.STYLE_NORMAL
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.cyretro.amis.R
import com.cyretro.amis.common.MISACommon

/**
 * Shows an app's icon, name and description, with a link to its store page.
 */

class AppDetailBottomSheet(val name: String, val icon: Int, val desc: String? = null, val pkgName: String? = null) :
    BottomSheetDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because the style must be in place before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_app_detail_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // icon is a drawable resource id, and context!! throws if the fragment is detached.
        requireView().findViewById<AppCompatImageView>(R.id.ic).setImageDrawable(
            ContextCompat.getDrawable(
                context!!,
                icon
            )
        )
        requireView().findViewById<TextView>(R.id.tvName).text = name
        // A null desc collapses tvDesc with GONE, while an empty string is still shown.
        desc?.let {
            requireView().findViewById<TextView>(R.id.tvDesc).text = desc
            requireView().findViewById<TextView>(R.id.tvDesc).visibility = View.VISIBLE
        } ?: run {
            requireView().findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
        }

        // Without pkgName no listener is set, so tapping tvSetting does nothing.
        pkgName?.let {
            requireView().findViewById<TextView>(R.id.tvSetting).setOnClickListener {
                // activity!! throws if the fragment is detached, and the cast fails unless the
                // host is an AppCompatActivity.
                MISACommon.goToAppOnCHPlay((activity!! as AppCompatActivity), pkgName)
                MISACommon.disableView(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
