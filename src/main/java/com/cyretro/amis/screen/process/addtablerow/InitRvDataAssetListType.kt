/*
 * Gson TypeToken subclass keeping ArrayList<AssetEntity> as a runtime type for deserializing.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity

internal class InitRvDataAssetListType : TypeToken<ArrayList<AssetEntity>>()
