/*
 * Validates a device reply hex string and dispatches it by command prefix, with the same framing,
 * checksum and branch order as FrameParser but writing to DjmPhyFragment_s520_ns. The overheat
 * frame is matched ignoring case, the handle-version branch posts its own message code, and
 * several readings are also logged. Pressures are scaled to tenths with units added, and the motor
 * position is stored only while a fragment instance exists. Each call is independent; state lives
 * only in the static fields and preferences it writes, and exceptions inside the parse are caught
 * and printed.
 */
package app.protocol;

import app.util.CommandBuilder;
import app.util.HexUtil;
import app.util.Logger;
import app.util.PrefsStore;

import com.dj.djmclient.app.BaseApplication;
import com.dj.djmclient.ui.s520.fragment.DjmPhyFragment_s520_ns;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;

/**
 * 功能说明：解析设备回复的数据帧，校验长度和校验码后，保存解析结果并通知界面更新。
 */
public class NsFrameParser {

    public static void parseFrame(String receivedContent){

        // A null argument throws here, before the try, so it reaches the caller.
        String replyCmd = receivedContent.replace(" ", "");//去掉空格
        Logger.logDebug("TAG", "要解析的数据：" + replyCmd);
        try {
            // The length byte sits at characters 4–6; anything shorter is ignored without a log.
            if (replyCmd.length() < 6) return;

            //获取数据域长度
            String length = replyCmd.substring(4, 6);
            int lengthParseInt = HexUtil.hexToInt(length);
            // Example: a length byte worth 11 expects 11*2+10 = 32 characters: four of header, two
            // of length, 22 of data and four of checksum.
            int newLength = lengthParseInt * 2 + 10;//字符串长度

            // Exact size match, so trailing characters or a second frame in the same string cause
            // the whole input to be dropped.
            if (replyCmd.length() != newLength) return;

            //CRC校验
            String verificationBefore = replyCmd.substring(4, newLength - 4);
            // The checksum covers the length byte and the data, not the header. equals below is
            // case-sensitive, so the received checksum must match the letter case that
            // calculateCrc returns.
            String calculateChecksum = CommandBuilder.calculateCrc(verificationBefore);
            // The final four characters hold the received checksum; for the 32-character case that
            // is characters 28–32.
            String verificationAfter = replyCmd.substring(newLength - 4, newLength);
            boolean isEqual = true;
            if (!verificationAfter.equals(calculateChecksum)) {//比较校验码是否相等
                isEqual = false;
            }
            if (!isEqual) {//当校验码不等的情况
                Logger.logDebug("TAG", "------------ CRC校验出错");
                return;
            }

            // Must run before the prefix branches: this frame shares its first 16 characters with
            // the temperature-data prefix and would otherwise be shown as a reading. This
            // comparison is case-sensitive.
            String temStr = "55 AA 09 00 01 33 01 08 01 00 00 00 0B 83".replace(" ", "");
            if (temStr.equals(replyCmd)) {
                Logger.logDebug("TAG", "------------ 收到温度传感器故障命令");
                DjmPhyFragment_s520_ns fragment = DjmPhyFragment_s520_ns.instance;
                if (fragment != null) fragment.uiHandler.sendEmptyMessage(393219);
                return;
            }

            temStr = "55 aa 05 00 01 31 01 1B E6 11".replace(" ", "");
            // Unlike the fault frame above, this whole-frame test ignores case, so upper- or
            // lowercase hex both trigger the overheat message.
            if (temStr.equalsIgnoreCase(replyCmd)) {
                Logger.logDebug("TAG", "------------ 收到过温保护指令");
                DjmPhyFragment_s520_ns fragment = DjmPhyFragment_s520_ns.instance;
                if (fragment != null) fragment.uiHandler.sendEmptyMessage(393220);
                return;
            }

            //获取主板版本号
            temStr = "55AA060001330118";
            // Prefix match is case-insensitive and needs at least 16 characters; a valid frame
            // with a smaller length byte throws StringIndexOutOfBoundsException here and is caught
            // below.
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 16)) ? "guaranteed" : "";
            if (temStr.length() > 0) {
                String substring = replyCmd.substring(16, 18);
                // A single byte read as tenths, so a byte worth 25 is stored as "2.5".
                BaseApplication.appVersionName = String.valueOf(HexUtil.hexToInt(substring) / 10.0);
                // Both version branches rewrite the same key with name and code joined; until both
                // replies arrive, one half holds whatever BaseApplication had before.
                PrefsStore.putString("software_version",
                        BaseApplication.appVersionName + " - " + BaseApplication.appVersionCode);
                Logger.logDebug("TAG", "------------ 收到主板版本号：" + BaseApplication.appVersionName);
                DjmAboutActivity actUi = DjmAboutActivity.instance;
                if (actUi != null) actUi.handler.sendEmptyMessage(458754);

                DjmPhyFragment_s520_ns fragment = DjmPhyFragment_s520_ns.instance;
                if (fragment != null) fragment.uiHandler.sendEmptyMessage(393250);
                return;
            }

            //获取手柄版本号
            temStr = "55AA060001330119";
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 16)) ? "guaranteed" : "";
            if (temStr.length() > 0) {
                String substring = replyCmd.substring(16, 18);
                BaseApplication.appVersionCode = String.valueOf(HexUtil.hexToInt(substring) / 10.0);
                PrefsStore.putString("software_version",
                        BaseApplication.appVersionName + " - " + BaseApplication.appVersionCode);
                Logger.logDebug("TAG", "------------ 收到手柄版本号：" + BaseApplication.appVersionCode);

                DjmAboutActivity actUi = DjmAboutActivity.instance;
                if (actUi != null) actUi.handler.sendEmptyMessage(458754);

                DjmPhyFragment_s520_ns fragment = DjmPhyFragment_s520_ns.instance;
                if (fragment != null) {
                    // Posts 393251, not the 393250 used by the board-version branch.
                    fragment.uiHandler.sendEmptyMessage(393251);
                }
                return;
            }

            //接收到流量
            temStr = "55AA06000133010D";
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 16)) ? "guaranteed" : "";
            if (temStr.length() > 0) {//表示接收到流量
                int pulse = HexUtil.hexToInt(replyCmd.substring(16, 18));
                if (DjmPhyFragment_s520_ns.instance != null) {
                    // Text is written only while the fragment exists, but the log below records
                    // the value either way.
                    DjmPhyFragment_s520_ns.pulseTitleText = "流量：" + pulse;
                    DjmPhyFragment_s520_ns.instance.uiHandler.sendEmptyMessage(2049);
                }
                Logger.logDebug("TAG", "------------ 收到流量：" + pulse);

                return;
            }

            //该指令只解析数据，不做处理
            temStr = "55AA060001330129";
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 16)) ? "guaranteed" : "";
            if (temStr.length() > 0) {

                String hexErrorCode = replyCmd.substring(16, 18);
                // Only parsed; matching this prefix still stops the frame from reaching the
                // branches below.
                HexUtil.hexToInt(hexErrorCode);

                return;
            }

            //接收到节拍
            temStr = "55AA06000133010F";
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 16)) ? "guaranteed" : "";
            if (temStr.length() > 0) {//表示接收到节拍
                String substring = replyCmd.substring(16, 18);
                int byteProgress = HexUtil.hexToInt(substring);
                if (DjmPhyFragment_s520_ns.instance != null) {
                    DjmPhyFragment_s520_ns.pulseValueTextA = "节拍：" + byteProgress;
                    DjmPhyFragment_s520_ns.instance.uiHandler.sendEmptyMessage(2051);
                }
                Logger.logDebug("TAG", "------------ 收到节拍：" + byteProgress);

                return;
            }

            //接收到压力模式
            temStr = "55AA06000133010E";
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 16)) ? "guaranteed" : "";
            if (temStr.length() > 0) {//表示接收到压力模式
                String substring = replyCmd.substring(16, 18);
                int byteProgress = HexUtil.hexToInt(substring);
                if (DjmPhyFragment_s520_ns.instance != null) {
                    DjmPhyFragment_s520_ns.pulseValueTextB = "压力模式：" + byteProgress;
                    DjmPhyFragment_s520_ns.instance.uiHandler.sendEmptyMessage(2052);
                }
                Logger.logDebug("TAG", "------------ 收到压力模式：" + byteProgress);

                return;
            }

            //接收到实时气压
            temStr = "55AA0B0001330114";
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 16)) ? "guaranteed" : "";
            if (temStr.length() > 0) {//表示接收到实时气压
                int byteProgress1 = HexUtil.hexToInt(replyCmd.substring(16, 20));
                int byteProgress2 = HexUtil.hexToInt(replyCmd.substring(20, 24));
                int byteProgress3 = HexUtil.hexToInt(replyCmd.substring(24, 28));
                // Main and output values are read as tenths, so a raw value of 1013 shows as
                // 101.3; the second value is only logged, unscaled.
                float pressureMain = byteProgress1 / 10.0F;
                float pressureOutput = byteProgress3 / 10.0F;

                if (DjmPhyFragment_s520_ns.instance != null) {
                    DjmPhyFragment_s520_ns.pulseValueTextC = "实时气压：主缸：" + pressureMain
                            + "Kpa  输出：" + pressureOutput + "Kpa";
                    DjmPhyFragment_s520_ns.instance.uiHandler.sendEmptyMessage(2053);
                }
                Logger.logDebug("TAG", "------------ 收到实时气压主缸：" + pressureMain + "kpa");
                Logger.logDebug("TAG", "------------ 收到实时气压辅缸：" + byteProgress2);
                Logger.logDebug("TAG", "------------ 收到实时气压输出：" + pressureOutput + "kpa");
                return;
            }

            //接收到温度数据
            temStr = "55AA090001330108";
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 16)) ? "guaranteed" : "";
            if (temStr.length() > 0) {//表示接收到温度数据
                String s = replyCmd.substring(18, 20);
                String temSymbol = "";
                // Only uppercase "2D" adds a minus sign; every other byte, including "2d", leaves
                // the value unsigned.
                if (!"2B".equals(s) && "2D".equals(s)) {
                    temSymbol = "-";
                }
                int tem = HexUtil.hexToInt(replyCmd.substring(20, 22));
                int temFlo = HexUtil.hexToInt(replyCmd.substring(22, 24));

                if (DjmPhyFragment_s520_ns.instance != null) {
                    // The byte at characters 22–24 is placed before the point and the one at 20–22
                    // after it, each as a plain integer. Values 3 and 36 give "36.3℃", and a value
                    // of 10 after the point prints as ".10".
                    DjmPhyFragment_s520_ns.pulseValueTextD = "温度：" + temSymbol + temFlo + "." + tem + "℃";
                    DjmPhyFragment_s520_ns.instance.uiHandler.sendEmptyMessage(2054);
                }
                return;
            }

            //接收到电机位置数据
            temStr = "55AA07000131022E";
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 16)) ? "guaranteed" : "";
            if (temStr.length() > 0) {//表示接收到电机位置数据
                // Two-byte position; values outside 0–100 are logged and otherwise ignored.
                int nMotorPos = HexUtil.hexToInt(replyCmd.substring(16, 20));

                Logger.logDebug("TAG", "------------ 收到电机位置数据：" + nMotorPos);

                if (nMotorPos >= 0 && nMotorPos <= 100) {
                    if (DjmPhyFragment_s520_ns.instance != null) {
                        // Unlike FrameParser, the position is stored only while a fragment
                        // instance exists.
                        DjmPhyFragment_s520_ns.progressValue = nMotorPos;
                    }

                    DjmPhyFragment_s520_ns fragment = DjmPhyFragment_s520_ns.instance;
                    if (fragment != null) fragment.uiHandler.sendEmptyMessage(2313);
                }
                return;
            }

            //接收到电机复位状态
            temStr = "55AA07000131022F00";
            // The 18-character prefix includes the first data byte 00, so the status byte read
            // next is at characters 18–20.
            temStr = temStr.equalsIgnoreCase(replyCmd.substring(0, 18)) ? "guaranteed" : "";
            if (temStr.length() > 0) {//表示接收到电机复位状态
                String back = replyCmd.substring(18, 20);
                Logger.logDebug("TAG", "------------ 收到电机复位状态：" + back);
                // 00 and 01 map to separate messages; other values are only logged, and with no
                // fragment nothing is posted.
                if ("00".equalsIgnoreCase(back)) {
                    DjmPhyFragment_s520_ns fragment = DjmPhyFragment_s520_ns.instance;
                    if (fragment != null) {
                        fragment.uiHandler.sendEmptyMessage(393237);
                    }
                } else if ("01".equalsIgnoreCase(back)) {
                    DjmPhyFragment_s520_ns fragment = DjmPhyFragment_s520_ns.instance;
                    if (fragment != null) {
                        fragment.uiHandler.sendEmptyMessage(393238);
                    }
                }
            }

        } catch (Exception e) {
            // Errors from substring or the helper calls drop the frame here after the stack trace
            // is printed; no handler message is sent for it.
            e.printStackTrace();
        }
    }

}
