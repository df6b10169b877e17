package com.cyretro.amis.screen.process.addprocess

import android.content.Intent
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.newsfeed.PostEntity
import com.cyretro.amis.data.entities.process.addprocess.EDataTypeProcess
import com.cyretro.amis.data.entities.process.detailprocess.Detail
import com.cyretro.amis.data.entities.process.peopleinvolved.PeopleInvolvedEntity
import com.cyretro.amis.screen.main.applist.newfeed.postdetail.PostDetailActivity
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.delegate.NotifyAfterPostNewFeedDialog
import com.cyretro.amis.screen.process.data.model.ProcessEmployee

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView {

    private var adapter: FormAddProcessDelegate? = null

    /**
     * -----------
     *      CÁC HÀM CALLBACK
     */
    //Lấy ra danh sách người liên quan
    override fun onSuccessGetPeopleInvolve(response: ArrayList<PeopleInvolvedEntity>?) {
        adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember?.clear()
        // The member list is created when null so that the adds below have a list to go into.
        if ((adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value })?.listMember == null)
            adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember = arrayListOf()
        var listPeople: List<ProcessEmployee>? = null
        adapter?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember?.clear()
        // Only the people of the step whose processStepID matches the first step version are used.
        // If none match, listPeople stays null and the member list is left empty.
        response?.find {
            it.processStepID == mPresenter.data?.listStepVersion?.firstOrNull()?.processStepID
        }?.peopleInvolved.let {
            listPeople = it
        }
        listPeople?.let {
            for (data in it) {
                // A person whose userID is already in the member list is skipped, so a repeated
                // userID in the response is added only once.
                getAdapter()?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember?.find{it.userID == data.userID}.let {
                    if (it == null)
                    {
                        data.isRemove = false
                        getAdapter()?.data?.find { it.dataType == EDataTypeProcess.Bottom.value }?.listMember?.add(data)
                    }
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onSuccessNewFeed(successList: List<Detail>?, failList: List<Detail>?) {
        try {
            // The result dialog is shown only when at least one post failed. Otherwise the screen
            // is closed straight away.
            if (failList != null && failList.isNotEmpty()) {
                NotifyAfterPostNewFeedDialog(successList, failList) {
                    val postEntity = PostEntity()
                    // The value given by the dialog is used as the postID of the post detail to
                    // open.
                    postEntity.postID = it
                    startActivity(
                        Intent(mActivity, PostDetailActivity::class.java)
                            .putExtra("POST_ITEM", postEntity)
                    )
                }.show(parentFragmentManager, null)
            } else {
                activity?.onBackPressed()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
