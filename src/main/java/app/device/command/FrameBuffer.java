/*
 * Reassembles device frames from notification chunks: each add appends the chunk to pending, scans
 * the whole buffer for 55 AA headers, returns every complete frame whose CRC checks and keeps only
 * the unread tail for the next call.
 */
package app.device.command;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.util.CommandBuilder;

/**
 * Joins notifications into frames "55 AA LEN 00 DEV CMD DIR FUNC DATA CRC" (a frame may be split
 * over several notifications) and returns the complete frames whose CRC matches.
 */
public class FrameBuffer {

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public synchronized List<byte[]> add(byte[] data) {
        List<byte[]> frames = new ArrayList<>();
        if (data != null) {
            pending.write(data, 0, data.length);
        }
        byte[] buf = pending.toByteArray();
        int i = 0;
        // Three bytes are needed to see the header and LEN; fewer stay pending.
        while (i + 3 <= buf.length) {
            if ((buf[i] & 0xFF) != 0x55 || (buf[i + 1] & 0xFF) != 0xAA) {
                i++;
                continue;
            }
            // LEN counts the bytes between itself and the CRC, so the frame adds two header, one
            // LEN and two CRC bytes: LEN 06 gives 11 bytes.
            int total = (buf[i + 2] & 0xFF) + 5;
            if (i + total > buf.length) {
                break;
            }
            // The CRC covers LEN through the last DATA byte and is compared high byte first.
            byte[] body = new byte[total - 4];
            System.arraycopy(buf, i + 2, body, 0, body.length);
            int crc = CommandBuilder.calculateCrc(body);
            if (total >= 8 && (buf[i + total - 2] & 0xFF) == (crc >> 8) && (buf[i + total - 1] & 0xFF) == (crc & 0xFF)) {
                byte[] frame = new byte[total];
                System.arraycopy(buf, i, frame, 0, total);
                frames.add(frame);
                i += total;
            } else {
                // A bad CRC or a LEN under 3 marks a false header: skip one byte and search again.
                i++;
            }
        }
        pending.reset();
        // Bytes before i were consumed or skipped; a partial frame or a split header waits here
        // for more data.
        pending.write(buf, i, buf.length - i);
        return frames;
    }

    public synchronized void clear() {
        pending.reset();
    }
}
