/*
 * Requests the tag list through the model's async helper and hands the result to the view's
 * getTagSuccess, with null standing for a failed call.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.ITagContactContract.ITagContactContactView
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.ITagContactContract.ITagContactPresenter
import io.reactivex.disposables.CompositeDisposable

class TagContactPresenter(view: ITagContactContactView
                              , disposable : CompositeDisposable
                              ) :
    BasePresenter<ITagContactContactView, BaseModel>(view,disposable),
    ITagContactPresenter {
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Both outcomes end in getTagSuccess: failure passes null, and success passes the response,
     * which may itself be null, so a null list means failure or an empty body. If model is null,
     * the ?. skips the request and the view is never called.
     */
    override fun getTagList() {
        try{
            model?.async(this,apiService.getTag(),object:ICallbackResponse<ArrayList<TagEntity>>{
                override fun onFail(error: String?) {
                    view.getTagSuccess(null)
                }

                override fun onSuccess(response: ArrayList<TagEntity>?) {
                    view.getTagSuccess(response)
                }

            })
        }catch (ex:Exception){
            // Exceptions raised while setting up the request go to handleException instead of
            // reaching the view.
            MISACommon.handleException(ex)
        }


    }
}
