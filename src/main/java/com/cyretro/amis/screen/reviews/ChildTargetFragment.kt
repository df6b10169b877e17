/*
 * One page of a drill-down through nested Targets: it shows the target's name, a subtitle with its
 * child count, and its children through ChildTargetAdapter. Tapping a child that has children of
 * its own replaces this page in frRootChildTarget with a new page for that child and pushes it on
 * the back stack. The back icon pops the stack to return to the previous page.
 */
package com.cyretro.amis.screen.reviews

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.detailapproval.Target

class ChildTargetFragment : BaseFragment<BaseEmptyPresenter>() {
    companion object {
        fun newInstance(target: Target?): ChildTargetFragment {
            val args = Bundle()
            val fragment = ChildTargetFragment()
            fragment.arguments = args
            fragment.target = target
            return fragment
        }
    }

    var target: Target? = null
    override fun initView(view: View) {
        try {
            // The first page is back stack entry 1 and hides the icon; a pushed page makes the
            // count 2 or more and shows it.
            requireView().findViewById<ImageView>(R.id.icBack).visibility =
                if (parentFragmentManager.backStackEntryCount > 1) View.VISIBLE else View.GONE
            requireView().findViewById<TextView>(R.id.tvTitle).text = target?.targetName.orEmpty()
            // With four children this reads "<child_target_list text> (4)".
            requireView().findViewById<TextView>(R.id.tvSubTitle).text =
                String.format("%s (%s)", view.context.getString(R.string.child_target_list),target?.targetChildren?.size)
            requireView().findViewById<RecyclerView>(R.id.rvData).layoutManager =
                LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            // A null child list becomes an empty list, so the RecyclerView just shows no rows.
            requireView().findViewById<RecyclerView>(R.id.rvData).adapter = ChildTargetAdapter(
                    target?.targetChildren ?: arrayListOf()
                ) {
                    // parentFragmentManager is the manager that holds frRootChildTarget, so the
                    // new page takes this one's place in the same container.
                    parentFragmentManager.beginTransaction().replace(
                        R.id.frRootChildTarget,
                        newInstance(it),
                        ChildTargetFragment.javaClass.simpleName,
                    ).addToBackStack(null).commit()
                }
            requireView().findViewById<ImageView>(R.id.icBack).setOnClickListener { parentFragmentManager.popBackStack() }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }

    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_child_target
    }

}
