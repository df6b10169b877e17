package com.cyretro.amis.common

/**
 * Keys and values that the news-feed post screens share.
 */
object Constant {
    const val TAG_POST_ITEM = "POST_ITEM"
    const val KEY_BOARD = "KEY_BOARD"
    const val TAG_POSITION = "POSITION"
    const val TAG_SCREEN_CODE = "SCREEN_CODE"
    // comments come in pages of 50
    const val PAGE_SIZE = 50
    const val POST_MISA_TYPE = -1
}
