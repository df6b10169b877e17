/*
 * Declares the view–presenter contract for the uniform screen: the presenter loads every uniform
 * process and reports the list back through the view.
 */
package com.cyretro.amis.screen.main.personal.uniform

import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.param.uniform.UniformProcess

interface IUniformActivityContact{
    interface IUniformActivityView: IBaseView{
        fun getUniformProcessSuccess(list: ArrayList<UniformProcess>)
    }

    interface IUniformActivityPresenter: IBasePresenter{
        fun getAllUniformProcess()
    }
}
