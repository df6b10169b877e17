package com.cyretro.amis.data.entities.login

/**
 * Options the server keeps for the signed-in user.
 */
class UserOptions
