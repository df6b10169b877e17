/*
 * View contract for loading dialogs and messages; showShimer and hideShimer default empty.
 */
package com.cyretro.amis.base

interface IBaseView {
    fun showDialogLoading()
    fun hideDialogLoading()
    fun doneDialogLoading()
    fun showShimer() {}
    fun hideShimer() {}
    fun showMessage(message: String)

}
