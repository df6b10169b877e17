/*
 * View contract for this screen; showShimer and hideShimer only call IBaseView's default
 * implementations.
 */
package com.cyretro.amis.screen.main.applist.contact.addmembers

import com.cyretro.amis.base.IBaseView

interface IAddMemberView : IBaseView {
    override fun hideShimer() {
        super.hideShimer()
    }

    override fun showShimer() {
        super.showShimer()
    }
}
