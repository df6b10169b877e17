/*
 * Presenter for the introduction screen, built on BasePresenter with a plain BaseModel and no
 * logic of its own.
 */
package com.cyretro.amis.screen.introduce

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * Mô tả màn hình: Giới thiệu người dùng
 */
class IntroducePresenter(
    view: IIntroduceContract.IIntroduceView,
    disposable: CompositeDisposable
) : BasePresenter<IIntroduceContract.IIntroduceView, BaseModel>(view, disposable) {


    /**
     * Supplies a plain BaseModel, since this screen loads no data.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
