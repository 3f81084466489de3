/*
 * Validates and dispatches hex-encoded reply frames from the device. parseFrame strips spaces,
 * checks the declared length and the CRC, then matches the frame either exactly against fixed
 * replies or by its first 16 hex characters against reply headers. Matched payloads are decoded
 * into handle counts, a time or a version; some values are written through PrefsStore, and the
 * fragment, the reset-count activity or the about activity is messaged through its handler when
 * its static instance is non-null. Any exception is caught and only printed.
 */
package app.data;

import app.util.CommandBuilder;
import app.util.HexUtil;
import app.util.Logger;
import app.util.PrefsStore;

import com.dj.djmclient.ui.cbxdy.activity.DjmCbxdyResetCountActivity;
import com.dj.djmclient.ui.cbxdy.fragment.DjmCbxdyPhyFragment;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;

public class FrameParser {
    public static void parseFrame(String str) {
        // Input may arrive as space-separated byte pairs; all length and offset math below counts
        // hex characters in the joined string.
        String frame = str.replace(" ", "");
        Logger.logDebug("TAG", "要解析的数据：" + frame);
        try {
            // Fewer than 6 characters means the length byte at characters 4-6 is absent.
            if (frame.length() < 6) {
                return;
            }
            // The length byte counts the bytes between itself and the CRC; times 2 gives hex
            // characters, and 10 adds the 4-character header, the 2-character length byte and the
            // 4-character CRC. Example: 06 gives 6*2+10 = 22, the length of the fixed start reply
            // below.
            int frameLength = (HexUtil.hexToInt(frame.substring(4, 6)) * 2) + 10;
            if (frame.length() != frameLength) {
                return;
            }
            // The last 4 characters hold the CRC, computed from the length byte up to them; for
            // the 22-character start reply that is characters 4-18, "06000F31010201".
            int crcStart = frameLength - 4;
            String crc = CommandBuilder.calculateCrc(frame.substring(4, crcStart));
            if (!frame.substring(crcStart, frameLength).equals(crc)) {
                Logger.logDebug("TAG", "------------ CRC校验出错");
                return;
            }
            // Fixed replies are compared exactly and case-sensitively, so only uppercase input
            // matches them; the header branches below ignore case.
            if ("55 AA 06 00 0F 31 01 02 01 9D B6".replace(" ", "").equals(frame)) {
                Logger.logDebug("TAG", "------------ 收到返回的开始命令");
                DjmCbxdyPhyFragment fragment = DjmCbxdyPhyFragment.instance;
                if (fragment != null) {
                    fragment.handler.sendEmptyMessage(393222);
                }
            } else if ("55 AA 07 00 0F 31 01 13 0A 01 8F 4B".replace(" ", "").equals(frame)) {
                Logger.logDebug("TAG", "------------ 收到清零A手柄打击次数成功");
                // The A count is written as "0" before either handler is messaged.
                PrefsStore.putString("k8_cbxdy_handle_a_count", "0");
                DjmCbxdyPhyFragment fragment = DjmCbxdyPhyFragment.instance;
                if (fragment != null) {
                    fragment.handler.sendEmptyMessage(393241);
                }
                DjmCbxdyResetCountActivity resetActivity = DjmCbxdyResetCountActivity.instance;
                if (resetActivity != null) {
                    resetActivity.handler.sendEmptyMessage(393241);
                }
            } else if ("55 AA 07 00 0F 31 01 13 0B 01 1F 4A".replace(" ", "").equals(frame)) {
                Logger.logDebug("TAG", "------------ 收到清零B手柄打击次数成功");
                PrefsStore.putString("k8_cbxdy_handle_b_count", "0");
                DjmCbxdyPhyFragment fragment = DjmCbxdyPhyFragment.instance;
                if (fragment != null) {
                    fragment.handler.sendEmptyMessage(393248);
                }
                DjmCbxdyResetCountActivity resetActivity = DjmCbxdyResetCountActivity.instance;
                if (resetActivity != null) {
                    resetActivity.handler.sendEmptyMessage(393248);
                }
            } else if ("55AA08000F330180".equalsIgnoreCase(frame.substring(0, 16))) {
                Logger.logDebug("TAG", "------------ 收到返回的托管时间");
                String hours = frame.substring(16, 18);
                String minutes = frame.substring(18, 20);
                String seconds = frame.substring(20, 22);
                Logger.logDebug("TAG", " DjmCbxdyMainActivity.GET_TIME   -----------  " + hours + ":" + minutes + ":" + seconds);
                DjmCbxdyPhyFragment fragment = DjmCbxdyPhyFragment.instance;
                if (fragment != null) {
                    // Each byte is one time field; for example 01 1E 05 gives 3600 + 1800 + 5 =
                    // 5405 seconds.
                    fragment.elapsedTimeLog = (HexUtil.hexToInt(hours) * 3600) + (HexUtil.hexToInt(minutes) * 60) + HexUtil.hexToInt(seconds);
                    Logger.logDebug("TAG", " DjmCbxdyMainActivity.GET_TIME   -----------  " + DjmCbxdyPhyFragment.instance.elapsedTimeLog);
                    DjmCbxdyPhyFragment.instance.handler.sendEmptyMessage(393233);
                }
            } else if ("55AA06000F330118".equalsIgnoreCase(frame.substring(0, 16))) {
                // One byte holds the version times ten: 0F is 15, stored as "1.5".
                String version = String.valueOf(((double) HexUtil.hexToInt(frame.substring(16, 18))) / 10.0d);
                PrefsStore.putString("software_version", version);
                Logger.logDebug("TAG", "------------ 收到版本号：" + version);
                DjmAboutActivity aboutActivity = DjmAboutActivity.instance;
                if (aboutActivity != null) {
                    aboutActivity.handler.sendEmptyMessage(458754);
                }
                DjmCbxdyPhyFragment fragment = DjmCbxdyPhyFragment.instance;
                if (fragment != null) {
                    fragment.handler.sendEmptyMessage(393250);
                }
            } else if ("55AA09000F330116".equalsIgnoreCase(frame.substring(0, 16))) {
                // Two 2-byte counts follow the header; for example 01F4 gives 500 for A and 0000
                // gives 0 for B.
                String countAHex = frame.substring(16, 20);
                String countBHex = frame.substring(20, 24);
                int countA = HexUtil.hexToInt(countAHex);
                int countB = HexUtil.hexToInt(countBHex);
                PrefsStore.putString("k8_cbxdy_handle_a_count", "" + countA);
                PrefsStore.putString("k8_cbxdy_handle_b_count", "" + countB);
                Logger.logDebug("TAG", "------------ 收到手柄打击次数：\nA 手柄 3.0mm :" + countA + "\nB 手柄 4.5mm :" + countB);
                DjmCbxdyPhyFragment fragment = DjmCbxdyPhyFragment.instance;
                if (fragment != null) {
                    fragment.handler.sendEmptyMessage(393236);
                }
                DjmCbxdyResetCountActivity resetActivity = DjmCbxdyResetCountActivity.instance;
                if (resetActivity != null) {
                    resetActivity.handler.sendEmptyMessage(393236);
                }
            } else if ("55AA08000F320212".equalsIgnoreCase(frame.substring(0, 16))) {
                // The byte at characters 16-18 selects the handle; any value other than 0A or 0B
                // is ignored and no handler is messaged.
                if ("0A".equalsIgnoreCase(frame.substring(16, 18))) {
                    int countA = HexUtil.hexToInt(frame.substring(18, 22));
                    PrefsStore.putString("k8_cbxdy_handle_a_count", "" + countA);
                    Logger.logDebug("TAG", "------------ 收到手柄打击次数：\nA 手柄 3.0mm :" + countA);
                    DjmCbxdyPhyFragment fragment = DjmCbxdyPhyFragment.instance;
                    if (fragment != null) {
                        fragment.handler.sendEmptyMessage(393237);
                    }
                    DjmCbxdyResetCountActivity resetActivity = DjmCbxdyResetCountActivity.instance;
                    if (resetActivity != null) {
                        resetActivity.handler.sendEmptyMessage(393237);
                    }
                } else if ("0B".equalsIgnoreCase(frame.substring(16, 18))) {
                    int countB = HexUtil.hexToInt(frame.substring(18, 22));
                    PrefsStore.putString("k8_cbxdy_handle_b_count", "" + countB);
                    Logger.logDebug("TAG", "------------ 收到手柄打击次数：\nB 手柄 4.5mm :" + countB);
                    DjmCbxdyPhyFragment fragment = DjmCbxdyPhyFragment.instance;
                    if (fragment != null) {
                        fragment.handler.sendEmptyMessage(393238);
                    }
                    DjmCbxdyResetCountActivity resetActivity = DjmCbxdyResetCountActivity.instance;
                    if (resetActivity != null) {
                        resetActivity.handler.sendEmptyMessage(393238);
                    }
                }
            }
        } catch (Exception e) {
            // Failures from substring or hex parsing end only this frame; nothing reaches the
            // caller.
            e.printStackTrace();
        }
    }
}
