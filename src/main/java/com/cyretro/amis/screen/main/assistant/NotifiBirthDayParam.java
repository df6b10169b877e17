package com.cyretro.amis.screen.main.assistant;

import com.cyretro.amis.common.DateTimeUtil;
import com.cyretro.amis.screen.chat.util.MISACache;

/**
 * Mutable settings holder with defaults of 8:00 and notifications off. Its organization name and
 * code are read from MISACache when an instance is built. timeName is a display string derived
 * once at construction and kept separately from hour and minute.
 */
public class NotifiBirthDayParam {
    private int hour = 8;
    private int minute = 0;
    /**
     * Computed once from the default values; the minute is concatenated unpadded, so the input is
     * "8:0". setHour and setMinute do not recompute it, and it changes only through setTimeName.
     */
    private String timeName = DateTimeUtil.Companion.convertTime24ToTime12(hour + ":" + minute);
    private boolean isNotificationOn = false;
    /**
     * Read from the cache when each instance is built, so later cache changes do not affect an
     * existing instance.
     */
    private String orgName = MISACache.getInstance().getString("ORGANIZATION_NOTICE_NAME");
    private String orgCode = MISACache.getInstance().getString("ORGANIZATION_NOTICE_CODE");


    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getTimeName() {
        return timeName;
    }

    public boolean isNotificationOn() {
        return isNotificationOn;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setNotificationOn(boolean notificationOn) {
        isNotificationOn = notificationOn;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setTimeName(String timeName) {
        this.timeName = timeName;
    }
}
