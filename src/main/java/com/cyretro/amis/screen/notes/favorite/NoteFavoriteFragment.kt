/*
 * Lists the user's favourite documents and opens a tapped one in DocumentDetailBottomSheet.
 * initView registers the row binder, hooks the adapter to items and asks the presenter for the
 * documents in a single request. The presenter answers through getDocumentPagingSuccess, which
 * rebuilds items and shows or hides the empty-state text. The click-link consumer given to
 * newInstance is passed on to every detail sheet this tab opens.
 */
package com.cyretro.amis.screen.notes.favorite

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.amis.screen.notes.IClickLinkConsumer
import com.cyretro.amis.screen.notes.popup.DocumentDetailBottomSheet
import com.cyretro.amis.screen.notes.search.binder.document.DocumentBinderObject
import com.cyretro.amis.screen.notes.search.binder.document.DocumentContentBinder

/**
 * The Favourite tab: the documents marked favourite; one opens its detail sheet.
 */
class NoteFavoriteFragment : BaseFragment<INoteFavorite.INoteFavoritePresenter>(), INoteFavorite.INoteFavoriteView {

    /**
     * Set only by newInstance, so the fragment must be created through it before any row is
     * tapped.
     */
    private lateinit var iClickLinkConsumer: IClickLinkConsumer
    /**
     * The adapter holds this same list (see initView), so it is changed in place and never
     * replaced.
     */
    private val items = arrayListOf<Any>()
    private val adapter = MultiTypeAdapter()

    companion object {
        fun newInstance(iClickLinkConsumer: IClickLinkConsumer): NoteFavoriteFragment {
            val fragment = NoteFavoriteFragment()
            fragment.iClickLinkConsumer = iClickLinkConsumer
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_note_list

    override fun getPresenter(): INoteFavorite.INoteFavoritePresenter = NoteFavoritePresenter(this, compositeDisposable)

    override fun initView(view: View) {
        adapter.register(DocumentBinderObject::class.java, DocumentContentBinder(mActivity) { item ->
            DocumentDetailBottomSheet.newInstance(item.documentID, 0, item.title, iClickLinkConsumer)
                .show(childFragmentManager)
        })
        adapter.items = items
        view.findViewById<TextView>(R.id.tvFolderUp).visibility = View.GONE
        view.findViewById<RecyclerView>(R.id.rcvNote).layoutManager = LinearLayoutManager(mActivity)
        view.findViewById<RecyclerView>(R.id.rcvNote).adapter = adapter
        // Skip 0 and take 1000 fetch the favourites as one page, and the tab asks for no further
        // pages.
        mPresenter.getDocumentPaging(GetDocumentParam(skip = 0, take = 1000, isFavorite = true))
    }

    override fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?) {
        // A null list leaves items empty, which makes tvNoData visible below.
        items.clear()
        listData?.forEach {
            items.add(DocumentBinderObject(it.documentCategoryID, it.modifiedBy, it.documentID, it.title, it.isDocumentDetail))
        }
        adapter.notifyDataSetChanged()
        requireView().findViewById<TextView>(R.id.tvNoData).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }
}
