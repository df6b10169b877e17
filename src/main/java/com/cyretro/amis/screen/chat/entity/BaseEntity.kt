package com.cyretro.amis.screen.chat.entity

/**
 * The base of the chat and contact results read from the server or the cache.
 */
open class BaseEntity
