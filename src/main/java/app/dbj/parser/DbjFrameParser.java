/*
 * Checks one hex-text frame and acts on its content. After spaces are removed, the length byte
 * must give the exact size and the checksum must match; otherwise the frame is dropped. A valid
 * frame then does one of four things. It signals DjmDbjPhyFragment's handler, or stores a version
 * string and signals DjmAboutActivity and the fragment, or sets DjmDbjMainActivity.faultReported,
 * or writes a summed time into the fragment before signalling it.
 */
package app.dbj.parser;

import app.util.CommandBuilder;
import app.util.HexUtil;
import app.util.Logger;
import app.util.PrefsStore;

import com.dj.djmclient.ui.dbj.activity.DjmDbjMainActivity;
import com.dj.djmclient.ui.dbj.fragment.DjmDbjPhyFragment;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;

public class DbjFrameParser {

    public static void parseFrame(String data) {
        String getDaJiData = data.replace(" ", "");
        Logger.logDebug("TAG", "要解析的数据：" + getDaJiData);
        try {
            // Input shorter than 6 characters has no length byte at characters 4–6, which the next
            // step reads.
            if (getDaJiData.length() < 6) {
                return;
            }
            int valid_byte_length = HexUtil.hexToInt(getDaJiData.substring(4, 6));
            // Example: a length byte of 0x06 needs 6*2+10 = 22 characters, made of 4 for the first
            // two bytes, 2 for the length, 12 of payload and 4 of checksum.
            if (getDaJiData.length() != valid_byte_length * 2 + 10) return; // 分包数据

            String crc = getDaJiData.substring(valid_byte_length * 2 + 6, valid_byte_length * 2 + 10);
            // The checksum covers the length byte and the payload but not the first two bytes, and
            // the comparison is case-sensitive.
            String dataCrc = CommandBuilder.calculateCrc(getDaJiData.substring(4, valid_byte_length * 2 + 6));
            // Only the first matching branch runs. Whole-frame matches use equals and so match
            // only upper-case input, while prefix matches ignore case.
            if (!crc.equals(dataCrc)) {
                Logger.logDebug("TAG", "------------ CRC校验出错");
                return;
            } else if ("55 AA 06 00 04 31 01 02 01 5C 13".replace(" ", "").equals(getDaJiData)) {
                if (DjmDbjPhyFragment.instance != null) {
                    DjmDbjPhyFragment.instance.handler.sendEmptyMessage(393222);
                }
            } else if ("55AA060004330118".equalsIgnoreCase(getDaJiData.substring(0, 16))) {
                int versionBig = HexUtil.hexToInt(getDaJiData.substring(16, 18));
                // Example: a value of 15 gives 1.5, which is stored as "1.5".
                String version = String.valueOf(versionBig / 10.0);
                PrefsStore.putString("software_version", version);
                Logger.logDebug("TAG", "=================================  dbj 收到下位机版本号 =============================" + version);
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                }
                if (DjmDbjPhyFragment.instance != null) {
                    DjmDbjPhyFragment.instance.handler.sendEmptyMessage(393250);
                }
            } else if ("55AA06000432022401".equalsIgnoreCase(getDaJiData.substring(0, 18))) {
                // This method sets the flag but never clears it.
                DjmDbjMainActivity.faultReported = true;
                Logger.logDebug("TAG", "--------------- 收到设备故障命令！");
            } else if ("55AA080004330180".equalsIgnoreCase(getDaJiData.substring(0, 16))) {
                String hStr = getDaJiData.substring(16, 18);
                String mStr = getDaJiData.substring(18, 20);
                String sStr = getDaJiData.substring(20, 22);
                Logger.logDebug("TAG", " DjmDbjMainActivity.GET_TIME   -----------  " + hStr + ":" + mStr + ":" + sStr);
                if (DjmDbjPhyFragment.instance != null) {
                    // Example: h=1, m=2, s=3 gives 3600+120+3 = 3723. The field is written before
                    // the message is sent, so its handler reads the new total.
                    DjmDbjPhyFragment.instance.totalTime = 3600 * HexUtil.hexToInt(hStr) + 60 * HexUtil.hexToInt(mStr) + HexUtil.hexToInt(sStr);
                    Logger.logDebug("TAG", " DjmDbjMainActivity.GET_TIME   -----------  " + DjmDbjPhyFragment.instance.totalTime);
                    DjmDbjPhyFragment.instance.handler.sendEmptyMessage(393233);
                }
            }
        } catch (Exception e) {
            // This also catches StringIndexOutOfBoundsException from the prefix checks on valid
            // frames shorter than 16 or 18 characters.
            e.printStackTrace();
        }
    }

}
