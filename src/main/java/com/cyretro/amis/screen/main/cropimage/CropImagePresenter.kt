/*
 * Presenter for the crop screen. It adds nothing to BasePresenter beyond creating a plain
 * BaseModel.
 */
package com.cyretro.amis.screen.main.cropimage

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class CropImagePresenter(
    view: ICropImage.IICropImageView,
    disposable: CompositeDisposable
) : BasePresenter<ICropImage.IICropImageView, BaseModel>(
    view,
    disposable
), ICropImage.ICropImagePresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }
}
