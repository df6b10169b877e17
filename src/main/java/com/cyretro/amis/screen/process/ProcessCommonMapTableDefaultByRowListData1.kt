/*
 * Captures ArrayList<Any>, letting Gson parse a JSON array whose elements have no fixed type.
 */
package com.cyretro.amis.screen.process

import com.google.gson.reflect.TypeToken

class ProcessCommonMapTableDefaultByRowListData1 : TypeToken<ArrayList<Any>>() {
}
