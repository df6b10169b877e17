/*
 * Defines the contract between the uniform detail screen and its presenter: the presenter exposes
 * a load by id and a register or update call, and reports each result back through the matching
 * view callback.
 */
package com.cyretro.amis.screen.main.personal.uniform.detailuniform

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.param.uniform.DetailUniformProcess
import com.cyretro.amis.data.param.uniform.RegisterUniformParam

interface IDetailUniformContact {
    interface IDetailUniformView : IBaseView {
        fun getDetailUniformProcessSuccess(detail: DetailUniformProcess? = DetailUniformProcess())
        fun regisUpdateUniformProcessSuccess(isSuccess:Boolean)
    }

    interface IDetailUniformPresenter : IBasePresenter {
        fun getDetailUniformProcess(id: Int)
        fun regisUpdateUniformProcess(param: RegisterUniformParam)
    }
}
