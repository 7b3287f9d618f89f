package com.SYRAVIA.stream.ConfigManager;

/**
 * Key/value settings store. Each read passes its own fallback value.
 */
public interface IConfigManager {

    /**
     * 功能描述：根据key的类型获取value值
     *
     * @param type 取值的key
     */
    public Object getValueFromConfigFile(String type, Object defaultVlue);

     public void setValue(String Content, Object value);

}
