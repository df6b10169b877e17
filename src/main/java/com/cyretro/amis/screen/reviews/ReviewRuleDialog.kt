/*
 * Shows a dialog describing one scoring rule: a point range header above a list of CriteriaSource
 * entries. newInstance copies pointFrom, pointTo and the string form of source into the arguments
 * bundle and also keeps the Criteria in a field. initView reads the bundle first and falls back to
 * the field. The source text is parsed as JSON into CriteriaSource items for ReviewRuleAdapter.
 */
package com.cyretro.amis.screen.reviews

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.common.reflect.TypeToken
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseDialogFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.review.detailapproval.Criteria
import com.cyretro.amis.data.entities.review.detailapproval.CriteriaSource
import com.cyretro.amis.screen.main.applist.group.joinnedgroup.Decorator

class ReviewRuleDialog : BaseDialogFragment() {
    var criteria: Criteria? = null

    companion object {
        private const val ARG_POINT_FROM = "point_from"
        private const val ARG_POINT_TO = "point_to"
        private const val ARG_SOURCE = "source"

        fun newInstance(criteria: Criteria?): ReviewRuleDialog {
            val args = Bundle()
            criteria?.let {
                // When criteria is null nothing is stored, so both the bundle and the field are
                // empty.
                args.putString(ARG_POINT_FROM, it.pointFrom.toString())
                args.putString(ARG_POINT_TO, it.pointTo.toString())
                args.putString(ARG_SOURCE, it.source?.toString())
            }
            val fragment = ReviewRuleDialog()
            fragment.arguments = args
            fragment.criteria = criteria
            return fragment
        }
    }

    override fun getLayoutWidth(): Int {
        return MISACommon.getScreenWidth(requireContext()) - resources.getDimensionPixelOffset(R.dimen._36sdp)
    }

    override fun initView(view: View) {
        // A trailing .0 is removed for display, so 5.0 becomes 5 while 7.5 stays. If neither the
        // bundle nor the field has a value, the nullable toString gives the text null.
        val pointFrom = (arguments?.getString(ARG_POINT_FROM) ?: criteria?.pointFrom.toString()).let {
            if (it.endsWith(".0")) {
                it.replace(".0", "")
            } else it
        }
        val pointTo =
            (arguments?.getString(ARG_POINT_TO) ?: criteria?.pointTo.toString()).let { if (it.endsWith(".0")) it.replace(".0", "") else it }
        requireView().findViewById<TextView>(R.id.tvRange).text =
            java.lang.String.format("%s - %s", pointFrom, pointTo)
        view.findViewById<TextView>(R.id.tvClose).setOnClickListener {
            dismiss()
        }
        view.findViewById<RecyclerView>(R.id.rvData).layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, true)
        val listDataSource =
            try {
                // A parse failure is reported and replaced by an empty list, and a null result
                // also ends up as an empty adapter.
                val sourceJsonStr = arguments?.getString(ARG_SOURCE) ?: criteria?.source?.toString() ?: ""
                MISACommon.convertJsonToList<CriteriaSource>(
                    sourceJsonStr,
                    object : TypeToken<ArrayList<CriteriaSource>>() {}.type
                )
            } catch (e: Exception) {
                MISACommon.handleException(e)
                ArrayList<CriteriaSource>()
            }
        listDataSource?.reverse()
        view.findViewById<RecyclerView>(R.id.rvData).adapter =
            ReviewRuleAdapter(listDataSource ?: ArrayList())
        view.findViewById<RecyclerView>(R.id.rvData).addItemDecoration(Decorator(requireContext()))
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_review_rule
    }
}
