/*
 * Removes spaces from one hex frame, checks its declared length and CRC, then matches a fixed
 * frame prefix to choose a message code for the current DjmZ1PhyFragment. The CRC covers
 * everything from the length byte to the end of the payload. Temperature and elapsed time are
 * written into the fragment's fields before the message is sent, so the handler reads the new
 * values when it runs. Any exception raised while parsing is printed and the frame is ignored.
 */
package protocol;

import app.util.CommandBuilder;
import app.util.HexUtil;
import app.util.Logger;
import app.util.PrefsStore;

import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.z1.fragment.DjmZ1PhyFragment;

/**
 * Z1's frame parser: one whole 55AA frame as hex text, checked (length, CRC-16/MODBUS) and handed
 * to DjmZ1PhyFragment's uiHandler. Type 04 carries levels 1-4 and 6, type 11 level 5.
 */
public class FrameDispatcher {

    public static void dispatch(String data) {
        String frame = data.replace(" ", "");
        Logger.logDebug("TAG", "要解析的数据：" + frame);
        try {
            // Six characters is the shortest input that still contains the length byte, so shorter
            // input returns before the substring call could throw.
            if (frame.length() < 6) {
                return;
            }
            int length = HexUtil.hexToInt(frame.substring(4, 6));
            // The length byte counts payload bytes. For example, 06 needs 6*2+10 = 22 characters:
            // 4 for the header, 2 for the length, 12 for the payload and 4 for the CRC. Any other
            // total, such as half of a split frame, is dropped without logging.
            if (frame.length() != length * 2 + 10) {
                return; // 分包数据
            }
            // For length 06 the CRC is characters 18-21, and it is computed over characters 4-17.
            String crc = frame.substring(length * 2 + 6, length * 2 + 10);
            if (!crc.equals(CommandBuilder.calculateCrc(frame.substring(4, length * 2 + 6)))) {
                Logger.logDebug("TAG", "------------ CRC校验出错");
                return;
            }
            DjmZ1PhyFragment fragment = DjmZ1PhyFragment.instance;
            // The input is not upper-cased, so every prefix is compared with equalsIgnoreCase.
            if ("55AA06000431010201".equalsIgnoreCase(frame.substring(0, 18))) {
                if (fragment != null) {
                    fragment.uiHandler.sendEmptyMessage(393222);
                }
            } else if ("55AA06001131010201".equalsIgnoreCase(frame.substring(0, 18))) {
                if (fragment != null) {
                    fragment.uiHandler.sendEmptyMessage(393223);
                }
            } else if ("55AA060011330109".equalsIgnoreCase(frame.substring(0, 16))
                    || "55AA060011320209".equalsIgnoreCase(frame.substring(0, 16))) {
                // Level 5's temperature, answered to the 09 query or reported by the device.
                if (fragment != null) {
                    // The temperature byte follows the 16-character prefix. It is stored before
                    // the message so the handler sees the new value.
                    fragment.sensorTemperature = HexUtil.hexToInt(frame.substring(16, 18));
                    fragment.uiHandler.sendEmptyMessage(393225);
                }
            } else if ("55AA06001132020A01".equalsIgnoreCase(frame.substring(0, 18))) {
                Logger.logDebug("TAG", "--------------- 收到过热报警！");
                if (fragment != null) {
                    fragment.uiHandler.sendEmptyMessage(393224);
                }
            } else if ("55AA060004330118".equalsIgnoreCase(frame.substring(0, 16))
                    || "55AA060011330118".equalsIgnoreCase(frame.substring(0, 16))) {
                // The version byte in tenths: 0F = 15 is stored as "1.5".
                String version = String.valueOf(HexUtil.hexToInt(frame.substring(16, 18)) / 10.0);
                // The version is kept in prefs under software_version. The about screen is told if
                // it is open, and then the Z1 page is told.
                PrefsStore.putString("software_version", version);
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                }
                if (fragment != null) {
                    fragment.uiHandler.sendEmptyMessage(393250);
                }
            } else if ("55AA080004330180".equalsIgnoreCase(frame.substring(0, 16))) {
                // For example, data bytes 01 02 03 give 1*3600 + 2*60 + 3 = 3723 seconds.
                if (fragment != null) {
                    // hh mm ss, each one plain hex byte.
                    fragment.elapsedSeconds = 3600 * HexUtil.hexToInt(frame.substring(16, 18))
                            + 60 * HexUtil.hexToInt(frame.substring(18, 20)) + HexUtil.hexToInt(frame.substring(20, 22));
                    fragment.uiHandler.sendEmptyMessage(393233);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a frame too short for the prefix substrings, is
            // printed here and the frame is dropped.
            e.printStackTrace();
        }
    }
}
