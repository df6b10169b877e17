package com.cyretro.amis.screen.main.assistant;

/**
 * Holds an SMS text and an isSendMulti flag, both set by the constructor. The fields are public
 * and are also reachable through getters and setters.
 */
public class OnSendSmsDone {
    public String smsContent;
    public boolean isSendMulti;

    public OnSendSmsDone(String smsContent, boolean isSendMulti) {
        this.smsContent = smsContent;
        this.isSendMulti = isSendMulti;
    }

    public String getSmsContent() {
        return smsContent;
    }

    public boolean isSendMulti() {
        return isSendMulti;
    }

    public void setSendMulti(boolean sendMulti) {
        isSendMulti = sendMulti;
    }

    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
    }
}
