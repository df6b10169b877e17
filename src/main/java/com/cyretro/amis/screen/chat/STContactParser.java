/*
 * Parses vCard text line by line into an STContactData. The name comes from the first FN line,
 * falling back to the first N line with its semicolons turned to spaces, and the phone from the
 * first TEL line. A null input gives an empty name and phone.
 */
package com.cyretro.amis.screen.chat;

/**
 * Reads a contact message's vCard text: the formatted name (FN, else N) and the first phone
 * number (TEL).
 */
public class STContactParser {

    public STContactData parseCVFContactData(String vcard) {
        STContactData data = new STContactData();
        if (vcard == null) {
            return data;
        }
        String structuredName = null;
        for (String line : vcard.split("\\r?\\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            // The key is the text before the first colon, with any parameters after ";" dropped,
            // e.g. "TEL;TYPE=CELL:+84 90" gives key TEL and value "+84 90".
            String key = line.substring(0, colon).split(";")[0].trim().toUpperCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("FN") && data.getName().isEmpty()) {
                data.setName(value);
            } else if (key.equals("N") && structuredName == null) {
                structuredName = value.replace(";", " ").trim();
            } else if (key.equals("TEL") && data.getPhone().isEmpty()) {
                data.setPhone(value);
            }
        }
        if (data.getName().isEmpty() && structuredName != null) {
            data.setName(structuredName);
        }
        return data;
    }
}
