/*
 * Loads the list of news categories for the news container screen. It sends the category request
 * through the model and passes the result to the view's category callback. Because of the `?.`
 * call, no request is made while the model is null.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.listener.ICallbackResponse

import io.reactivex.disposables.CompositeDisposable

class NewsContainerPresenter(view: INewsContainerContract.INewsView, disposable: CompositeDisposable) :
    BasePresenter<INewsContainerContract.INewsView, BaseModel>(view, disposable),
    INewsContainerContract.INewsPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }


    override fun getListCategory() {
        model?.async(this, apiService.getListCategory(), object : ICallbackResponse<ArrayList<NewsCategoryObject>> {
            // On failure the view still gets an empty list, so the screen treats an error like
            // having no categories.
            override fun onFail(error: String?) {
                view.onGetCategorySuccess(ArrayList())
            }

            override fun onSuccess(response: ArrayList<NewsCategoryObject>?) {
                view.onGetCategorySuccess(response)
            }

        })
    }

}
