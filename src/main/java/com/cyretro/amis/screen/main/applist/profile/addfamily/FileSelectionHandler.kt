/*
 * Callback for picked files. It wraps only the first file in a new FileModel typed as an image and
 * asks the fragment's presenter to upload it.
 */
package com.cyretro.amis.screen.main.applist.profile.addfamily

import com.cyretro.amis.data.entities.file.EFileType
import com.cyretro.amis.data.entities.file.FileModel

class FileSelectionHandler(
    private val fragment: ProfileGridFragment
) : (ArrayList<FileModel>) -> Unit {

    private fun onFilesSelected(files: ArrayList<FileModel>) {
        val model = FileModel()
        val path = files.firstOrNull()

        // An empty list still sends a model with no file and a null file name.
        if (path != null) {
            model.file = path.file
        }
        model.fileName = path?.fileName
        model.fileType = EFileType.IMAGE.code

        fragment.mPresenter.onUploadFileVaccine(model)
    }

    override fun invoke(it: ArrayList<FileModel>) {
        onFilesSelected(it)
    }
}
