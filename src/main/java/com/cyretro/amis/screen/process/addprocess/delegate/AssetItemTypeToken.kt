/*
 * Subclassing Guava's TypeToken keeps the full generic type ArrayList<AssetEntity> readable at
 * runtime despite erasure.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.AssetEntity

import java.util.ArrayList

class AssetItemTypeToken : TypeToken<ArrayList<AssetEntity>>()
