package com.cyretro.amis.screen.main.personal.timekeeping.facecamdetect

import com.cyretro.amis.base.IBaseView

/**
 * View side of the face-cam screen, told when a direct time-keeping log is saved.
 */
interface IFaceCamDetectView :IBaseView{
    /**
    Lưu nhật ký chấm công thành công
     **/
    fun onSuccessTimeKeepingNow()
}
