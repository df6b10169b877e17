package com.cyretro.amis.data.entities.login

class TokenEntity
