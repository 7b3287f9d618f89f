/*
 * Groups all user settings in one mutable object that LogicLayer holds and SettingFragment edits
 * in place before saving it. With the defaults, both warnings are on, recording during a live
 * stream and face beautifying are off, and the flow and disk sizes start at (0,0). Only -1 marks a
 * size as unset, so SettingFragment shows (0,0) as "0.00 GB".
 */
package com.SYRAVIA.stream.Setting;

public class UserSettingData            //用户所有的设置统一放在这个类
{
    public UserSetData      m_userCustomizeData = new UserSetData();        //码率帧率等视频质量设置
    public int              m_nBroadbandSpeed;                        //上一次测试带宽速度
    public int              m_nPushSpeed;                             //上一次测试推流速度
    public ClassSpace       m_spaceFlowSet = new ClassSpace(0,0);           //套餐流量设置
    public int              m_nTotalFlowCount;                        //已使用流量总数
    public ClassSpace       m_spaceDiskSet = new ClassSpace(0,0);           //本地硬盘可用空间设置
    public boolean          m_is3G4GWarning = true;                       //是否开启4G告警
    public boolean          m_isRecordWhileLiving;                         //是否直播过程中录像
    public boolean          m_isDiskSpaceWarning = true;                   //是否开启硬盘空间告警
    public int              m_nDiskSpaceWarnNumber;                   //硬盘空间告警剩余空间数值
    public boolean          m_isNiceFace = false;                         //是否进行美颜
}
