/*
 * Presenter contract for this screen, adding nothing beyond IBasePresenter's members.
 */
package com.cyretro.amis.screen.main.applist.contact.addmembers

import com.cyretro.amis.base.IBasePresenter

interface IAddMemberPresenter : IBasePresenter {
}
