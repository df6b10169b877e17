package com.cyretro.amis.screen.chat.entity;

/**
 * A member named in a group notice (see Participant).
 */
public class ConversationUserEntity extends Participant {
}
