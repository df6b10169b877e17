package com.cyretro.amis.screen.main.cropimage

import com.cyretro.amis.data.entities.file.FileModel

/**
 * event cắt ảnh
 */
data class EventCropImage(var arrFileFolder: ArrayList<FileModel>? = null)
