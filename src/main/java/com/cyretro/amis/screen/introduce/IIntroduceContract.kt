package com.cyretro.amis.screen.introduce

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView

/**
 * Mô tả màn hình: Giới thiệu người dùng
 */
interface IIntroduceContract {
    /**
     * Adds no members beyond the base view and presenter contracts.
     */
    interface IIntroduceView: IBaseView
    interface IIntroducePresenter: IBasePresenter
}
