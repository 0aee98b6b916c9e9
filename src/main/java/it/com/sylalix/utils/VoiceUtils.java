package it.com.sylalix.utils;

import it.com.sylalix.module.voice.LyricObject;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 配音录制用到的目录、字幕和音频处理。录音是单声道16位PCM，分段写在工作目录的RAW_PATH子目录下。
 */
public class VoiceUtils {

    // 录音和播放的采样率，44100Hz所有设备都支持
    public static final int SAMPLE_RATE_IN_HZ = 44100;
    // 录音分段（.raw）所在的子目录名
    public static final String RAW_PATH = "raw";

    private static final Pattern SRT_TIME = Pattern.compile(
            "(\\d+):(\\d+):(\\d+)[,.](\\d+)\\s*-->\\s*(\\d+):(\\d+):(\\d+)[,.](\\d+).*");

    /**
     * 在APP_VOICE下建配音工作目录（含RAW_PATH），返回工作目录
     */
    public static String createVoiceFile(String name) {
        return createWorkDir(FileUtils.APP_VOICE, name);
    }

    /**
     * 在APP_VIDEO下建视频工作目录（含RAW_PATH），返回工作目录
     */
    public static String createVideoFile(String name) {
        return createWorkDir(FileUtils.APP_VIDEO, name);
    }

    private static String createWorkDir(String parent, String name) {
        String path = parent + File.separator + name;
        new File(path + File.separator + RAW_PATH).mkdirs();
        return path;
    }

    /**
     * 素材zip的下载路径，解压目录是APP_SOURCE/name
     */
    public static String createVoiceSourceFile(String name) {
        new File(FileUtils.APP_SOURCE).mkdirs();
        return FileUtils.APP_SOURCE + File.separator + name + ".zip";
    }

    /**
     * 读取srt字幕：每条的开始、结束时间（毫秒），timeline为这句的时长，多行文字用空格连起来
     */
    public static ArrayList<LyricObject> readStr(File srt) {
        ArrayList<LyricObject> list = new ArrayList<LyricObject>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(srt), "UTF-8"));
            LyricObject item = null;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                Matcher m = SRT_TIME.matcher(line);
                if (m.matches()) {
                    item = new LyricObject();
                    item.beginTime = toMs(m, 1);
                    item.endTime = toMs(m, 5);
                    item.timeline = item.endTime - item.beginTime;
                    item.lrc = "";
                    list.add(item);
                } else if (line.length() == 0) {
                    item = null;
                } else if (item != null) {
                    item.lrc = item.lrc.length() == 0 ? line : item.lrc + " " + line;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(reader);
        }
        return list;
    }

    private static float toMs(Matcher m, int group) {
        return Integer.parseInt(m.group(group)) * 3600000L + Integer.parseInt(m.group(group + 1)) * 60000L
                + Integer.parseInt(m.group(group + 2)) * 1000L + Integer.parseInt(m.group(group + 3));
    }

    /**
     * 重录的起点：当前歌词开始的时间；当前时间还没到这一句就往前找，都没到为0
     */
    public static float findLrcTimeToView(ArrayList<LyricObject> list, int lrcIndex, int currentMs) {
        for (int i = Math.min(lrcIndex, list.size() - 1); i >= 0; i--) {
            if (list.get(i).beginTime <= currentMs) {
                return list.get(i).beginTime;
            }
        }
        return 0;
    }

    /**
     * 按顺序把录音分段接成一个文件，接完删掉各分段，目录里只留下合成的文件
     */
    public static void uniteAMRFile(ArrayList<String> parts, String outPath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outPath);
            byte[] buffer = new byte[8192];
            for (String part : parts) {
                FileInputStream in = new FileInputStream(part);
                try {
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    close(in);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            new File(outPath).delete();
            return;
        } finally {
            close(out);
        }
        for (String part : parts) {
            new File(part).delete();
        }
    }

    /**
     * 给PCM裸数据加上WAV头（单声道、16位、SAMPLE_RATE_IN_HZ），写到outPath
     */
    public static void copyWaveFile(String rawPath, String outPath, int bufferSize) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(rawPath);
            out = new FileOutputStream(outPath);
            out.write(waveHeader(in.getChannel().size()));
            byte[] data = new byte[bufferSize];
            int len;
            while ((len = in.read(data)) != -1) {
                out.write(data, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    private static byte[] waveHeader(long audioLen) {
        int channels = 1;
        int bits = 16;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (audioLen + 36)).put("WAVE".getBytes());
        header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels);
        header.putInt(SAMPLE_RATE_IN_HZ).putInt(SAMPLE_RATE_IN_HZ * channels * bits / 8);
        header.putShort((short) (channels * bits / 8)).putShort((short) bits);
        header.put("data".getBytes()).putInt((int) audioLen);
        return header.array();
    }

    /**
     * 只保留录音的前fraction部分（按整采样截断），写到outPath
     */
    public static void cutVideo(String inPath, String outPath, float fraction) {
        long keep = (long) (new File(inPath).length() * fraction);
        keep -= keep % 2;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(inPath);
            out = new FileOutputStream(outPath);
            byte[] buffer = new byte[8192];
            int len;
            while (keep > 0 && (len = in.read(buffer, 0, (int) Math.min(buffer.length, keep))) != -1) {
                out.write(buffer, 0, len);
                keep -= len;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
            close(out);
        }
    }

    private static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
