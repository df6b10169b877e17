/*
 * Lists the chosen employees through PreviewSmsAdapter, given the SMS content, under a description
 * of how many people will receive it; the sending itself is left to the caller. The employee list,
 * content and PreviewListener come in through newInstance fields, which is why onCreate drops a
 * recreated instance. Both send controls share one listener that reports onSend and then closes
 * this screen.
 */
package com.cyretro.amis.screen.main.assistant

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseEmptyPresenter
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.screen.chat.entity.EmployeeEntity
import kotlinx.android.synthetic.main.fragment_preview_sms2.*

class PreviewSmsFragment : BaseFragment<BaseEmptyPresenter>() {
    private var listEmployee: ArrayList<EmployeeEntity>? = null
    private var smsContent: String? = null
    private var adapter: PreviewSmsAdapter? = null
    private var listener: PreviewListener? = null

    companion object {
        fun newInstance(
            listEmployee: ArrayList<EmployeeEntity>,
            smsContent: String,
            listener: PreviewListener
        ): PreviewSmsFragment {
            val bundle = Bundle()
            val fragment = PreviewSmsFragment()
            fragment.arguments = bundle
            fragment.listEmployee = listEmployee
            fragment.smsContent = smsContent
            fragment.listener = listener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system (rotation, process restore), it has lost the list, content and
        // listener kept in its fields: it leaves the back stack, back on the screen that opens it.
        if (savedInstanceState != null)
            parentFragmentManager.popBackStack(javaClass.simpleName, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_preview_sms2
    }

    override fun getPresenter(): BaseEmptyPresenter {
        return BaseEmptyPresenter(this, compositeDisposable)
    }

    override fun initView(view: View) {
        initData()
        initListener()
    }

    private fun initListener() {
        ivBack.setOnClickListener { navigator.popFragment() }
        btnSend.setOnClickListener(sendListener)
        tvSend.setOnClickListener(sendListener)
    }

    // This is declared below initListener but initialized at construction, so it is ready when
    // initView wires the buttons; onSend runs before the pop.
    private val sendListener = View.OnClickListener {
        MISACommon.disableView(it)
        listener?.onSend()
        navigator.popFragment()
    }

    private fun initData() {
        // More than one employee uses the count-formatted text, so with 3 employees the string
        // receives "3". One employee, none, or a null list all get the single-employee text.
        val description = if ((listEmployee?.size ?: 0) > 1) {
            String.format(getString(R.string.preview_content_sms), listEmployee?.size.toString())
        } else {
            getString(R.string.preview_sms_description_1_employee)
        }
        tvDescription.text = description
        adapter = PreviewSmsAdapter(activity, smsContent)
        adapter?.data = listEmployee
        val layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rcvData.itemAnimator = null
        rcvData.layoutManager = layoutManager
        rcvData.adapter = adapter
    }

    // onSend carries no data, so the implementer gets neither the recipients nor the message from
    // this call.
    interface PreviewListener {
        fun onSend()
    }


}
