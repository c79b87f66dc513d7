/*
 * Holds one message, text or voice, in public fields that the views read directly. setPath turns a
 * file path into a voice message by measuring its duration with MediaPlayer and encoding the file
 * as Base64. setKeyBord fills in a text message.
 */
package com.cybelor.auto11.base.mutilmedia;

import android.media.MediaPlayer;
import android.util.Base64;

import com.cybelor.auto11.utlis.CommonUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;

/**
 * 消息对象
 */
public class MutilmediaMsgInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int TYPE_TEXT = 1;//文本
    public static final int TYPE_VOICE = 2;//录音
    /**
     * 消息类型 1：文本消息 2：语音消息
     */
    public int mType;
    /** 语音的时间长度，单位：秒 */
    public int mLength;
    /** 语音的声音数据Base64编码的字符串 */
    public String mAudioData;
    /** 语音的文件路径 */
    public String mVoiceFilePath;
    /** 文本消息的内容 */
    public String mTextConntent;
    /** 创建时间 */
    public String mCreateTime;
    /**当前录音时间*/
    public long mRecTime;
    public boolean isDelete = false;
    /**后台消息的录音url*/
    public String mAudioUrl;


    public void setPath(String voicepath) {
        // The type becomes voice even when the file does not exist; the other fields are then left
        // unchanged.
        mType = TYPE_VOICE;
        File file = new File(voicepath);
        if (file.exists()) {
            mVoiceFilePath = voicepath;
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(voicepath);
                mediaPlayer.prepare();
                // Milliseconds are truncated to whole seconds, e.g. 2500 ms gives 2 and anything
                // under 1000 ms gives 0, which the input view rejects.
                mLength = mediaPlayer.getDuration() / 1000;
                mAudioData = getBase64Data();
                mCreateTime = CommonUtility.getCurrentDateTime();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The player is released on success and after each caught error; a failure after
                // prepare keeps whatever fields were already set.
                mediaPlayer.release();
            }

        }
    }

    public void setKeyBord(String key) {
        mType = TYPE_TEXT;
        mTextConntent = key;
        mCreateTime = CommonUtility.getCurrentDateTime();
    }

    @SuppressWarnings("deprecation")
	public String getBase64Data() {
        // mVoiceFilePath must be set before this is called; setPath assigns it first.
        File file = new File(mVoiceFilePath);
        if (file.exists()) {
            try {
                FileInputStream fin = new FileInputStream(file);
                byte[] buffer = new byte[(int) file.length() + 100];
                int length;
                try {
                    length = fin.read(buffer);
                } finally {
                    fin.close();
                }
                // Only the bytes actually read are encoded, not the spare room at the end of the
                // buffer.
                String audioData = Base64.encodeToString(buffer, 0, length,
                        Base64.DEFAULT);
                return audioData;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getmType() {
        return mType;
    }

}
