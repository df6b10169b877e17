/*
 * Reconciles the activity's local and remote image lists with its combined list, then refreshes
 * the save button and the ImageNewFeed view.
 */
package com.cyretro.amis.screen.main.applist.newfeed.createpost

import com.cyretro.amis.R
import com.cyretro.amis.customview.imagenewfeed.ImageNewFeed
import com.cyretro.amis.data.entities.file.FileModel

import java.util.ArrayList

class ImageListSyncCallback(private val activity: CreatePostActivity) : (ArrayList<String>) -> Unit {
    // Keeps only the local and remote images that are still in the activity's image list
    override fun invoke(images: ArrayList<String>) {
        // An empty combined list clears both lists instead of filtering them.
        if (activity.list.size > 0) {
            val listLocal = ArrayList<FileModel>()
            val listRemote = ArrayList<String>()
            for (image in activity.list) {
                // An entry starting with "/" is treated as a local file path and matched by path
                // against mListImagesLocal; any other entry is matched against mListImageRemote by
                // equality.
                if (image.startsWith("/")) {
                    for (model in activity.mListImagesLocal) {
                        if (model?.path.equals(image)) {
                            listLocal.add(model)
                            // Only the first match is kept, so each combined entry adds at most
                            // one item and the new lists follow the combined list's order.
                            break
                        }
                    }
                    continue
                }
                for (remote in activity.mListImageRemote) {
                    if (remote == image) {
                        listRemote.add(remote)
                        break
                    }
                }
            }
            // Both lists are replaced before the rebuild and validation calls below run.
            activity.mListImagesLocal = listLocal
            activity.mListImageRemote = listRemote
        } else {
            activity.mListImagesLocal.clear()
            activity.mListImageRemote.clear()
        }
        activity.buildImageList()
        activity.validateButtonSave()
        activity.findViewById<ImageNewFeed>(R.id.imgNewFeed).setData(activity.list)
    }
}
