/*
 * Runs a YModem send as a state machine fed one byte at a time: each device reply is posted to the
 * main thread and walked through onByte, which advances step and sends the next packet through the
 * listener. start must run first, because onByte ignores input until the file is loaded. sent and
 * blockNumber track the data position. errors counts NAKs since the last header or data ACK and
 * fails the transfer past MAX_ERRORS. stop, success or any failure sets DONE, after which input is
 * ignored.
 */
package com.dj.djmclient.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;

/**
 * YModem 发送端（固件升级）：设备发 'C' 后发送文件头块（文件名、长度），
 * 之后逐块发送 1024 字节数据块（STX，末块以 0x1A 补齐），每块等待 ACK，NAK 时重发；
 * 发完后 EOT（设备回 NAK 则再发 EOT），最后发送空文件头块结束。块尾为 CRC16（XMODEM）。
 * 数据经 {@link YModemListener#onDataReady} 发出，设备的应答由 {@link #onReceiveData} 送入。
 */
public class YModem {
    private static final byte SOH = 0x01, STX = 0x02, EOT = 0x04, ACK = 0x06, NAK = 0x15, CAN = 0x18, C = 0x43;
    /**
     * Limit on consecutive NAKs on an outstanding packet; the count resets on each header or data
     * ACK.
     */
    private static final int MAX_ERRORS = 10;

    /**
     * WAIT_* steps expect the device's 'C'; HEADER, DATA and END expect an ACK for the packet just
     * sent; the two EOT steps cover the EOT handshake.
     */
    private enum Step {WAIT_START, HEADER, WAIT_DATA_START, DATA, EOT_FIRST, EOT_SECOND, WAIT_END_START, END, DONE}

    private final Context context;
    private final String filePath;
    private final String fileName;
    private final String md5;
    private final YModemListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Whole file held in memory; null until start reads it.
     */
    private byte[] file;
    private Step step = Step.WAIT_START;
    /**
     * Bytes acknowledged so far, which is also the offset of the next data block.
     */
    private int sent;
    private int blockNumber;
    private int errors;

    private YModem(Builder b) {
        context = b.context;
        filePath = b.filePath;
        fileName = b.fileName;
        md5 = b.md5;
        listener = b.listener;
    }

    /** 读文件并校验 MD5（为空则不校验），然后等待设备的 'C'。 */
    public void start() {
        try {
            file = readFile(filePath);
            // A mismatch fails before anything is sent; the comparison ignores case, so upper- and
            // lower-case hex both match.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(file))) {
                step = Step.DONE;
                listener.onFailed("md5 error");
                return;
            }
        } catch (IOException e) {
            step = Step.DONE;
            listener.onFailed(e.toString());
            return;
        }
        // Counters are reset here, so a second start on the same instance begins from the first
        // block.
        step = Step.WAIT_START;
        sent = 0;
        blockNumber = 0;
        errors = 0;
    }

    public void stop() {
        step = Step.DONE;
    }

    /** 设备的应答；在主线程上依次处理，不在发送过程中重入。 */
    public void onReceiveData(final byte[] data) {
        if (data == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (byte b : data) {
                    onByte(b);
                }
            }
        });
    }

    private void onByte(byte b) {
        if (file == null || step == Step.DONE) {
            return;
        }
        // CAN aborts from any step, before the step-specific handling.
        if (b == CAN) {
            step = Step.DONE;
            listener.onFailed("canceled by device");
            return;
        }
        // A NAK while a packet is outstanding counts as an error and the resend is left to
        // onReSend; a NAK in EOT_FIRST is not caught here and reaches the switch.
        if (b == NAK && (step == Step.HEADER || step == Step.DATA || step == Step.END)) {
            // Pre-increment: the first ten NAKs in a row ask for a resend, and the eleventh fails.
            if (++errors > MAX_ERRORS) {
                step = Step.DONE;
                listener.onShowExceptionDialog();
                listener.onFailed("too many errors");
            } else {
                listener.onReSend();
            }
            return;
        }
        switch (step) {
            case WAIT_START:
                if (b == C) {
                    step = Step.HEADER;
                    // The header goes out on the first 'C'; a second 'C' is needed later before
                    // any data block.
                    send(header(fileName, file.length));
                }
                break;
            case HEADER:
                if (b == ACK) {
                    errors = 0;
                    step = Step.WAIT_DATA_START;
                }
                break;
            case WAIT_DATA_START:
                if (b == C) {
                    step = Step.DATA;
                    sendNextBlock();
                }
                break;
            case DATA:
                if (b == ACK) {
                    errors = 0;
                    // Clamped so the last partial block counts only real bytes: for 2500 bytes the
                    // ACKs give 1024, 2048, then 2500, and the third ends the data phase.
                    sent = Math.min(file.length, sent + 1024);
                    listener.onProgress(sent, file.length);
                    if (sent < file.length) {
                        sendNextBlock();
                    } else {
                        step = Step.EOT_FIRST;
                        send(new byte[]{EOT});
                    }
                }
                break;
            case EOT_FIRST:
                if (b == NAK) {
                    step = Step.EOT_SECOND;
                    send(new byte[]{EOT});
                } else if (b == ACK) {
                    step = Step.WAIT_END_START;
                }
                break;
            case EOT_SECOND:
                if (b == ACK) {
                    step = Step.WAIT_END_START;
                }
                break;
            case WAIT_END_START:
                if (b == C) {
                    step = Step.END;
                    // An empty header block (block 0, zero padding) closes the session; its ACK is
                    // the success signal.
                    send(block(SOH, 0, new byte[0], 128));
                }
                break;
            case END:
                if (b == ACK) {
                    step = Step.DONE;
                    listener.onSuccess();
                }
                break;
            default:
                break;
        }
    }

    private void sendNextBlock() {
        blockNumber++;
        // Takes at most 1024 bytes from the acknowledged offset; a shorter last slice is padded
        // inside block.
        byte[] data = Arrays.copyOfRange(file, sent, Math.min(file.length, sent + 1024));
        // blockNumber rises before use, so data blocks start at 1 and the header keeps 0; block
        // casts it to a byte, so it wraps after 255.
        send(block(STX, blockNumber, data, 1024));
    }

    private void send(byte[] packet) {
        listener.onDataReady(packet);
    }

    private static byte[] header(String name, int length) {
        // Payload is the name, a zero byte, the decimal length and a space, e.g. "fw.bin", "\0",
        // "2500 "; getBytes uses the platform charset.
        byte[] n = (name + "\0" + length + " ").getBytes();
        return block(SOH, 0, n, 128);
    }

    /** type, 块号, 块号反码, size 字节数据（不足以 0x1A 补齐，文件头块以 0 补齐）, CRC 高字节, 低字节 */
    static byte[] block(byte type, int number, byte[] data, int size) {
        // Packet length is size + 5: type, number, complement, payload, then two CRC bytes, giving
        // 1029 for data blocks and 133 for the header.
        byte[] p = new byte[size + 5];
        p[0] = type;
        p[1] = (byte) number;
        p[2] = (byte) ~number;
        // The fill comes before the copy, so only bytes past data.length keep the padding; data
        // longer than size is cut at size.
        Arrays.fill(p, 3, 3 + size, number == 0 ? 0 : (byte) 0x1A);
        System.arraycopy(data, 0, p, 3, Math.min(size, data.length));
        // The CRC covers only the payload, not the type or block-number bytes, and is stored high
        // byte first.
        int crc = crc16(p, 3, size);
        p[size + 3] = (byte) (crc >> 8);
        p[size + 4] = (byte) crc;
        return p;
    }

    /** CRC-16/XMODEM：多项式 0x1021，初值 0 */
    static int crc16(byte[] b, int off, int len) {
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            // Each byte is XORed into the high 8 bits and then shifted out bit by bit against the
            // polynomial; the final mask drops bits the int gains above 16.
            crc ^= (b[i] & 0xFF) << 8;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    private static byte[] readFile(String path) throws IOException {
        File f = new File(path);
        // The buffer is sized from the file length first; the loop repeats read because one call
        // may return fewer bytes, and stops at end of stream.
        byte[] out = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int at = 0;
            int n;
            while (at < out.length && (n = in.read(out, at, out.length - at)) > 0) {
                at += n;
            }
        }
        return out;
    }

    private static String md5Of(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            // Signum 1 makes the digest unsigned, and %032x restores leading zeros BigInteger
            // drops, giving 32 lowercase hex digits.
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * build runs no checks: start needs filePath and a listener, md5 may be empty to skip the
     * check, and fileName goes into the header.
     */
    public static class Builder {
        private Context context;
        private String filePath;
        private String fileName;
        private String md5;
        private YModemListener listener;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder checkMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder callback(YModemListener listener) {
            this.listener = listener;
            return this;
        }

        public YModem build() {
            return new YModem(this);
        }
    }
}
