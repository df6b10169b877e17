// Stand-in for RxPermissions' answer: the permissions asked for together and whether all of them are granted.
package com.tbruyelle.rxpermissions2

class Permission(@JvmField val name: String, @JvmField val granted: Boolean)
