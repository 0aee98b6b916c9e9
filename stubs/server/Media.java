// Stand-in for the app's server: plain placeholder media it makes at start (no real pictures,
// sound or video; nothing is fetched).
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Media {

    /** A 64x64 PNG of one colour (0xRRGGBB). */
    static byte[] png(int rgb) {
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16 & 0xff);
                raw.write(rgb >> 8 & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            DeflaterOutputStream dz = new DeflaterOutputStream(z);
            dz.write(raw.toByteArray());
            dz.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            writeInt(head, size);
            writeInt(head, size);
            head.write(new byte[]{8, 2, 0, 0, 0}); // 8 bit, RGB
            chunk(out, "IHDR", head.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** A colour picked from a name, so each placeholder picture looks a little different. */
    static byte[] png(String name) {
        int h = name.hashCode();
        return png(0x404040 | (h & 0xbfbfbf));
    }

    /** Silent MPEG audio frames (about a second). */
    static byte[] mp3() {
        int frames = 38;
        int frameSize = 417; // 128 kbit/s, 44.1 kHz
        byte[] data = new byte[frames * frameSize];
        for (int i = 0; i < frames; i++) {
            int at = i * frameSize;
            data[at] = (byte) 0xff;
            data[at + 1] = (byte) 0xfb;
            data[at + 2] = (byte) 0x90;
            data[at + 3] = (byte) 0xc4;
        }
        return data;
    }

    /** An MP4 file-type box followed by filler: a placeholder, not a playable video. */
    static byte[] mp4() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeInt(out, 24);
            out.write("ftypisom".getBytes(StandardCharsets.ISO_8859_1));
            writeInt(out, 0x200);
            out.write("isommp42".getBytes(StandardCharsets.ISO_8859_1));
            writeInt(out, 4096);
            out.write("free".getBytes(StandardCharsets.ISO_8859_1));
            out.write(new byte[4088]);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    /** Subtitles: one line every three seconds. */
    static byte[] srt(List<String> lines) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.size(); i++) {
            sb.append(i + 1).append("\r\n");
            sb.append(time(i * 3000 + 500)).append(" --> ").append(time(i * 3000 + 2800)).append("\r\n");
            sb.append(lines.get(i)).append("\r\n\r\n");
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static String time(int ms) {
        return String.format("%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** A material zip: sucai.mp3 and sucai.srt, and sucai.mp4 for a voice (differ 0) material. */
    static byte[] materialZip(boolean withVideo, List<String> lines) {
        if (withVideo) {
            return zip(new String[]{"sucai.mp4", "sucai.mp3", "sucai.srt"}, new byte[][]{mp4(), mp3(), srt(lines)});
        }
        return zip(new String[]{"sucai.mp3", "sucai.srt"}, new byte[][]{mp3(), srt(lines)});
    }

    static byte[] zip(String[] names, byte[][] contents) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ZipOutputStream zip = new ZipOutputStream(out);
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                zip.write(contents[i]);
                zip.closeEntry();
            }
            zip.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        writeInt(out, data.length);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16 & 0xff);
        out.write(v >>> 8 & 0xff);
        out.write(v & 0xff);
    }
}
