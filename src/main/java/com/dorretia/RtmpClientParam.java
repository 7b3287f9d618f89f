/*
 * Holds one stream configuration — back and front camera video, audio, orientation and a test flag
 * — and turns it into a single Base64 string and back. toString builds a colon-separated record of
 * version tag, back video, front video, orientation and audio, each nested part being a
 * comma-separated list, then Base64-encodes the whole; fromString reverses both steps. Video frame
 * rate, bitrate and mode and audio bitrate are not written and leave empty slots, so reading a
 * string keeps whatever values those fields already hold. The nested Audio and Video classes
 * provide Equals and CopyTo so callers can compare and copy settings between instances.
 */
package com.dorretia;

import android.text.TextUtils;
import android.util.Base64;

import com.dorretia.streaming.audio.AudioQuality;
import com.dorretia.streaming.video.VideoQuality;

import java.io.UnsupportedEncodingException;

public class RtmpClientParam
{
    /**
     * Because it is null, callers compare against it with == as a null test.
     */
    public final static RtmpClientParam  AUTOSELECT = null;//自动选择，不需要传给我参数
    /**
     * A single shared, mutable instance with mbIsTest set; RtmpClient.build changes its camera id.
     */
    public final static RtmpClientParam  TESTMODE = new RtmpClientParam(true);//测试模式，需要传给我参数
    public RtmpClientParam()
    {
        mbIsTest = false;
    }
    public RtmpClientParam(boolean abSet)
    {
        mbIsTest = abSet;
    }
    /**
     * The inner text looks like "1.0:<back>:<front>:-1,:<audio>"; encoding it with NO_WRAP gives
     * one line with no ':' or ',' in it.
     */
    public String toString()
    {
        String lstr = _toString();
        return Base64.encodeToString(lstr.getBytes(), 0, lstr.length(), Base64.NO_WRAP);
    }
    public void fromString(String aStr)
    {
        // A string that is not valid Base64 makes Base64.decode throw; only
        // UnsupportedEncodingException is caught, and number parse errors from the nested parts
        // also propagate.
        byte[] lpByte = Base64.decode(aStr,Base64.NO_WRAP);
        String lpString = null;
        try {
            lpString = new String(lpByte, "UTF-8");
            _fromString(lpString);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //基础功能，Base64解码前字符串
    protected String _toString()
    {
        String lstrOut = new String();
        String loString = new String();
        // Orientation is written with a trailing comma, for example "0,"; _fromString splits that
        // part on ',' and keeps the first item.
        loString+=mOrientation+",";
        lstrOut = "1.0:" + mVideoBack.toString() + ":" + mVideoFront.toString()+":"+loString+":"+ mAudio.toString();

        return lstrOut;
    }
    protected void _fromString(String aStr)
    {
        final String lstrSplit = ":";
        String[] lStrList = aStr.split(lstrSplit);
        // With fewer than five parts nothing changes. The leading version tag is read but not
        // checked.
        if(lStrList.length >= 5)
        {
            int liPos = 0;
            String lstrSDKVersion = lStrList[liPos++];
            mVideoBack.fromString(lStrList[liPos++]);
            mVideoFront.fromString(lStrList[liPos++]);
            String[] lStrListSub = lStrList[liPos++].split(",");
            // Audio is parsed before orientation, so a bad orientation number throws after audio
            // and both videos have already been overwritten.
            mAudio.fromString(lStrList[liPos++]);
            mOrientation = Integer.parseInt(lStrListSub[0]);
        }
    }
    public void SetCurrentVideo(int aCameraID)
    {
        miCameraID = aCameraID;
    }

    public Video GetCurrentVideo()
    {
        // Camera id 0 selects the back settings; any other id selects the front settings.
        return (miCameraID == 0) ? mVideoBack : mVideoFront;
    }
    public  boolean mbIsTest = false;
    /**
     * Package-private; RtmpClient reads it directly to copy the tested camera side.
     */
    int miCameraID = 0;
    public Video mVideoBack = new Video();
    public Video mVideoFront = new Video();
    public Audio mAudio = new Audio();
    public int mOrientation = -1;//-1 表示不用配置，0横屏


    /**
     * Inner (non-static) class, so each instance is bound to the RtmpClientParam that creates it
     * through the field initializers.
     */
    public class Audio
    {
        public byte miMode = 2;//模式
        public int miSamplingRate = AudioQuality.DEFAULT_AUDIO_QUALITY.samplingRate;//采样率，   Audio
        public int miBitRate = AudioQuality.DEFAULT_AUDIO_QUALITY.bitRate;//比特率 Audio
        public int miChannel = AudioQuality.DEFAULT_AUDIO_QUALITY.channel;//声道数 Audio

        public int mProfile = 0;//aac 配置信息
        public int mConfig = 0;
        /**
         * Compares the same six fields that CopyTo copies; a null argument gives false rather than
         * an exception.
         */
        public boolean Equals(Audio aParam)
        {
            boolean lbRet = false;
            if(aParam != null) {
                boolean lbEqual = (aParam.miMode == this.miMode);
                lbEqual &= (aParam.miSamplingRate == this.miSamplingRate);
                lbEqual &= (aParam.miBitRate == this.miBitRate);
                lbEqual &= (aParam.miChannel == this.miChannel);
                lbEqual &= (aParam.mProfile == this.mProfile);
                lbEqual &= (aParam.mConfig == this.mConfig);
                lbRet = lbEqual;
            }
            return lbRet;
        }
        public void CopyTo(Audio aParam)
        {
            aParam.miMode = this.miMode;
            aParam.miSamplingRate = this.miSamplingRate;
            aParam.miBitRate = this.miBitRate;
            aParam.miChannel = this.miChannel;
            aParam.mProfile = this.mProfile;
            aParam.mConfig = this.mConfig;
        }
        /**
         * Six slots with the bitrate slot left empty; for example mode 2, 44100 Hz, 1 channel,
         * profile 0 and config 0 give "2,44100,,1,0,0".
         */
        public String toString()
        {
            String lstrOut = new String();
            String loString = new String();
            loString+=miMode+",";
            loString+=miSamplingRate+",";
            loString+=",";
            loString+=miChannel+",";
            loString+=mProfile+",";
            loString+=mConfig;
            lstrOut = loString;

            return lstrOut;
        }
        public void fromString(String aStr)
        {
            final String lstrSplit = ",";
            String[] lStrList = aStr.split(lstrSplit);
            // Fewer than six items leaves every field unchanged. Slot 2 is skipped, so miBitRate
            // keeps its current value; mProfile is read through Byte.parseByte, so only values
            // from -128 to 127 read back without an exception.
            if(lStrList.length >= 6)
            {
                int liPos = 0;
                miMode = Byte.parseByte(lStrList[liPos++]);
                miSamplingRate = Integer.parseInt(lStrList[liPos++]);
                liPos++;
                miChannel = Integer.parseInt(lStrList[liPos++]);
                mProfile = Byte.parseByte(lStrList[liPos++]);
                mConfig = Integer.parseInt(lStrList[liPos++]);

            }
        }
    }
    public class Video
    {
        public boolean mbSet = false;//true配置；flase，没有
        public int miWidth = VideoQuality.DEFAULT_VIDEO_QUALITY.resX;//宽度 Video
        public int miHeight = VideoQuality.DEFAULT_VIDEO_QUALITY.resY;//高度  Video
        public int miFPS = VideoQuality.DEFAULT_VIDEO_QUALITY.framerate;//帧
        public int miBitRate = VideoQuality.DEFAULT_VIDEO_QUALITY.bitrate;//Video

        public byte miMode = 3;//使用哪种模式  Video

        public int miSliceHeight = 0;//视频高 Video
        public int miStride = 0;//视频STRIDE Video
        public int miPadding = 0;//视频PADDING Video
        public boolean mbPlanar = false;//平面数据 Video
        public boolean mbReversed = false;//上下颠倒 Video
        public String mEncoderName = "";
        public int miColorFormat = 0;//Video

        public String mPPS_H = "";
        public String mSPS_H = "";
        public String mProfileLevel_H = "";
        public String mPPS_V = "";
        public String mSPS_V = "";
        public String mProfileLevel_V = "";

        public int miLastSDK = 0;//上次测试成功，的时候系统使用的sdk
        public int miLastVersion = 0;//上次测试成功的，的开发使用的版本

        /**
         * Checks every field except mbSet, miFPS, miBitRate and miMode, so two settings that
         * differ only in those count as equal; a null argument gives false.
         */
        public boolean Equals(Video aParam)
        {
            boolean lbRet = false;
            if(aParam != null) {
                boolean lbEqual = (aParam.miWidth == this.miWidth);
                lbEqual &= aParam.miHeight == this.miHeight;
                lbEqual &= aParam.miSliceHeight == this.miSliceHeight;
                lbEqual &= aParam.miStride == this.miStride;
                lbEqual &= aParam.miPadding == this.miPadding;
                lbEqual &= aParam.mbPlanar == this.mbPlanar;
                lbEqual &= aParam.mbReversed == this.mbReversed;
                lbEqual &= TextUtils.equals(aParam.mEncoderName, this.mEncoderName);
                lbEqual &= aParam.miColorFormat == this.miColorFormat;
                lbEqual &= TextUtils.equals(aParam.mPPS_H, this.mPPS_H);
                lbEqual &= TextUtils.equals(aParam.mSPS_H, this.mSPS_H);
                lbEqual &= TextUtils.equals(aParam.mProfileLevel_H, this.mProfileLevel_H);
                lbEqual &= TextUtils.equals(aParam.mPPS_V, this.mPPS_V);
                lbEqual &= TextUtils.equals(aParam.mSPS_V, this.mSPS_V);
                lbEqual &= TextUtils.equals(aParam.mProfileLevel_V, this.mProfileLevel_V);
                lbEqual &= aParam.miLastSDK == this.miLastSDK;
                lbEqual &= (aParam.miLastVersion == this.miLastVersion);
                lbRet = lbEqual;
            }
            return lbRet;
        }
        /**
         * Copies all fields, including the four that Equals ignores.
         */
        public void CopyTo(Video aParam)
        {
            aParam.mbSet = this.mbSet;
            aParam.miWidth = this.miWidth;
            aParam.miHeight = this.miHeight;
            aParam.miFPS = this.miFPS;
            aParam.miBitRate = this.miBitRate;
            aParam.miMode = this.miMode;
            aParam.miSliceHeight = this.miSliceHeight;
            aParam.miStride = this.miStride;
            aParam.miPadding = this.miPadding;
            aParam.mbPlanar = this.mbPlanar;
            aParam.mbReversed = this.mbReversed;
            aParam.mEncoderName = this.mEncoderName;
            aParam.miColorFormat = this.miColorFormat;
            aParam.mPPS_H = this.mPPS_H;
            aParam.mSPS_H = this.mSPS_H;
            aParam.mProfileLevel_H = this.mProfileLevel_H;
            aParam.mPPS_V = this.mPPS_V;
            aParam.mSPS_V = this.mSPS_V;
            aParam.mProfileLevel_V = this.mProfileLevel_V;
            aParam.miLastSDK = this.miLastSDK;
            aParam.miLastVersion = this.miLastVersion;
        }

        //基础功能，Base64解码前字符串
        public String toString()
        {
            String lstrOut = new String();
            String loString = new String();
            loString+=mbSet+",";
            loString+=",";
            loString+=miWidth+",";
            loString+=miHeight+",";
            loString+=",";
            loString+=",";
            loString+=miSliceHeight+",";
            loString+=miStride+",";
            loString+=miPadding+",";
            loString+=mbPlanar+",";
            loString+=mbReversed+",";
            loString+=Base64.encodeToString(mEncoderName.getBytes(), 0, mEncoderName.length(), Base64.NO_WRAP)+",";
            loString+=miColorFormat+",";

            loString+=mPPS_H+",";
            loString+=mSPS_H+",";
            loString+=Base64.encodeToString(mProfileLevel_H.getBytes(), 0, mProfileLevel_H.length(), Base64.NO_WRAP)+",";

            loString+=mPPS_V+",";
            loString+=mSPS_V+",";
            loString+=Base64.encodeToString(mProfileLevel_V.getBytes(), 0, mProfileLevel_V.length(), Base64.NO_WRAP)+",";

            loString+=miLastSDK+",";
            loString+=miLastVersion;
            lstrOut = loString;
            return lstrOut;
        }

        public void fromString(String aStr)
        {
            final String lstrSplit = ",";
            String[] lStrList = aStr.split(lstrSplit);
            // String.split keeps empty slots in the middle, so the fixed positions line up with
            // toString; reading continues to index 20, and slots 1, 4 and 5 are skipped so FPS,
            // bitrate and mode keep their current values.
            if(lStrList.length >= 17)
            {
                int liPos = 0;
                try {
                    mbSet = Boolean.parseBoolean(lStrList[liPos++]);
                    liPos++;
                    miWidth = Integer.parseInt(lStrList[liPos++]);
                    miHeight = Integer.parseInt(lStrList[liPos++]);
                    liPos++;
                    liPos++;
                    miSliceHeight = Integer.parseInt(lStrList[liPos++]);
                    miStride = Integer.parseInt(lStrList[liPos++]);
                    miPadding = Integer.parseInt(lStrList[liPos++]);
                    mbPlanar = Boolean.parseBoolean(lStrList[liPos++]);
                    mbReversed = Boolean.parseBoolean(lStrList[liPos++]);
                    byte[] lpByte = Base64.decode(lStrList[liPos++],Base64.NO_WRAP);
                    mEncoderName = new String(lpByte, "UTF-8");
                    miColorFormat = Integer.parseInt(lStrList[liPos++]);

                    mPPS_H = lStrList[liPos++];
                    mSPS_H = lStrList[liPos++];
                    lpByte = Base64.decode(lStrList[liPos++],Base64.NO_WRAP);
                    mProfileLevel_H = new String(lpByte, "UTF-8");

                    mPPS_V = lStrList[liPos++];
                    mSPS_V = lStrList[liPos++];
                    lpByte = Base64.decode(lStrList[liPos++],Base64.NO_WRAP);
                    mProfileLevel_V = new String(lpByte, "UTF-8");

                    miLastSDK = Integer.parseInt(lStrList[liPos++]);
                    miLastVersion = Integer.parseInt(lStrList[liPos++]);

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
