/*
 * Lets the user search notes inside one parent folder and shows the matches in two labelled
 * groups. Each edit of the search box clears the list and, for non-empty text, sends a query
 * through the presenter. getDocumentPagingSuccess then rebuilds the list with a header before each
 * group. Tapping a detail result opens a bottom sheet, and tapping any other result passes its id
 * and title to the caller's callback and closes the screen. The fragment should be created through
 * newInstance, because that sets the parent folder id and both callbacks the clicks rely on.
 */
package com.cyretro.amis.screen.notes.search

import android.annotation.SuppressLint
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.drakeet.multitype.MultiTypeAdapter
import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.notesmodule.GetDocumentParam
import com.cyretro.amis.data.entities.notesmodule.NoteFolderObject
import com.cyretro.amis.screen.notes.IClickLinkConsumer
import com.cyretro.amis.screen.notes.popup.DocumentDetailBottomSheet
import com.cyretro.amis.screen.notes.search.ISearchNoteResult.ISearchNoteResultPresenter
import com.cyretro.amis.screen.notes.search.ISearchNoteResult.ISearchNoteResultView
import com.cyretro.amis.screen.notes.search.binder.document.DocumentBinderObject
import com.cyretro.amis.screen.notes.search.binder.document.DocumentContentBinder
import com.cyretro.amis.screen.notes.search.binder.folder.HeaderBinderObject
import com.cyretro.amis.screen.notes.search.binder.folder.HeaderDocumentBinder

import io.reactivex.disposables.CompositeDisposable

class SearchNoteResultFragment : BaseFragment<ISearchNoteResultPresenter>(), ISearchNoteResultView {

    /**
     * Each call builds a new presenter bound to this view, with its own disposable container.
     */
    override fun getPresenter(): ISearchNoteResultPresenter =
         SearchNoteResultPresenter(this, CompositeDisposable())

    /**
     * Declared lateinit, so opening a detail result before this is assigned throws; newInstance
     * assigns it.
     */
    lateinit var iClickLinkConsumer: IClickLinkConsumer

    /**
     * Receives the tapped result's id and title for non-detail results. When it is null, such a
     * tap only closes the screen.
     */
    private var mConsumer: ((id: Int?, title: String?) -> Unit)? = null

    //id của thư mục cha
    private var mDocumentCategoryID: Int? = null

    private var mSkip: Int = 0

    /**
     * The same adapter instance is kept for the fragment's life; initRecycleView registers both
     * binders on it and attaches it to the list.
     */
    private var mAdapter: MultiTypeAdapter = MultiTypeAdapter()

    //danh sach hien thi
    private var mListItem: ArrayList<Any> = ArrayList()

    /**
     * Holds the keyword read back from the search box when the user pulls to refresh.
     */
    private var mKeySearch: String = ""

    override fun getLayoutId(): Int =
         R.layout.fragment_search_note_result

    override fun initView(view: View) {
        try {
            // Showing the keyboard is posted with a 200 ms delay, so it runs after initView
            // returns rather than during setup.
            Handler().postDelayed(
                {
                    view?.findViewById<EditText>(R.id.etSearchNote)?.let {
                        MISACommon.showKeyboardWithEditText(it)
                    }
                }, 200
            )
            initEvents()
            initRecycleView()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * phuong lay du lieu
     * @param keyWord
     */
    private fun getData(keyWord: String) {
        try {
            // The query carries the parent folder id and the keyword, and every other argument is
            // the same fixed constant on every search.
            var param = GetDocumentParam(
                mDocumentCategoryID,
                null,
                0,
                null,
                1000,
                keyWord,
                10,
                null
            )
            mPresenter.getDocumentPaging(param)
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * phuong xu ly cac event
     */
    @SuppressLint("SetTextI18n")
    private fun initEvents() {
        try {

            requireView().findViewById<ImageView>(R.id.ivBackSearch).setOnClickListener {
                MISACommon.disableView(it)
                navigator.popFragment()
            }

            // Pull-to-refresh shows the shimmer placeholder and hides both the list and the
            // no-data view until a response arrives.
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpSearchNote)
                .setOnRefreshListener {
                    //xu ly khi keo refresh
                    requireView().findViewById<ShimmerFrameLayout>(R.id.sflSearchNote).visibility =
                        View.VISIBLE
                    requireView().findViewById<RecyclerView>(R.id.rcvSearchNoteResult).visibility =
                        View.GONE
                    requireView().findViewById<LinearLayout>(R.id.llSearchNoData).visibility =
                        View.GONE
                    mSkip = 0
                    mKeySearch = this.requireView().findViewById<EditText>(R.id.etSearchNote).text.toString()
                    // setText runs afterTextChanged at once. That clears the list, and for a
                    // non-empty keyword also starts a search, before getData below is called.
                    this.requireView().findViewById<EditText>(R.id.etSearchNote).setText(mKeySearch)
                    // For an empty keyword the watcher has already shown the no-data view, yet
                    // this call still sends a query with the empty keyword.
                    getData(mKeySearch)
                }

            requireView().findViewById<EditText>(R.id.etSearchNote).addTextChangedListener(object :
                TextWatcher {
                // Runs on every edit, so each keystroke empties the visible list at once and,
                // while text remains, starts a new query.
                override fun afterTextChanged(s: Editable?) {
                    mListItem.clear()
                    mAdapter.items = mListItem
                    mAdapter.notifyDataSetChanged()
                    // Empty text shows the no-data view and sends no query.
                    if (s == null || s.isEmpty()) {
                        requireView().findViewById<RecyclerView>(R.id.rcvSearchNoteResult).visibility =
                            View.GONE
                        requireView().findViewById<ShimmerFrameLayout>(R.id.sflSearchNote).visibility =  View.GONE
                        requireView().findViewById<LinearLayout>(R.id.llSearchNoData).visibility =
                            View.VISIBLE
                    } else {
                        this@SearchNoteResultFragment.getData(s.toString())
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * phuong khoi tao recycle view
     */
    private fun initRecycleView() {
        try {
            // mActivity!! throws if there is no activity at this point; the exception is caught
            // below, and the adapter is then left without all of its binders.
            mAdapter.register(HeaderBinderObject::class.java, HeaderDocumentBinder(mActivity!!))
            mAdapter.register(
                DocumentBinderObject::class.java,
                DocumentContentBinder(mActivity!!) { document: DocumentBinderObject ->
                    MISACommon.hideSoftKeyboard(mActivity)
                    // Only an explicit true opens the detail bottom sheet; false or null takes the
                    // callback path.
                    if (document.isDocumentDetail == true) {
                        DocumentDetailBottomSheet.newInstance(
                            document.documentID,
                            0,
                            document.title,
                            iClickLinkConsumer
                        ).show(requireFragmentManager(), null)
                    } else {
                        // The callback runs before the pop, so the caller gets the id and title
                        // while this screen is still on the stack.
                        mConsumer?.invoke(document.documentID, document.title)
                        navigator.popFragment()
                    }
                }
            )
            mAdapter.items = mListItem
            requireView().findViewById<RecyclerView>(R.id.rcvSearchNoteResult).adapter = mAdapter
            val layoutManager = LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.rcvSearchNoteResult).layoutManager =
                layoutManager
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /**
     * Called with the presenter's results; it replaces the whole list rather than appending to it.
     */
    override fun getDocumentPagingSuccess(listData: ArrayList<NoteFolderObject>?) {
        try {
            // The shimmer and the refresh spinner are stopped however the search was started.
            requireView().findViewById<ShimmerFrameLayout>(R.id.sflSearchNote).visibility = View.GONE
            requireView().findViewById<SwipeRefreshLayout>(R.id.swpSearchNote).isRefreshing = false
            requireView().findViewById<RecyclerView>(R.id.rcvSearchNoteResult).visibility =
                View.VISIBLE
            mListItem.clear()

            // Items are split by isDocumentDetail. False items come first under the major header,
            // and true items follow under the attachment header. Each header is added only when
            // its group is non-empty. For example, [A false, B true, C false] becomes [major
            // header, A, C, attachment header, B]. Items whose flag is null match neither pass and
            // are dropped.
            if (listData?.firstOrNull { it.isDocumentDetail == false } != null) {
                mListItem.add(HeaderBinderObject(getString(R.string.major)))
            }
            listData?.forEach {
                if (it.isDocumentDetail == false) {
                    mListItem.add(
                        DocumentBinderObject(
                            documentCategoryID = it.documentCategoryID,
                            modifiedBy = it.modifiedBy,
                            documentID = it.documentID,
                            title = it.title,
                            isDocumentDetail = it.isDocumentDetail
                        )
                    )
                }
            }

            if (listData?.firstOrNull { it.isDocumentDetail == true } != null) {
                mListItem.add(HeaderBinderObject(getString(R.string.attachment_upload)))
            }
            listData?.forEach {
                if (it.isDocumentDetail == true) {
                    mListItem.add(
                        DocumentBinderObject(
                            documentCategoryID = it.documentCategoryID,
                            modifiedBy = it.modifiedBy,
                            documentID = it.documentID,
                            title = it.title,
                            isDocumentDetail = it.isDocumentDetail
                        )
                    )
                }
            }
            // The no-data view shows when nothing was added, which includes a null listData or one
            // in which every flag is null.
            requireView().findViewById<LinearLayout>(R.id.llSearchNoData).visibility = if (mListItem.isNullOrEmpty()){
                View.VISIBLE
            }
            else{
                View.GONE
            }
            // A full refresh is needed because the list was rebuilt in place, not edited item by
            // item.
            mAdapter.notifyDataSetChanged()
        } catch (e: java.lang.Exception) {
            MISACommon.handleException(e)
        }
    }

    companion object {
        /**
         * phuong khoi tao fragment
         * @param iClickLinkConsumer la callback
         * @param documentCategoryID la id file cha
         * @param consumer la callback
         */
        fun newInstance(
            iClickLinkConsumer: IClickLinkConsumer,
            documentCategoryID: Int?,
            consumer: (id: Int?, title: String?) -> Unit
        ): SearchNoteResultFragment {
            // The values are stored in plain fields, not in fragment arguments.
            val fragment = SearchNoteResultFragment()
            fragment.mDocumentCategoryID = documentCategoryID
            fragment.mConsumer = consumer
            fragment.iClickLinkConsumer = iClickLinkConsumer
            return fragment
        }
    }
}
