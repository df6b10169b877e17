package com.cyretro.amis.screen.process.detailprocess

/**
 * Refreshes the adapter only while the fragment still has a view, and skips the refresh once the
 * view is gone.
 */
class ViewAttachedRefresher(
    private val fragment: ProcessDetailFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.view != null) {
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
