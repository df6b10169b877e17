package com.cyretro.amis.screen.process.addprocess

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import com.cyretro.amis.base.fragments.BaseFragment
import com.cyretro.amis.common.Navigator
import com.cyretro.amis.data.entities.process.addprocess.InputConfig
import com.cyretro.amis.screen.process.addprocess.delegate.FormAddProcessDelegate
import com.cyretro.amis.screen.process.addprocess.supplier.ProcessSupplierFragment
import vn.com.cyretro.ml.amis.R

class AddProcessFragment : BaseFragment<AddProcessPresenter>(), IAddProcessContact.IAddProcessView{

    private var adapter: FormAddProcessDelegate? = null


    @SuppressLint("NotifyDataSetChanged")
    override fun onSuccessParentOrganization() {
        // Refreshes every form row, not just changed ones; does nothing while adapter is still
        // null.
        adapter?.notifyDataSetChanged()
    }

    override fun onSuccessPermissionConnect(item: InputConfig) {
        // Opens the supplier picker in frRoot; the callback carries this item and this fragment
        // for handling the selection.
        navigator.addFragment(
            R.id.frRoot,
            ProcessSupplierFragment.newInstance(
                R.id.frRoot,
                SupplierSelectCallback(
                    inputConfig = item, fragment = this
                )
            )
        )
    }
}
