/*
 * Shows the SMS template list. On view setup it subscribes to the default EventBus, builds the
 * adapter over listSms and asks the presenter for all templates; the presenter returns them
 * through onLoadSmsTemplateSuccess. Tapping a row opens AddEditTemplateActivity in edit mode with
 * that template serialized to JSON by Gson, and the add button opens it with IS_ADD true. Each
 * AddSmsSuccessEvent triggers a new load. The adapter shares the listSms instance, so the list is
 * refilled in place.
 */
package com.cyretro.amis.screen.main.personal.setting.smstemplate

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.cyretro.amis.R
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.entities.smstemplate.SmsTemplate
import com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate.AddEditTemplateActivity
import com.cyretro.amis.screen.main.personal.setting.smstemplate.addedittemplate.AddSmsSuccessEvent
import io.reactivex.disposables.CompositeDisposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SmsTemplateFragment : BaseFragment<SmsTemplatePresenter>(), ISmsTemplateContract.ISmsTemplateView {
    var listSms: ArrayList<SmsTemplate> = arrayListOf()
    lateinit var adapter: SmsAdapter

    private fun initRcv() {
        try {
            // The adapter keeps a reference to this listSms; assigning a new list to the field
            // would leave the adapter showing the old rows.
            adapter = SmsAdapter(list = listSms, consumer = {
                val intent = Intent(activity, AddEditTemplateActivity::class.java)
                intent.putExtra("SMS_TEMPLATE",Gson().toJson(it))
                intent.putExtra("IS_ADD", false)
                startActivity(intent)
            })
            requireView().findViewById<RecyclerView>(R.id.rcvData).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.rcvData).layoutManager =
                LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun initView(view: View) {
        try {
            // Paired with unregister in onDestroy, so events arrive for the whole fragment
            // lifetime.
            EventBus.getDefault().register(this)
            // Must run before the load request, because onLoadSmsTemplateSuccess uses the lateinit
            // adapter.
            initRcv()
            mPresenter.getAllSmsTemplate()
            requireView().findViewById<AppCompatImageView>(R.id.btnAdd).setOnClickListener {
                val intent = Intent(activity, AddEditTemplateActivity::class.java)
                intent.putExtra("IS_ADD", true)
                startActivity(intent)
            }
            requireView().findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                navigator.popFragment()
            }
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sms_template
    }

    override fun getPresenter(): SmsTemplatePresenter {
        return SmsTemplatePresenter(this, CompositeDisposable())
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * With the default thread mode, the handler runs on whichever thread posted the event.
     */
    @Subscribe
    fun onEvent(event: AddSmsSuccessEvent) {
        mPresenter.getAllSmsTemplate()
    }

    override fun onLoadSmsTemplateSuccess(list: ArrayList<SmsTemplate>?) {
        try {
            listSms.clear()
            // A null result clears the screen to an empty list instead of keeping the earlier
            // rows.
            listSms.addAll(list ?: arrayListOf())
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            MISACommon.handleException(e)
        }
    }
}
