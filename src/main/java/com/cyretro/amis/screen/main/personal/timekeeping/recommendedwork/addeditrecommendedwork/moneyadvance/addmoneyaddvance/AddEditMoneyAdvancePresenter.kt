/*
 * Computes a money-advance total as amount times price, minus maxValue when one is given; the
 * model it creates is a plain BaseModel.
 */
package com.cyretro.amis.screen.main.personal.timekeeping.recommendedwork.addeditrecommendedwork.moneyadvance.addmoneyaddvance

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter

import io.reactivex.disposables.CompositeDisposable

class AddEditMoneyAdvancePresenter(view: IAddEditMoneyAdvanceContact.IAddEditMoneyAdvanceView, disposable: CompositeDisposable) :
    BasePresenter<IAddEditMoneyAdvanceContact.IAddEditMoneyAdvanceView, BaseModel>(view, disposable),
    IAddEditMoneyAdvanceContact.IAddEditMoneyAdvancePresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Int times Long gives a Long, e.g. amount 3, price 100, maxValue 50 returns 250, and a null
     * maxValue returns 300.
     */
    override fun calculateTotal(amount: Int, price: Long, maxValue: Long?): Long {
        return if (maxValue != null) amount * price - maxValue else amount * price
    }
}
