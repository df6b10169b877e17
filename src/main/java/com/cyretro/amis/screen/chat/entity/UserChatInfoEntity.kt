package com.cyretro.amis.screen.chat.entity

class UserChatInfoEntity
