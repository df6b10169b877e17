/*
 * Runs the post editor. initView reads the entity state, the edited post and the group flag from
 * the intent, fills in the form, and wires up the buttons. Text changes, type switches and option
 * edits all call validateButtonSave, which colours the save button by canSave. savePost checks
 * canSave again, gathers hashtags from the text, and picks the presenter call. A poll may first
 * upload its option images and then goes through savePoll; other posts upload their local images,
 * or are inserted or updated without files. The presenter answers through the ICreatePostView
 * methods, and onInsertOrPostSuccess posts refresh events and closes the screen.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.DateTimeUtil
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.common.MISAConstant
import com.cyretro.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.cyretro.amis.data.entities.file.FileModel
import com.cyretro.amis.data.entities.newsfeed.ListOptionPoll
import com.cyretro.amis.data.entities.newsfeed.PollDetail
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.newsfeed.SettingVoteObject
import com.cyretro.amis.data.enums.EEndTimeType
import com.cyretro.amis.data.enums.ESelectVoteType
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.data.enums.PostType
import com.cyretro.amis.events.InsertPostSuccessEvent
import com.cyretro.amis.screen.main.applist.newfeed.HashtagWithStartIndex
import com.cyretro.amis.screen.main.applist.newfeed.createpost.adapters.SelectedOrganizationAdapter
import com.cyretro.amis.screen.main.applist.newfeed.createpost.settingvote.SettingVoteFragment
import com.cyretro.amis.screen.main.applist.newfeed.events.RefreshListData
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import java.util.Calendar

/**
 * The post editor: opened to write a post, or with ENTITY_STATE EDIT and POST_ENTITY to edit one
 * (IS_CREATE_POST_INSIDE_GROUP when it belongs to a group). A post is a status, an idea
 * (innovation) or a poll; it takes text with #hashtags, images, and the units that may see it.
 */
class CreatePostActivity : BaseActivity<CreatePostPresenter>(), ICreatePostContract.ICreatePostView {

    /** The images shown: the picked local files (paths), then the kept images of the post (links). */
    var list: ArrayList<String> = arrayListOf()
    /**
     * Images picked on the device for a status or an idea; they are uploaded on save.
     */
    var mListImagesLocal: ArrayList<FileModel> = arrayListOf()

    /** The ids of the post's own images that are kept. */
    var mListImageRemote: ArrayList<String> = arrayListOf()

    /** The image picked for each poll option, by option index. */
    var mPollListImageLocal: ArrayList<FileModel?> = arrayListOf()
    /**
     * Created in initView before any options are set, because setVoteOptions notifies it.
     */
    lateinit var createVoteOptionAdapter: VoteOptionAdapter
    /**
     * Runs parallel to mPollListImageLocal, with the same length and indices. setVoteOptions, the
     * add button and the remove button each change both lists together.
     */
    private var listVoteOption: ArrayList<ListOptionPoll> = arrayListOf()
    /**
     * Starts as name-only entries when editing, and gets ids from getOrganizationSuccess. When
     * empty, the post goes to the whole company.
     */
    private var listSelectedOrganization: ArrayList<OrganizationEntity> = arrayListOf()
    /**
     * Every unit of the company, loaded on demand. It stays null until getOrganizationSuccess and
     * is then reused by later picker taps.
     */
    private var listOrganization: ArrayList<OrganizationEntity>? = null
    /**
     * ADD or EDIT, taken from the intent. EDIT locks the post type and sends the post id with a
     * poll.
     */
    private var state = EntityState.ADD
    private var postType = PostType.TYPE_STATUS
    private var basePost: PostEntity? = null
    /**
     * True when the intent says so or when the edited post has a group id. It hides the audience
     * row.
     */
    private var insideGroup = false

    /** The poll's settings: one answer and no time limit for a new poll, the edited poll's own; the settings screen changes them. */
    private var pollSetting = PollDetail(
        selectionMode = ESelectVoteType.SELECT_ONE.getCode(),
        endTimeType = EEndTimeType.UNLIMITED,
        startTime = DateTimeUtil.convertServerTime(Calendar.getInstance().time),
        canChangeVote = true,
        canViewUserVoted = true,
        canAddOption = false,
        autoSort = false
    )

    /**
     * The hashtags found at save time, kept for the presenter. Polls fill listHashtagForTypeVote;
     * other posts fill this one.
     */
    override var listHashtagTypeShareAndInnovation: ArrayList<HashtagWithStartIndex>? = null
    override var listHashtagForTypeVote: ArrayList<HashtagWithStartIndex>? = null
    override val isCreatePostInGroup: Boolean get() = insideGroup
    override val nameGroup: String? get() = basePost?.groupName

    override fun getLayoutID(): Int = R.layout.activity_create_post

    override fun getPresenter(): CreatePostPresenter = CreatePostPresenter(this, CompositeDisposable())

    override fun initView() {
        try {
            state = intent.getIntExtra(MISAConstant.ENTITY_STATE, EntityState.ADD)
            basePost = intent.getSerializableExtra(MISAConstant.POST_ENTITY) as? PostEntity
            insideGroup = intent.getBooleanExtra(MISAConstant.IS_CREATE_POST_INSIDE_GROUP, false) || basePost?.groupID != null
            createVoteOptionAdapter = VoteOptionAdapter()
            findViewById<RecyclerView>(R.id.rvVoteOption).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvVoteOption).adapter = createVoteOptionAdapter
            findViewById<RecyclerView>(R.id.rvSelectedOrganization).layoutManager = LinearLayoutManager(this)
            // A new post starts with two empty options, so a poll already has the minimum that
            // canSave and the remove button keep.
            if (state == EntityState.EDIT) bindPostEdit() else setVoteOptions(arrayListOf(ListOptionPoll(), ListOptionPoll()))
            // showPostType reads postType, which bindPostEdit has already set for an edited post.
            showPostType()
            showSelectedOrganization()
            initEvents()
            // Runs once at start, so an edited post's existing text colours the save button
            // straight away.
            validateButtonSave()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** Fills the editor from the post being edited: its type, text, images, poll and group. */
    private fun bindPostEdit() {
        val post = basePost ?: return
        postType = post.postType ?: PostType.TYPE_STATUS
        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.edit_post)
        // The hashtag markers are stripped and the tag words are left in the text. savePost finds
        // them again with the presenter's pattern.
        findViewById<EditText>(R.id.edtContent).setText(
            post.content?.replace("{#nfhashtag#}", "")?.replace("{#endnfhashtag#}", "") ?: ""
        )
        // Called before imagesMapping is read, since the kept-image ids are copied from it.
        post.setImages()
        mListImageRemote = ArrayList(post.imagesMapping ?: arrayListOf())
        // The edited poll's own settings object replaces the default, so applyPollSetting and
        // savePoll change that object in place.
        post.pollDetail?.let { pollSetting = it }
        findViewById<EditText>(R.id.edtVoteTitle).setText(post.title ?: "")
        // An edited poll with no options still gets two empty ones.
        setVoteOptions(post.pollDetail?.listOption ?: arrayListOf(ListOptionPoll(), ListOptionPoll()))
        // the post's units come by name: the company's units give each its id (getOrganizationSuccess)
        listSelectedOrganization = ArrayList(post.simpleListOrganizationUnit.orEmpty().map { OrganizationEntity(organizationUnitName = it) })
        // When the post has units, the company's list is loaded without opening the picker, so the
        // names can be matched to ids.
        if (listSelectedOrganization.isNotEmpty()) mPresenter.getOrganization(false)
        buildImageList()
        findViewById<ImageNewFeed>(R.id.imgNewFeed).setData(list)
    }

    private fun setVoteOptions(options: ArrayList<ListOptionPoll>) {
        listVoteOption = options
        // One null per option means no image has been picked yet; this keeps both lists the same
        // length.
        mPollListImageLocal = ArrayList(options.map { null })
        createVoteOptionAdapter.notifyDataSetChanged()
    }

    private fun initEvents() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            MISACommon.disableView(it)
            savePost()
        }
        findViewById<EditText>(R.id.edtContent).doAfterTextChanged { validateButtonSave() }
        findViewById<EditText>(R.id.edtVoteTitle).doAfterTextChanged { validateButtonSave() }
        findViewById<View>(R.id.tvAddImage).setOnClickListener { ImageChooserOpener(this).invoke() }
        findViewById<View>(R.id.tvClearImages).setOnClickListener {
            list.clear()
            ImageListSyncCallback(this).invoke(list)
        }
        findViewById<View>(R.id.tvTypeStatus).setOnClickListener { changePostType(PostType.TYPE_STATUS) }
        findViewById<View>(R.id.tvTypeInnovation).setOnClickListener { changePostType(PostType.TYPE_INNOVATION) }
        findViewById<View>(R.id.tvTypeVote).setOnClickListener { changePostType(PostType.TYPE_VOTE) }
        findViewById<View>(R.id.tvAddVoteOption).setOnClickListener {
            // An empty option and a null image are added together, keeping the two lists aligned.
            listVoteOption.add(ListOptionPoll())
            mPollListImageLocal.add(null)
            createVoteOptionAdapter.notifyItemInserted(listVoteOption.size - 1)
            validateButtonSave()
        }
        findViewById<View>(R.id.tvSettingVote).setOnClickListener {
            // The settings screen gets the current settings and the state, and its result comes
            // back through applyPollSetting.
            navigator.addFragment(R.id.container, SettingVoteFragment(pollSetting, state) { applyPollSetting(it) })
        }
        findViewById<View>(R.id.tvAudience).setOnClickListener {
            // The first tap loads the units and opens the picker once they arrive; later taps
            // reuse the loaded list.
            listOrganization?.let { showDialogOrganization(it) } ?: mPresenter.getOrganization(true)
        }
    }

    /** The type of a post being edited stays; a new one is a status, an idea or a poll. */
    private fun changePostType(type: Int) {
        if (state == EntityState.EDIT) return
        postType = type
        showPostType()
        validateButtonSave()
    }

    private fun showPostType() {
        val isVote = postType == PostType.TYPE_VOTE
        findViewById<View>(R.id.lnVote).visibility = if (isVote) View.VISIBLE else View.GONE
        // Polls use option images instead of post images, so the post image area is hidden for
        // them.
        findViewById<View>(R.id.lnImage).visibility = if (isVote) View.GONE else View.VISIBLE
        // Ideas and group posts are not limited to units.
        findViewById<View>(R.id.lnAudience).visibility =
            if (postType == PostType.TYPE_INNOVATION || isCreatePostInGroup) View.GONE else View.VISIBLE
        // The current type's tab is blue and the others are gray.
        mapOf(R.id.tvTypeStatus to PostType.TYPE_STATUS, R.id.tvTypeInnovation to PostType.TYPE_INNOVATION, R.id.tvTypeVote to PostType.TYPE_VOTE)
            .forEach { (id, type) ->
                findViewById<TextView>(id).setTextColor(
                    ContextCompat.getColor(this, if (type == postType) R.color.color_button_blue else R.color.gray_dark)
                )
            }
    }

    /** The shown images: local files first, then the kept images of the post. */
    fun buildImageList() {
        // For example, two picked files and one kept id give three entries, the two paths first.
        // Picked files without a path are left out.
        list = ArrayList(mListImagesLocal.mapNotNull { it.path } + mListImageRemote.map { MISACommon.getLinkImage(this, it, -1) })
        findViewById<View>(R.id.tvClearImages).visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * A poll needs its question and two options with text; any other post needs text or an image.
     */
    private fun canSave(): Boolean {
        // The text is trimmed, so a post of only spaces counts as empty.
        val content = findViewById<EditText>(R.id.edtContent).text.toString().trim()
        return if (postType == PostType.TYPE_VOTE) {
            // For example, options "Yes", " " and "No" give two with text, enough to save. The
            // blank one is dropped later in savePoll.
            findViewById<EditText>(R.id.edtVoteTitle).text.toString().isNotBlank() &&
                listVoteOption.count { !it.optionContent.isNullOrBlank() } >= 2
        } else {
            // A post with an image and no text can be saved.
            content.isNotEmpty() || list.isNotEmpty()
        }
    }

    fun validateButtonSave() {
        val enable = canSave()
        // Only the colour changes and the button stays clickable, which is why savePost checks
        // canSave again and shows a message.
        findViewById<TextView>(R.id.tvSave).setTextColor(
            ContextCompat.getColor(this, if (enable) R.color.color_button_blue else R.color.gray_dark)
        )
    }

    private fun savePost() {
        try {
            if (!canSave()) {
                showMessage(getString(if (postType == PostType.TYPE_VOTE) R.string.create_poll_empty else R.string.create_post_empty))
                return
            }
            val text = findViewById<EditText>(R.id.edtContent).text.toString().trim()
            // Each match of the presenter's pattern in the trimmed text is mapped by HashtagMapper
            // into the list the presenter reads.
            val hashtags = ArrayList(mPresenter.hashtagPattern.toRegex().findAll(text).map(HashtagMapper).toList())
            // No chosen units sends null, which the editor shows as the whole company.
            val organizations = if (listSelectedOrganization.isEmpty()) null else listSelectedOrganization
            if (postType == PostType.TYPE_VOTE) {
                listHashtagForTypeVote = hashtags
                val images = ArrayList(mPollListImageLocal.filterNotNull())
                // A poll without images is sent at once. Otherwise the upload's result is handed
                // to savePoll in the callback.
                if (images.isEmpty()) {
                    savePoll(text, organizations, arrayListOf())
                } else {
                    showDialogLoading()
                    mPresenter.uploadFile(text, images, state, postType, organizations) { uploaded ->
                        savePoll(text, organizations, uploaded)
                    }
                }
                return
            }
            listHashtagTypeShareAndInnovation = hashtags
            // Local images are uploaded with no callback, unlike a poll's.
            if (mListImagesLocal.isNotEmpty()) {
                showDialogLoading()
                mPresenter.uploadFile(text, mListImagesLocal, state, postType, organizations, null)
            } else if (state == EntityState.EDIT) {
                showDialogLoading()
                mPresenter.updatePostWithoutAnything(text, postType, organizations)
            } else {
                showDialogLoading()
                mPresenter.insertPostWithoutAnything(text, postType, organizations)
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    /** What the settings screen set: one answer or several, the time limit and what voters may do. */
    private fun applyPollSetting(setting: SettingVoteObject) {
        // Every field is overwritten, so a null from the settings screen clears that value.
        pollSetting.selectionMode = setting.currentSelectVoteTypeOption?.getCode()
        pollSetting.endTimeType = setting.currentVoteTimeOption?.getCode()
        // Dates are converted to server time; a null date leaves no start or no end.
        pollSetting.startTime = setting.fromDate?.let { DateTimeUtil.convertServerTime(it.time) }
        pollSetting.endTime = setting.toDate?.let { DateTimeUtil.convertServerTime(it.time) }
        pollSetting.canAddOption = setting.canAddOption
        pollSetting.canChangeVote = setting.canChangeVote
        pollSetting.canViewUserVoted = setting.canViewUserVoted
        pollSetting.autoSort = setting.autoSort
    }

    /**
     * Sends the poll: the options with text, each with the uploaded image of its own file, and the
     * poll's settings.
     */
    private fun savePoll(text: String, organizations: ArrayList<OrganizationEntity>?, uploaded: ArrayList<DataUploadFileEntity>) {
        // Each option's picked file is matched to the upload results by file name, and the
        // returned file id becomes the option's image. Options without a picked file keep whatever
        // image they had.
        listVoteOption.forEachIndexed { index, option ->
            val file = mPollListImageLocal.getOrNull(index) ?: return@forEachIndexed
            uploaded.firstOrNull { it.fileName == file.fileName }?.let { option.optionImage = it.fileID }
        }
        // Blank options are dropped only after images are matched, because the matching goes by
        // index in the full list.
        val options = mPresenter.setUpListVoteOption(ArrayList(listVoteOption.filter { !it.optionContent.isNullOrBlank() }))
        // This is not a copy, so the options and flags set here stay on pollSetting.
        val pollDetail = pollSetting
        pollDetail.listOption = options
        // True if any kept option has an image id, whether picked now or kept from the edited
        // poll.
        pollDetail.hasImage = options.any { !it.optionImage.isNullOrEmpty() }
        if (state == EntityState.EDIT) pollDetail.postID = basePost?.postID
        mPresenter.insertOrUpdatePoll(findViewById<EditText>(R.id.edtVoteTitle).text.toString().trim(), text, pollDetail, organizations)
    }

    override fun getOrganizationSuccess(list: ArrayList<OrganizationEntity>?, showDialogOrganization: Boolean) {
        listOrganization = list
        // Each selected unit is swapped for the company unit with the same name, which gives it an
        // id. A name with no match keeps its name-only entry.
        listSelectedOrganization = ArrayList(listSelectedOrganization.map { s -> list?.firstOrNull { it.organizationUnitName == s.organizationUnitName } ?: s })
        showSelectedOrganization()
        // The picker opens only for a tap on the audience row, not for the load started by
        // bindPostEdit.
        if (showDialogOrganization && list != null) showDialogOrganization(list)
    }

    /** The units that may see the post; none chosen means the whole company. */
    private fun showDialogOrganization(units: ArrayList<OrganizationEntity>) {
        // Units are checked by id, so a still-unmatched name-only entry, whose id is null, does
        // not check a unit that has an id.
        val checked = BooleanArray(units.size) { i -> listSelectedOrganization.any { it.organizationUnitID == units[i].organizationUnitID } }
        AlertDialog.Builder(this)
            .setTitle(R.string.post_audience)
            .setMultiChoiceItems(units.map { it.organizationUnitName ?: "" }.toTypedArray(), checked) { _, which, isChecked ->
                checked[which] = isChecked
            }
            .setPositiveButton(R.string.done) { _, _ ->
                listSelectedOrganization = ArrayList(units.filterIndexed { i, _ -> checked[i] })
                showSelectedOrganization()
            }
            .show()
    }

    private fun showSelectedOrganization() {
        findViewById<TextView>(R.id.tvAudience).text =
            if (listSelectedOrganization.isEmpty()) getString(R.string.post_audience_all)
            else listSelectedOrganization.joinToString(", ") { it.organizationUnitName ?: "" }
        // A new adapter is set each time. Removing a unit redraws both the summary text and the
        // list.
        findViewById<RecyclerView>(R.id.rvSelectedOrganization).adapter = SelectedOrganizationAdapter(listSelectedOrganization, {
            listSelectedOrganization.remove(it)
            showSelectedOrganization()
        })
    }

    /** The feed reloads on InsertPostSuccessEvent; the innovation and colleague feeds on RefreshListData. */
    override fun onInsertOrPostSuccess(status: Int?) {
        EventBus.getDefault().post(InsertPostSuccessEvent())
        EventBus.getDefault().post(RefreshListData())
        finish()
    }

    override fun getIdGroup(): Int? = basePost?.groupID

    /**
     * 0 for a new post, which has no basePost.
     */
    override fun getPostId(): Int = basePost?.postID ?: 0

    override fun getAuthorId(): String? = basePost?.authorID

    override fun getBasePostEntity(): PostEntity? = basePost

    override fun getListRemoteImageByID(): ArrayList<String> = mListImageRemote

    /**
     * The same kept images as links, built with the same -1 argument that buildImageList uses.
     */
    override fun getListRemoteImageByImageLink(): ArrayList<String> =
        ArrayList(mListImageRemote.map { MISACommon.getLinkImage(this, it, -1) })

    override fun onFileNotFound() {
        hideDialogLoading()
        showMessage(getString(R.string.setting_file_not_found))
    }

    override fun hideBlurLayer() {
        hideDialogLoading()
    }

    /**
     * Upload progress is not shown.
     */
    override fun setUploadProgress(progress: Int) {}

    /** The options of a poll: the text of each, its picked image, and a remove button. */
    inner class VoteOptionAdapter : RecyclerView.Adapter<VoteOptionAdapter.ViewHolder>() {
        /**
         * An inner class, so it can reach the activity's option lists and validateButtonSave.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val edtOption: EditText = itemView.findViewById(R.id.edtOption)
            val ivOptionImage: AppCompatImageView = itemView.findViewById(R.id.ivOptionImage)
            val ivRemoveOption: AppCompatImageView = itemView.findViewById(R.id.ivRemoveOption)

            init {
                edtOption.doAfterTextChanged {
                    // The text is written into the option at the holder's current position.
                    // getOrNull skips the write while the holder is unbound (position -1). This
                    // listener also fires when onBindViewHolder calls setText.
                    listVoteOption.getOrNull(bindingAdapterPosition)?.optionContent = it?.toString()
                    validateButtonSave()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_create_vote_option, parent, false))

        override fun getItemCount(): Int = listVoteOption.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.edtOption.setText(listVoteOption[position].optionContent ?: "")
            // Option numbers start at 1, so the first option's hint shows 1.
            holder.edtOption.hint = getString(R.string.poll_option_number, position + 1)
            // Shown checked when a local image has been picked or the option already has an image
            // id.
            holder.ivOptionImage.setImageResource(
                if (mPollListImageLocal.getOrNull(position) != null || !listVoteOption[position].optionImage.isNullOrEmpty()) R.drawable.ic_checked
                else R.drawable.ic_uncheck
            )
            // The position is read at tap time, so it stays correct after options above have been
            // removed.
            holder.ivOptionImage.setOnClickListener { VoteOptionImageChooser(this@CreatePostActivity, holder.bindingAdapterPosition).invoke() }
            // A poll keeps at least two options.
            holder.ivRemoveOption.visibility = if (listVoteOption.size > 2) View.VISIBLE else View.GONE
            holder.ivRemoveOption.setOnClickListener {
                val index = holder.bindingAdapterPosition
                // The index is -1 when the holder is no longer bound. The size check keeps the
                // two-option minimum even if the button was shown before an earlier removal.
                if (index < 0 || listVoteOption.size <= 2) return@setOnClickListener
                listVoteOption.removeAt(index)
                mPollListImageLocal.removeAt(index)
                // A full redraw, so the remaining options are renumbered and the remove buttons
                // hide once two are left.
                notifyDataSetChanged()
                validateButtonSave()
            }
        }
    }
}
