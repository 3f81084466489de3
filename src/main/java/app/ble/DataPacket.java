/*
 * Turns incoming device frames from hex text into an address and content pair and hands them to a
 * BleCallback. dispatch is the only way in. parse returns null for any frame it rejects, and
 * dispatch then calls nothing.
 */
package app.ble;

import app.util.CommandBuilder;

/**
 * One device frame {@code 55 AA LEN 00 DEV CMD DIR FUNC DATA CRC_H CRC_L}. The address is the
 * FUNC byte as two hex digits. The content is the DATA bytes as hex text, except for address
 * "80" (DATA = hh mm ss, content = the seconds in decimal) and "2B" (DATA = tenths of a degree,
 * content = the degrees as decimal text, e.g. "36.5").
 */
public class DataPacket {

    private final String address;
    private final String content;

    private DataPacket(String address, String content) {
        this.address = address;
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    /**
     * Parses one frame and hands it to the callback. A frame cut short by a notification
     * boundary, or one whose CRC does not match, is dropped.
     */
    public static void dispatch(String frame, BleCallback callback) {
        DataPacket packet = parse(frame);
        if (packet != null && callback != null) {
            callback.onDataReceived(packet);
        }
    }

    private static DataPacket parse(String frame) {
        if (frame == null) {
            return null;
        }
        // Spaces are removed and letters upper-cased, so "55 aa 06" and "55AA06" are read the
        // same.
        String hex = frame.replace(" ", "").toUpperCase();
        if (hex.length() < 16 || !hex.startsWith("55AA")) {
            return null;
        }
        // LEN counts the bytes from the 00 after it through the last DATA byte.
        int len = Integer.parseInt(hex.substring(4, 6), 16);
        // The total hex length is 4 for 55AA, 2 for LEN, 2 per counted byte and 4 for the CRC. For
        // example, LEN 06 needs 4 + 2 + 12 + 4 = 22 characters.
        if (hex.length() != len * 2 + 10) {
            return null;
        }
        // The CRC covers LEN through DATA, leaving out the 55AA header and the CRC itself.
        String body = hex.substring(4, hex.length() - 4);
        if (!CommandBuilder.calculateCrc(body).equals(hex.substring(hex.length() - 4))) {
            return null;
        }
        // The hex offsets are 55AA 0-3, LEN 4-5, 00 6-7, DEV 8-9, CMD 10-11, DIR 12-13 and FUNC
        // 14-15. DEV and DIR are not checked.
        String address = hex.substring(14, 16);
        String data = hex.substring(16, hex.length() - 4);
        String content = data;
        if (address.equals("80")) {
            int h = Integer.parseInt(data.substring(0, 2), 16);
            int m = Integer.parseInt(data.substring(2, 4), 16);
            int s = Integer.parseInt(data.substring(4, 6), 16);
            // For example, DATA 010203 gives 1*3600 + 2*60 + 3 = 3723.
            content = String.valueOf(h * 3600 + m * 60 + s);
        } else if (address.equals("2B")) {
            // All of DATA is read as one number: 016D is 365, which gives "36.5".
            content = String.valueOf(Integer.parseInt(data, 16) / 10.0);
        }
        return new DataPacket(address, content);
    }
}
