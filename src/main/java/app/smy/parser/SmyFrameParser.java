/*
 * Checks one hex-text frame and acts on its content for DjmSmyTestPhyFragment. After spaces are
 * removed, the length byte must give the exact size and the checksum must match, or the frame is
 * dropped; a checksum failure is logged. Valid frames are tested in order against whole frames and
 * prefixes. Two fault frames and one other whole frame each post a message to the fragment's
 * uiHandler. A version frame stores a string and notifies DjmAboutActivity and the fragment, and a
 * time frame writes lastTimeflag before notifying the fragment.
 */
package app.smy.parser;

import app.util.CommandBuilder;
import app.util.HexUtil;
import app.util.Logger;
import app.util.PrefsStore;

import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;
import com.dj.djmclient.ui.smy.fragment.DjmSmyTestPhyFragment;

public class SmyFrameParser {

    public static void parseFrame(String data) {
        String getDaJiData = data.replace(" ", "");
        Logger.logDebug("TAG", "要解析的数据：" + getDaJiData);
        try {
            // Shorter input cannot hold the length byte that is read at characters 4–6.
            if (getDaJiData.length() < 6) {
                return;
            }
            int valid_byte_length = HexUtil.hexToInt(getDaJiData.substring(4, 6));

            // Example: a length byte of 0x03 needs 3*2+10 = 16 characters, 6 of which are payload.
            if (getDaJiData.length() != valid_byte_length * 2 + 10) return; // 分包数据

            // The check covers the length byte through the end of the payload. It is compared with
            // case-sensitive equals, so its case must match what calculateCrc returns.
            String crc = getDaJiData.substring(valid_byte_length * 2 + 6, valid_byte_length * 2 + 10);
            String dataCrc = CommandBuilder.calculateCrc(getDaJiData.substring(4, valid_byte_length * 2 + 6));
            // The chain stops at the first match. Whole-frame branches use equals and so match
            // only upper-case input, while prefix branches ignore case.
            if (!crc.equals(dataCrc)) {
                Logger.logDebug("TAG", "------------ CRC校验出错");
                return;
            } else if ("55 AA 06 00 04 31 01 02 01 5C 13".replace(" ", "").equals(getDaJiData)) {
                if (DjmSmyTestPhyFragment.instance != null) {
                    DjmSmyTestPhyFragment.instance.uiHandler.sendEmptyMessage(393222);
                }
            } else if ("55 AA 06 00 04 31 01 23 01 0C 0B".replace(" ", "").equals(getDaJiData)) {
                Logger.logDebug("TAG", "--------------- 收到设备故障命令2301！");
                if (DjmSmyTestPhyFragment.instance != null) {
                    DjmSmyTestPhyFragment.instance.uiHandler.sendEmptyMessage(393251);
                }
            } else if ("55 AA 06 00 04 32 02 24 01 78 F9".replace(" ", "").equals(getDaJiData)) {
                Logger.logDebug("TAG", "--------------- 收到设备故障命令2401！");
                if (DjmSmyTestPhyFragment.instance != null) {
                    DjmSmyTestPhyFragment.instance.uiHandler.sendEmptyMessage(393252);
                }
            } else if ("55AA060004330118".equalsIgnoreCase(getDaJiData.substring(0, 16))) {
                int versionBig = HexUtil.hexToInt(getDaJiData.substring(16, 18));

                // Example: a value of 25 becomes 2.5 and is stored as "2.5".
                String version = String.valueOf(versionBig / 10.0);
                PrefsStore.putString("software_version", version);
                Logger.logDebug("TAG", "=================================  smy 收到下位机版本号 =============================" + version);

                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                }
                if (DjmSmyTestPhyFragment.instance != null) {
                    DjmSmyTestPhyFragment.instance.uiHandler.sendEmptyMessage(393250);
                }
            } else if ("55AA06000432022401".equalsIgnoreCase(getDaJiData.substring(0, 18))) {
                // This branch only logs. The whole frame tested earlier starts with these same 18
                // characters, so in upper case that frame is taken there. This branch therefore
                // sees only other frames that share the prefix.
                Logger.logDebug("TAG", "--------------- 收到设备故障命令！");
            } else if ("55AA080004330180".equalsIgnoreCase(getDaJiData.substring(0, 16))) {
                String hStr = getDaJiData.substring(16, 18);
                String mStr = getDaJiData.substring(18, 20);
                String sStr = getDaJiData.substring(20, 22);
                Logger.logDebug("TAG", " DjmSmyMainActivity.GET_TIME   -----------  " + hStr + ":" + mStr + ":" + sStr);
                if (DjmSmyTestPhyFragment.instance != null) {
                    // Example: values 0, 1 and 30 sum to 0+60+30 = 90. The field is set before
                    // message 393233 is sent, so the handler reads the new value.
                    DjmSmyTestPhyFragment.instance.lastTimeflag = 3600 * HexUtil.hexToInt(hStr) + 60 * HexUtil.hexToInt(mStr) + HexUtil.hexToInt(sStr);
                    Logger.logDebug("TAG", " DjmSmyMainActivity.GET_TIME   -----------  " + DjmSmyTestPhyFragment.instance.lastTimeflag);
                    DjmSmyTestPhyFragment.instance.uiHandler.sendEmptyMessage(393233);
                }
            }
        } catch (Exception e) {
            // This covers substring calls past the end of short frames, such as substring(0, 16)
            // on a valid 10-character frame.
            e.printStackTrace();
        }
    }

}
