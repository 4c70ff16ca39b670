/*
 * Wraps raw PCM audio in a 44-byte WAV header, and manages one shared record-playback thread and
 * one shared SoundPool. startPlayRecord creates the thread lazily, and pause and resume reuse the
 * same static reference. stopPlayRecord tears the thread down and clears the reference, so the
 * next start builds a fresh thread. Because all state is static, every caller shares one player.
 */
package com.callalio.spokentraining.util;

import android.media.SoundPool;
import android.os.Handler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public final class AudioUtil {

    private static String TAG = "VideoUtil";
    // 概要：音频播放类
    public static SoundPool soundPool = null;
    public static HashMap soundCache = null;

    // 概要：将 PCM 文件加上 WAV 文件头后写出
    public static void convertPcmToWav(String pcmFileName, String wavFileName) {
        // Both streams close automatically. I/O errors are only printed, so callers cannot detect
        // a failure and a partial WAV file may remain.
        try (FileInputStream in = new FileInputStream(pcmFileName);
             FileOutputStream out = new FileOutputStream(wavFileName)) {
            byte[] buffer = new byte[1280];

            long totalSize = in.getChannel().size();
            // The RIFF length leaves out the 8-byte id and size fields, so it is the data size
            // plus 36: 16000 PCM bytes give 16036.
            long totalDataLen = totalSize + 44 - 8;
            long PCMSampleRate = 8000;
            // Channels x bytes per sample x rate = 2 x 2 x 8000 = 32000 bytes per second.
            long byteRate = 2 * 2 * PCMSampleRate;

            byte[] header = new byte[44];
            // RIFF块
            header[0] = 'R';
            header[1] = 'I';
            header[2] = 'F';
            header[3] = 'F';
            // Header fields are little-endian, low byte first, and masking keeps only the low 32
            // bits of each length.
            header[4] = (byte) (totalDataLen & 0xff);// 数据大小
            header[5] = (byte) ((totalDataLen >> 8) & 0xff);
            header[6] = (byte) ((totalDataLen >> 16) & 0xff);
            header[7] = (byte) ((totalDataLen >> 24) & 0xff);
            // fmt 块
            header[8] = 'W'; // WAVE
            header[9] = 'A';
            header[10] = 'V';
            header[11] = 'E';
            header[12] = 'f'; // 'fmt '
            header[13] = 'm';
            header[14] = 't';
            header[15] = ' ';
            header[16] = 16; // 4 bytes:size of 'fmt ' chunk
            header[17] = 0;
            header[18] = 0;
            header[19] = 0;
            header[20] = 1; // format = 1 ,PCM
            header[21] = 0;
            header[22] = 2; // channelCount,双通道，单通道使用默认值 1
            header[23] = 0;
            // Read little-endian, these give 64 + 31 x 256 = 8000. PCMSampleRate is not used to
            // fill them, so both must be changed together.
            header[24] = 64; // 4 bytes: samplesRate，采样率8000HZ
            header[25] = 31;
            header[26] = 0;
            header[27] = 0;
            header[28] = (byte) (byteRate & 0xff); // 4 bytes: byteRate
            header[29] = (byte) ((byteRate >> 8) & 0xff);
            header[30] = (byte) ((byteRate >> 16) & 0xff);
            header[31] = (byte) ((byteRate >> 24) & 0xff);
            header[32] = (byte) (2 * 16 / 8); // block align
            header[33] = 0;
            header[34] = 16; // bits per sample
            header[35] = 0;
            // Data 块
            header[36] = 'd';
            header[37] = 'a';
            header[38] = 't';
            header[39] = 'a';
            header[40] = (byte) (totalSize & 0xff);
            header[41] = (byte) ((totalSize >> 8) & 0xff);
            header[42] = (byte) ((totalSize >> 16) & 0xff);
            header[43] = (byte) ((totalSize >> 24) & 0xff);

            // The header goes first, then the PCM bytes are copied unchanged in chunks of up to
            // 1280 bytes.
            out.write(header, 0, 44);
            int c;
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 概要：播放录音文件
    // 参数：file_path 播放语音文件路径
    private static PlayRecordThread playRecordThread = null;

    /**
     * While a thread exists, later calls only resume it and ignore the new path and handler.
     */
    public static void startPlayRecord(String file_path, Handler handler) {
        if (playRecordThread == null) {
            LogUtil.debug(TAG, "create play record thead! file_path:"
                    + file_path);
            playRecordThread = new PlayRecordThread(file_path, handler);
            playRecordThread.start();
        } else {
            playRecordThread.resumePlay();
        }
    }

    // 概要：暂停播放录音
    public static void pausePlayRecord() {
        if (playRecordThread != null) {
            playRecordThread.pause();
        }
    }

    // 概要：停止播放录音
    public static void stopPlayRecord() {
        if (playRecordThread != null) {
            // Pause and release come before the interrupt. Clearing the reference lets the next
            // start play a new file.
            playRecordThread.pause();
            playRecordThread.release();
            playRecordThread.interrupt();
            playRecordThread = null;
        }
    }

    // 概要:释放soundPool
    public static void releaseSoundPool() {
        // If the pool is already null, the cache is left as it is.
        if (soundPool != null) {
            soundCache = null;
            soundPool.release();
            soundPool = null;
        }
    }
}
