package com.cyretro.amis.customview.recycleviews

import java.io.Serializable

/**
 * Base of the entities that the app's lists show.
 */
open class BaseEntity : Serializable
