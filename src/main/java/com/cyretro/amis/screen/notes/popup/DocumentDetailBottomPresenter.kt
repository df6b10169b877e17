/*
 * Sends the document bottom panel's requests to the API service and hands each result back to the
 * view: pages of a document, one page's content, inserting and deleting comments, and a title
 * search. Each method builds a service call and passes it to model?.async with an
 * ICallbackResponse. Both onSuccess and onFail call the same view method, so the view never gets
 * an error string, only an empty or default object when a call fails. Exceptions thrown while
 * building a request go to MISACommon.handleException.
 */
package com.cyretro.amis.screen.notes.popup

import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BasePresenter
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.notesmodule.CommentDocumentParam
import com.cyretro.amis.data.entities.notesmodule.CommentObject
import com.cyretro.amis.data.entities.notesmodule.CommentRemoveParam
import com.cyretro.amis.data.entities.notesmodule.PageContentObject
import com.cyretro.amis.data.entities.notesmodule.PageDocumentObject
import com.cyretro.amis.data.entities.notesmodule.SearchByDocumentObject
import com.cyretro.amis.listener.ICallbackResponse
import io.reactivex.disposables.CompositeDisposable

/**
   Chức năng         : presenter cho bottom panel document
 */
class DocumentDetailBottomPresenter(
    view: IDocumentDetailBottom.IDocumentDetailBottomView,
    disposable: CompositeDisposable
) :
    BasePresenter<IDocumentDetailBottom.IDocumentDetailBottomView, BaseModel>(view, disposable),
    IDocumentDetailBottom.IDocumentDetailBottomPresenter {

    /**
     * Returns a plain BaseModel with no extra setup; every request below runs through
     * model?.async, so the request is skipped when model is null.
     */
    override fun createModel(): BaseModel {
        return BaseModel()
    }

    /**
     * Get trang document
     *@param documentID id document muốn lấy top 1
     */
    override fun getPageDocumentID(parentID: Int?, documentID: Int?) {
        try {
            model?.async(this, apiService.getPageByDocumentID(parentID, documentID), object :
                ICallbackResponse<ArrayList<PageDocumentObject>> {
                override fun onSuccess(response: ArrayList<PageDocumentObject>?) {
                    // A null response is passed through unchanged, unlike searchDocumentByTitle,
                    // so the view must handle null here.
                    view.getPageDocumentIDSuccess(response)
                }

                override fun onFail(error: String?) {
                    // On failure the view gets an empty list through the success callback, so it
                    // cannot tell a failed call from a document with no pages.
                    view.getPageDocumentIDSuccess(arrayListOf())
                }
            })
        } catch (e: Exception) {
            // Only exceptions raised while building the request land here; a failed request is
            // reported through onFail instead.
            MISACommon.handleException(e)
        }
    }

    /**
     * Get page id
     *@param documentPageID id
     */
    override fun getPageID(documentPageID: Int?) {
        try {
            model?.async(this, apiService.getPageID(documentPageID), object :
                ICallbackResponse<PageContentObject> {
                override fun onSuccess(response: PageContentObject?) {
                    view.getPageIdSuccess(response)
                }

                override fun onFail(error: String?) {
                    // Failure produces a newly constructed PageContentObject rather than null.
                    view.getPageIdSuccess(PageContentObject())
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * insert comment document
     * @param param: các param gồm document id ,content để tạo comment
     */
    override fun insertCommentDocument(param:CommentDocumentParam?){
        try {
            model?.async(this, apiService.insertCommentDocument(param), object :
                ICallbackResponse<CommentObject> {

                override fun onSuccess(response: CommentObject?) {
                    // A null response reaches the view as null.
                    view.insertCommentDocumentSuccess(response)
                }

                override fun onFail(error: String?) {
                    // On failure the view gets a default CommentObject in place of the created
                    // comment.
                    view.insertCommentDocumentSuccess(CommentObject())
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    /**
     * delete comment document
     * @param param: các param gồm document id ,id comment cần xóa
     * @param commentRemove: comment cần xóa trong drawerlayout
     */
    override fun deletePageCommentDocument(param: CommentRemoveParam?, commentRemove: CommentObject?) {
        try {
            model?.async(this, apiService.deletePageCommentDocument(param), object :
                ICallbackResponse<CommentObject> {
                override fun onSuccess(response: CommentObject?) {
                    // commentRemove is handed back unchanged in both branches, so the view knows
                    // which comment in its drawer to act on whatever the server answered.
                    view.deletePageCommentDocumentSuccess(response ?: CommentObject(),commentRemove)
                }

                override fun onFail(error: String?) {
                    // The failure path also passes commentRemove, paired with a default
                    // CommentObject in place of the server's reply.
                    view.deletePageCommentDocumentSuccess(CommentObject(),commentRemove)
                }
            })
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }


    /**
     * Searches pages by document title; both a null response and a failure become an empty list,
     * so the view always receives a non-null list.
     */
    override fun searchDocumentByTitle(param: SearchByDocumentObject?) {
        try {
            model?.async(this,apiService.searchPageByDocumentTitle(param),object :
                ICallbackResponse<ArrayList<PageDocumentObject>>{
                override fun onSuccess(response: ArrayList<PageDocumentObject>?) {
                    view.searchDocumentByTitleSuccess(response ?: arrayListOf())
                }

                override fun onFail(error: String?) {
                    view.searchDocumentByTitleSuccess(arrayListOf())
                }
            })

        }catch (e:Exception){
            MISACommon.handleException(e)
        }

    }

}
