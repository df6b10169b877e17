package com.cyretro.amis.screen.main.personal.timekeeping.wifitimekeeping

import com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect.FaceCamDetectPresenter
import io.reactivex.disposables.CompositeDisposable

/** Sends the punch once the Wi-Fi is confirmed; the same request as the face check's. */
class WifiTimeKeepingPresenter(
    view: IWifiTimeKeepingContact.IWifiTimeKeepingView,
    compositeDisposable: CompositeDisposable
) : FaceCamDetectPresenter(view, compositeDisposable), IWifiTimeKeepingContact.IWifiTimeKeepingPresenter
