/*
 * Hosts the notes screen: a favorite tab and an all tab swap a child fragment inside flTabNote,
 * and there are search and back buttons. initView asks the presenter for the folder found under
 * parent 0 and shows the favorite tab first. The folder ID returned is kept in mDocumentCategoryID
 * and gates the all tab. mIsTabFavorite records which tab is active and so decides which folder
 * and callback the search screen receives. iClickLinkConsumer is handed to every child and search
 * fragment so that link taps open group or post detail activities from here.
 */
package com.cyretro.amis.screen.notes.overview

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.screen.main.applist.group.EmptyGroupActivity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.notes.IClickLinkConsumer
import com.cyretro.amis.screen.notes.all.NoteAllFragment
import com.cyretro.amis.screen.notes.favorite.NoteFavoriteFragment
import com.cyretro.amis.screen.notes.overview.INoteOverview.INoteOverviewPresenter
import com.cyretro.amis.screen.notes.overview.INoteOverview.INoteOverviewView
import com.cyretro.amis.screen.notes.search.SearchNoteResultFragment
import io.reactivex.disposables.CompositeDisposable

class NoteOverviewFragment : BaseFragment<INoteOverviewPresenter>(), INoteOverviewView {
    /**
     * Starts true to match the favorite tab that initView shows first. It is set false only inside
     * the all-tab handler.
     */
    private var mIsTabFavorite: Boolean = true
    override fun getLayoutId(): Int {
        return R.layout.fragment_note_overview
    }

    override fun getPresenter(): INoteOverviewPresenter {
        return NoteOverviewPresenter(this, CompositeDisposable())
    }

    override fun initView(view: View) {
        try {
            // The lookup starts before the first tab is placed. Until its callback stores an ID,
            // taps on the all tab are ignored.
            getDocumentAllCategoryID()
            replaceChildFragment(R.id.flTabNote, NoteFavoriteFragment.newInstance(iClickLinkConsumer))
            initEvents()
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    private fun getDocumentAllCategoryID() {
        try {
            // Parent ID 0 is requested. Only a successful result writes the ID, so a failure
            // leaves the field null and the all tab inert.
            mPresenter.getAllFolderLever2(0) { id, success ->
                if (success) {
                    mDocumentCategoryID = id
                }
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Null until getAllFolderLever2 reports success. This class never sets it back to null.
     */
    private var mDocumentCategoryID: Int? = null

    private fun initEvents() {
        try {
            // Search is added over the whole screen in flRoot through the navigator, not placed in
            // the tab container.
            requireView().findViewById<ImageView>(R.id.ivSearchNote)
                .setOnClickListener { view ->
                    MISACommon.disableView(view)
                    // Favorite tab: folder -1 and the no-op callback, so a search from here raises
                    // no event.
                    if (mIsTabFavorite) {
                        navigator.addFragment(
                            R.id.flRoot,
                            SearchNoteResultFragment.newInstance(
                                iClickLinkConsumer,
                                -1,
                                NoOpSearchCallback.instance
                            )
                        )
                    } else {
                        // Reaching this branch requires the all tab to have run with a non-null
                        // ID, so the folder ID here is set. Each search is then posted as a
                        // SearchDocumentEvents.
                        navigator.addFragment(
                            R.id.flRoot,
                            SearchNoteResultFragment.newInstance(
                                iClickLinkConsumer,
                                mDocumentCategoryID,
                                SearchDocumentEventCallback.instance
                            )
                        )
                    }
                }
            requireView().findViewById<ImageView>(R.id.ivBack)
                .setOnClickListener { view ->
                    MISACommon.disableView(view)
                    mActivity.finish()
                }

            // Each tap builds a fresh NoteFavoriteFragment, even when that tab is already showing.
            // The tap also swaps the icons and text colors to mark the tab active.
            requireView().findViewById<LinearLayout>(R.id.llNoteFavorite)
                .setOnClickListener {
                    mIsTabFavorite = true

                    requireView().findViewById<ImageView>(R.id.ivNoteFavorite)
                        .setImageResource(R.drawable.ic_note_favorite_select)
                    requireView().findViewById<TextView>(R.id.tvNoteFavorite)
                        .setTextColor(resources.getColor(R.color.blue_primary))

                    requireView().findViewById<ImageView>(R.id.ivNoteAll)
                        .setImageResource(R.drawable.ic_note_un_select_v2)
                    requireView().findViewById<TextView>(R.id.tvNoteAll)
                        .setTextColor(resources.getColor(R.color.text_description))

                    replaceChildFragment(
                        R.id.flTabNote,
                        NoteFavoriteFragment.newInstance(iClickLinkConsumer)
                    )
                }

            requireView().findViewById<LinearLayout>(R.id.llNoteAll)
                .setOnClickListener {
                    // With no folder ID yet, the tap changes nothing: the flag, icons and child
                    // fragment stay as they are.
                    mDocumentCategoryID?.let { documentCategoryID ->
                        mIsTabFavorite = false

                        requireView().findViewById<ImageView>(R.id.ivNoteAll)
                            .setImageResource(R.drawable.ic_note_all_selected)
                        requireView().findViewById<TextView>(R.id.tvNoteAll)
                            .setTextColor(resources.getColor(R.color.blue_primary))

                        requireView().findViewById<ImageView>(R.id.ivNoteFavorite)
                            .setImageResource(R.drawable.ic_note_favorite_un_select_v2)
                        requireView().findViewById<TextView>(R.id.tvNoteFavorite)
                            .setTextColor(resources.getColor(R.color.text_description))

                        replaceChildFragment(
                            R.id.flTabNote,
                            NoteAllFragment.newInstance(
                                documentCategoryID,
                                iClickLinkConsumer
                            )
                        )
                    }
                }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * Replaces whatever child sits in the container. By default the swap is not added to the back
     * stack, and the tag is the fragment's simple class name.
     */
    private fun replaceChildFragment(
        @IdRes containerViewId: Int,
        fragment: Fragment,
        addToBackStack: Boolean = false,
        tag: String = fragment.javaClass.simpleName
    ) {
        childFragmentManager.beginTransaction().apply {
            if (addToBackStack) {
                // The back stack entry is named by class name whatever tag is passed.
                addToBackStack(fragment.javaClass.simpleName)
            }
            replace(containerViewId, fragment, tag)
            // commit schedules the transaction to run later rather than running it at once.
            commit()
        }
    }

    /**
     * One instance is shared by both tab fragments and the search fragment, so link taps in any of
     * them start activities from this fragment.
     */
    private val iClickLinkConsumer = object : IClickLinkConsumer {
        override fun toGroupDetail(groupID: Int) {
            val intent = Intent(activity, EmptyGroupActivity::class.java)
            intent.putExtra(MISAConstant.GROUP_ID, groupID)
            startActivity(intent)
        }

        override fun toPostDetail(postID: Int, isPostInGroup: Boolean) {
            val intent = Intent(mActivity, PostDetailActivity::class.java)
            intent.putExtra("INSIDE_GROUP", isPostInGroup)
            // The detail screen receives a PostEntity carrying only the postID under POST_ITEM,
            // plus the INSIDE_GROUP flag.
            val mPostEntity = PostEntity()
            mPostEntity.postID = postID
            intent.putExtra("POST_ITEM", mPostEntity)
            startActivity(intent)
        }
    }
}
