/*
 * Declares reading a config value by key with a fallback default, and storing a value under a key.
 */
package com.SYRAVIA.stream.ConfigManager;

public interface IConfigManager {

    /**
     * 功能描述：根据key的类型获取value值
     *
     * @param astrKey 取值的key
     */
    public Object getValueFromConfigFile(String astrKey, Object aoDefaultValue);

     public void setValue(String astrKey, Object aoValue);

}
