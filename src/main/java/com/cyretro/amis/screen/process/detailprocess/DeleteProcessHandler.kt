/*
 * Asks the presenter to delete the current process and reuses ProposeSuccessHandler for what
 * follows a successful delete.
 */
package com.cyretro.amis.screen.process.detailprocess

class DeleteProcessHandler(private val fragment: ProcessDetailFragment) : () -> Unit {

    override fun invoke() = confirmDelete()

    private fun confirmDelete() {
        // Nothing is sent when mIdProcess is null.
        fragment.mIdProcess?.toInt()?.let {
            fragment.mPresenter.deleteProcess(
                it,
                ProposeSuccessHandler(fragment)
            )
        }
    }
}
