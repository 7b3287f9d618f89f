/*
 * Holds one video quality choice. This is either a preset index or USER_CUSTOMIZE, with portrait
 * and landscape bitrate, frame rate and resolution, where -1 means the value is not set.
 * m_strSelectChanged is the label that SettingFragment displays.
 */
package com.SYRAVIA.stream.Setting;

public class UserSetData
{
    public int  m_nSelectedItem = 0;        //自定义以外的数值为 0 1 2
    public int  m_nPortBitrate = -1;        //竖屏码率
    public int  m_nPortFps = -1;            //竖屏帧率
    public int  m_nPortWidth = -1;          //竖屏分辩率宽
    public int  m_nPortHeight = -1;         //竖屏分辩率高
    public int  m_nLandBitrate = -1;        //横屏码率
    public int  m_nLandFps = -1;            //横屏帧率
    public int  m_nLandWidth = -1;          //横屏分辩率宽
    public int  m_nLandHeight = -1;         //横屏分辩率高

    public String m_strSelectChanged;   //用户选择后的数据展示

    /**
     * True only when USER_CUSTOMIZE is selected and none of the eight values is still -1. A preset
     * selection returns false even if every field is filled.
     */
    public boolean isSetFull(){
        if(m_nSelectedItem == SetVideoQualityFragment.USER_CUSTOMIZE && m_nPortBitrate != -1 && m_nPortFps != -1 && m_nPortWidth != -1 &&
                m_nPortHeight != -1 && m_nLandBitrate != -1 && m_nLandFps != -1 && m_nLandWidth != -1 &&
                m_nLandHeight != -1){
            return true;
        }
        return false;
    }

    public boolean isUserSet(){
        if(m_nSelectedItem == SetVideoQualityFragment.USER_CUSTOMIZE){
            return true;
        }
        return false;
    }
}
