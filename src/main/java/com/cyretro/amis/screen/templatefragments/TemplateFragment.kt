/*
 * Fragment that creates a new TemplatePresenter, inflates the contact-detail layout and does no
 * view setup in initView.
 */
package com.cyretro.amis.screen.templatefragments

import android.view.View
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment

class TemplateFragment : BaseFragment<TemplatePresenter>(), ITemplateView {

    override fun getPresenter(): TemplatePresenter {
        return TemplatePresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_contact_detail

    override fun initView(view: View) {
    }
}
