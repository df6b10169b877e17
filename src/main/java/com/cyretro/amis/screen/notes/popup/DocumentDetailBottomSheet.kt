/*
 * Shows one document in a bottom sheet, driven by DocumentDetailBottomPresenter. initView builds
 * three lists (pages, the path of opened parents and the comments) and asks for the first level of
 * pages. Every presenter answer lands in one of the Success callbacks. The sheet switches between
 * the page list (rcvPage) and a page's content (lnPageContent) through showPageList and
 * getPageIdSuccess. openPage and backTo keep path in step with the level shown, and comments
 * follow currentPage, the page whose content is open.
 */
package com.cyretro.amis.screen.notes.popup

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.notesmodule.CommentDocumentParam
import com.cyretro.amis.data.entities.notesmodule.CommentObject
import com.cyretro.amis.data.entities.notesmodule.CommentRemoveParam
import com.cyretro.amis.data.entities.notesmodule.PageContentObject
import com.cyretro.amis.data.entities.notesmodule.PageDocumentObject
import com.cyretro.amis.data.entities.notesmodule.SearchByDocumentObject
import com.cyretro.amis.screen.notes.IClickLinkConsumer

/**
 * Reads a document: its page tree (a page with sub-pages opens them, the path above leads back),
 * a page's text and attachments, its comments (add, delete), and a search of the document's pages
 * by title.
 */
class DocumentDetailBottomSheet : BaseBottomSheetDialogFragment(), IDocumentDetailBottom.IDocumentDetailBottomView {

    /**
     * Set by newInstance and held only in fields; parentID is the level of pages loaded first and
     * again after an empty search.
     */
    private var documentID: Int? = null
    private var parentID: Int? = null
    private var documentTitle: String? = null
    private var iClickLinkConsumer: IClickLinkConsumer? = null
    private lateinit var presenter: DocumentDetailBottomPresenter

    /**
     * Shared with PageDocumentIDAdapter and refilled in place by showPageList.
     */
    private val pages = arrayListOf<PageDocumentObject>()
    /**
     * Pages opened as parents, from the top down; DocumentPathAdapter shows them as a horizontal
     * trail.
     */
    private val path = arrayListOf<PageDocumentObject>()
    /**
     * Shared with CommentAdapter and holds the comments of currentPage.
     */
    private val comments = arrayListOf<CommentObject>()
    /**
     * Null until a page's content loads, and sendComment does nothing before then.
     */
    private var currentPage: PageContentObject? = null

    companion object {
        fun newInstance(documentID: Int?, parentID: Int?, title: String?, iClickLinkConsumer: IClickLinkConsumer?): DocumentDetailBottomSheet {
            val sheet = DocumentDetailBottomSheet()
            sheet.documentID = documentID
            sheet.parentID = parentID
            sheet.documentTitle = title
            sheet.iClickLinkConsumer = iClickLinkConsumer
            return sheet
        }
    }

    override fun getLayoutId(): Int = R.layout.bottom_sheet_document_detail

    override fun initView(rootView: View) {
        try {
            presenter = DocumentDetailBottomPresenter(this, compositeDisposable)
            rootView.findViewById<TextView>(R.id.tvDocumentTitle).text = documentTitle
            rootView.findViewById<RecyclerView>(R.id.rcvPage).layoutManager = LinearLayoutManager(context)
            rootView.findViewById<RecyclerView>(R.id.rcvPage).adapter = PageDocumentIDAdapter(requireContext(), pages) { openPage(it) }
            rootView.findViewById<RecyclerView>(R.id.rcvPath).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            rootView.findViewById<RecyclerView>(R.id.rcvPath).adapter = DocumentPathAdapter(requireContext(), path) { backTo(it) }
            rootView.findViewById<RecyclerView>(R.id.rcvComment).layoutManager = LinearLayoutManager(context)
            rootView.findViewById<RecyclerView>(R.id.rcvComment).adapter = CommentAdapter()
            rootView.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismissAllowingStateLoss() }
            // Passes a copy because showPageList clears pages before adding the list it gets;
            // passing pages itself would empty it.
            rootView.findViewById<ImageView>(R.id.ivBackPage).setOnClickListener { showPageList(ArrayList(pages)) }
            rootView.findViewById<ImageView>(R.id.ivSendComment).setOnClickListener { sendComment() }
            rootView.findViewById<ImageView>(R.id.ivSearchPage).setOnClickListener {
                val title = rootView.findViewById<EditText>(R.id.edtSearchPage).text.toString().trim()
                // A blank query goes back to the level the sheet opened on (parentID), not to the
                // path's last page.
                if (title.isEmpty()) presenter.getPageDocumentID(parentID, documentID)
                else presenter.searchDocumentByTitle(SearchByDocumentObject(documentID = documentID, title = title))
            }
            presenter.getPageDocumentID(parentID, documentID)
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /** A page with sub-pages lists them; a page without opens its text. */
    private fun openPage(page: PageDocumentObject) {
        // A null childCount counts as 0, so that page opens as content.
        if ((page.childCount ?: 0) > 0) {
            // Added before the load so the trail already shows the page whose children are on
            // their way.
            path.add(page)
            requireView().findViewById<RecyclerView>(R.id.rcvPath).adapter?.notifyDataSetChanged()
            presenter.getPageDocumentID(page.documentPageID, documentID)
        } else {
            presenter.getPageID(page.documentPageID)
        }
    }

    /**
     * Cuts the trail back to the tapped page. With path [A, B, C], tapping B gives index 1, C is
     * removed and B's children load again. A page not in path gives index -1, and the loop empties
     * the whole trail.
     */
    private fun backTo(page: PageDocumentObject) {
        val index = path.indexOf(page)
        while (path.size > index + 1) path.removeAt(path.size - 1)
        requireView().findViewById<RecyclerView>(R.id.rcvPath).adapter?.notifyDataSetChanged()
        presenter.getPageDocumentID(page.documentPageID, documentID)
    }

    private fun sendComment() {
        val edt = requireView().findViewById<EditText>(R.id.edtComment)
        val content = edt.text.toString().trim()
        // No comment can be sent without an open page, because the comment is tied to its
        // documentPageID.
        val page = currentPage ?: return
        if (content.isEmpty()) return
        edt.setText("")
        presenter.insertCommentDocument(CommentDocumentParam(documentPageID = page.documentPageID, content = content))
    }

    /**
     * Also hides the content panel, so the list shows even if a page was open; a null list leaves
     * the list empty.
     */
    private fun showPageList(list: ArrayList<PageDocumentObject>?) {
        pages.clear()
        list?.let { pages.addAll(it) }
        requireView().findViewById<RecyclerView>(R.id.rcvPage).adapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.rcvPage).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.lnPageContent).visibility = View.GONE
    }

    override fun getPageDocumentIDSuccess(listData: ArrayList<PageDocumentObject>?) {
        showPageList(listData)
    }

    override fun searchDocumentByTitleSuccess(mListSearchResult: ArrayList<PageDocumentObject>?) {
        showPageList(mListSearchResult)
    }

    override fun getPageIdSuccess(mPageContent: PageContentObject?) {
        // The answer can arrive after the view is gone, and it is then dropped.
        val view = view ?: return
        currentPage = mPageContent
        view.findViewById<RecyclerView>(R.id.rcvPage).visibility = View.GONE
        view.findViewById<LinearLayout>(R.id.lnPageContent).visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.tvPageTitle).text = mPageContent?.title
        // A null body shows as empty text; COMPACT mode separates block elements with single line
        // breaks.
        view.findViewById<TextView>(R.id.tvPageBody).text =
            HtmlCompat.fromHtml(mPageContent?.body ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        view.findViewById<RecyclerView>(R.id.rcvAttachment).layoutManager = LinearLayoutManager(context)
        // A new adapter is made for each page, and its tap handler does nothing.
        view.findViewById<RecyclerView>(R.id.rcvAttachment).adapter =
            FileAttachmentAdapter(requireContext(), mPageContent?.fileAttachments ?: arrayListOf()) {}
        // The previous page's comments are replaced, not merged.
        comments.clear()
        mPageContent?.comments?.let { comments.addAll(it) }
        view.findViewById<RecyclerView>(R.id.rcvComment).adapter?.notifyDataSetChanged()
    }

    override fun insertCommentDocumentSuccess(comment: CommentObject?) {
        // A reply without a pageCommentID is ignored, so the list only gains comments the server
        // has identified.
        if (comment?.pageCommentID == null) return
        comments.add(comment)
        requireView().findViewById<RecyclerView>(R.id.rcvComment).adapter?.notifyItemInserted(comments.size - 1)
    }

    override fun deletePageCommentDocumentSuccess(comment: CommentObject?, commentRemove: CommentObject?) {
        // commentRemove is found by equals; a comment no longer in the list (index -1) changes
        // nothing.
        val index = comments.indexOf(commentRemove)
        if (index < 0) return
        comments.removeAt(index)
        requireView().findViewById<RecyclerView>(R.id.rcvComment).adapter?.notifyItemRemoved(index)
    }

    /**
     * This sheet shows no loading indicator.
     */
    override fun showDialogLoading() {}

    override fun hideDialogLoading() {}

    override fun doneDialogLoading() {}

    override fun showMessage(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** The page's comments; the delete icon removes one. */
    private inner class CommentAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Reads the sheet's comments list directly, so a notify call must follow each change to
         * that list.
         */
        override fun getItemCount(): Int = comments.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_document_comment, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val comment = comments[position]
            holder.itemView.findViewById<TextView>(R.id.tvCommentUser).text = comment.createdBy
            holder.itemView.findViewById<TextView>(R.id.tvCommentContent).text = comment.content
            // The bound CommentObject is handed to the presenter with the request;
            // deletePageCommentDocumentSuccess removes the matching object from comments.
            holder.itemView.findViewById<ImageView>(R.id.ivDeleteComment).setOnClickListener {
                presenter.deletePageCommentDocument(
                    CommentRemoveParam(pageCommentID = comment.pageCommentID, documentPageID = comment.documentPageID), comment
                )
            }
        }
    }
}
