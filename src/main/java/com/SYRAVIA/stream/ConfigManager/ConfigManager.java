/*
 * Wraps one SharedPreferences file behind IConfigManager and picks the getter and putter by the
 * runtime type of the value passed in. init must run before any get or set, since moPreferences
 * stays null until then.
 */
package com.SYRAVIA.stream.ConfigManager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings store: SharedPreferences named ConfigConstant.CONFIGFILENAME. Each value is
 * kept as its own type (String, Integer, Boolean) and read back in the type of the fallback value
 * passed in.
 */
public class ConfigManager implements IConfigManager {

    private static ConfigManager instance = null;
    private SharedPreferences moPreferences = null;

    public static synchronized ConfigManager Instance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void init(Context aoContext) {
        moPreferences = aoContext.getSharedPreferences(ConfigConstant.CONFIGFILENAME, ConfigConstant.PRIVATE_MODE);
    }

    @Override
    public Object getValueFromConfigFile(String astrKey, Object aoDefaultValue) {
        // The fallback's type picks the getter, so a key stored as a String but read with an
        // Integer fallback throws ClassCastException.
        if (aoDefaultValue instanceof Integer) {
            return moPreferences.getInt(astrKey, (Integer) aoDefaultValue);
        } else if (aoDefaultValue instanceof Boolean) {
            return moPreferences.getBoolean(astrKey, (Boolean) aoDefaultValue);
        }
        // Any other fallback, null included, is read as a String; a fallback of another type, such
        // as a Long, fails the cast.
        return moPreferences.getString(astrKey, (String) aoDefaultValue);
    }

    @Override
    public void setValue(String astrKey, Object aoValue) {
        SharedPreferences.Editor loEditor = moPreferences.edit();
        // As in the getter, only Integer and Boolean are told apart; any other non-null type fails
        // the String cast below.
        if (aoValue instanceof Integer) {
            loEditor.putInt(astrKey, (Integer) aoValue);
        } else if (aoValue instanceof Boolean) {
            loEditor.putBoolean(astrKey, (Boolean) aoValue);
        } else {
            // null 时删除该键
            loEditor.putString(astrKey, (String) aoValue);
        }
        // commit() writes to disk before returning, unlike apply().
        loEditor.commit();
    }
}
