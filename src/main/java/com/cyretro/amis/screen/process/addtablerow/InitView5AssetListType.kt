/*
 * Guava TypeToken subclass capturing ArrayList<AssetEntity> as a full generic type at runtime.
 */
package com.cyretro.amis.screen.process.addtablerow

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity

internal class InitView5AssetListType : TypeToken<ArrayList<AssetEntity>>()
