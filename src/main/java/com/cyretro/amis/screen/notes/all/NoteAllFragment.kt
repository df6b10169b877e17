/*
 * Browses a category tree in one list. folderStack holds the path of category IDs from the root,
 * and its last entry is the folder shown; openFolder pushes and loads, while the up row pops and
 * loads. Each load clears both halves and sends two requests. Each reply refills its half, and
 * show() rebuilds items as folders then documents, so the order holds whichever reply comes first.
 * EventBus registration follows the view: it is registered in initView and unregistered in
 * onDestroyView.
 */
package com.cyretro.amis.screen.notes.all

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.MultiTypeAdapter
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.amis.data.entities.notesmodule.SearchDocumentEvents
import com.cyretro.amis.screen.notes.IClickLinkConsumer
import com.cyretro.amis.screen.notes.popup.DocumentDetailBottomSheet
import com.cyretro.amis.screen.notes.search.binder.document.DocumentBinderObject
import com.cyretro.amis.screen.notes.search.binder.document.DocumentContentBinder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The All tab: a folder's sub-folders first, then its documents. A folder opens in place; the
 * back row returns to the folder above. A document opens its detail sheet, as does a document
 * chosen in this tab's search (SearchDocumentEvents).
 */
class NoteAllFragment : BaseFragment<INoteAll.INoteAllPresenter>(), INoteAll.INoteAllView {

    private var rootCategoryID: Int? = null
    private lateinit var iClickLinkConsumer: IClickLinkConsumer
    /**
     * Never empty after initView; the up row shows only while the stack has more than one entry.
     */
    private val folderStack = arrayListOf<Int?>()
    private val folders = arrayListOf<Any>()
    private val documents = arrayListOf<Any>()
    /**
     * What the adapter shows: folders followed by documents, rebuilt by show().
     */
    private val items = arrayListOf<Any>()
    private val adapter = MultiTypeAdapter()

    companion object {
        fun newInstance(documentCategoryID: Int, iClickLinkConsumer: IClickLinkConsumer): NoteAllFragment {
            val fragment = NoteAllFragment()
            fragment.rootCategoryID = documentCategoryID
            fragment.iClickLinkConsumer = iClickLinkConsumer
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_note_list

    override fun getPresenter(): INoteAll.INoteAllPresenter = NoteAllPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        // A row with no documentID is treated as a folder and opens in place; any other row opens
        // the document sheet.
        adapter.register(DocumentBinderObject::class.java, DocumentContentBinder(mActivity) { item ->
            if (item.documentID == null) {
                openFolder(item.documentCategoryID)
            } else {
                DocumentDetailBottomSheet.newInstance(item.documentID, 0, item.title, iClickLinkConsumer)
                    .show(childFragmentManager)
            }
        })
        adapter.items = items
        view.findViewById<RecyclerView>(R.id.rcvNote).layoutManager = LinearLayoutManager(mActivity)
        view.findViewById<RecyclerView>(R.id.rcvNote).adapter = adapter
        view.findViewById<TextView>(R.id.tvFolderUp).setOnClickListener {
            // At the root nothing happens. Otherwise the last folder is dropped and its parent is
            // reloaded without a new push; for example, [root, 5, 9] becomes [root, 5] and folder
            // 5 loads.
            if (folderStack.size > 1) {
                folderStack.removeAt(folderStack.size - 1)
                load(folderStack.last())
            }
        }
        // Cleared so that a recreated view starts again at the root instead of adding to an old
        // path.
        folderStack.clear()
        openFolder(rootCategoryID)
        // EventBus rejects registering the same subscriber twice, so the unregister in
        // onDestroyView must pair with this call.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Delivered on the main thread because the sheet is shown through childFragmentManager.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSearchDocument(event: SearchDocumentEvents) {
        DocumentDetailBottomSheet.newInstance(event.documentID, 0, event.documentTitle, iClickLinkConsumer)
            .show(childFragmentManager)
    }

    private fun openFolder(categoryID: Int?) {
        folderStack.add(categoryID)
        load(categoryID)
    }

    private fun load(categoryID: Int?) {
        requireView().findViewById<TextView>(R.id.tvFolderUp).visibility = if (folderStack.size > 1) View.VISIBLE else View.GONE
        // Both halves are emptied first, so when one reply arrives before the other, no entries
        // from the previous folder show next to it.
        folders.clear()
        documents.clear()
        mPresenter.getAllFolderLever2(categoryID)
        // One page of up to 1000 documents, starting at offset 0.
        mPresenter.getDocumentPaging(GetDocumentParam(CategoryId = categoryID, skip = 0, take = 1000))
    }

    private fun show() {
        items.clear()
        items.addAll(folders)
        items.addAll(documents)
        adapter.notifyDataSetChanged()
        // The no-data text shows only when both halves are empty.
        requireView().findViewById<TextView>(R.id.tvNoData).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun getAllFolderLever2Success(listData: ArrayList<NoteFolderObject>?) {
        folders.clear()
        listData?.forEach {
            // Folder rows carry only the category ID and a title, which is the category name when
            // present and title otherwise.
            folders.add(DocumentBinderObject(documentCategoryID = it.documentCategoryID, title = it.documentCategoryName ?: it.title))
        }
        show()
    }

    override fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?) {
        documents.clear()
        listData?.forEach {
            documents.add(DocumentBinderObject(it.documentCategoryID, it.modifiedBy, it.documentID, it.title, it.isDocumentDetail))
        }
        show()
    }
}
