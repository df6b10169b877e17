/*
 * Declares an empty chat-file type with no fields, so Gson writes it as {}.
 */
package com.cyretro.amis.data.entities.chat

class FileChatEntity
