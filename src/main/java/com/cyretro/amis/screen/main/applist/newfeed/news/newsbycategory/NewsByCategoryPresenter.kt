/*
 * Requests one page of posts from a single category and hands them to the view. getNewsByCategory
 * builds a filter list that matches the category ID and Status 1, plus a "contains" match on Title
 * and Summary when search text is given. It sends that list as JSON through the model's async
 * call. On success each post gets its feature image and images set up before the page goes to
 * onGetNewsSuccess. An error or failed response sends an empty list instead.
 */
package com.cyretro.amis.screen.main.applist.newfeed.news.newsbycategory

import com.google.gson.Gson
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.newfeed.news.NewsCategoryObject

import io.reactivex.disposables.CompositeDisposable

class NewsByCategoryPresenter(view: INewsByCategoryContract.INewsByCategoryView, disposable: CompositeDisposable) :
    BasePresenter<INewsByCategoryContract.INewsByCategoryView, BaseModel>(view, disposable),
    INewsByCategoryContract.INewsByCategoryPresenter {

    override fun createModel(): BaseModel {
        return BaseModel()
    }

    override fun getNewsByCategory(obj: NewsCategoryObject, pageIndex: Int, textSearch: String) {
        try {
            val param = GetNewsByCategoryParam(pageIndex)
            val listFilter = ArrayList<FilterItem>()
            listFilter.add(FilterItem("CategoryID", "Int", "=", obj.getID()))
            listFilter.add(FilterItem("Status", "Int", "=", 1))
            if (textSearch.isNotEmpty()) {
                listFilter.add(FilterItem("Title, Summary", "String", "contains", textSearch))
            }
            param.filter = Gson().toJson(listFilter).replace("\\u003d", "=")
            // With a null model no request is made and the view gets no callback.
            model?.let { pagerDetailViewModel ->
                pagerDetailViewModel.async(this, apiService.getNewsByCategory(param),
                    object : ICallbackResponse<BaseListResponse<PostEntity>> {
                        override fun onError(e: Throwable) {
                            super.onError(e)
                            view.onGetNewsSuccess(ArrayList())
                        }

                        override fun onFail(error: String?) {
                            view.onGetNewsSuccess(ArrayList())
                        }

                        override fun onSuccess(response: BaseListResponse<PostEntity>?) {
                            response?.pageData?.forEach {
                                it.setFeatureImage()
                                it.setImages()
                            }
                            // A null response or null pageData passes null to the view, not an
                            // empty list.
                            view.onGetNewsSuccess(response?.pageData)
                        }
                    })
            }
        } catch (e: Exception) {
            // An exception while building the request is handled here, and the view then receives
            // no callback at all.
            MISACommon.handleException(e)
        }

    }
}
