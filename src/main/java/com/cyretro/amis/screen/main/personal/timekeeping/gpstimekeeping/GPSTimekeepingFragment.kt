/*
 * Runs the GPS step of a timekeeping punch: it starts location updates, judges the first position
 * of each result, and shows either a success or a failure state. When the GPS is fixed, a position
 * passes only if it lies within the allowed radius of one of the configured locations; otherwise
 * any position is accepted and named by its coordinates. The text on tvDone serves as the screen's
 * state. Continue or Done hands timeNowParam to continueConsumer, Retry asks for a location again,
 * and Cancel closes the screen. When no later step follows, a success sends the punch through the
 * presenter straight away, at most once per fragment.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.gms.location.LocationResult
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.timekeepremote.GPSSettings
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingData
import com.cyretro.amis.data.entities.timekeepremote.ReplaceTimekeepingIdEnum
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam
import com.cyretro.amis.screen.main.personal.timekeeping.TimeKeepingActivity
import kotlinx.android.synthetic.main.fragment_gps_timekeeping.*
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin

class GPSTimekeepingFragment constructor():BaseFragment<GPSTimekeepingPresenter>() {
    /**
     * The three step flags each add one to the step count shown in tvRight, and if any is set,
     * success leads to Continue instead of Done.
     */
    var isAttachment = false
    var isFace = false
    var isManagerConfirmTimekeeping = false
    /**
     * Holds the location accepted by the last displaySuccess; the tvDone click copies its fields
     * into timeNowParam.
     */
    var gpsSettings: GPSSettings? = null
    var continueConsumer: ((timeNowParam: TimeNowParam?) -> Unit)? = null
    /**
     * True means the position must fall within a configured radius; false or null accepts any
     * position.
     */
    var mIsGpsFix : Boolean?=true
    /**
     * The allowed locations, checked in list order by validateRadius and listed by initListGps
     * after a failure.
     */
    var GPSSettings : ArrayList<GPSSettings>?=null
    var timeNowParam : TimeNowParam?=null
    /**
     * Set before the first presenter submission, so no later success sends the punch again.
     */
    var stillTimekeeping = false
    /**
     * Filled only by displayFail, so the tvReplaceTimekeeping click does nothing before a failure.
     */
    var replaceTimekeepingData : ReplaceTimekeepingData?= null

    companion object {
        fun newInstance(
            isFace: Boolean = false,
            isAttachment: Boolean = false,
            isManagerConfirmTimekeeping: Boolean = false,
            isGpsFix : Boolean? = true,
            gpsSettingsList : ArrayList<GPSSettings>?=null,
            timeNowParam : TimeNowParam?=null,
            continueConsumer: ((timeNowParam: TimeNowParam?) -> Unit)
        ): GPSTimekeepingFragment {
            // The bundle stays empty; every option is assigned directly to the new instance's
            // fields.
            val args = Bundle()

            val fragment = GPSTimekeepingFragment()
            fragment.arguments = args
            fragment.isAttachment = isAttachment
            fragment.isFace = isFace
            fragment.continueConsumer = continueConsumer
            fragment.isManagerConfirmTimekeeping = isManagerConfirmTimekeeping

            fragment.mIsGpsFix = isGpsFix
            fragment.GPSSettings = gpsSettingsList
            fragment.timeNowParam = timeNowParam
            return fragment
        }
    }


    var locationUtil: LocationUtils? = null
    override fun getPresenter() = GPSTimekeepingPresenter(this, compositeDisposable)

    override fun getLayoutId() = R.layout.fragment_gps_timekeeping

    /**
     * Listeners and step text are set before getLocation, because a location result can arrive and
     * update the same views.
     */
    override fun initView(view: View) {
        initListener()
        setTextRight()
        getLocation()
        tvDone.setOnClickListener {
            MISACommon.disableView(it)
            // Any of these three texts means displaySuccess has accepted a location, so
            // gpsSettings is set.
            if (tvDone.text == getString(R.string.continues2) || tvDone.text == getString(R.string.done3) || tvDone.text == getString(R.string.done)) {
                timeNowParam?.GPSName = gpsSettings?.GPSName
                timeNowParam?.latitude = gpsSettings?.latitude
                timeNowParam?.longitude = gpsSettings?.longitude
                timeNowParam?.workLocationID = gpsSettings?.workLocationID
                timeNowParam?.workLocationName = gpsSettings?.workLocationName
                timeNowParam?.workLocationCode = gpsSettings?.workLocationCode
                // isGPSFixed is sent as null when MISACommon.isMisa() is true; otherwise it
                // carries the fix mode.
                timeNowParam?.isGPSFixed = if (MISACommon.isMisa())  null else mIsGpsFix
                continueConsumer?.invoke(timeNowParam)
                // Done ends the punch (no step follows): the screen closes, as the face and QR steps' do
                if (tvDone.text == getString(R.string.done3) || tvDone.text == getString(R.string.done)) navigator.popFragment()
            }else if (tvDone.text == getString(R.string.retry)) {
                // Puts the screen back into its waiting state, and the button becomes Cancel so it
                // can close the screen before a new result arrives.
                lnListGps.visibility = View.GONE
                tvGettingGps.visibility = View.VISIBLE
                lnStatus.visibility = View.GONE
                tvTooFar.visibility = View.GONE
                tvDone.text = getString(R.string.cancel)
                tvDone.setTextColor(resources.getColor(R.color.blue))
                tvDone.background = context?.resources?.getDrawable(R.drawable.border_blue_8)
                // Builds a new LocationUtils, which replaces the one onPause and onResume act on.
                getLocation()
            }else if (tvDone.text == getString(R.string.cancel)) {
                navigator.popFragment()
            }
        }
    }

    private fun initListener() {
        icBack.setOnClickListener {
            MISACommon.disableView(it)
            navigator.popFragment()
        }

        tvReplaceTimekeeping.setOnClickListener {
            MISACommon.disableView(it)
            // Starts the replacement method through the overview fragment's timeSheetNow; a null
            // ID, or an ID that matches none of these three, does nothing.
            when (replaceTimekeepingData?.ID) {
                ReplaceTimekeepingIdEnum.Wifi.value -> {
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                        isUsingWifi = true
                    )

                }
                ReplaceTimekeepingIdEnum.QrCode.value -> {
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                        isUsingQr = true
                    )
                }
                ReplaceTimekeepingIdEnum.FaceId.value -> {
                    (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.timeSheetNow(
                        isUsingFace = true
                    )
                }
            }

        }
    }

    private fun setTextRight(){
        tvRight.visibility = View.VISIBLE
        // The GPS step is always step 1, and each extra step adds one, so face plus attachment
        // gives "1/3".
        var total = 1
        if (isAttachment) {
            total++
        }
        if (isFace) {
            total++
        }
        if(isManagerConfirmTimekeeping){
            total++
        }
        this.tvRight.text = getString(R.string.step,"$total".let { "1/$it" })
    }
    private fun getLocation() {
        try {
            locationUtil = LocationUtils(mActivity, object : LocationListener {
                override fun locationResponse(l: LocationResult) {
                    // Only the first location of each result is used.
                    if (mIsGpsFix == true){
                        validateRadius(l.locations[0].latitude,l.locations[0].longitude)
                    }else{
                        displaySuccess(
                            GPSSettings(
                                GPSName = String.format("%s, %s ", l.locations[0].latitude,l.locations[0].longitude)
                                , latitude = l.locations[0].latitude
                                , longitude = l.locations[0].longitude
                            )
                        )
                    }


                }

            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun validateRadius(lat: Double, lon: Double) {
        // A null or empty list fails at once, since no location can match.
        if (GPSSettings.isNullOrEmpty()){
            displayFail()
        }else{
            // The first location within its radius wins, so list order decides the winner when
            // radii overlap.
            for (item in GPSSettings!!) {
                val ans = meterDistanceBetweenPoints(
                    item.latitude ?: 0.0
                    , item.longitude ?: 0.0
                    , lat, lon
                )
                // For example, a distance of 80 m against an allowedRadius of 100 succeeds, and
                // 120 m fails.
                if (ans <= (item.allowedRadius ?: 0.0)) {
                   displaySuccess(item)
                    return
                }
            }
            displayFail()
        }
    }

    // Great-circle distance in meters between two points given in degrees
    private fun meterDistanceBetweenPoints(
        lat_a: Double,
        lng_a: Double,
        lat_b: Double,
        lng_b: Double
    ): Double {
        // degrees per radian
        val pk: Float = 57.29578f
        // Dividing degrees by pk turns them into radians; the Float is widened to Double.
        val a1: Double = lat_a / pk
        val a2: Double = lng_a / pk
        val b1: Double = lat_b / pk
        val b2: Double = lng_b / pk
        // t1 + t2 equals cos(a1)·cos(b1)·cos(a2−b2), so t1 + t2 + t3 is the cosine of the central
        // angle from the spherical law of cosines.
        val t1: Double = cos(a1) * cos(a2) * cos(b1) * cos(b2)
        val t2: Double = cos(a1) * sin(a2) * cos(b1) * sin(b2)
        val t3: Double = sin(a1) * sin(b1)
        // The clamp stops rounding from pushing the sum just past 1, which would make acos return
        // NaN. For example, 0.001° of latitude is 0.001/57.29578 ≈ 1.745e-5 rad, which times
        // 6366000 is about 111 m; identical points give 0 m.
        return 6366000 * acos((t1 + t2 + t3).coerceIn(-1.0, 1.0))
    }

    private fun usingGpsAsReplaceMethod(): Boolean {
        // Returns true only when the shift allows a replacement and that replacement is GPS
        // itself.
        if (MISACommon.isMisa())  return false
        if ((mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true
            && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.ID == ReplaceTimekeepingIdEnum.Gps.value)  return true
        return false
    }

    private fun displayFail() {
        try {
            tvReplaceTimekeeping.visibility = View.GONE
            lnStatus.visibility = View.VISIBLE
            tvTooFar.visibility = View.VISIBLE
            // The suggestion of another method is added only when the shift's replacement is not
            // GPS; an unknown ID adds an empty name.
            if (!MISACommon.isMisa()
                && (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true
                && !usingGpsAsReplaceMethod()){
                tvTooFar.text = String.format("%s %s",getString(R.string.gps_too_far),String.format(
                    getString(R.string.gps_replace_timekeeping),when((mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData?.ID){
                        ReplaceTimekeepingIdEnum.Wifi.value -> getString(R.string.timekeeping_with_wifi)
                        ReplaceTimekeepingIdEnum.QrCode.value -> getString(R.string.timekeeping_with_qr)
                        ReplaceTimekeepingIdEnum.FaceId.value -> getString(R.string.timekeeping_with_face)
                        else -> ""
                    }))

            }else{
                tvTooFar.text = getString(R.string.gps_too_far)
            }


            tvGettingGps.visibility = View.GONE
            lnCurrentCheckInLocation.visibility = View.GONE
            tvStatus.text = context?.getString(R.string.failure)
            ivStatus.setImageResource(R.drawable.ic_group_46286)
            // The configured locations are listed, when the GPS is fixed, so the user can see
            // where the punch is accepted.
            initListGps()
            // Retry makes the next tvDone click run getLocation again.
            tvDone.text = getString(R.string.retry)
            tvDone.setTextColor(resources.getColor(R.color.blue))
            tvDone.background = context?.resources?.getDrawable(R.drawable.border_blue_8)
            if (!MISACommon.isMisa()){
                if ((mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeeping == true) {
                    // Saved for the tvReplaceTimekeeping click; the button is shown only for Wifi,
                    // QR or Face.
                    replaceTimekeepingData = (mActivity as TimeKeepingActivity).mTimekeepingOverviewFragment.workShift?.replaceTimekeepingData
                    when (replaceTimekeepingData?.ID) {
                        ReplaceTimekeepingIdEnum.Wifi.value -> {
                            tvReplaceTimekeeping.visibility = View.VISIBLE
                            tvReplaceTimekeeping.text = getString(R.string.timekeeping_with_wifi)
                        }
                        ReplaceTimekeepingIdEnum.QrCode.value -> {
                            tvReplaceTimekeeping.visibility = View.VISIBLE
                            tvReplaceTimekeeping.text = getString(R.string.timekeeping_with_qr)
                        }
                        ReplaceTimekeepingIdEnum.FaceId.value -> {
                            tvReplaceTimekeeping.visibility = View.VISIBLE
                            tvReplaceTimekeeping.text = getString(R.string.timekeeping_with_face)
                        }
                        else -> tvReplaceTimekeeping.visibility = View.GONE
                    }
                }
            }


        } catch (e: Exception) {
            // Exceptions here go to the chat package's MISACommon, unlike the other handlers in
            // this class.
            com.cyretro.amis.screen.chat.common.MISACommon.handleException(e)
        }
    }

    private fun displaySuccess(checkInLocation: GPSSettings) {
        try {
            tvReplaceTimekeeping.visibility = View.GONE
            // Continue means another step follows, so this screen does not submit anything.
            tvDone.text = if (isFace|| isAttachment || isManagerConfirmTimekeeping) {
                getString(R.string.continues2)
            } else {
                if (!MISACommon.isMisa()) getString(R.string.done3) else getString(R.string.done)
            }
            // With no step to follow, the punch is sent now, and the later Done click only
            // forwards timeNowParam and closes the screen.
            if (tvDone.text == getString(R.string.done) || tvDone.text == getString(R.string.done3)) {
                if (timeNowParam != null) {
                    timeNowParam!!.GPSName = checkInLocation.GPSName
                    timeNowParam!!.latitude = checkInLocation.latitude
                    timeNowParam!!.longitude = checkInLocation.longitude
                    timeNowParam!!.workLocationID = checkInLocation.workLocationID
                    timeNowParam!!.workLocationName = checkInLocation.workLocationName
                    timeNowParam!!.workLocationCode = checkInLocation.workLocationCode
                    timeNowParam!!.isGPSFixed = if (MISACommon.isMisa())  null else mIsGpsFix
                }
                // Further location results, and a success after Retry, would come back through
                // here, so the flag limits the presenter call to one.
                if (!stillTimekeeping){
                    stillTimekeeping = true
                mPresenter.timeKeepingNow(timeNowParam) {
                    (activity as TimeKeepingActivity).stillTimekeeping = true
                    (activity as TimeKeepingActivity).needRefreshTimekeepingHistory = true
                }
            }}
            tvDone.background = context?.resources?.getDrawable(R.drawable.selector_button_blue)
            tvDone.setTextColor(resources.getColor(R.color.white))
            gpsSettings = checkInLocation
            lnStatus.visibility = View.VISIBLE
            lnCurrentCheckInLocation.visibility = View.VISIBLE
            // A location without a name is shown by its coordinates.
            tvCurrentLocationName.text =
                checkInLocation.GPSName ?: String.format("%s, %s ", checkInLocation.latitude,checkInLocation.longitude)
            tvTooFar.visibility = View.GONE
            tvGettingGps.visibility = View.GONE
            tvStatus.text = context?.getString(R.string.success)
            ivStatus.setImageResource(R.drawable.ic_checked)

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    private fun initListGps() {
        try {
            // The list appears only in fixed mode; a null list gives an empty adapter.
            if (mIsGpsFix == true){
            lnListGps.visibility = View.VISIBLE
            rvData.layoutManager = LinearLayoutManager(context)
            rvData.adapter = GpsAdapter(GPSSettings ?: ArrayList())
            }else{
                lnListGps.visibility = View.GONE
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun onPause() {
        super.onPause()
        // Location updates stop whenever the fragment pauses. onResume restarts them only if
        // locationUtil was already created.
        locationUtil?.stopUpdateLocation()
    }

    override fun onResume() {
        super.onResume()
        // Restarts updates on the LocationUtils that onPause stopped.
        locationUtil?.inicializeLocation()
    }
}
