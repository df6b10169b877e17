package com.cyretro.amis.screen.process.needprocess.search.searchby.all

import com.cyretro.amis.base.BaseParams
import com.cyretro.amis.base.IBasePresenter
import com.cyretro.amis.base.IBaseView
import com.cyretro.amis.data.entities.process.ProcessEntity

/**
 * Interface để mô tả các hành động và sự kiện ở màn hình tìm kiếm quy trình theo rõ loại
 */
class ISearchProcessByAllContact {
    /**
     * Each search type has its own success callback, so each result set reaches the screen
     * separately. Every list may be null.
     */
    interface ISearchProcessByAllView : IBaseView {
        /**
         * Mã tìm kiếm theo Mã thành công
         */
        fun searchProcessByIDSuccess(processList: ArrayList<ProcessEntity>?)

        /**
         * Tiêu đề tìm kiếm theo Tiêu đề thành công
         */
        fun searchProcessByTitleSuccess(processList: ArrayList<ProcessEntity>?)

        /**
         * Tên tìm kiếm theo Tên người thực hiện thành công
         */
        fun searchProcessByExecutorSuccess(processList: ArrayList<ProcessEntity>?)

        /**
         * Tìm kiếm theo quy trình thành công
         */
        fun searchProcessByProcessSuccess(processList: ArrayList<ProcessEntity>?)
    }

    /**
     * Each search takes the keyword, the page to load and an optional BaseParams. Calls that
     * differ only in method pick which field is searched.
     */
    interface ISearchProcessByAllPresenter : IBasePresenter {
        /**
         * Tìm kiếm theo mã (ID)
         */
        fun searchProcessByID(
            keySearch: String,
            pageIndex: Int,
            param: BaseParams?
        )

        /**
         * Tìm kiếm theo tiêu đề (Title)
         */
        fun searchProcessByTitle(
            keySearch: String,
            pageIndex: Int,
            param: BaseParams?
        )

        /**
         * Tìm kiếm theo người thực hiện (Executor)
         */
        fun searchProcessByExecutor(
            keySearch: String,
            pageIndex: Int,
            param: BaseParams?
        )

        /**
         * Tìm kiếm theo quy trình
         */
        fun searchProcessByProcess(
            keySearch: String,
            pageIndex: Int,
            param: BaseParams?
        )
    }
}
