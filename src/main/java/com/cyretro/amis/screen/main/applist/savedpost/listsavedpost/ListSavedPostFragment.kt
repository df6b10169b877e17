/*
 * Keeps its own list of ArchivePost, which AdapterRecentPost shows; load fetches the folder's
 * posts and refills that list in place. A post's option icon opens ArchivePostBottomSheet with a
 * callback that captures the post. Adding to or moving to another folder opens
 * SavedFolderFragment, and unsaving asks for confirmation first. Each change ends in changed(),
 * which reloads and then runs consumer.
 */
package com.cyretro.amis.screen.main.applist.savedpost.listsavedpost

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.amis.data.entities.savedpost.ArchivePost
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.main.applist.newfeed.savedpost.SavedFolderFragment
import com.cyretro.amis.screen.main.applist.savedpost.AdapterRecentPost
import com.cyretro.amis.screen.main.applist.savedpost.Decorator
import com.cyretro.amis.screen.main.applist.savedpost.SavedPostPresenter
import com.cyretro.amis.screen.main.applist.savedpost.bottomsheet.ArchivePostBottomSheet
import io.reactivex.disposables.CompositeDisposable

/**
 * The saved posts of one folder (folder 0 with isViewAll: all saved posts). A post opens on its
 * detail screen; its option icon adds it to or moves it to another folder, or unsaves it. The
 * consumer runs when the list changed, so the page below can reload.
 */
class ListSavedPostFragment : BaseFragment<SavedPostPresenter>() {
    /**
     * The default folder has a null ID, which loads folder 0.
     */
    private var folder = ArchiveFolder()
    /**
     * A no-op until newInstance sets it.
     */
    private var consumer: () -> Unit = {}
    private val list = ArrayList<ArchivePost>()
    /**
     * Set in initView before the first load, whose callback uses it.
     */
    private lateinit var adapter: AdapterRecentPost

    override fun getLayoutId(): Int = R.layout.fragment_list_saved_post

    override fun getPresenter(): SavedPostPresenter = SavedPostPresenter(this, CompositeDisposable())

    override fun initView(view: View) {
        view.findViewById<View>(R.id.ivBack).setOnClickListener { navigator.popFragment() }
        view.findViewById<TextView>(R.id.tvTitle).text =
            if (folder.isViewAll == true) getString(R.string.all_saved_posts) else folder.archiveFolderName
        adapter = AdapterRecentPost(list, { post ->
            ArchivePostBottomSheet.newInstance(post, object : ArchivePostBottomSheet.ICallback {
                override fun onAddToOtherFolder() = openFolders(post, true)
                override fun onMoveFolder() = openFolders(post, false)
                override fun onUnSavePost() {
                    val dialog = DialogMessage.newInstance("", getString(R.string.un_save_post_confirm))
                    dialog.setOnClickAccept(object : DialogMessage.OnClickAccept {
                        // A null postID is sent as 0; the list reloads and consumer runs only
                        // after the unsave succeeds.
                        override fun onClickAccept() = mPresenter.unSavePost(post?.postID ?: 0) { changed() }
                    })
                    dialog.show(parentFragmentManager)
                }
            }).show(childFragmentManager, ArchivePostBottomSheet::class.java.simpleName)
        }, {
            val intent = Intent(mActivity, PostDetailActivity::class.java)
            // The detail screen gets the row's PostEntity under POST_ITEM.
            intent.putExtra("POST_ITEM", it)
            startActivity(intent)
        })
        view.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(mActivity)
        view.findViewById<RecyclerView>(R.id.rvData).adapter = adapter
        view.findViewById<RecyclerView>(R.id.rvData).addItemDecoration(Decorator(mActivity))
        load()
    }

    /**
     * Missing IDs are sent as 0; isAdd true adds the post to another folder, false moves it.
     * changed is passed as the folder screen's callback.
     */
    private fun openFolders(post: ArchivePost?, isAdd: Boolean) {
        navigator.addFragment(
            R.id.container,
            SavedFolderFragment.newInstance(post?.archivePostID ?: 0, post?.archiveFolderID ?: 0, post?.postID ?: 0, isAdd) { changed() }
        )
    }

    /**
     * This list reloads first, then the page below is told.
     */
    private fun changed() {
        load()
        consumer()
    }

    private fun load() {
        // The total is ignored. A null list leaves the screen empty.
        mPresenter.getArchivePost(folder.archiveFolderID ?: 0) { posts, _ ->
            list.clear()
            list.addAll(posts ?: arrayListOf())
            adapter.notifyDataSetChanged()
        }
    }

    companion object {
        /**
         * folder and consumer are plain properties set here, before the view is created.
         */
        fun newInstance(folder: ArchiveFolder, consumer: () -> Unit): ListSavedPostFragment =
            ListSavedPostFragment().apply {
                this.folder = folder
                this.consumer = consumer
            }
    }
}
