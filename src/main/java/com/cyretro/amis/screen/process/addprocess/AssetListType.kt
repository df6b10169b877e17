/*
 * Gives Gson the full generic type ArrayList<AssetEntity> for deserializing.
 */
package com.cyretro.amis.screen.process.addprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity

class AssetListType : TypeToken<ArrayList<AssetEntity>>() {}
