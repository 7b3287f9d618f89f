/*
 * SettingFragment implements this to store returned data and refresh its label.
 */
package com.SYRAVIA.stream.Setting;

public interface UserSetInterface      //给SetVideoQualityFragment界面返回数值时集中到SettingFragment回调
{
    public void userSettingChanged(UserSetData theData);
}
