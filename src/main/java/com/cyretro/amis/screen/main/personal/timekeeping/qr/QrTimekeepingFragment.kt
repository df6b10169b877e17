/*
 * Scans a QR code with the camera, asks the presenter whether it is valid for timekeeping, and
 * shows a success or failure panel with a retry or continue button. The caller sets the public
 * fields through newInstance before the fragment is shown, and initView reads the work shift from
 * the hosting TimeKeepingActivity's overview fragment. The camera starts in onResume and stops in
 * onPause, onDestroy and after a rejected or accepted scan. handleResult switches the screen
 * between the scanning hint (tvDes) and the result panel (lnStatus). A plain accepted scan submits
 * timekeeping at once; otherwise the button hands control to continueConsumer.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.qr

import android.os.Bundle
import android.view.View
import com.google.zxing.Result
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.QRSetting
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.data.entities.timekeepremote.WorkingShift
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping.GPSTimekeepingFragment
import com.cyretro.amis.screen.main.personal.timekeeping.qr.scanner.ZXingScannerView
import kotlinx.android.synthetic.main.fragment_qr_timekeeping.*

class QrTimekeepingFragment : BaseFragment<QrTimekeepingPresenter>(),
	ZXingScannerView.ResultHandler {
	var QRCodeSettings: ArrayList<QRSetting>? = null
	var replaceTimekeepingData: ReplaceTimekeepingData? = null
	var workShift: WorkingShift? = null
	var timeNowParam : TimeNowParam? = null
	// These flags are only compared with true, so null behaves like false everywhere.
	var requireAttacthment: Boolean? = false
	var isManagerConfirmTimekeeping: Boolean? = false
	var requireFace: Boolean? = false
	// Run by tvRetryOrSuccess after an accepted scan, and set to null before an immediate
	// submission so the button then only closes the screen.
	var continueConsumer: (() -> Unit)? = null;


	private fun displayTvReplaceTimekeeping() {
		// Hidden unless the shift names a replacement method (outside isMisa): with none it
		// would be an empty bar that does nothing.
		tvReplaceTimekeeping.visibility = View.GONE
		if (!MISACommon.isMisa()) {
			if (workShift?.replaceTimekeeping == true) {
				tvReplaceTimekeeping.visibility = View.VISIBLE

				replaceTimekeepingData = workShift?.replaceTimekeepingData

				tvReplaceTimekeeping.text = when (replaceTimekeepingData?.ID) {
					ReplaceTimekeepingIdEnum.Wifi.value -> getString(R.string.timekeeping_with_wifi)
					ReplaceTimekeepingIdEnum.Gps.value -> getString(R.string.timekeeping_with_gps)
					ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face)
					else -> ""
				}

				tvReplaceTimekeeping.visibility = if (tvReplaceTimekeeping.text == "") View.GONE else View.VISIBLE
			}
		}
	}

	// Counts the steps for the header as "1/N": the scan is 1, an attachment adds 1, face adds 1
	// and manager confirmation adds 1. With an attachment and manager confirmation only, it shows
	// "1/3"; with all three it shows "1/4".
	private fun setTextRight() {
		try {
			tvRight.visibility = View.VISIBLE
			var sum = if (requireAttacthment == true) {
				2
			} else {
				1
			}
			if (requireFace == true) {
				sum += 1
			}
			if (isManagerConfirmTimekeeping == true) {
				sum += 1
			}
			tvRight.text = getString(R.string.step, "1/${sum}")
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	// True only outside isMisa, when the shift has a replacement method and that method's ID is
	// QrCode.
	private fun usingQrAsReplaceMethod(): Boolean {
		if (!MISACommon.isMisa()) {
			if (workShift?.replaceTimekeeping == true) {
				if (workShift?.replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.QrCode.value) {
					return true
				}
			}
		}
		return false
	}

	// Hides the result panel while the presenter checks the code; a null scan result is sent as an
	// empty string.
	override fun handleResult(rawResult: Result?) {
		lnStatus.visibility = View.GONE
		tvDes.visibility = View.VISIBLE
		mPresenter.getQrCondition(rawResult?.text ?: "", { it ->
			lnStatus.visibility = View.VISIBLE
			tvDes.visibility = View.GONE
			tvReplaceTimekeeping.visibility = View.GONE
			// The outer test chooses the "not a QR code" branch when IsNotQrCode is true, or when
			// isMisa holds and the response is null. Inside, the scan fails when permission is not
			// true or when IsStatic and ExpiredDate are both false, and succeeds otherwise.
			if (it?.IsNotQrCode != true && (!MISACommon.isMisa() || (it != null))) {
				if (it?.permission != true || (it.IsStatic == false && it.ExpiredDate == false)) {
					img.setImageResource(R.drawable.ic_group_46286)
					tvStatus.text = getString(R.string.failure)
					tvNoPer.visibility = View.VISIBLE
					tvRetryOrSuccess.text = getString(R.string.try_again)
					try {
						// Stops scanning so that no further results arrive until the retry button
						// restarts the camera.
						scannerView.stopCamera()
						scannerView.stopCameraPreview()
					} catch (e: Exception) {
						MISACommon.handleException(e)
					}
					displayTvReplaceTimekeeping()
					if (!MISACommon.isMisa()) {
						// Uses the expired text for a non-static code whose ExpiredDate is false,
						// and the no-permission text otherwise. When QR is not itself the
						// replacement method, a hint naming the Wifi, GPS or face method is
						// appended.
						tvNoPer.text =
							if (it?.IsStatic == false && it.ExpiredDate == false) getString(R.string.qr_expired) else getString(
								R.string.no_per_qr_code
							)
						if (!usingQrAsReplaceMethod()) {
							tvNoPer.text = "%s %s".format(
								tvNoPer.text, when (replaceTimekeepingData?.ID) {
									ReplaceTimekeepingIdEnum.Wifi.value -> "Vui lòng chấm công bằng Wifi"
									ReplaceTimekeepingIdEnum.Gps.value -> "Vui lòng chấm công bằng GPS"
									ReplaceTimekeepingIdEnum.FaceId.value -> "Vui lòng chấm công bằng khuôn mặt"
									else -> ""
								}
							)
						}
					} else {
						// Here permission being true means the failure came from the IsStatic and
						// ExpiredDate test, so the timeout text is shown.
						tvNoPer.text =
							getString(if (it?.permission == true) R.string.misa_qrcode_timeout else R.string.no_per_qr_code)
					}
				} else {
					img.setImageResource(R.drawable.ic_radio_check)
					tvStatus.text = getString(R.string.success)
					tvNoPer.visibility = View.GONE
					tvReplaceTimekeeping.visibility = View.GONE
					// Shows the continue label when an attachment or manager confirmation step
					// follows; requireFace does not affect this label.
					tvRetryOrSuccess.text =
						if (requireAttacthment == true || isManagerConfirmTimekeeping == true) getString(
							R.string.continues2
						) else getString(R.string.done)
					// Writing into the caller's timeNowParam marks the scan as accepted. The retry
					// button checks QRCodeName to decide between moving on and scanning again.
					timeNowParam?.QRCodeName = it.QrSetting?.QRCodeName
					timeNowParam?.QRCodeDateTime = it.QrSetting?.QRCodeDateTime

					if (MISACommon.isMisa()) {
						timeNowParam?.organizationUnitNames = it.QrSetting?.OrganizationUnitNames
						timeNowParam?.organizationUnitIDs = it.QrSetting?.OrganizationUnitIDs
					}
					// Submits at once only when there are no extra steps. RefreshHistoryAction
					// then flags the activity's history for reload.
					if (timeNowParam?.QRCodeName != null && requireAttacthment != true && isManagerConfirmTimekeeping != true && requireFace != true) {
						this.continueConsumer = null
						mPresenter.timeKeepingNow(timeNowParam,
							RefreshHistoryAction(this))
					}
				}
			} else {
				lnStatus.visibility = View.VISIBLE
				tvDes.visibility = View.GONE
				if (!MISACommon.isMisa()) {
					if (workShift?.replaceTimekeeping == true) {
						if (workShift?.replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.QrCode.value) {
							tvNoPer.text = getString(R.string.Qr_code_not_exact)
						} else {
							// Joins the not-exact message with the lower-cased label of the
							// replacement method; an unknown ID leaves an empty label.
							tvNoPer.text = "%s hoặc %s".format(
								getString(R.string.Qr_code_not_exact), when (replaceTimekeepingData?.ID) {
									ReplaceTimekeepingIdEnum.Wifi.value -> getString(R.string.timekeeping_with_wifi).decapitalize()
									ReplaceTimekeepingIdEnum.Gps.value -> getString(R.string.timekeeping_with_gps).decapitalize()
									ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face).decapitalize()
									else -> ""
								}
							)
						}
					} else {
						tvNoPer.text = getString(R.string.Qr_code_not_exact)
					}
				} else {
					tvNoPer.text = getString(R.string.Qr_code_not_exact_misa)
				}

				tvRetryOrSuccess.text = getString(R.string.try_again)
				displayTvReplaceTimekeeping()
			}
		})
	}

	override fun initView(view: View) {
		try {
			// The cast requires the host to be TimeKeepingActivity; a ClassCastException is caught
			// by the outer handler and the rest of the setup is skipped.
			workShift = (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift

			// Text bên phải ở trong header fragment này
			setTextRight()

			icBack.setOnClickListener {
				MISACommon.disableView(it)
				navigator.popFragment()
			}

			// Presets replaceTimekeepingData only when the replacement method is not QR.
			// displayTvReplaceTimekeeping may later replace it from the shift.
			if (!MISACommon.isMisa()) {
				if (workShift?.replaceTimekeeping == true) {
					if (workShift?.replaceTimekeepingData?.ID != ReplaceTimekeepingIdEnum.QrCode.value) {
						replaceTimekeepingData = workShift?.replaceTimekeepingData
					}
				}
			}

			// After an accepted scan with no extra steps, the button runs the consumer and closes
			// this screen. When QR is the replacement method and a GPSTimekeepingFragment is found
			// by tag, it pops once more. With extra steps, it only runs the consumer. With no
			// accepted scan, it restarts the camera and the scanning view.
			tvRetryOrSuccess.setOnClickListener {
				try {
					MISACommon.disableView(it)
					if (timeNowParam?.QRCodeName != null) {
						if (requireAttacthment != true && isManagerConfirmTimekeeping != true && requireFace != true) {
							continueConsumer?.invoke();

							if (usingQrAsReplaceMethod()) {
								val fragmentManager = mActivity.supportFragmentManager;
								if (fragmentManager.findFragmentByTag(GPSTimekeepingFragment::class.java.simpleName) != null) {
									navigator.popFragment();
								}
							}
							navigator.popFragment()
						} else {
							continueConsumer?.invoke();
						}
						scannerView.stopCamera()
						scannerView.stopCameraPreview()
					} else {
						scannerView.resumeCameraPreview(this)
						lnStatus.visibility = View.GONE
						tvDes.visibility = View.VISIBLE
						scannerView.setResultHandler(this) // Register ourselves as a handler for scan results.
						scannerView.startCamera()
					}
				} catch (e: Exception) {
					MISACommon.handleException(e)
				}
			}

			tvReplaceTimekeeping.setOnClickListener {
				try {
					MISACommon.disableView(it)
					scannerView.stopCamera()
					scannerView.stopCameraPreview()
					// Routes to the replacement method through the overview fragment's
					// timeSheetNow. For QrCode or a null ID, nothing happens beyond stopping the
					// camera.
					when (replaceTimekeepingData?.ID) {
						ReplaceTimekeepingIdEnum.Wifi.value ->
							(mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(false,
								true,
								false)
						ReplaceTimekeepingIdEnum.FaceId.value ->
							(mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(false, false, false, true)
						ReplaceTimekeepingIdEnum.Gps.value ->
							(mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(true)
					}
				} catch (e: Exception) {
					MISACommon.handleException(e)
				}

			}

			icFlash.setOnClickListener {
				// Blocks repeat taps for 1000 ms; the icon is chosen from the scanner's flash
				// state after the toggle.
				MISACommon.disableView(it, 1000)
				scannerView.toggleFlash()
				icFlash.setImageResource(if (!scannerView.flash) R.drawable.flash_off3x else R.drawable.flash_on3x);
			}

		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
	}

	override fun onDestroy() {
		try {
			scannerView.stopCamera()
			scannerView.stopCameraPreview()
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
		super.onDestroy()
	}

	// Pairs with onResume, so the camera runs only while the fragment is in the foreground;
	// exceptions from stopping are reported and super is still called.
	override fun onPause() {
		try {
			scannerView.stopCamera()
			scannerView.stopCameraPreview()
		} catch (e: Exception) {
			MISACommon.handleException(e)
		}
		super.onPause()
	}

	override fun onResume() {
		super.onResume()
		// Registering the handler again on every resume keeps scan results flowing to handleResult
		// after a pause.
		scannerView.setResultHandler(this) // Register ourselves as a handler for scan results.
		scannerView.startCamera()
	}

	override fun getPresenter(): QrTimekeepingPresenter {
		return QrTimekeepingPresenter(this, compositeDisposable)
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_qr_timekeeping
	}

	companion object {
		fun newInstance(
			list : ArrayList<QRSetting>?,
			timeNowParam : TimeNowParam,
			requireAttacthment: Boolean,
			isManagerConfirmTimekeeping: Boolean,
			requireFace: Boolean,
			continueConsumer : () -> Unit
		): QrTimekeepingFragment {
			// The Bundle stays empty; every value, including the lambda, is assigned directly as a
			// field.
			val args = Bundle()
			val fragment = QrTimekeepingFragment()
			fragment.arguments = args
			fragment.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping
			fragment.requireAttacthment = requireAttacthment
			fragment.timeNowParam = timeNowParam
			fragment.continueConsumer = continueConsumer
			fragment.requireFace = requireFace
			fragment.QRCodeSettings = list
			return fragment
		}
	}
}
