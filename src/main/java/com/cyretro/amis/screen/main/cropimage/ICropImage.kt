/*
 * Empty view and presenter contracts that bind the crop screen to the base types.
 */
package com.cyretro.amis.screen.main.cropimage

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

interface ICropImage {
    interface ICropImagePresenter:IBasePresenter{

    }

    interface IICropImageView:IBaseView{}
}
