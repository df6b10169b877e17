/*
 * Shows a vertical list of SMS types to pick from. It sends the picked id and text back through
 * the constructor's consumer, then pops itself off the navigator stack. The starting id and the
 * list come in through the constructor, and initView builds the list. The presenter carries no
 * logic of its own.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate

import android.annotation.SuppressLint
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsType

import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_sms_all_type.*

@SuppressLint("ValidFragment")
class SmsTypeFragment(
    private var mCurrentTypeId: Int = 1, private val listSmsType: ArrayList<SmsType> = arrayListOf(),
    private val consumer: (Int, String) -> Unit
) : BaseFragment<SmsTypePresenter>(), ISmsTypeContract.ISmsTypeView {

    override fun initView(view: View) {
        try {
            ivBack.setOnClickListener {
                navigator.popFragment()
            }
            // The list is built only after the back button is wired. An exception in either step
            // is passed to MISACommon.handleException, so the screen stays open without a list.
            initRcvData()
        } catch (exx: Exception) {
            MISACommon.handleException(exx)
        }
    }

    private fun initRcvData() {
        try {
            rcvData.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The callback forwards the chosen id and string to the consumer before popping, so
            // the caller has the result before this fragment leaves the stack.
            smsTypeAdapter = SmsTypeAdapter(listSmsType, mCurrentTypeId) { currentTypeId, SmsType ->
                consumer(currentTypeId, SmsType)
                navigator.popFragment()
            }
            rcvData.adapter = smsTypeAdapter
        } catch (exx: Exception) {
            MISACommon.handleException(exx)
        }
    }

    // Reading this before initRcvData has assigned it throws UninitializedPropertyAccessException.
    lateinit var smsTypeAdapter: SmsTypeAdapter

    override fun getPresenter(): SmsTypePresenter {
        return SmsTypePresenter(this, CompositeDisposable())
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sms_all_type
    }

}
