package com.cyretro.amis.screen.chat;

/**
 * A contact card sent in a chat: its name and phone number.
 */
public class STContactData {
    private String name = "";
    private String phone = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
