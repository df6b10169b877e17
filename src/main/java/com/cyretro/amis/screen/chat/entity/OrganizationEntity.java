package com.cyretro.amis.screen.chat.entity;

import java.util.Collections;
import java.util.List;

/**
 * A unit of the organisation tree as the member chooser caches it: its code (a unit's code starts
 * with its parent's) and its parent's id (empty for the top unit).
 */
public class OrganizationEntity {
    public String OrganizationUnitID;
    public String OrganizationUnitName;
    public String MISACode;
    public String ParentID;

    /**
     * Orders the units by code, so that the top of the branch comes first and each unit comes
     * before the units under it.
     */
    public static void processListOrganizationUseBranch(List<OrganizationEntity> organization) {
        Collections.sort(organization, (a, b) -> String.valueOf(a.MISACode).compareTo(String.valueOf(b.MISACode)));
    }
}
