package com.cyretro.amis.screen.chat.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A person to put into a conversation: the employee's user id, the chat user id, the name and the
 * avatar link.
 */
public class StringeeBodyEntity {
    @SerializedName("employee_id")
    private String employee_id;
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("display_name")
    private String display_name;
    @SerializedName("avatar_url")
    private String avatar_url;

    public StringeeBodyEntity(String employee_id, String user_id, String display_name, String avatar_url) {
        this.employee_id = employee_id;
        this.user_id = user_id;
        this.display_name = display_name;
        this.avatar_url = avatar_url;
    }

    public String getEmployee_id() {
        return employee_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }
}
