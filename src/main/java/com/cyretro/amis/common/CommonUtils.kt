package com.cyretro.amis.common

import com.cyretro.amis.data.entities.file.DataUploadFileEntity
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * Helpers for answers read by hand rather than through Retrofit's converter.
 */
object CommonUtils {
    /**
     * The file an appupload answer ({"Success":..,"Data":..}) holds: the first of its Data list, or
     * Data itself; null when the upload did not succeed or the answer is not one.
     */
    fun getDataResponseUpload(json: String?): DataUploadFileEntity? = try {
        val answer = JsonParser.parseString(json ?: "").asJsonObject
        val data = answer.get("Data")
        if (answer.get("Success")?.asBoolean != true || data == null || data.isJsonNull) null
        else Gson().fromJson(if (data.isJsonArray) data.asJsonArray.firstOrNull() else data, DataUploadFileEntity::class.java)
    } catch (e: Exception) {
        MISACommon.handleException(e)
        null
    }
}
