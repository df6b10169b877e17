/*
 * Shows the user's saved posts: a list of archive folders above a short list of recently saved
 * posts, each with its own RecyclerView and adapter. getDataFirstTime asks the presenter for page
 * 0 of folders, and only inside that callback for page 0 of archived posts, so the folder count is
 * known before deciding how many recent posts to show. Folder clicks, the bottom-sheet actions and
 * unsaving each end in refresh, which reloads both lists. initView must set up both adapters
 * before the first load, because the load callbacks use them.
 */
package com.cyretro.amis.screen.main.applist.savedpost

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet
import com.cyretro.amis.screen.main.applist.savedpost.listsavedpost.ListSavedPostFragment
import com.cyretro.amis.screen.main.applist.savedpost.search.SearchSavePostFragment

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.activity_saved_post.*

import vn.com.cyretro.ml.amis.R

/**
 * Trang bài viết ĐÃ LƯU
 */
class SavedPostActivity : BaseActivity<SavedPostPresenter>() {
    /**
     * lateinit, so notifyDataSetChanged in the load callbacks throws if initRcvFolder or
     * initRcvRecent has not run yet.
     */
    lateinit var folderAdapter: AdapterFolder
    lateinit var postAdapter: AdapterRecentPost

    /**
     * Both lists are cleared and refilled in place, then the matching adapter is notified.
     */
    var listFolder = arrayListOf<ArchiveFolder>()
    var listPost = arrayListOf<ArchivePost>()

    /**
     * The loading dialog opened here is hidden only in the inner archived-post callback, after
     * both requests have answered.
     */
    private fun getDataFirstTime() {
        showDialogLoading()
        mPresenter.getAllFolder(0) {
            // A null folder result leaves the folder section and list as they were; only a
            // non-null empty result hides it.
            if (!it.isNullOrEmpty()) {
                viewFolder.visibility = View.VISIBLE
                listFolder.clear()
                listFolder.addAll(it)
                folderAdapter.notifyDataSetChanged()
            } else if (it != null) {
                viewFolder.visibility = View.GONE
                listFolder.clear()
                folderAdapter.notifyDataSetChanged()
            }

            mPresenter.getArchivePost(0) { listArchive, total ->
                if (listArchive != null) {
                    listPost.clear()
                    tvViewAllPost.visibility = View.GONE
                }
                if (!listArchive.isNullOrEmpty()) {
                    // The elvis operator binds tighter than <=, so this is true when the folder
                    // result is null or empty; then up to 5 posts are shown, otherwise up to 2.
                    val numberPostShow = if (it?.size ?: 0 <= 0) {
                        if (listArchive.size >= 5) {
                            listPost.add(listArchive[0])
                            listPost.add(listArchive[1])
                            listPost.add(listArchive[2])
                            listPost.add(listArchive[3])
                            listPost.add(listArchive[4])
                        } else {
                            listPost.addAll(listArchive)
                        }
                        5
                    } else {
                        if (listArchive.size >= 2) {
                            listPost.add(listArchive[0])
                            listPost.add(listArchive[1])
                        } else {
                            listPost.addAll(listArchive)
                        }
                        2
                    }
                    // Uses the server total, not the page size. Example: 3 folders and total 7
                    // means 2 posts are shown and "view all" appears because 7 > 2.
                    if (total > numberPostShow) {
                        tvViewAllPost.visibility = View.VISIBLE
                    }

                }
                postAdapter.notifyDataSetChanged()
                hideDialogLoading()
            }
        }
    }

    private fun initEvents() {
        // Folder ID 0 with isViewAll true makes the search cover every saved post rather than a
        // single folder.
        ivSavePostSearch.setOnClickListener {
            navigator.addFragment(
                R.id.container,
                SearchSavePostFragment.newInstance(
                    ArchiveFolder(
                        archiveFolderID = 0,
                        isViewAll = true
                    )
                )
            )
        }
    }

    private fun initRcvFolder() {
        /*
        Try catch tránh crash
         */
        try {
            rcvFolder.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            folderAdapter = AdapterFolder(listFolder) {
                // it is the clicked adapter position, used to index the same list the adapter was
                // built from.
                val item = listFolder[it]
                navigator.addFragment(
                    R.id.container,
                    ListSavedPostFragment.newInstance(item) {
                        // Reloads this screen when the folder fragment reports back.
                        refresh()
                    })
            }
            rcvFolder.adapter = folderAdapter
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun initRcvRecent() {
        /*
        Try catch tránh crash
         */
        try {
            rcvRecent.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            postAdapter = AdapterRecentPost(listPost, {
                // it is the tapped ArchivePost and may be null; its IDs then fall back to 0 in the
                // calls below.
                ArchivePostBottomSheet.newInstance(it, object : ArchivePostBottomSheet.ICallback {
                    override fun onAddToOtherFolder() {
                        // The trailing true marks adding to another folder; onMoveFolder passes
                        // false for a move.
                        navigator.addFragment(
                            R.id.container,
                            SavedFolderFragment.newInstance(
                                it?.archivePostID ?: 0,
                                it?.archiveFolderID ?: 0,
                                it?.postID ?: 0,
                                true
                            ) {
                                refresh()
                            })
                    }

                    override fun onMoveFolder() {
                        navigator.addFragment(
                            R.id.container,
                            SavedFolderFragment.newInstance(
                                it?.archivePostID ?: 0,
                                it?.archiveFolderID ?: 0,
                                it?.postID ?: 0,
                                false
                            ) {
                                refresh()
                            })
                    }

                    override fun onUnSavePost() {
                        // Empty title; the post is removed only after the user accepts.
                        val dialogConfirm =
                            DialogMessage.newInstance("", getString(com.cyretro.amis.R.string.un_save_post_confirm))
                        dialogConfirm.onClickAccept =
                            object : DialogMessage.OnClickAccept {
                                override fun onClickAccept() {
                                    // Unsaves by postID, not archivePostID, then reloads both
                                    // lists.
                                    mPresenter.unSavePost(it?.postID ?: 0) {
                                        refresh()
                                    }
                                }
                            }
                        dialogConfirm.show(supportFragmentManager)
                    }
                }).show(supportFragmentManager, ArchivePostBottomSheet::class.java.simpleName)
            }, {
                val intent = Intent(this, PostDetailActivity::class.java)
                intent.putExtra("POST_ITEM", it)
                // The post counts as inside a group whenever groupID is non-null.
                intent.putExtra("INSIDE_GROUP", it.groupID != null)
                startActivity(intent)
            }
            )
            rcvRecent.adapter = postAdapter
            rcvRecent.addItemDecoration(Decorator(this))
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    /**
     * The order matters: both RecyclerViews and adapters are created before getDataFirstTime,
     * whose callbacks notify them.
     */
    override fun initView() {
        /*
        Try catch tránh crash
         */
        try {
            MISACommon.setFullStatusBarLight(this)
            MISACommon.setHeightStatusBar(this, stt)
            nestedScrollView.isNestedScrollingEnabled = false
            ivBack.setOnClickListener {
                finish()
            }
            swipeRefreshLayout.setOnRefreshListener {
                // The swipe spinner is stopped at once; the loading dialog shown by
                // getDataFirstTime marks the reload instead.
                swipeRefreshLayout.isRefreshing = false
                refresh()
            }
            tvViewAllPost.setOnClickListener {
                // Unlike a folder click, this passes an empty callback, so returning from the full
                // list does not reload this screen.
                navigator.addFragment(
                    R.id.container,
                    ListSavedPostFragment.newInstance(
                        ArchiveFolder(archiveFolderID = 0, isViewAll = true)
                    ) {})
            }
            initRcvFolder()
            initRcvRecent()
            getDataFirstTime()
            initEvents()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }

    }

    override fun getPresenter(): SavedPostPresenter {
        // Each presenter gets its own new CompositeDisposable.
        return SavedPostPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return com.cyretro.amis.R.layout.activity_saved_post
    }

    /**
     * Reloads both lists from page 0, with the same rules as the first load.
     */
    fun refresh() {
        /*
        Try catch tránh crash
         */
        try {
            getDataFirstTime()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }
}
