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
    public Object getValueFromConfigFile(String type, Object defaultVlue) {
        if (defaultVlue instanceof Integer) {
            return moPreferences.getInt(type, (Integer) defaultVlue);
        } else if (defaultVlue instanceof Boolean) {
            return moPreferences.getBoolean(type, (Boolean) defaultVlue);
        }
        return moPreferences.getString(type, (String) defaultVlue);
    }

    @Override
    public void setValue(String Content, Object value) {
        SharedPreferences.Editor loEditor = moPreferences.edit();
        if (value instanceof Integer) {
            loEditor.putInt(Content, (Integer) value);
        } else if (value instanceof Boolean) {
            loEditor.putBoolean(Content, (Boolean) value);
        } else {
            // null 时删除该键
            loEditor.putString(Content, (String) value);
        }
        loEditor.commit();
    }
}
