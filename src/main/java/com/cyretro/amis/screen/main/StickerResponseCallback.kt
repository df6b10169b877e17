/*
 * Handles the sticker-category response. On a successful StickerResult it appends a recent
 * category and then the fetched categories to the shared AMISApplication.listMisaSticker, and
 * caches that list as JSON. Any exception goes to MISACommon.handleException, while errors and
 * reload requests are ignored.
 */
package com.cyretro.amis.screen.main

import com.cyretro.amis.AMISApplication
import com.cyretro.amis.screen.chat.common.ContextCommon
import com.cyretro.amis.screen.chat.common.MISACommon
import com.cyretro.amis.screen.chat.entity.StickerCategoryEntity
import com.cyretro.amis.screen.chat.service.MISAService
import com.cyretro.amis.screen.chat.service.StickerResult
import com.cyretro.amis.screen.chat.util.MISACache
import org.apache.commons.collections4.CollectionUtils

class StickerResponseCallback() : MISAService.OnResponse(){
    override fun <T> onResponse(bodyResponse: T) {
        try {
            // A body of another type throws ClassCastException here, which the catch below
            // handles.
            val stickerResult = bodyResponse as StickerResult
            if (stickerResult.isSuccess){
                val stickerRecent = StickerCategoryEntity()
                stickerRecent.name = "st_recent"
                // A null or empty shared list is left untouched, so nothing is appended or cached.
                if (CollectionUtils.isNotEmpty(AMISApplication.listMisaSticker)){
                    stickerRecent.listSticker = ArrayList()
                    AMISApplication.listMisaSticker?.add(stickerRecent)
                    AMISApplication.listMisaSticker?.addAll(stickerResult.data)
                    MISACache.getInstance().putString(
                        "KEY_CACHE_LIST_MISA_STICKER",
                        ContextCommon.convertJsonToString(AMISApplication.listMisaSticker))
                }

            }
        }catch (e: Exception){
            MISACommon.handleException(e)
        }
    }

    override fun onError(throwable: Throwable) {

    }

    override fun onCallReload() {
    }
}
