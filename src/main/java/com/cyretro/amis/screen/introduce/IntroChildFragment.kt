package com.cyretro.amis.screen.introduce

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon

/**
 * Mô tả màn hình: Giới thiệu người dùng
 */
class IntroChildFragment: BaseFragment<IntroducePresenter>(), IIntroduceContract.IIntroduceView  {
    /**
     * This stays 0 until newInstance sets it.
     */
    private var drawableID: Int = 0
    private var description: String? = null
    private var title: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the picture and texts
        // newInstance set: it leaves, and the intro's pager shows the page made anew.
        if (savedInstanceState != null) parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object{

        /**
         * The values are kept in fields, not in fragment arguments.
         */
        fun newInstance(drawableID: Int, title: String, description: String): IntroChildFragment {
            val fragment = IntroChildFragment()
            fragment.drawableID = drawableID
            fragment.description = description
            fragment.title = title
            return fragment
        }
    }

    override fun initView(view: View) {
        try{
            // This uses getView() instead of the view parameter. A null view throws here and is
            // caught below along with any other failure.
            getView()!!.findViewById<AppCompatImageView>(R.id.ivIntro).setImageResource(drawableID)
            // A null description or title shows as empty text.
            getView()!!.findViewById<TextView>(R.id.tvDescription).text = description?:""
            getView()!!.findViewById<TextView>(R.id.tvTitle).text = title?:""
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): IntroducePresenter {
        return IntroducePresenter(this,compositeDisposable)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_intro_child
    }


}
