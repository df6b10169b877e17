package com.cyretro.amis.screen.main.personal.timekeeping.gpstimekeeping

import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect.FaceCamDetectPresenter
import io.reactivex.disposables.CompositeDisposable

/** Sends the punch once the place is confirmed; the same request as the face check's. */
class GPSTimekeepingPresenter(view: IBaseView, compositeDisposable: CompositeDisposable) :
    FaceCamDetectPresenter(view, compositeDisposable)
