/*
 * Groups the Wi-Fi check screen's view and presenter types; the presenter adds nothing to the face
 * check presenter's methods.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.wifitimekeeping

import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect.IFaceCamDetectPresenter

/** Contract of the Wi-Fi check screen. */
interface IWifiTimeKeepingContact {
    interface IWifiTimeKeepingView : IBaseView
    interface IWifiTimeKeepingPresenter : IFaceCamDetectPresenter
}
