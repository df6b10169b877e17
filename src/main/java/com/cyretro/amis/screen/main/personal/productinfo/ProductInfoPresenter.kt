/*
 * Presenter for the product-info screen that only supplies a plain BaseModel to BasePresenter and
 * adds no behavior.
 */
package com.cyretro.amis.screen.main.personal.productinfo

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.base.IBaseView
import io.reactivex.disposables.CompositeDisposable

class ProductInfoPresenter(view: IBaseView, disposable: CompositeDisposable) :
    BasePresenter<IBaseView, BaseModel>(view, disposable) {

    /**
     * Returns a new BaseModel with no configuration.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
