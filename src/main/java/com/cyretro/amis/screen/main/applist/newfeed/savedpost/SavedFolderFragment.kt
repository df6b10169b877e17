/*
 * Fetches the user's folders through the presenter, keeps the ids of the ticked folders in
 * checkedIDs, and on Save hands those ids to one of two presenter calls. The starting ticks come
 * from the folders the server marks isSelected, but only on the first successful load, so a reload
 * after adding a folder keeps what the user ticked. newInstance must set the fields before the
 * fragment is shown, and initView runs before any loadFolders call because the adapter hangs on
 * rvFolder.
 */
package com.cyretro.amis.screen.main.applist.newfeed.savedpost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.data.entities.savedpost.ArchiveFolder
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.storage.sharef.AppPreferences

/**
 * Picks the folders a post is saved into: the user's folders with a tick each, a box to add a
 * folder, and Save. Opened for a saved post (archivePostID in archiveFolderID), isChangeFolder true
 * moves it to the ticked folders and false adds it to them; otherwise the post is saved.
 */
class SavedFolderFragment : BaseFragment<SavedFolderPresenter>() {
    private var archivePostID = 0
    private var archiveFolderID = 0
    private var postID = 0
    private var isChangeFolder: Boolean? = null
    private var consumer: (() -> Unit)? = null
    private val folders = ArrayList<ArchiveFolder>()
    /**
     * A LinkedHashSet keeps one copy of each id in the order it was ticked, and Save sends them in
     * that order.
     */
    private val checkedIDs = LinkedHashSet<Int>()
    /**
     * Set once a non-null list has seeded checkedIDs; a failed first load (null list) leaves it
     * false, so the next load does the seeding.
     */
    private var selectionLoaded = false

    companion object {
        /**
         * The fields are set directly, not through arguments, so a fragment the system rebuilds
         * starts again with the defaults (0, null, no consumer).
         */
        fun newInstance(
            archivePostID: Int,
            archiveFolderID: Int,
            postID: Int,
            isChangeFolder: Boolean?,
            consumer: (() -> Unit)? = null
        ): SavedFolderFragment {
            val fragment = SavedFolderFragment()
            fragment.archivePostID = archivePostID
            fragment.archiveFolderID = archiveFolderID
            fragment.postID = postID
            fragment.isChangeFolder = isChangeFolder
            fragment.consumer = consumer
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_saved_folder

    override fun getPresenter(): SavedFolderPresenter = SavedFolderPresenter(this, compositeDisposable)

    override fun initView(view: View) {
        val rvFolder = view.findViewById<RecyclerView>(R.id.rvFolder)
        rvFolder.layoutManager = LinearLayoutManager(context)
        rvFolder.adapter = FolderAdapter()
        view.findViewById<View>(R.id.ivBack).setOnClickListener { navigator.popFragment() }
        view.findViewById<View>(R.id.tvAddFolder).setOnClickListener {
            val edtFolderName = view.findViewById<EditText>(R.id.edtFolderName)
            val name = edtFolderName.text.toString().trim()
            if (name.isNotEmpty()) {
                // A blank name sends nothing. When the server returns the new folder's id, that
                // folder is ticked at once, and the list is fetched again so it shows up.
                mPresenter.insertArchiveFolder(name) { id ->
                    edtFolderName.setText("")
                    id?.let { checkedIDs.add(it) }
                    loadFolders()
                }
            }
        }
        view.findViewById<View>(R.id.tvSave).setOnClickListener { save() }
        loadFolders()
    }

    private fun loadFolders() {
        mPresenter.getAllFolder(postID) { list ->
            folders.clear()
            list?.let { folders.addAll(it) }
            // Example: folders 3 and 7 arrive with isSelected true, so checkedIDs becomes {3, 7}.
            // After a later reload, whatever the user has ticked since is left as it is.
            if (!selectionLoaded && list != null) {
                selectionLoaded = true
                folders.filter { it.isSelected == true }.forEach { f -> f.archiveFolderID?.let { checkedIDs.add(it) } }
            }
            // The answer can arrive after the view is gone; view is then null and the ?. chain
            // skips the refresh.
            view?.findViewById<RecyclerView>(R.id.rvFolder)?.adapter?.notifyDataSetChanged()
        }
    }

    private fun save() {
        // If nothing is ticked, a message is shown and no request is sent.
        if (checkedIDs.isEmpty()) {
            showMessage(getString(R.string.choose_saved_folder))
            return
        }
        val done = {
            showMessage(getString(R.string.saved_post_success))
            consumer?.invoke()
            navigator.popFragment()
        }
        // A null isChangeFolder saves the post anew. Otherwise the saved post's id, its current
        // folder and the user's tenant go along, with EDIT for true and ADD for false.
        if (isChangeFolder == null) {
            mPresenter.insertArchivePost(ArrayList(checkedIDs), postID, done)
        } else {
            mPresenter.changeFolderOrAddToNewFolder(
                ArrayList(checkedIDs), postID, archivePostID, archiveFolderID,
                AppPreferences.getCacheUser().tenantID,
                if (isChangeFolder == true) EntityState.EDIT else EntityState.ADD, done
            )
        }
    }

    private inner class FolderAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = folders.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_saved_folder, parent, false)
            ) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val folder = folders[position]
            holder.itemView.findViewById<TextView>(R.id.tvFolderName).text = folder.archiveFolderName
            val cbFolder = holder.itemView.findViewById<CheckBox>(R.id.cbFolder)
            // The listener is cleared before isChecked is set, so that a recycled row's old
            // listener does not write this folder's state under the previous folder's id.
            cbFolder.setOnCheckedChangeListener(null)
            cbFolder.isChecked = checkedIDs.contains(folder.archiveFolderID)
            cbFolder.setOnCheckedChangeListener { _, checked ->
                folder.archiveFolderID?.let { if (checked) checkedIDs.add(it) else checkedIDs.remove(it) }
            }
            // A tap anywhere on the row flips the box, which fires the listener above and so
            // updates checkedIDs.
            holder.itemView.setOnClickListener { cbFolder.isChecked = !cbFolder.isChecked }
        }
    }
}
