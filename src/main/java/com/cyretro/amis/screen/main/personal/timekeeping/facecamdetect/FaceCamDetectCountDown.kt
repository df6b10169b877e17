package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.cyretro.amis.R
import com.cyretro.amis.customview.camera.core.AutoFitTextureView

/**
 * Runs once a face is in the frame: when the face has stayed for the count, the frame is sent to
 * the face service. The search's spinner goes; a match says so beside the done button; a mismatch
 * shows the failure with retry in place of the search's words.
 */
class FaceCamDetectCountDown(private val fragment: FaceCamDetectFragment) : CountDownTimer(2000, 1000) {

    override fun onTick(millisUntilFinished: Long) {}

    override fun onFinish() {
        val view = fragment.view ?: return
        if (fragment.callingService || !fragment.isResumed) return
        val bitmap = view.findViewById<AutoFitTextureView>(R.id.textureView)?.bitmap
        fragment.stopTimer()
        fragment.verifyGrpc(bitmap) { matched ->
            fragment.activity?.runOnUiThread {
                val root = fragment.view ?: return@runOnUiThread
                root.findViewById<View>(R.id.pgb)?.visibility = View.GONE
                if (matched) {
                    root.findViewById<TextView>(R.id.tvDes)?.setText(R.string.face_matched)
                    root.findViewById<TextView>(R.id.tvDone)?.visibility = View.VISIBLE
                } else {
                    fragment.callServiceFalseCount++
                    root.findViewById<TextView>(R.id.tvDes)?.visibility = View.GONE
                    root.findViewById<LinearLayout>(R.id.lnFail)?.visibility = View.VISIBLE
                    root.findViewById<TextView>(R.id.tvRetry)?.visibility = View.VISIBLE
                }
            }
        }
    }
}
