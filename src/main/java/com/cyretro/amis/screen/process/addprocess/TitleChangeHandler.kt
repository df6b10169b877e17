package com.cyretro.amis.screen.process.addprocess

import com.cyretro.amis.data.entities.process.addprocess.InputConfig

class TitleChangeHandler(
    private val fragment: AddProcessFragment,
    private val config: InputConfig
) : (String) -> Unit {

    override fun invoke(text: String) {
        this.onTitleChanged(text)
    }

    /**
     * The title goes to both the presenter's data and config.data so they hold the same text.
     */
    private fun onTitleChanged(title: String) {
        fragment.mPresenter.data?.processExecutionTitle = title
        config.data?.processExecutionTitle = title
        fragment.adapter?.notifyDataSetChanged()
    }
}
