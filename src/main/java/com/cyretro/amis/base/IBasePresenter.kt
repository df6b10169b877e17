/*
 * Presenter contract; getData does nothing unless an implementer overrides it.
 */
package com.cyretro.amis.base

interface IBasePresenter {
    fun getData() {}
}
