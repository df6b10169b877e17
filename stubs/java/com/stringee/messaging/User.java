// Stand-in for the chat SDK's participant: a chat user id, name, avatar and role in a conversation.
package com.stringee.messaging;

public class User implements java.io.Serializable {
    public final String userId;
    public String name;
    public String avatarUrl;
    public Role role;

    public User(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /** Ordered: the creator's role sorts first. */
    public enum Role {
        ADMIN(0), MEMBER(1);

        private final Integer value;

        Role(int value) {
            this.value = value;
        }

        public Integer getValue() {
            return value;
        }
    }
}
