/*
 * Shows a dialog with up to four of the user's registered face images, read from the cached person
 * JSON in AppPreferences and loaded with Glide into rounded, center-cropped views. When there are
 * no images, the reload button is relabelled as an upload prompt and a no-face-data message is
 * shown. Both the close and reload buttons dismiss the dialog, and reload first calls the consumer
 * supplied by the caller. The face detector is built in initView and released in onDestroyView.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.timekeepingonapp.mine

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.gms.vision.face.FaceDetector
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.storage.sharef.AppPreferences
import com.cyretro.amis.extensions.isNullOrEmptyOrBlankValue

/**
 * onReloadConsumer is invoked before dismissal, so the caller can start a fresh fetch or upload
 * while the dialog closes.
 */
class FaceDataDialog(val onReloadConsumer: () -> Unit) : BaseDialogFragment() {
    lateinit var detector: FaceDetector

    private fun loadImage(url: String, imageView: ImageView) {
        Glide.with(mActivity)
            .load(url)
            .transform(
                CenterCrop(),
                RoundedCorners(mActivity.resources.getDimensionPixelSize(R.dimen.radius_medium))
            )
            .into(imageView)
    }

    /**
     * The width is the screen width minus a fixed sdp margin, so the dialog keeps a gap at the
     * sides on any screen.
     */
    override fun getLayoutWidth(): Int =
        MISACommon.getScreenWidth(mActivity) - resources.getDimensionPixelOffset(R.dimen._50sdp)
    override fun getLayoutId(): Int =
        R.layout.dialog_face_data

    override fun onDestroyView() {
        // The isInitialized check is needed because initView can throw before detector is
        // assigned, and release would then fail on an uninitialised lateinit.
        if (::detector.isInitialized) detector.release()
        super.onDestroyView()
    }

    override fun initView(view: View) {
        try {
            detector = FaceDetector.Builder(mActivity)
                .setTrackingEnabled(false)
                .setLandmarkType(0)
                .setMode(0)
                .build()
            // disableView guards against repeated taps while the dismissal is in progress.
            requireView().findViewById<ImageView>(R.id.icClose).setOnClickListener {
                MISACommon.disableView(it)
                dismiss()
            }
            requireView().findViewById<TextView>(R.id.tvReload).setOnClickListener {
                MISACommon.disableView(it)
                onReloadConsumer.invoke()
                dismiss()
            }
            // The cached person value is a JSON string, and a null, empty or blank value is
            // treated the same as having no images.
            AppPreferences.cacheGetPersonGRPC.apply {
                if (!this.isNullOrEmptyOrBlankValue()) {
                    JsonParser().parse(this).let {
                        // A missing "imageUrls_" key or a value that is not a JsonArray throws a
                        // cast exception, which is caught below and handled by handleException.
                        val imagesArray = (it as JsonObject)["imageUrls_"] as JsonArray

                        if (imagesArray.size() > 0) {
                            // toString on a JSON string element keeps its surrounding quotes, so
                            // they are stripped: the element "abc" becomes abc before it is passed
                            // to Glide.
                            loadImage(
                                imagesArray[0].toString().replace("\"", ""),
                                requireView().findViewById(
                                    R.id.img1
                                )
                            )

                            // Images beyond the fourth are ignored, and slots with no matching
                            // entry keep their layout default.
                            if (imagesArray.size() > 1) loadImage(
                                imagesArray[1].toString().replace("\"", ""),
                                requireView().findViewById(
                                    R.id.img2
                                )
                            )

                            if (imagesArray.size() > 2) loadImage(
                                imagesArray[2].toString().replace("\"", ""),
                                requireView().findViewById(
                                    R.id.img3
                                )
                            )

                            if (imagesArray.size() > 3) loadImage(
                                imagesArray[3].toString().replace("\"", ""),
                                requireView().findViewById(
                                    R.id.img4
                                )
                            )
                        } else {
                            // An empty array gets the same upload label and message as a missing
                            // cache.
                            requireView().findViewById<TextView>(R.id.tvReload)
                                .text = mActivity.getString(R.string.upload)
                            requireView().findViewById<TextView>(R.id.tv)
                                .text = mActivity.getString(R.string.no_face_data)
                        }
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvReload)
                        .text = mActivity.getString(R.string.upload)
                    requireView().findViewById<TextView>(R.id.tv)
                        .text = mActivity.getString(R.string.no_face_data)
                }
            }
        } catch (e: Exception) {
            // Any failure during setup is only reported, so the dialog can stay open with a partly
            // filled view.
            MISACommon.handleException(e)
        }
    }
}
