/*
 * Shows, in a bottom sheet, the allocation norm that applies either to an employee's job position
 * or to a location category of an organization, depending on whether an organization was supplied.
 * initView sets up visibility and click handlers, then getData starts the network chain. Without
 * an organization, one request fills the table. With one, the category list is fetched first,
 * stored in listCategory, and its first entry (or the search text) drives a second request. Both
 * paths end in initDataJobPosition, which builds the table rows.
 */
package com.cyretro.amis.screen.process.bottomsheet

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cyretro.amis.R
import com.cyretro.amis.base.BaseBottomSheetDialogFragment
import com.cyretro.amis.base.BaseModel
import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.CustomParam
import com.cyretro.amis.data.entities.contact.OrganizationEntity
import com.cyretro.amis.data.entities.process.detailprocess.AllocationNormEntity
import com.cyretro.amis.data.response.base.BaseListResponse
import com.cyretro.amis.extensions.hide
import com.cyretro.amis.extensions.onClick
import com.cyretro.amis.listener.ICallbackResponse
import com.cyretro.amis.screen.process.data.model.ProcessEmployee
import com.cyretro.amis.services.process.ProcessAPIClient
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.bottom_sheet_distribution_norm.view.*
import kotlinx.android.synthetic.main.item_table_process_allocation.view.*

class DistributionNormsBottomSheet(
    var employee: ProcessEmployee? = null,
    var organizationEntity: OrganizationEntity? = null,
    var search: String? = null,
    var consumer: ((search: String?, list: ArrayList<AllocationNormEntity>) -> Unit)? = null,
) : BaseBottomSheetDialogFragment() {
    // Categories from the latest category response; handed to consumer when the group row is
    // tapped, and empty until that response arrives.
    var listCategory = arrayListOf<AllocationNormEntity>()
    // Holds the request subscriptions so onDestroyView can dispose them all.
    private val disposables = CompositeDisposable()
    override fun getLayoutId(): Int {
        return R.layout.bottom_sheet_distribution_norm
    }

    private fun getAllocationNormLocationCategoryList(
        search: String? = null,
        list: BaseListResponse<AllocationNormEntity>?,
    ) {
        // A non-empty search wins; otherwise the first category's name is used, e.g. search null
        // and first category "A" sends "A". It travels in the jobPositionID slot of CustomParam.
        val queryString =
            if (search.isNullOrEmpty()) list?.pageData?.firstOrNull()?.LocationCategoryName else search
        // Only the first page of up to 50 records is requested, here and in getData.
        BaseModel().async(
            fragment = disposables,
            service = ProcessAPIClient.newInstance().getAllocationNormLocationCategoryList(
                BaseParams(
                    pageSize = 50, pageIndex = 1, customParam = CustomParam(
                        jobPositionID = queryString, organizationUnitID =
                        organizationEntity?.organizationUnitID
                    )
                )
            ),
            callback = object : ICallbackResponse<BaseListResponse<AllocationNormEntity>?> {
                override fun onSuccess(response: BaseListResponse<AllocationNormEntity>?) {
                    initDataJobPosition(response)
                }

                // Failures are ignored, so the table stays unfilled.
                override fun onFail(error: String?) {}

            },
        )
    }

    /**
     * Loads the allocation norms of the employee's job position, or the location categories of the organization.
     */
    private fun getData() {
        // The endpoint is chosen by whether an organization exists; jobPositionID falls back to ""
        // when there is no employee.
        BaseModel().async(
            fragment = disposables,
            service = if (organizationEntity == null) {
                ProcessAPIClient.newInstance().getAllocationNormJobPosition(
                    BaseParams(
                        pageSize = 50,
                        pageIndex = 1,
                        customParam = CustomParam(
                            jobPositionID = if (employee != null) employee?.jobPositionID else "",
                            organizationUnitID = organizationEntity?.organizationUnitID
                        )
                    )
                )
            } else {
                ProcessAPIClient.newInstance().getLocationCategoryList(
                    BaseParams(
                        pageSize = 50, pageIndex = 1, customParam = CustomParam(
                            jobPositionID = if (employee != null) employee?.jobPositionID else "",
                            organizationUnitID = organizationEntity?.organizationUnitID
                        )
                    )
                )
            },
            callback = object : ICallbackResponse<BaseListResponse<AllocationNormEntity>?> {
                override fun onSuccess(response: BaseListResponse<AllocationNormEntity>?) {
                    // Without an organization the response already holds the norms, so it is
                    // rendered directly.
                    if (organizationEntity == null) {
                        initDataJobPosition(response)
                    } else {
                        // The constructor's search text is only replaced on screen when it is
                        // empty.
                        if (search.isNullOrEmpty()) requireView().tvGroup.text =
                            response?.pageData?.firstOrNull()?.LocationCategoryName
                        // Cleared before adding so the list reflects only this response.
                        listCategory.clear()
                        response?.pageData?.let {
                            listCategory.addAll(it)
                        }
                        // The norm request needs the category response, so it is started only from
                        // here.
                        getAllocationNormLocationCategoryList(search = search, list = response)
                    }
                }

                // Failures are ignored, so the table and group label keep their initial state.
                override fun onFail(error: String?) {}
            })
    }

    /**
     * init data job position
     */
    private fun initDataJobPosition(response: BaseListResponse<AllocationNormEntity>?) {
        // get first item
        response?.pageData?.firstOrNull().let { item ->
            requireView().tvNameNorm.text = item?.AllocationNormName ?: "-"
            // `let` is called without `?.`, so with no records the block still runs and every
            // header field shows "-".
            requireView().tvNameOrganization.text = item?.organizationUnitName ?: "-"
            requireView().tvJobPositionName.text = item?.jobPositionName ?: "-"
            // The header row is always added, even when there are no records.
            val itemHeader = LayoutInflater.from(requireContext())
                .inflate(R.layout.item_table_process_allocation, null)
            // Rows are appended to lnTable without removing existing ones.
            requireView().lnTable.addView(itemHeader)
            // Only the first record's details become rows; later records are not shown.
            item?.details?.forEach {
                val item = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_table_process_allocation, null)
                // Hiding view1 and view2 and using a white background sets data rows apart from
                // the header row built from the same layout.
                item.view1.hide()
                item.view2.hide()
                item.lnItem.setBackgroundColor(Color.WHITE)
                item.tvDescription.text = it.description ?: "-"
                item.tvQuantity.text = it.quantity?.toString() ?: "-"
                item.tvTypeAllocation.text =
                    Html.fromHtml(it.assetTypeName, Html.FROM_HTML_MODE_COMPACT)
                // The width is changed on the existing params object before the row is added to
                // lnTable.
                item.tvDescription.layoutParams.apply {
                    this.width = item.resources.getDimensionPixelOffset(R.dimen._250sdp)
                }
                requireView().lnTable.addView(item)
            }
            // The empty marker appears only when there are no records at all, not when the first
            // record has no details.
            if (response?.pageData.isNullOrEmpty()) {
                val emptyItem = LayoutInflater.from(requireContext())
                    .inflate(R.layout.item_empty_asset_process, null)
                requireView().lnTable.addView(emptyItem)
            }
        }
    }

    override fun initView(rootView: View) {
        requireView().ivClose.onClick {
            dismissAllowingStateLoss()
        }
        // The group row and the job position label are mutually exclusive: the group row appears
        // only with an organization.
        requireView().lnGroup.visibility = if (organizationEntity == null) View.GONE else View.VISIBLE
        requireView().tvJobPositionName.visibility =
            if (organizationEntity == null) View.VISIBLE else View.GONE
        requireView().tvGroup.text = search
        requireView().lnGroup.onClick {
            // Passes the constructor's search, not the category name shown in tvGroup, along with
            // whatever listCategory holds at tap time.
            consumer?.invoke(search, listCategory)
            dismissAllowingStateLoss()
        }
        getData()
    }


    // Disposables are cleared before the view is torn down.
    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    // On show, the sheet's container is set to STATE_EXPANDED so it opens fully instead of at its
    // peek height.
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = BottomSheetDialog(requireContext(), theme)
        dialog.setOnShowListener {
            (it as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }
}
