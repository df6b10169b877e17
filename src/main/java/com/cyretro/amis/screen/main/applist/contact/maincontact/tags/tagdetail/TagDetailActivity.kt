/*
 * Shows the employees attached to one tag in a paged, searchable, pull-to-refresh list, and offers
 * actions to edit or delete the tag and to add or select contacts for it. The tag is read from a
 * JSON intent extra. Every reload goes through callServiceGetEmployee, which sets pageIndex and
 * asks the presenter; the presenter replies through getEmployeeSuccess or deleteTagDone.
 * getEmployeeSuccess reads that same pageIndex to decide whether to replace or append the list.
 * The flags isProcessingLoadMore and canLoadMore are shared by the scroll listener and
 * getEmployeeSuccess, so a load-more request is not repeated while one is pending, and paging
 * stops after a short page.
 */
package com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.customview.dialogs.AddEditTagDialog
import com.cyretro.amis.customview.dialogs.DialogMessage
import com.cyretro.amis.data.entities.contact.EmployeeEntity
import com.cyretro.amis.data.entities.tag.TagEntity
import com.cyretro.amis.data.enums.EntityState
import com.cyretro.amis.events.AddEmployeeWithTagEvent
import com.cyretro.amis.events.EventDeleteTag
import com.cyretro.amis.events.EventRemoveEmployeeTag
import com.cyretro.amis.screen.AloneFragmentActivity
import com.cyretro.amis.screen.main.applist.contact.contactdetails.ContactDetailFragment
import com.cyretro.amis.screen.main.applist.contact.maincontact.contact.ContactAdapter
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.insertcontacttotag.InsertContactFragment
import com.cyretro.amis.screen.main.applist.contact.maincontact.tags.tagdetail.selectcontactoftag.SelectContactOfTagFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_tag_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class TagDetailActivity : BaseActivity<TagDetailPresenter>(), ITagDetailContract.ITagDetailContactView {

    companion object {
        const val TAG_ENTITY_EXTRA = "TAG_ENTITY_EXTRA"
    }
    /**
     * Page number, starting at 1; a fresh load resets it to 1 and a load-more raises it by one
     * before the request is sent.
     */
    private var pageIndex: Int = 1
    private lateinit var contactAdapter: ContactAdapter
    /**
     * Set to true right after a load-more request starts, and cleared in getEmployeeSuccess, so
     * further scroll events do not send the same page again.
     */
    private var isProcessingLoadMore = false
    /**
     * Starts false, so no paging happens until a first page of 50 or more items has arrived.
     */
    private var canLoadMore = false
    /**
     * Stays null when the extra is missing; the requests then send tag ID 0 and the title shows
     * empty.
     */
    var mTagEntity: TagEntity? = null


    override fun initView() {
        try {
            // Registration lets removeEmployeeTag receive EventRemoveEmployeeTag posts.
            EventBus.getDefault().register(this)

            MISACommon.setFullStatusBarColor(this)
            MISACommon.setHeightStatusBar(this, viewStatusBar)

            // Must be parsed before initToolBar and the first request, both of which read
            // mTagEntity.
            intent?.getStringExtra(TAG_ENTITY_EXTRA)?.let {
                mTagEntity = MISACommon.convertJsonToObject(it, TagEntity::class.java)
            }

            initToolBar()
            initEvents()
            // The shimmer stays visible until the first getEmployeeSuccess hides it.
            sflShimmer.visibility = View.VISIBLE
            initRvData()
            initSearchView()
            // Pull-to-refresh restarts from page 1, keeping the current search text.
            swipeMain.setOnRefreshListener {
                callServiceGetEmployee(false)
            }
            callServiceGetEmployee(false)

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm xử lí gọi service lấy danh sách liên hệ
     *
     * @param isLoadMore có phải load more không
     */
    fun callServiceGetEmployee(isLoadMore: Boolean) {
        try {
            // For example, after page 1 a load-more sends page 2 and then page 3; refresh, search
            // and removal events send page 1 again.
            if (isLoadMore) {
                pageIndex++
            } else {
                pageIndex = 1
            }
            // The current search text is sent with every page, so load-more keeps paging within
            // the same filter.
            mPresenter.getEmployeeByTag(mTagEntity?.tagID ?: 0, pageIndex, searchView.getEtSearch().text.toString())

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm khởi tạo các sự kiện
     */
    private fun initEvents() {
        ivAddContact.setOnClickListener {
            MISACommon.disableView(it)
            navigateToAddContactForTag()
        }
    }

    /**
     * hàm khởi tạo Rv data
     */
    private fun initRvData() {
        try {
            // isSelect = false; a tap opens the contact detail screen, and the call action dials
            // the employee's mobile number.
            contactAdapter = ContactAdapter(this, isSelect = false, object : ContactAdapter.ItemListener {
                override fun onClickItem(data: EmployeeEntity) {
                    AloneFragmentActivity.with(this@TagDetailActivity)
                            .parameters(ContactDetailFragment.newBundle(data))
                            .start(ContactDetailFragment::class.java)
                }

                override fun onCall(data: EmployeeEntity) {
                    try {
                        MISACommon.processCall(this@TagDetailActivity, data.mobile)
                    } catch (ex: Exception) {
                        MISACommon.handleException(ex)
                    }
                }

            })

            // Kept in a local variable so the scroll listener can read item counts from it
            // directly.
            val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            rvData.layoutManager = layoutManager
            rvData.adapter = contactAdapter

            rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val totalItemCount = layoutManager.itemCount
                    // Looks 25 items ahead: with 50 items loaded, 50 <= 24 + 25 is false, but once
                    // position 25 is the last one visible, 50 <= 50 triggers a load-more.
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 25
                    if (!isProcessingLoadMore && totalItemCount <= lastVisibleItem) {
                        // Paging also needs a network check, which shows a toast when it fails;
                        // isProcessingLoadMore is not set in that case, so a later scroll can try
                        // again.
                        if (canLoadMore && MISACommon.checkNetworkWithToast(this@TagDetailActivity)) {
                            callServiceGetEmployee(true)
                            isProcessingLoadMore = true
                        }
                    }

                }
            })
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * hàm xử lí tìm kiếm
     *
     */
    private fun initSearchView() {
        try {
            searchView.setHint(R.string.search)


            val compositeDisposable = CompositeDisposable()
            // textChanges emits the current text when subscribed; distinctUntilChanged drops
            // repeats, and debounce waits for 500 ms without typing. skip(1) drops the first value
            // that gets through, normally that initial text, so opening the screen does not
            // request page 1 twice.
            compositeDisposable.add(
                    RxTextView.textChanges(searchView.getEtSearch())
                            .map { charSequence -> charSequence.toString() }
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .distinctUntilChanged()
                            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            .skip(1)
                            .subscribeWith(object : DisposableObserver<String>() {
                                override fun onNext(string: String) {
                                    // Shows the refresh spinner while a search is running;
                                    // getEmployeeSuccess turns it off.
                                    swipeMain.isRefreshing = true
                                    callServiceGetEmployee(false)
                                }

                                override fun onError(e: Throwable) {}
                                override fun onComplete() {}
                            })
            )
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }

    /**
     * hàm xử lí khởi tạo tool bar
     */
    private fun initToolBar() {
        tvTagNameTitle.text = mTagEntity?.tagName ?: ""

        ivCloseTagActivity.setOnClickListener {
            MISACommon.disableView(it)
            finish()
        }

        ivOptionTag.setOnClickListener {
            MISACommon.disableView(it)
            showPopupTagOption()
        }
    }

    /**
     * hàm navigate sang fragment thêm mới liên hệ nhanh
     */
    private fun navigateToAddContactForTag() {
        // After a contact is inserted, the callback reloads page 1 and posts
        // AddEmployeeWithTagEvent so other subscribers can refresh.
        navigator.addFragment(
                R.id.flTagDetailContainer,
                InsertContactFragment.newInstance(mTagEntity) {
                    callServiceGetEmployee(false)
                    EventBus.getDefault().post(AddEmployeeWithTagEvent())
                }
        )
    }

    /**
     * hàm navigate sang fragment chọn liên hệ
     */
    private fun navigateToSelectContact() {
        try {
            val selectContactOfTagFragment = SelectContactOfTagFragment()
            // The fragment gets the tag through a property set after construction, not through
            // arguments.
            selectContactOfTagFragment.mTagEntity = mTagEntity
            navigator.addFragment(
                    R.id.flTagDetailContainer,
                    selectContactOfTagFragment
            )

        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * hàm xử lí tạo popup options tag
     */
    private fun showPopupTagOption() {
        val popup = TagOptionPopup(this@TagDetailActivity, object : TagOptionPopup.ITagOptionCallBack {
            override fun onSelectContact() {
                navigateToSelectContact()
            }

            override fun onEditTag() {
                AddEditTagDialog.newInstance(mTagEntity, true, object : AddEditTagDialog.DialogListener {
                    override fun onAddSuccess(tagEntity: TagEntity?) {}
                    // The tag and the title change only when the dialog returns a non-null tag.
                    override fun onEditSuccess(tagEntity: TagEntity?) {
                        tagEntity?.let { it1 ->
                            mTagEntity = it1
                            tvTagNameTitle.text = mTagEntity?.tagName ?: ""
                        }
                    }
                }).show(supportFragmentManager)
            }

            override fun onDeleteTag() {
                try {
                    val dialogMessage = DialogMessage.newInstance(getString(R.string.delete_tag), getString(R.string.are_you_sure_delete_tag, mTagEntity?.tagName
                            ?: ""))
                    dialogMessage.setTextCancel(getString(R.string.cancel))
                    dialogMessage.setTextCancelColor(R.color.textGray)
                    dialogMessage.setTextAccept(getString(R.string.confirm))
                    dialogMessage.setTextAcceptColor(R.color.textRed)
                    dialogMessage.setOnClickAccept(object : DialogMessage.OnClickAccept {
                        override fun onClickAccept() {
                            // Marks the shared entity with state DELETE before handing it to the
                            // presenter; nothing happens when no tag is loaded.
                            mTagEntity?.let {
                                it.state = EntityState.DELETE
                                mPresenter.deleteTag(it)
                            }
                        }
                    })
                    dialogMessage.show(supportFragmentManager)

                } catch (ex: Exception) {
                    MISACommon.handleException(ex)
                }
            }

            override fun onAddContact() {
                navigator.addFragment(
                        R.id.flTagDetailContainer,
                        InsertContactFragment.newInstance(mTagEntity) {
                            callServiceGetEmployee(false)
                            EventBus.getDefault().post(AddEmployeeWithTagEvent())
                        }
                )
            }

        })
        popup.width = LinearLayout.LayoutParams.WRAP_CONTENT
        popup.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // The x offset is icon_large minus popup_tag_width, which shifts the popup left. For
        // example, with a 200 px popup width and a 48 px icon the offset is -152, which lines up
        // the popup's right edge with the icon's right edge.
        popup.showAsDropDown(ivOptionTag, -this.resources.getDimensionPixelSize(R.dimen.popup_tag_width) + this.resources.getDimensionPixelSize(R.dimen.icon_large), 0, Gravity.BOTTOM)
        MISACommon.dimBehind(popup)
    }

    override fun getPresenter(): TagDetailPresenter {
        // Each call builds a new presenter with its own CompositeDisposable.
        return TagDetailPresenter(this, CompositeDisposable())
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_tag_detail
    }


    /**
     * load fragment
     *
     */
    fun addFragment(f: Fragment) {
        // Added on top of the container with a back-stack entry, so Back removes it.
        // commitAllowingStateLoss avoids an exception when called after state is saved, but the
        // transaction can be lost on restore.
        supportFragmentManager.beginTransaction()
                .add(R.id.flTagDetailContainer, f)
                .addToBackStack(null)
                .commitAllowingStateLoss()
    }

    /**
     * On success, posts EventDeleteTag so other screens can update, then closes; on failure, shows
     * a generic error and stays open.
     */
    override fun deleteTagDone(isSuccess: Boolean) {
        if (isSuccess) {
            EventBus.getDefault().post(EventDeleteTag())
            finish()
        } else {
            showMessage(getString(R.string.ApplicationError))
        }
    }

    override fun getEmployeeSuccess(listEmployee: ArrayList<EmployeeEntity>?) {
        try {
            // Every response clears the shimmer, the refresh spinner and the load-more lock,
            // whatever the page.
            sflShimmer.visibility = View.GONE
            isProcessingLoadMore = false
            swipeMain.isRefreshing = false
            if (listEmployee.isNullOrEmpty()) {
                canLoadMore = false
                // An empty page 1 shows the empty state and clears the list; an empty later page
                // only stops paging and keeps the items already shown.
                if (pageIndex == 1) {
                    lnNoData.visibility = View.VISIBLE

                    // Without search text, the empty state says there are no contacts; with search
                    // text, it says nothing matched the search.
                    if (MISACommon.isNullOrEmpty(searchView.getEtSearch().text.toString())) {
                        ivNoData.setImageResource(R.drawable.ic_empty_contact)
                        tvNoData.text = getString(R.string.no_data_contact)
                    } else {
                        ivNoData.setImageResource(R.drawable.ic_empty_search)
                        tvNoData.text = getString(R.string.no_data_search)
                    }

                    contactAdapter.setNewData(arrayListOf())
                }

            } else {
                lnNoData.visibility = View.GONE
                if (pageIndex == 1) {
                    contactAdapter.setNewData(listEmployee)
                } else {
                    contactAdapter.addAll(listEmployee)
                    // For example, with 50 items shown and 30 appended, itemCount is 80, so the
                    // inserted range starts at 80 - 30 = 50.
                    val positionStart = contactAdapter.itemCount - listEmployee.size
                    contactAdapter.notifyItemRangeInserted(positionStart, listEmployee.size)
                }
                // A full page of 50 or more allows another load-more; for example, a page of 49
                // means no further pages are requested.
                canLoadMore = listEmployee.size >= 50
            }
        } catch (ex: Exception) {
            MISACommon.handleException(ex)
        }
    }


    /**
     * Any EventRemoveEmployeeTag reloads page 1 with the current search text.
     */
    @Subscribe
    fun removeEmployeeTag(eventRemoveEmployeeTag: EventRemoveEmployeeTag) {
        try {
            callServiceGetEmployee(false)
        } catch (ex: java.lang.Exception) {
            MISACommon.handleException(ex)
        }
    }


}
