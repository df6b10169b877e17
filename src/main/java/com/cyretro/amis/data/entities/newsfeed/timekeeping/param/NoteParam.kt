package com.cyretro.amis.data.entities.newsfeed.timekeeping.param

data class NoteParam(
    var PageIndex: Int = 1,
    var PageSize: Int = PAGE_SIZE,
    var Sort: String = "W3sic2VsZWN0b3IiOiJNb2RpZmllZERhdGUiLCJkZXNjIjp0cnVlfV0=",
    var CustomFilter: String = "",
    var Filter: String = "",
) {
    companion object {
        /**
         * Three notes per page, far fewer than EmployeePagingParam's default of 20.
         */
        const val PAGE_SIZE = 3
    }
}
