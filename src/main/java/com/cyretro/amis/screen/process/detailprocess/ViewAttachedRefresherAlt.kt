package com.cyretro.amis.screen.process.detailprocess

/**
 * Works like ViewAttachedRefresher and refreshes the adapter only when the fragment's view exists.
 */
class ViewAttachedRefresherAlt(
    private val fragment: ProcessDetailFragment
) : () -> Unit {
    override fun invoke() {
        if (fragment.view != null) {
            fragment.adapter?.notifyDataSetChanged()
        }
    }
}
