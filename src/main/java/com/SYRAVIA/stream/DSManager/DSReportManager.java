/*
 * Builds a URL query string describing the app and the device once in Init and prefixes it to
 * every report. Init must run first: it stores the context used by the property readers and fills
 * mstrDeviceAndSelf, which stays empty until then. Each Report method appends a report name and,
 * for some, a value, then wraps the text in a DSReportInfo with type 0 or 1.
 */
package com.SYRAVIA.stream.DSManager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.SYRAVIA.stream.Common.Utils;
import com.SYRAVIA.stream.DSData.DSReportInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DSReportManager {
    private Context moContext;
    private static DSReportManager instance = null;
    /**
     * Manifest meta-data key read for the channel code.
     */
    private final static String mstrMaketChannel = "UMENG_CHANNEL";
    public String mstrDeviceAndSelf = "";
    /**
     * Lazily creates the one shared instance; synchronized so concurrent first calls cannot create
     * two.
     */
    public synchronized static DSReportManager Instance() {
        if (instance == null)
            instance = new DSReportManager();
        return instance;
    }

    /**
     * Spaces are stripped from both halves, so a brand of "Foo Bar" is sent as "FooBar"; the
     * result reads like "channel=x&client_ver=1.0&machine_id=...&system_ver=...". Calling Init
     * again rebuilds the string from the new context.
     */
    public void Init(Context aoContext) {
        moContext = aoContext;
        String lstrDeviceProper = GetDeviceProper();
        String lstrSelfProper = GetSelfInfo();

        lstrDeviceProper = lstrDeviceProper.replace(" ", "");
        lstrSelfProper = lstrSelfProper.replace(" ", "");

        mstrDeviceAndSelf = lstrSelfProper + "&" + lstrDeviceProper;
    }

    /**
     * Returns the phone's device id only when READ_PHONE_STATE is granted to this package,
     * otherwise null.
     */
    private String getIMEI(Context context) {
        TelephonyManager loTelephonyMgr = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        PackageManager pm = context.getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_PHONE_STATE",
                        context.getPackageName()));
        if (permission) {
            return loTelephonyMgr.getDeviceId();
        } else {
            return null;
        }
    }

    /**
     * Joins device id, OS release, root flag, SIM operator, manufacturer and a resolution with
     * ampersands; it reads moContext, so Init must already have stored a context.
     */
    public String GetDeviceProper() {
        String lstrMachineID = Build.MODEL;
        String lstrUdid = DSDeviceInfoManager.Instance().GetDeviceID(moContext);
        String lstrOsver = Build.VERSION.RELEASE;

        String lstrjailbreak;
        // Root status is sent as y or n.
        if (Utils.isRoot())
            lstrjailbreak = "y";
        else
            lstrjailbreak = "n";

        TelephonyManager tel = null;
        tel = (TelephonyManager) moContext.getSystemService(Context.TELEPHONY_SERVICE);
        String lstrtelcom = tel.getSimOperator();
        String lstrdevBrand = Build.MANUFACTURER;

        // fixed resolution reported instead of the real screen size
        int liWidth = 720;
        int liHeight = 1080;
        String lstrscreenR = String.format("%d*%d", liWidth, liHeight);

        String lstrDeviceProper = String.format("machine_id=%s&system_ver=%s&iscracked=%s&telcom=%s&brand=%s&resolution=%s",
                lstrUdid, lstrOsver, lstrjailbreak, lstrtelcom, lstrdevBrand, lstrscreenR);
        return lstrDeviceProper;
    }

    /**
     * Channel and client version form the first half of mstrDeviceAndSelf.
     */
    private String GetSelfInfo() {
        String lstrchannel = getChannelCode(moContext);
        String ltrVer = getClientVersionName(moContext);

        String lstrSelfInfo = String.format("channel=%s&client_ver=%s", lstrchannel, ltrVer);
        return lstrSelfInfo;
    }

    /**
     * Falls back to an empty string so the query never contains the text null.
     */
    private String getChannelCode(Context context) {
        String code = getMetaData(context, mstrMaketChannel);
        if (code == null)
            code = "";

        return code;
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    private String getClientVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    /**
     * Returns null on any failure, including an application with no meta-data bundle, whose lookup
     * throws and is caught here.
     */
    private String getMetaData(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(key);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Alive report: type 0, with no value field.
     */
    public void ReportAlive() {
        String lstrParam = mstrDeviceAndSelf + "&report=alive";
        DSReportInfo loReportInfo = new DSReportInfo();
        loReportInfo.miType = 0;
        loReportInfo.mstrParam = lstrParam;
    }

    /**
     * The crash text is URL-encoded before being appended; if encoding fails the value stays
     * empty.
     */
    public void ReportCrash(String astrCrash) {
        String lstr = "";
        try {
            lstr = URLEncoder.encode(astrCrash, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String lstrParam = mstrDeviceAndSelf + "&report=crash&value=" + lstr;
        DSReportInfo loReportInfo = new DSReportInfo();
        loReportInfo.miType = 1;
        loReportInfo.mstrParam = lstrParam;
    }

    /**
     * Start report, in the same form as the alive report but with report=start.
     */
    public void ReportSelfInfo() {
        String lstrParam = mstrDeviceAndSelf + "&report=start";
        DSReportInfo loReportInfo = new DSReportInfo();
        loReportInfo.miType = 0;
        loReportInfo.mstrParam = lstrParam;
    }

    /**
     * Encodes the text as ReportCrash does and builds an appname report of type 1.
     */
    public void ReportAppNameAndID(String aString) {
        String lstr = "";
        try {
            lstr = URLEncoder.encode(aString, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String lstrParam = mstrDeviceAndSelf + "&report=appname&value=" + lstr;
        DSReportInfo loReportInfo = new DSReportInfo();
        loReportInfo.miType = 1;
        loReportInfo.mstrParam = lstrParam;
    }

    /**
     * Type and value are inserted as given, without URL encoding, so callers must pass text that
     * is already valid in a query.
     */
    public void ReportClick(String astrType, String astrValue) {
        String lstrParam = String.format("%s&report=%s&value=%s", mstrDeviceAndSelf, astrType, astrValue);
        DSReportInfo loReportInfo = new DSReportInfo();
        loReportInfo.miType = 0;
        loReportInfo.mstrParam = lstrParam;
    }

    /**
     * Adds position and appid fields instead of a value; none of them are encoded.
     */
    public void ReportClickPosition(String astrType, String astrPosition, String astrPackageID) {
        String lstrParam = String.format("%s&report=%s&position=%s&appid=%s", mstrDeviceAndSelf, astrType, astrPosition, astrPackageID);
        DSReportInfo loReportInfo = new DSReportInfo();
        loReportInfo.miType = 1;
        loReportInfo.mstrParam = lstrParam;
    }

    /**
     * Encoded download value, built as a type 1 report.
     */
    public void ReportDownLoad(String mstrValue) {
        String lstr = "";
        try {
            lstr = URLEncoder.encode(mstrValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        String lstrParam = mstrDeviceAndSelf + "&report=download&value=" + lstr;
        DSReportInfo loReportInfo = new DSReportInfo();
        loReportInfo.miType = 1;
        loReportInfo.mstrParam = lstrParam;
    }

}
