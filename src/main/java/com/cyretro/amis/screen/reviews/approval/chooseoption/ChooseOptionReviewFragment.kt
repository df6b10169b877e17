/*
 * Lets the user pick one option from a form field's source data. The field's caption becomes the
 * toolbar title, and its options are listed in a vertical list. Tapping an option passes it to the
 * consumer and then pops the back stack. The toolbar's left action pops the back stack without
 * choosing anything. newInstance sets formData and consumer before the fragment is shown, and
 * initView then builds the UI and wires the toolbar.
 */
package com.cyretro.amis.screen.reviews.approval.chooseoption

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.customview.CustomToolbarReview
import com.cyretro.amis.data.entities.review.addreview.SourceData
import com.cyretro.amis.data.entities.review.detailapproval.FormFieldsEntity
import com.cyretro.amis.screen.reviews.common.OptionAdapter
import kotlinx.android.synthetic.main.activity_data_list_review.*

class ChooseOptionReviewFragment : BaseFragment<ChooseOptionReviewPresenter>(), IChooseOptionReviewContact.IChooseOptionReviewView{
    // When this is null, tapping an option only closes the screen.
    var consumer: ((sourceData: SourceData) -> Unit)? = null
    var formData: FormFieldsEntity? = null
    override fun initView(view: View) {
        initUI()
        initAction()
    }
    private fun initAction() {
        toolbar.setOnClickListener(object : CustomToolbarReview.OnClickListener {
            override fun actionClickLeft() {
                parentFragmentManager.popBackStack()
            }
        })

    }
    private fun initRecyclerView(){
        rvData.layoutManager = LinearLayoutManager(context)
        // A null formData or null sourceData gives an empty list.
        rvData.adapter = OptionAdapter(
            formData?.sourceData ?: ArrayList(),
        ) {
            // The consumer receives the choice before this screen leaves the back stack.
            consumer?.invoke(it)
            parentFragmentManager.popBackStack()
        }
    }
    private fun initUI(){
        // A missing caption leaves the title empty.
        toolbar.setTitle(formData?.caption?:"")
        initRecyclerView()
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_data_list_review
    }

    override fun getPresenter(): ChooseOptionReviewPresenter {
        return ChooseOptionReviewPresenter(
            this,
            compositeDisposable
        )
    }
    companion object {
        fun newInstance(
            formData: FormFieldsEntity?,
            consumer: ((sourceData: SourceData) -> Unit)?
        ): ChooseOptionReviewFragment {
            // formData and consumer are set directly on the properties rather than through an
            // arguments bundle.
            var fragment = ChooseOptionReviewFragment()
            fragment.formData = formData
            fragment.consumer = consumer
            return fragment
        }
    }
}
