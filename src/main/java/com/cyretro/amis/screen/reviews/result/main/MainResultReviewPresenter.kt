/*
 * Supplies the main review screen's tab kinds and keeps the titles the fragment derives from them.
 */
package com.cyretro.amis.screen.reviews.result.main

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import io.reactivex.disposables.CompositeDisposable

class MainResultReviewPresenter(
    view: IMainResultReviewContact.IMainResultReviewView,
    disposable: CompositeDisposable
) : BasePresenter<IMainResultReviewContact.IMainResultReviewView, BaseModel>(
    view,
    disposable
), IMainResultReviewContact.IMainResultPresenter {
    /**
     * Returns a new list on every call in a fixed order: MINE, RATE, APPROVAL.
     */
    override fun getListTab(): ArrayList<ETabMainReview> {
        return arrayListOf(
            ETabMainReview.MINE,
            ETabMainReview.RATE,
            ETabMainReview.APPROVAL,
        )
    }

    /**
     * Filled by the fragment and used as the adapter's page titles, so it must match the page
     * count.
     */
    val listTitle: ArrayList<String> = arrayListOf()
    override fun createModel(): BaseModel {
        return BaseModel()
    }

}
