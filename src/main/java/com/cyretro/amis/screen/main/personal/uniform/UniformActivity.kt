/*
 * Shows the employee's uniform process list with a shimmer placeholder, pull-to-refresh and an
 * empty-state panel, and opens a detail fragment for a tapped row or a shortcut ID. initView wires
 * the listeners and the adapter before the first load. The presenter answers through
 * getUniformProcessSuccess on both success and failure, so that callback is where the loading
 * indicators are hidden.
 */
package com.cyretro.amis.screen.main.personal.uniform

import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.cyretro.amis.R
import com.cyretro.amis.base.activities.BaseActivity
import com.cyretro.amis.common.MISACommon
import com.cyretro.amis.data.param.uniform.UniformProcess
import com.cyretro.amis.events.EventUniform
import com.cyretro.amis.screen.main.personal.uniform.adapter.UniformProcessAdapter
import com.cyretro.amis.screen.main.personal.uniform.detailuniform.DetailUniformFragment

import org.greenrobot.eventbus.EventBus

class UniformActivity : BaseActivity<UniformActivityPresenter>(),
    IUniformActivityContact.IUniformActivityView{
    private var mAdapter:UniformProcessAdapter?=null

    override fun initView() {
        try {
            MISACommon.setFullStatusBarLight(this)
            // UNIFORM_ID comes as a string extra. A non-numeric value such as "abc" falls back to
            // ID 0, and the detail fragment is still added over the list.
            var uniformIDShortcut = intent.getStringExtra("UNIFORM_ID")
            if (uniformIDShortcut!=null){
                navigator.addFragment(R.id.flRootUniform,
                    DetailUniformFragment.newInstance(uniformIDShortcut.toIntOrNull() ?: 0))
            }
            // The adapter is created before getUniform runs; if a response came back first,
            // mAdapter?.setNewData would silently do nothing.
            innitListener()
            initRv()
            getUniform()
        }catch (e: java.lang.Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getPresenter(): UniformActivityPresenter {
        return UniformActivityPresenter(this,compositeDisposable)
    }

    override fun getLayoutID(): Int {
        return R.layout.uniform_activity
    }

    /**
     * Call api lấy danh sách đồng phục
     */
    private fun getUniform(){
        try {
            // The shimmer is shown on every load, including pull-to-refresh, and only
            // getUniformProcessSuccess hides it again.
            findViewById<ShimmerFrameLayout>(R.id.sflMain).visibility = View.VISIBLE
            mPresenter.getAllUniformProcess()
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Hàm khởi tạo rv
     */
    private fun initRv(){
        try {
            // A tapped row opens the detail fragment on flRootUniform, with the tapped process as
            // the second argument and an empty callback.
            mAdapter = UniformProcessAdapter(applicationContext){ it ->
                navigator.addFragment(R.id.flRootUniform,
                    DetailUniformFragment.newInstance(null,it, {}))
            }
            findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(R.id.rvData).adapter = mAdapter
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    /**
     * Khởi tạo sự kiện
     */
    private fun innitListener(){
        try {
            findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
                navigator.finishActivity()
                // EventUniform is posted after finishing so that EventBus subscribers elsewhere
                // can react to the user leaving this screen.
                EventBus.getDefault().post(EventUniform())
            }
            findViewById<SwipeRefreshLayout>(R.id.srlMainUniform).setOnRefreshListener {
                getUniform()
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }

    override fun getUniformProcessSuccess(list: ArrayList<UniformProcess>) {
        try {
            findViewById<ShimmerFrameLayout>(R.id.sflMain).visibility = View.GONE
            findViewById<SwipeRefreshLayout>(R.id.srlMainUniform).isRefreshing = false
            // An empty result also clears the adapter so rows from an earlier load disappear.
            // rvData keeps whatever visibility it had while lnNoData is shown.
            if (list.isEmpty()){
                findViewById<LinearLayout>(R.id.lnNoData).visibility = View.VISIBLE
                mAdapter?.setNewData(ArrayList())
            }else{
                findViewById<LinearLayout>(R.id.lnNoData).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rvData).visibility = View.VISIBLE
                mAdapter?.setNewData(list)
            }
        }catch (e:Exception){
            MISACommon.handleException(e)
        }
    }
}
