package com.cyretro.amis.screen.main.dashboard

import com.cyretro.amis.data.entities.contact.OrganizationEntity

/**
 * Callback khởi tạo RecyclerView sau khi nhận danh sách tổ chức
 */
private class OrganizationListInitCallback(
    private val fragment: ReportFragmentCustomer
) : (ArrayList<OrganizationEntity>?) -> Unit {
    /**
     * The list itself is ignored; only its arrival triggers building the RecyclerView.
     */
    override fun invoke(data: ArrayList<OrganizationEntity>?) {
        fragment.initRcv()
    }
}
