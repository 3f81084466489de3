/*
 * Validates one hex-text frame and routes it. Spaces are stripped, the size is checked against the
 * length field and the CRC is compared. The frame's leading characters then pick a handler message
 * for the open screens or a value to store.
 */
package dispatch;

import app.util.CommandBuilder;
import app.util.HexUtil;
import app.util.Logger;
import app.util.PrefsStore;

import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.xsd.fragment.DjmXsdPhyFragment;

/**
 * DHA02-1's frame parser (type 1E): one whole 55AA frame as hex text, checked (length,
 * CRC-16/MODBUS) and handed to DjmXsdPhyFragment's handler.
 */
public class DataDispatcher {

    public static void dispatch(String data) {
        String frame = data.replace(" ", "");
        Logger.logDebug("TAG", "要解析的数据：" + frame);
        try {
            if (frame.length() < 6) {
                return;
            }
            int length = HexUtil.hexToInt(frame.substring(4, 6));
            // Example: a length field of 6 needs 22 characters: 4 before the length, 2 for it, 12
            // of payload and 4 of CRC. The CRC is computed over characters 4 to 17, which hold the
            // length and the payload.
            if (frame.length() != length * 2 + 10) {
                return; // 分包数据
            }
            String crc = frame.substring(length * 2 + 6, length * 2 + 10);
            if (!crc.equals(CommandBuilder.calculateCrc(frame.substring(4, length * 2 + 6)))) {
                Logger.logDebug("TAG", "------------ CRC校验出错");
                return;
            }
            // The instance is read once; when no screen instance exists the frame is dropped,
            // except that the version is still stored.
            DjmXsdPhyFragment fragment = DjmXsdPhyFragment.instance;
            if ("55AA06001E31010201".equalsIgnoreCase(frame.substring(0, 18))) {
                if (fragment != null) {
                    fragment.handler.sendEmptyMessage(393222);
                }
            } else if ("55AA06001E32020200".equalsIgnoreCase(frame.substring(0, 18))) {
                if (fragment != null) {
                    fragment.handler.sendEmptyMessage(393232);
                }
            } else if ("55AA06001E330118".equalsIgnoreCase(frame.substring(0, 16))) {
                // The version byte in tenths: 0A = 10 is stored as "1.0".
                String version = String.valueOf(HexUtil.hexToInt(frame.substring(16, 18)) / 10.0);
                PrefsStore.putString("software_version", version);
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                }
                if (fragment != null) {
                    fragment.handler.sendEmptyMessage(393250);
                }
            } else if ("55AA08001E330180".equalsIgnoreCase(frame.substring(0, 16))) {
                if (fragment != null) {
                    // hh mm ss, each one plain hex byte.
                    fragment.elapsedTime = 3600 * HexUtil.hexToInt(frame.substring(16, 18))
                            + 60 * HexUtil.hexToInt(frame.substring(18, 20)) + HexUtil.hexToInt(frame.substring(20, 22));
                    // elapsedTime is set before the message so the handler reads the new value; 01
                    // 1E 00 gives 3600 + 1800 = 5400 s.
                    fragment.handler.sendEmptyMessage(393233);
                }
            }
        } catch (Exception e) {
            // Any exception while parsing drops the frame after its trace is printed.
            e.printStackTrace();
        }
    }
}
