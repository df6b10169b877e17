/*
 * Checks, off the main thread, whether the Play Store page for the running app lists a newer
 * version than the installed one, and reacts on the handler's thread when it does. start launches
 * a thread that runs run, which calls checkUpdate. checkUpdate fetches the store page with Jsoup,
 * reads the listed version text, compares it with the installed versionName, and keeps
 * release-notes HTML in whatNew. The result is stored in update_available before the callback is
 * posted, so the posted code reads the finished value.
 */
package com.cyretro.amis.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.cyretro.amis.data.storage.sharef.CacheFree;

import java.util.ArrayList;
import java.util.Arrays;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class CheckUpdateRunnable implements Runnable {
    private final String package_name;
    private final String CURRENT_VERSION;
    private final android.os.Handler handler;
    private final Context context;
    private String newest_version;
    private boolean update_available = false;
    private boolean isRequireUpdate;
    private String whatNew = "";
    private final Activity activity;

    public CheckUpdateRunnable(Activity activity, android.os.Handler handler, boolean isRequireUpdate) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.handler = handler;
        this.isRequireUpdate = isRequireUpdate;
        this.package_name = context.getPackageName();
        String versionName;
        try {
            // Reads the installed versionName; an unknown package falls back to an empty string.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = new String();
        }
        CURRENT_VERSION = versionName;
        // newest_version starts as the installed version and is replaced only once the store page
        // is parsed.
        newest_version = CURRENT_VERSION;
    }

    /**
     * Splits on dots after trimming, so " 1.2.3 " gives ["1","2","3"]; a null value is caught and
     * yields an empty list.
     */
    private ArrayList<String> arrayValue(String value) {
        ArrayList<String> parts = new ArrayList<String>();
        try {
            String[] split = value.trim().split("\\.");
            for (String str : split) {
                parts.add(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parts;
    }

    /**
     * Joins the parts and parses them as one number, so ["1","2","3"] gives 123; an empty or
     * non-numeric result is caught and returns 0.
     */
    private long value(ArrayList<String> arrayList) {
        long val = 0;
        try {
            StringBuilder sbuf = new StringBuilder();
            for (String value : arrayList) {
                sbuf.append(value);
            }
            val = Long.valueOf(sbuf.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return val;
    }

    private boolean checkUpdate() {

        try {
            Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + package_name + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
            Elements element = document.body().getElementsByClass("hAyfc");

            // raw Play Store text; letters are stripped only for the numeric comparison
            newest_version = element.get(3).child(1).child(0).child(0).ownText();
            String playstore_version = newest_version.replaceAll("[a-zA-Z]", "");
            boolean isNewer;
            // Letters in the listed version mean the "RC" markers decide first. Listed "2.1b"
            // against installed "2.0RC" gives 0 < 1, so it counts as newer. If both or neither
            // contain "RC", the numbers are compared with letters stripped from both.
            if (!newest_version.equals(playstore_version)) {
                int valueNew = isRC(newest_version) ? 1 : 0;
                int valueCurr = isRC(CURRENT_VERSION) ? 1 : 0;
                if (valueNew != valueCurr) {
                    isNewer = valueNew < valueCurr;
                } else {
                    isNewer = compareVersionNumberStr(playstore_version, CURRENT_VERSION.replaceAll("[a-zA-Z]", ""));
                }
            } else {
                // Installed letters are not stripped here, so a part such as "0b" makes parseInt
                // throw and the result is false.
                isNewer = compareVersionNumberStr(newest_version, CURRENT_VERSION);
            }

            // Lấy what new
            Document document1 = Jsoup.connect("https://play.google.com/store/apps/details?id=" + package_name + "&hl=en").timeout(30000).userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6").referrer("http://www.google.com").get();
            Elements element1 = document1.body().getElementsByClass("DWPxHb");
            // Takes the first child of the second matching element as HTML text, tags included.
            whatNew = element1.get(1).child(0).toString();
            return isNewer;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Pads the shorter version with "0" parts, then the first part whose strings differ decides.
     * For "1.10" against "1.9.2", the new side becomes ["1","10","0"], and 10 > 9 gives true.
     * Equal versions give false. A non-numeric part throws NumberFormatException to the caller.
     */
    private boolean compareVersionNumberStr(String newVersion, String current) {
        boolean isSignificantlyNewer = false;
        int SIGNIFICANT_DIFFERENCE_THRESHOLD = 0;
        String[] newVersionParts = newVersion.split("\\.");
        String[] currentVersionParts = current.split("\\.");

        ArrayList<String> listCurrent = new ArrayList<String>(Arrays.asList(currentVersionParts));
        ArrayList<String> listNew = new ArrayList<String>(Arrays.asList(newVersionParts));

        // pad the shorter version with zeros so both have the same number of parts
        int difference = newVersionParts.length - currentVersionParts.length;
        if (difference > SIGNIFICANT_DIFFERENCE_THRESHOLD) {
            for (int i = 0; i < difference; i++) {
                listCurrent.add("0");
            }
        } else if (difference < SIGNIFICANT_DIFFERENCE_THRESHOLD) {
            difference = Math.abs(difference);
            for (int i = 0; i < difference; i++) {
                listNew.add("0");
            }
        }
        if (listNew.size() > 0) {
            for (int i = 0; i < listNew.size(); i++) {
                // Parts that differ only as strings, such as "01" and "1", parse equal, so the
                // method stops there and returns false.
                if (!listNew.get(i).equals(listCurrent.get(i))) {
                    if (Integer.parseInt(listNew.get(i)) > Integer.parseInt(listCurrent.get(i))) {
                        isSignificantlyNewer = true;
                    }
                    return isSignificantlyNewer;
                }
            }
        }
        return isSignificantlyNewer;
    }

    private boolean isRC(final String artifactId) {
        // The check is a case-sensitive substring match, so "rc" does not count.
        return artifactId.contains("RC");
    }

    private void showDialogUpdate() {

        try {

            // Reads the update-notification flag, defaulting to true. Any exception is printed and
            // not passed on.
            CacheFree.INSTANCE.getBoolean("IS_NOTIFICATION_UPDATE", true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void run() {
        // Blocks on up to two page fetches, each with a 30-second timeout, so it must not run on
        // the main thread.
        update_available = checkUpdate();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (update_available) {
                        showDialogUpdate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call starts a separate thread, and with it a separate check.
     */
    public void start() {
        new Thread(this).start();
    }

}
