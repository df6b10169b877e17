/*
 * Holds a list of field names and decides whether one of another employee's contact fields may be
 * shown. The constants are the field keys passed to havePermission as fieldName. The check reads
 * the current user ID, a version flag and a JSON list of allowed field names, all from MISACache.
 * Every path permits the field except the one where a non-empty stored list lacks it.
 */
package com.cyretro.amis.screen.main.assistant;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyretro.amis.screen.chat.common.MISACommon;
import com.cyretro.amis.screen.chat.entity.BaseEntity;
import com.cyretro.amis.screen.chat.util.MISACache;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ContactSettingResult extends BaseEntity {
    public static final String Mobile = "Mobile";
    public static final String EmployeeHeight = "EmployeeHeight";
    public static final String SkypeID = "SkypeID";
    public static final String OfficeTel = "OfficeTel";
    public static final String OfficeEmail = "OfficeEmail";
    public static final String MaritalStatus = "MaritalStatus";
    public static final String Gender = "Gender";
    public static final String EmployeeWeight = "EmployeeWeight";
    public static final String HireDate = "HireDate";
    public static final String ReceiveDate = "ReceiveDate";
    public static final String Email = "Email";
    public static final String BirthDate = "BirthDate";
    public static final String BirthPlace = "BirthPlace";
    public static final String BloodType = "BloodType";
    public static final String EmergencyContactName = "EmergencyContactName";
    public static final String EmergencyContactMobile = "EmergencyContactMobile";
    /**
     * This has the same value as EmergencyContactName, so a permission check on either constant
     * tests the same list entry.
     */
    public static final String EmergencyRelationshipName = "EmergencyContactName";
    /**
     * The constant's name and its stored key differ: Address checks "TemporaryAddress".
     */
    public static final String Address = "TemporaryAddress";
    public static final String FacebookID = "FacebookID";
    public static final String EmergencyContactTel = "EmergencyContactTel";
    public static final String HealthNote = "HealthNote";

    private ArrayList<String> Data;

    public ArrayList<String> getData() {
        return Data;
    }

    public void setData(ArrayList<String> data) {
        Data = data;
    }

    /**
     * Permits the field when the employee is the current user (ID case ignored), when
     * isVersionAmis2 is false, or when the stored list is missing or empty. Otherwise the field
     * must be in the list. For example, with a stored list ["Mobile","Email"] and another
     * employee, OfficeTel is denied and Mobile is allowed.
     */
    public static boolean havePermission(String employeeID, String fieldName) {
        try {
            boolean isPermit = true;
            String myUserId = MISACache.getInstance().getString("UserID", "");
            if (!employeeID.equalsIgnoreCase(myUserId) && MISACommon.isVersionAmis2()) {
                String json = MISACache.getInstance().getString("KEY_CONTACT_SETTING");
                if (!MISACommon.isNullOrEmpty(json)) {
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // parses the JSON into a list of strings.
                    Type listType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    ArrayList<String> listSetting = new Gson().fromJson(json, listType);
                    // An empty or null parsed list counts as "no restriction" and leaves isPermit
                    // true.
                    if (listSetting != null && !listSetting.isEmpty()) {
                        isPermit = listSetting.contains(fieldName);
                    }
                }
            }
            return isPermit;
        } catch (Exception e) {
            MISACommon.handleException(e);
        }
        // Any failure, including a null employeeID reaching equalsIgnoreCase, falls through to
        // here and permits the field.
        return true;
    }
}
