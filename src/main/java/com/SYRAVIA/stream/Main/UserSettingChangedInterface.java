/*
 * Single-method callback that hands an implementer the updated UserSettingData.
 */
package com.SYRAVIA.stream.Main;

import com.SYRAVIA.stream.Setting.UserSettingData;

public interface UserSettingChangedInterface {
    public void userSettingChanged(UserSettingData theUserSettingData);
}
