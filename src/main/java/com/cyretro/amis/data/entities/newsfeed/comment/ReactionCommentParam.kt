package com.cyretro.amis.data.entities.newsfeed.comment

class ReactionCommentParam
