package com.cyretro.amis.screen.main.applist.newfeed.authorprofile.bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Where a picture comes from: the camera or the gallery. Type 1 (a comment's image) offers only
 * these two; other types also offer the edit and delete choices of a profile image. The choice goes
 * to mChooseProfileOption and the sheet closes.
 */
class BottomSheetProfileChooseOption : BottomSheetDialogFragment() {

    interface IProfileChooseOption {
        fun onChooseCamera()
        fun onChoosePicture()
        fun onEditChooseCamera()
        fun onEditChoosePicture()
        fun onDeleteProfileImage()
    }

    lateinit var mActivity: BaseActivity<*>
    var mChooseProfileOption: IProfileChooseOption? = null
    private var type: Int = 1

    companion object {
        fun newInstance(type: Int): BottomSheetProfileChooseOption {
            val sheet = BottomSheetProfileChooseOption()
            sheet.type = type
            return sheet
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is BaseActivity<*>) mActivity = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (a rotation, a process restore), the sheet has lost the type and the
        // listener its opener hands in, so it closes instead of offering choices that do nothing.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(requireContext())
        root.orientation = LinearLayout.VERTICAL
        if (type == 1) {
            addOption(root, R.string.take_photo) { it.onChooseCamera() }
            addOption(root, R.string.choose_photo) { it.onChoosePicture() }
        } else {
            addOption(root, R.string.take_photo) { it.onEditChooseCamera() }
            addOption(root, R.string.choose_photo) { it.onEditChoosePicture() }
            addOption(root, R.string.delete) { it.onDeleteProfileImage() }
        }
        return root
    }

    private fun addOption(root: LinearLayout, titleId: Int, action: (IProfileChooseOption) -> Unit) {
        val padding = (16 * resources.displayMetrics.density).toInt()
        val textView = TextView(requireContext())
        textView.setText(titleId)
        textView.setPadding(padding, padding, padding, padding)
        textView.setOnClickListener {
            dismissAllowingStateLoss()
            mChooseProfileOption?.let(action)
        }
        root.addView(textView)
    }

    fun show(manager: FragmentManager) {
        super.show(manager, null)
    }
}
