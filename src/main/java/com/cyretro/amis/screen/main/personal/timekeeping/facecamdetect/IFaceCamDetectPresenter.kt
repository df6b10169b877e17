package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.data.entities.timekeepremote.TimeNowParam

/**
 * Presenter contract for the face-cam screen; the result callback takes no data.
 */
interface IFaceCamDetectPresenter :IBasePresenter{
    /**
    Lưu nhật ký chấm công trực tiếp
     **/
    fun timeKeepingNow(timeKeeProp: TimeNowParam?,result:()->Unit)
}
