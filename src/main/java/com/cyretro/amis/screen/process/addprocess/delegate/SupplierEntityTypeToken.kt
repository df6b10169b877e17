/*
 * Guava TypeToken subclass that keeps ArrayList<SupplierEntity> as a full generic type readable at
 * runtime despite erasure.
 */
package com.cyretro.amis.screen.process.addprocess.delegate

import com.google.common.reflect.TypeToken
import com.cyretro.amis.data.entities.process.detailprocess.SupplierEntity

import java.util.ArrayList

class SupplierEntityTypeToken : TypeToken<ArrayList<SupplierEntity>>()
