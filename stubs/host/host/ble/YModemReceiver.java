package host.ble;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Stand-in (test host, not app code): the device's boot loader receiving a firmware file by
 * YModem. It asks with 'C', checks each block (header SOH 128 / data STX 1024, block number and
 * its complement, CRC-16/XMODEM), answers ACK or NAK, takes EOT (NAK to the first, ACK to the
 * second) and ends on the empty header block. {@link #file} holds the file, cut to the length the
 * header gave, once {@link #done}.
 */
public class YModemReceiver {
    static final byte SOH = 1, STX = 2, EOT = 4, ACK = 6, NAK = 0x15, C = 0x43;

    public String fileName;
    public byte[] file;
    public boolean done;
    public int naks;

    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int length = -1;
    private int expected = 1;
    private int eots;
    private boolean ended;

    /** The answer to bytes the app wrote (may be empty while a block is incomplete). */
    public byte[] take(byte[] bytes) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pending.write(bytes, 0, bytes.length);
        byte[] buf = pending.toByteArray();
        int at = 0;
        while (at < buf.length && !done) {
            byte type = buf[at];
            if (type == EOT) {
                at++;
                if (++eots == 1) {
                    out.write(NAK);
                } else {
                    out.write(ACK);
                    out.write(C);
                    ended = true;
                }
                continue;
            }
            int size = type == SOH ? 128 : type == STX ? 1024 : -1;
            // Any byte other than SOH, STX or EOT is skipped one at a time, so a CAN CAN abort
            // from the sender is passed over, where a YModem receiver would end the transfer on
            // it.
            if (size < 0) {
                at++;
                continue;
            }
            if (buf.length - at < size + 5) {
                break;
            }
            byte[] block = Arrays.copyOfRange(buf, at, at + size + 5);
            at += size + 5;
            out.write(block(block, size));
            if (!done && length >= 0 && out.size() > 0 && block[1] == 0 && !ended) {
                out.write(C);
            }
        }
        pending.reset();
        pending.write(buf, at, buf.length - at);
        return out.toByteArray();
    }

    private byte block(byte[] b, int size) {
        int number = b[1] & 0xFF;
        int crc = ((b[size + 3] & 0xFF) << 8) | (b[size + 4] & 0xFF);
        if ((b[2] & 0xFF) != (~number & 0xFF) || crc != crc16(b, 3, size)) {
            naks++;
            return NAK;
        }
        if (number == 0) {
            if (ended) {
                done = true;
                file = Arrays.copyOf(data.toByteArray(), Math.max(0, length));
                return ACK;
            }
            int nul = 3;
            while (b[nul] != 0) {
                nul++;
            }
            fileName = new String(b, 3, nul - 3);
            int end = nul + 1;
            while (Character.isDigit(b[end])) {
                end++;
            }
            length = Integer.parseInt(new String(b, nul + 1, end - nul - 1));
            return ACK;
        }
        // A block with any other number is ACKed and dropped; a YModem receiver ACKs only a repeat
        // of the previous block this way and cancels on a number out of order.
        if (number == (expected & 0xFF)) {
            data.write(b, 3, size);
            expected++;
        }
        return ACK;
    }

    static int crc16(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
