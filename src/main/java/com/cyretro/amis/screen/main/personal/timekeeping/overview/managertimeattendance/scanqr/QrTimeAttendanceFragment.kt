/*
 * Runs a camera QR scanner for time attendance and sends each decoded text to the presenter's
 * getQrCondition. It then shows a failure or success panel based on the response. Every response
 * starts a 1.5 second timer whose finish resumes the preview, stops the sound and resets the panel
 * to the instruction text. The camera starts in onResume with this fragment as result handler, and
 * stops in onPause and onDestroy. isChangeData records whether any scan succeeded, so that
 * onDestroy can call continueConsumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.overview.managertimeattendance.scanqr

import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.google.zxing.Result
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.image.AvatarView
import com.cyretro.amis.data.entities.timekeepremote.QRConditionAttendanceResponse
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.screen.main.personal.timekeeping.qr.scanner.ZXingScannerView

class QrTimeAttendanceFragment : BaseFragment<QrTimeAttendancePresenter>(),
    ZXingScannerView.ResultHandler {
    override fun getPresenter(): QrTimeAttendancePresenter =
        QrTimeAttendancePresenter(this, compositeDisposable)

    companion object {
        // The callback is stored on the instance field rather than in the Bundle, so the arguments
        // passed here stay empty.
        fun newInstance(continueConsumer: () -> Unit): QrTimeAttendanceFragment {
            val args = Bundle()

            val fragment = QrTimeAttendanceFragment()
            fragment.arguments = args
            fragment.continueConsumer = continueConsumer

            return fragment
        }
    }

    var timeNowParam: TimeNowParam? = null
    /**
     * Built in initView from the raw ting resource; played only on a successful scan and stopped
     * when the timer finishes or in onDestroy.
     */
    var ringtone: Ringtone? = null
    var isManagerConfirmTimekeeping: Boolean? = false
    var requireFace: Boolean? = false
    /**
     * Created in initView and started once per presenter response, so each result panel stays
     * visible until it finishes.
     */
    var countDownTimer: CountDownTimer? = null
    override fun getLayoutId(): Int = R.layout.fragment_qr_timeattendance
    /**
     * Set to true on the first successful scan and never reset, so a single success is enough for
     * onDestroy to call continueConsumer.
     */
    var isChangeData: Boolean? = false
    var continueConsumer: (() -> Unit)? = null
    /**
     * Hides the status panel and shows the instruction text while the request runs; a null scan
     * result is sent as an empty string.
     */
    override fun handleResult(rawResult: Result?) {

        try {
            requireView().findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDes).visibility = View.VISIBLE

            // The branch order decides the message: permission is checked first and only on a
            // non-null response, a null response always lands in the second branch, and a response
            // flagged both IsNotQrCode and IsNotEmployee shows the not-exact QR message.
            mPresenter.getQrCondition(rawResult?.text ?: "") {
                requireView().findViewById<LinearLayout>(R.id.lnStatus).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvDes).visibility = View.GONE
                // The timer starts before the panel is filled, whatever the outcome, so the reset
                // always follows 1.5 seconds after a response.
                countDownTimer?.start()
                when {
                    it != null && it.IsNotPermission -> { //không có quyền sử dụng
                        requireView().findViewById<ImageView>(R.id.img)
                            .setImageResource(R.drawable.ic_group_46286)
                        requireView().findViewById<TextView>(R.id.tvStatus).text =
                            getString(R.string.failure)
                        requireView().findViewById<TextView>(R.id.tvNoPer).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnEmployee).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvNoPer).text =
                            getString(R.string.no_permission_time_attendance)
                    }
                    it == null || it.IsNotQrCode == true -> { //không có Qr code
                        requireView().findViewById<ImageView>(R.id.img)
                            .setImageResource(R.drawable.ic_group_46286)
                        requireView().findViewById<TextView>(R.id.tvStatus).text =
                            getString(R.string.failure)
                        requireView().findViewById<TextView>(R.id.tvNoPer).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnEmployee).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvNoPer).text =
                            getString(R.string.Qr_code_not_exact)
                    }
                    // Reaching this branch means the response is non-null, because the previous
                    // branch catches null.
                    it?.IsNotEmployee == true -> { //không phải là nhân viên người ta
                        requireView().findViewById<ImageView>(R.id.img)
                            .setImageResource(R.drawable.ic_group_46286)
                        requireView().findViewById<TextView>(R.id.tvStatus).text =
                            getString(R.string.failure)
                        requireView().findViewById<TextView>(R.id.tvNoPer).visibility = View.VISIBLE
                        requireView().findViewById<LinearLayout>(R.id.lnEmployee).visibility =
                            View.GONE
                        requireView().findViewById<TextView>(R.id.tvNoPer).text =
                            getString(R.string.no_employee_have_qr_code)
                    }
                    else -> { //thành công
                        // Marks that attendance data changed, so the caller is notified when this
                        // fragment is destroyed.
                        isChangeData = true
                        requireView().findViewById<ImageView>(R.id.img)
                            .setImageResource(R.drawable.ic_radio_check)
                        requireView().findViewById<TextView>(R.id.tvStatus).text =
                            getString(R.string.success)
                        requireView().findViewById<TextView>(R.id.tvNoPer).visibility = View.GONE
                        requireView().findViewById<LinearLayout>(R.id.lnEmployee).visibility =
                            View.VISIBLE
                        // This can hide lnEmployee again when the response has no modifiedDate,
                        // even though the status already shows success.
                        showEmployeeInfo(it)

                        ringtone?.play()
                    }
                }
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Fills the name, unit and avatar from the response data, which can be null. The time row is
     * shown only when modifiedDate is non-empty: the string is parsed by DateTimeUtil into a date
     * and displayed as hours and minutes, for example "08:05".
     */
    private fun showEmployeeInfo(qrTimeAttendance: QRConditionAttendanceResponse?) {
        try {
            val data = qrTimeAttendance?.data
            requireView().findViewById<TextView>(R.id.tvFullName).text =
                data?.fullName
            requireView().findViewById<TextView>(R.id.tvUnitName).text =
                data?.organizationUnitName
            requireView().findViewById<AvatarView>(R.id.av)
                .setAvatarCAndBFromId(data?.employeeID)
            val modifiedDate = data?.modifiedDate
            // A null or empty modifiedDate hides the whole employee block.
            if (modifiedDate != null && modifiedDate.length > 0) {
                requireView().findViewById<LinearLayout>(R.id.lnEmployee).visibility = View.VISIBLE
                val date = DateTimeUtil.convertStringToDate(modifiedDate)
                requireView().findViewById<TextView>(R.id.tvTime).text =
                    DateTimeUtil.convertDateToString(date, "HH:mm")
                requireView().findViewById<AppCompatImageView>(R.id.ivSelected)
                    .setImageResource(R.drawable.ic_check_oval)
            } else {
                requireView().findViewById<LinearLayout>(R.id.lnEmployee).visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Wires the flash and back buttons, creates the reset timer and loads the success sound; any
     * failure is passed to MISACommon.handleException.
     */
    override fun initView(view: View) {
        try {
            requireView().findViewById<ImageView>(R.id.icFlash).setOnClickListener {
                MISACommon.disableView(it, 1000L)
                requireView().findViewById<ZXingScannerView>(R.id.scannerView).toggleFlash()
                // The icon follows the scanner's flash state as read after the toggle, not a
                // separately tracked flag.
                if (requireView().findViewById<ZXingScannerView>(R.id.scannerView).flash) {
                    requireView().findViewById<ImageView>(R.id.icFlash)
                        .setImageResource(R.drawable.flash_on3x)
                } else {
                    requireView().findViewById<ImageView>(R.id.icFlash)
                        .setImageResource(R.drawable.flash_off3x)
                }
            }

            // Runs 1500 ms with a 1000 ms tick; onTick does nothing, so only onFinish has an
            // effect.
            countDownTimer = object : CountDownTimer(1500, 1000) {
                override fun onTick(p0: Long) {
                }

                override fun onFinish() {
                    // resumeCamera runs before the view check below, and its own try/catch absorbs
                    // a requireView failure if the view is already gone.
                    resumeCamera()
                    if (ringtone?.isPlaying == true) {
                        ringtone?.stop()
                    }
                    countDownTimer?.cancel()
                    // The timer can finish after the view is destroyed, so this guard returns
                    // before any view lookup.
                    if (this@QrTimeAttendanceFragment.view == null) return
                    requireView().findViewById<TextView>(R.id.tvNoPer).visibility = View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnEmployee).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.lnStatus).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvDes).visibility = View.VISIBLE
                }
            }
            // Builds an android.resource URI from the package name and the raw resource id, so the
            // sound comes from inside the app.
            val notification = Uri.parse("android.resource://" + mActivity.packageName + "/" + R.raw.ting)
            ringtone = RingtoneManager.getRingtone(context, notification)

            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }
            requireView().findViewById<AvatarView>(R.id.av)
                .setBorderColor(R.drawable.circle_white)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Calls continueConsumer only if at least one scan succeeded, then releases the camera, sound
     * and timer.
     */
    override fun onDestroy() {
        try {
            if (isChangeData == true) {
                continueConsumer?.invoke()
            }
            // The view is checked with a safe call first, because requireView throws when no view
            // exists.
            if (view?.findViewById<ZXingScannerView>(R.id.scannerView) != null) {
                requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCamera()
                requireView().findViewById<ZXingScannerView>(R.id.scannerView).stopCameraPreview()
            }
            if (ringtone?.isPlaying == true) {
                ringtone?.stop()
            }
            // Cancelling here keeps onFinish from calling resumeCamera or touching views after
            // destruction.
            countDownTimer?.cancel()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        // super.onDestroy runs after the cleanup and is reached even when the cleanup throws,
        // because the exception is caught above.
        super.onDestroy()
    }

    /**
     * Stops the camera and preview whenever the fragment leaves the foreground; this pairs with
     * the start in onResume.
     */
    override fun onPause() {
        try {
            val scannerView = requireView().findViewById<ZXingScannerView>(R.id.scannerView)
            if (scannerView != null) {
                scannerView.stopCamera()
                scannerView.stopCameraPreview()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
        super.onPause()
    }

    /**
     * Registers this fragment as the result handler before starting the camera, so scans reach
     * handleResult again after each pause.
     */
    override fun onResume() {
        super.onResume()
        try {
            val scannerView = requireView().findViewById<ZXingScannerView>(R.id.scannerView)
            if (scannerView != null) {
                scannerView.setResultHandler(this)
                scannerView.startCamera()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * Re-registers the handler and resumes the preview without calling startCamera; it is used by
     * the timer between scans.
     */
    fun resumeCamera() {
        try {
            val scannerView = requireView().findViewById<ZXingScannerView>(R.id.scannerView)
            if (scannerView != null) {
                scannerView.setResultHandler(this)
                scannerView.resumePreviewCamera()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

}
