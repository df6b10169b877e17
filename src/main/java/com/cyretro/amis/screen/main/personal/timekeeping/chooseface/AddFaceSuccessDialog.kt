/*
 * A dialog that shows four face images from listFaceImagePath in img1 to img4, each centre-cropped
 * with rounded corners. Its width is the screen width minus 50sdp. The continue button is shown
 * only when IsWorkingShift is true. Pressing it runs continueConsumer and then dismisses the
 * dialog, while the close icon only dismisses. Any exception during setup goes to
 * MISACommon.handleException.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.chooseface

import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import kotlinx.android.synthetic.main.fragment_add_face_success.view.*

class AddFaceSuccessDialog(
    private val IsWorkingShift: Boolean,
    val listFaceImagePath: ArrayList<String?>,
    val continueConsumer: () -> Unit,
) :
    BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_face_success
    }

    // For example, a 1080 px screen where 50sdp resolves to 150 px gives a 930 px wide dialog.
    override fun getLayoutWidth(): Int {
        return (MISACommon.getScreenWidth(mActivity) -
                resources.getDimensionPixelOffset(R.dimen._50sdp))
    }

    override fun initView(view: View) {
        try {
            requireView().tvContinue.visibility = if (IsWorkingShift) View.VISIBLE else View.GONE
            requireView().tvContinue.setOnClickListener {
                MISACommon.disableView(it)
                // The callback runs before dismiss, so it executes while the dialog is still
                // attached.
                continueConsumer()
                dismiss()
            }
            requireView().icClose.setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
            }
            // Indices 0 to 3 map to img1 to img4 in order. A list shorter than four throws at the
            // first missing index, and the images after it are left unloaded.
            Glide.with(mActivity).load(listFaceImagePath[0]).transform(
                CenterCrop(),
                RoundedCorners(
                    mActivity.resources.getDimensionPixelSize(R.dimen.radius_medium)
                )
            ).into(requireView().img1)

            Glide.with(mActivity).load(listFaceImagePath[1]).transform(
                CenterCrop(),
                RoundedCorners(
                    mActivity.resources.getDimensionPixelSize(R.dimen.radius_medium)
                )
            ).into(requireView().img2)

            Glide.with(mActivity).load(listFaceImagePath[2]).transform(
                CenterCrop(),
                RoundedCorners(
                    mActivity.resources.getDimensionPixelSize(R.dimen.radius_medium)
                )
            ).into(requireView().img3)

            Glide.with(mActivity).load(listFaceImagePath[3]).transform(
                CenterCrop(),
                RoundedCorners(
                    mActivity.resources.getDimensionPixelSize(R.dimen.radius_medium)
                )
            ).into(requireView().img4)

        } catch (ex: Exception) {
            // Since each load is in this one try block, a failure stops every step after it.
            MISACommon.handleException(ex)
        }
    }
}
