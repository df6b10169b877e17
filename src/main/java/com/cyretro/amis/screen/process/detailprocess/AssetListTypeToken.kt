/*
 * Keeps the full generic type so Gson can rebuild lists of assets.
 */
package com.cyretro.amis.screen.process.detailprocess

import com.google.gson.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity

class AssetListTypeToken : TypeToken<ArrayList<AssetEntity>>()
