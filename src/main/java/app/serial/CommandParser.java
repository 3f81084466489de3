/*
 * Parses one received frame given as hex text and turns it into a message to the static
 * DjmJbsPhyFragment or DjmAboutActivity instance, or into stored values. parseFrame strips spaces
 * and checks the length byte against the total size. It then checks the CRC against
 * CommandBuilder.calculateCrc. After that it compares the whole frame with fixed frames, and if
 * none matches, it tests the first eight bytes against known prefixes. Branches that carry values
 * write them into fragment fields or PrefsStore before they send any message. Every exception is
 * caught and printed, so a malformed frame never reaches the caller.
 */
package app.serial;

import app.util.CommandBuilder;
import app.util.HexUtil;
import app.util.Logger;
import app.util.PrefsStore;

import com.dj.djmclient.ui.jbs.fragment.DjmJbsPhyFragment;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;

public class CommandParser {

    // 解析接收到的数据帧
    public static void parseFrame(String serialString) {
        // With the spaces removed, each byte is exactly two characters; every offset below counts
        // characters, two per byte.
        String listString = serialString.replace(" ", "");

        try {
            // Six characters are the least needed to read the length byte at characters 4-5.
            if (listString.length() < 6){
                //判断数据长度合法性
                return ;
            }
            // The length byte counts payload bytes only; the formula below adds the fixed bytes
            // around them.
            String dataLenString = listString.substring(4, 6);
            int dataLen = HexUtil.hexToInt(dataLenString);
            // Two leading bytes, the length byte, the payload and two CRC bytes make (dataLen + 5)
            // bytes. Example: a length byte of 06, read as 6, gives 6*2+10 = 22 characters, which
            // is the size of every fixed frame below.
            int len = dataLen * 2 + 10;
            // A cut-off frame or one with extra characters is dropped silently; no partial input
            // is kept for a later call.
            if (listString.length() != len ){
                // 判断完整性
                return ;
            }

            // The CRC covers the length byte through the last payload byte and leaves out the two
            // leading bytes; in a 22-character frame that is characters 4-17.
            String cEcAll = listString.substring(4, len - 4);
            String crc = CommandBuilder.calculateCrc(cEcAll);

            // The last four characters, for example 18-21 in a 22-character frame.
            String listStringCrc = listString.substring(len - 4, len);
            // Compared with equals, so the received CRC must match calculateCrc's text exactly, case
            // included. The prefix checks below ignore case.
            if (!listStringCrc.equals(crc)) {
                Logger.logDebug("TAG", "------------ CRC校验出错");
                return;
            }

            // Only frames that pass both the length check and the CRC check reach this log and the
            // dispatch below.
            Logger.logDebug("TAG", "要解析的数据：" + listString);

            // This frame is tested before the prefix branches because it also begins with
            // 55AA060006310201 and has 00 at characters 16-17. Matching it here makes it produce
            // no message, instead of the message that prefix branch sends for 00.
            String hexVersionCode = "55 AA 06 00 06 31 02 01 00 AC 5B";
            String trimHexVersion = hexVersionCode.replace(" ", "");
            // Each fixed-frame test compares the whole frame, CRC included, character for
            // character.
            if (trimHexVersion.equals(listString)) {
                // 不做处理
            } else {
                // This frame and the one at 485 differ only in the last payload byte (01 against
                // 00) and the CRC, as do the frames at 475 and 495; each of the four sends its own
                // message code.
                String startRespHex = "55 AA 06 00 06 32 01 02 01 D8 6A";
                String trimStartRespHex = startRespHex.replace(" ", "");
                if (trimStartRespHex.equals(listString)) {
                    Logger.logDebug("TAG", "收到 响应的开始命令：" + listString);

                    // A message goes out only while the static fragment instance exists; without
                    // it, the frame is logged and has no other effect.
                    DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                    if (fragment != null) {
                        fragment.handler.sendEmptyMessage(393217);
                    }
                } else {
                    String startHex = "55 AA 06 00 06 32 02 02 01 D8 9A";
                    String trimStartHex = startHex.replace(" ", "");
                    if (trimStartHex.equals(listString)) {
                        Logger.logDebug("TAG", "收到 开始命令："  + listString);

                        DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                        if (fragment != null) {
                            fragment.handler.sendEmptyMessage(393218);
                        }
                    } else {
                        String endInHex = "55 AA 06 00 06 32 01 02 00 18 AB";
                        String trimEndInHex = endInHex.replace(" ", "");
                        if (trimEndInHex.equals(listString)) {
                            Logger.logDebug("TAG", "收到 响应的暂停命令：" + listString);

                            DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                            if (fragment != null) {
                                fragment.handler.sendEmptyMessage(393219);
                            }
                        } else {
                            String endHex = "55 AA 06 00 06 32 02 02 00 18 5B";
                            String trimEndHex = endHex.replace(" ", "");
                            if (trimEndHex.equals(listString)) {
                                Logger.logDebug("TAG", "收到 暂停命令：" + listString);

                                DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                if (fragment != null) {
                                    fragment.handler.sendEmptyMessage(393220);
                                }
                            } else {
                                // Each of these eight fixed frames ends the chain with no message
                                // and no change to any field.
                                String endHex2 = "55 AA 06 00 06 32 02 39 01 E8 89";
                                String trimEndHex2 = endHex2.replace(" ", "");
                                if (trimEndHex2.equals(listString)) {
                                    // 不做处理
                                } else {
                                    String endHex3 = "55 AA 06 00 06 32 02 39 00 28 48";
                                    String trimEndHex3 = endHex3.replace(" ", "");
                                    if (trimEndHex3.equals(listString)) {
                                        // 不做处理
                                    } else {
                                        String endHex4 = "55 AA 06 00 06 32 02 3A 01 18 89";
                                        String trimEndHex4 = endHex4.replace(" ", "");
                                        if (trimEndHex4.equals(listString)) {
                                            // 不做处理
                                        } else {
                                            String endHex5 = "55 AA 06 00 06 32 02 3A 00 D8 48";
                                            String trimEndHex5 = endHex5.replace(" ", "");
                                            if (trimEndHex5.equals(listString)) {
                                                // 不做处理
                                            } else {
                                                String endHex6 = "55 AA 06 00 06 32 02 3B 01 88 88";
                                                String trimEndHex6 = endHex6.replace(" ", "");
                                                if (trimEndHex6.equals(listString)) {
                                                    // 不做处理
                                                } else {
                                                    String endHex7 = "55 AA 06 00 06 32 02 3B 00 48 49";
                                                    String trimEndHex7 = endHex7.replace(" ", "");
                                                    if (trimEndHex7.equals(listString)) {
                                                        // 不做处理
                                                    } else {
                                                        String endHex8 = "55 AA 06 00 06 32 02 3C 01 B8 8A";
                                                        String trimEndHex8 = endHex8.replace(" ", "");
                                                        if (trimEndHex8.equals(listString)) {
                                                            // 不做处理
                                                        } else {
                                                            String endHex9 = "55 AA 06 00 06 32 02 3C 00 78 4B";
                                                            String trimEndHex9 = endHex9.replace(" ", "");
                                                            if (trimEndHex9.equals(listString)) {
                                                                // 不做处理
                                                            } else {
                                                                // From here on, the first eight bytes (characters
                                                                // 0-15, length byte included) choose the branch, and
                                                                // the bytes after them are read by position.
                                                                if ("55AA060006320201".equalsIgnoreCase(listString.substring(0, 16))) {
                                                                    // Only 00 and 01 at characters 16-17 send a message;
                                                                    // any other value matches nothing and the frame is
                                                                    // ignored.
                                                                    if ("00".equalsIgnoreCase(listString.substring(16, 18))) {
                                                                        Logger.logDebug("TAG", "================================= 设备未开启 =============================");

                                                                        DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                        if (fragment != null) {
                                                                            fragment.handler.sendEmptyMessage(393241);
                                                                        }
                                                                    } else if ("01".equalsIgnoreCase(listString.substring(16, 18))) {
                                                                        Logger.logDebug("TAG", "================================= 设备已开启 =============================");

                                                                        DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                        if (fragment != null) {
                                                                            fragment.handler.sendEmptyMessage(393248);
                                                                        }
                                                                    }
                                                                } else if ("55AA060006310201".equalsIgnoreCase(listString.substring(0, 16))) {
                                                                    // Handled exactly like the prefix above, which
                                                                    // differs only in the sixth byte (31 instead of 32).
                                                                    if ("00".equalsIgnoreCase(listString.substring(16, 18))) {
                                                                        Logger.logDebug("TAG", "================================= 设备未开启 =============================");

                                                                        DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                        if (fragment != null) {
                                                                            fragment.handler.sendEmptyMessage(393241);
                                                                        }
                                                                    } else if ("01".equalsIgnoreCase(listString.substring(16, 18))) {
                                                                        Logger.logDebug("TAG", "================================= 设备已开启 =============================");

                                                                        DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                        if (fragment != null) {
                                                                            fragment.handler.sendEmptyMessage(393248);
                                                                        }
                                                                    }
                                                                } else if ("55AA090006320208".equalsIgnoreCase(listString.substring(0, 16))) {
                                                                    // 这里返回的是 手柄A的温度信息
                                                                    if ("0A".equalsIgnoreCase(listString.substring(16, 18))) {
                                                                        // Used only when characters 16-17 are 0A. The value
                                                                        // comes from characters 22-23, and characters 18-21
                                                                        // are skipped; the length byte 09 makes this frame
                                                                        // 28 characters long.
                                                                        String temperatureHex = listString.substring(22, 24);

                                                                        DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                        if (fragment != null) {
                                                                            // heatLevel is assigned before the message is sent.
                                                                            fragment.heatLevel = HexUtil.hexToInt(temperatureHex);
                                                                            Logger.logDebug("TAG", "================================= 手柄 A 的温度 ============================="
                                                                                    + fragment.heatLevel);
                                                                            fragment.handler.sendEmptyMessage(393224);
                                                                        }
                                                                    }
                                                                } else if ("55AA070006330118".equalsIgnoreCase(listString.substring(0, 16))) {
                                                                    // Two one-byte values, at characters 16-17 and
                                                                    // 18-19.
                                                                    String hardwareVersion = listString.substring(16, 18);
                                                                    String fpgaVersion = listString.substring(18, 20);
                                                                    // Integer.parseInt with radix 16 throws on text that
                                                                    // is not hex; the outer catch absorbs the exception
                                                                    // and nothing is stored.
                                                                    int HH = Integer.parseInt(hardwareVersion, 16);
                                                                    int FF = Integer.parseInt(fpgaVersion, 16);
                                                                    // Each value is divided by 10.0, so 0F (15) becomes
                                                                    // 1.5 and 0A (10) becomes 1.0, and the stored text
                                                                    // is "1.5 - 1.0".
                                                                    String sHardwareVersion = String.valueOf((HH / 10.0));
                                                                    String sFpgaVersion = String.valueOf(FF / 10.0);
                                                                    String store = sHardwareVersion + " - " + sFpgaVersion;
                                                                    // Stored under software_version whether or not any
                                                                    // screen is open, before either instance is checked.
                                                                    PrefsStore.putString("software_version", store);

                                                                    Logger.logDebug("TAG", "=================================  jbs 收到下位机版本号 =============================" + store);
                                                                    // The about screen and the fragment are each
                                                                    // notified only if their static instance exists, and
                                                                    // either one may be missing.
                                                                    DjmAboutActivity djmAboutActivity = DjmAboutActivity.instance;
                                                                    if (djmAboutActivity != null) {
                                                                        djmAboutActivity.handler.sendEmptyMessage(0x00070002);
                                                                    }

                                                                    DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                    if (fragment != null) {
                                                                        fragment.handler.sendEmptyMessage(393250);
                                                                    }
                                                                } else if ("55AA060006320222".equalsIgnoreCase(listString.substring(0, 16))) {
                                                                    // 01 sends the connected message and 00 the
                                                                    // not-connected one; any other value is ignored.
                                                                    String connectState = listString.substring(16, 18);
                                                                    if ("01".equalsIgnoreCase(connectState)) {
                                                                        Logger.logDebug("TAG", "================================= A 手柄已连接 =============================");

                                                                        DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                        if (fragment != null) {
                                                                            fragment.handler.sendEmptyMessage(393233);
                                                                        }
                                                                    } else if ("00".equalsIgnoreCase(connectState)) {
                                                                        Logger.logDebug("TAG", "================================= A 手柄未连接 =============================");

                                                                        DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                        if (fragment != null) {
                                                                            fragment.handler.sendEmptyMessage(393234);
                                                                        }
                                                                    }
                                                                } else if ("55AA060006320224".equalsIgnoreCase(listString.substring(0, 16))) {
                                                                    // Characters 16-17 are stored in
                                                                    // fragment.temperature; when no fragment exists, the
                                                                    // value is dropped, because the field lives on the
                                                                    // fragment.
                                                                    String fanLevelString = listString.substring(16, 18);
                                                                    DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                    if (fragment != null) {
                                                                        fragment.temperature = HexUtil.hexToInt(fanLevelString);
                                                                        Logger.logDebug("TAG", "================================= 频率 ============================="
                                                                                + fragment.temperature);
                                                                        fragment.handler.sendEmptyMessage(393221);
                                                                    }
                                                                } else if ("55AA060006320225".equalsIgnoreCase(listString.substring(0, 16))) {
                                                                    // Same layout as the previous branch, but the byte
                                                                    // goes into fragment.power.
                                                                    String levelString = listString.substring(16, 18);
                                                                    DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                    if (fragment != null) {
                                                                        fragment.power = HexUtil.hexToInt(levelString);
                                                                        Logger.logDebug("TAG", "================================= 强度 ============================="
                                                                                + fragment.power);
                                                                        fragment.handler.sendEmptyMessage(393222);
                                                                    }
                                                                } else if ("55AA080006320226".equalsIgnoreCase(listString.substring(0, 16))) {
                                                                    // Three bytes, characters 16-21, are read as one
                                                                    // value; the length byte 08 makes this frame 26
                                                                    // characters long.
                                                                    String remainedTimeString = listString.substring(16, 22);

                                                                    DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                    if (fragment != null) {

                                                                        int time = HexUtil.hexToInt(remainedTimeString);

                                                                        // 小于0的值不更新
                                                                        if (time >= 0) {
                                                                            // elapsedTime = lastElapsed + lastOffset - time.
                                                                            // Example: with lastElapsed 10, lastOffset 100 and
                                                                            // time 95, elapsedTime becomes 15. A value below 0
                                                                            // leaves both fields unchanged, but the logs and the
                                                                            // message below still run.
                                                                            fragment.selectedTime = time;
                                                                            // 给已使用次数赋值
                                                                            fragment.elapsedTime = fragment.lastElapsed + fragment.lastOffset - time;
                                                                        }

                                                                        Logger.logDebug("TAG", "================================= 剩余次数 ============================="
                                                                                + fragment.selectedTime);

                                                                        Logger.logDebug("TAG", "================================= 已用次数次数 ========================="
                                                                                + fragment.elapsedTime);

                                                                        DjmJbsPhyFragment phyfragment = DjmJbsPhyFragment.instance;
                                                                        int sendValue = phyfragment.selectedTime;

                                                                        // Sent whether or not the fields were updated.
                                                                        fragment.handler.sendEmptyMessage(393223);
                                                                    }
                                                                } else if ("55AA0A0006320234".equalsIgnoreCase(listString.substring(0, 16))) {
                                                                    // 这里返回的是 手柄A的次数
                                                                    if ("0A".equalsIgnoreCase(listString.substring(16, 18))) {
                                                                        // Used only when characters 16-17 are 0A. Characters
                                                                        // 18-25, four bytes, are read as a long into
                                                                        // fragment.timestamp; this branch sends no message,
                                                                        // so the value shows up only where other code reads
                                                                        // the field.
                                                                        String temperatureHex = listString.substring(18, 26);

                                                                        DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                        if (fragment != null) {
                                                                            fragment.timestamp = HexUtil.hexToLong(temperatureHex);
                                                                            Logger.logDebug("TAG", "================================= 手柄 A 的次数 ============================="
                                                                                    + fragment.timestamp);
                                                                        }
                                                                    }
                                                                } else if ("55AA070006320236".equalsIgnoreCase(listString.substring(0, 16))) { // 控制风扇
                                                                    // Needs 0A at characters 16-17, then 01 (fan on) or
                                                                    // 00 (fan off) at characters 18-19; any other value
                                                                    // does nothing.
                                                                    if ("0A".equalsIgnoreCase(listString.substring(16, 18))) {
                                                                        if ("01".equalsIgnoreCase(listString.substring(18, 20))) {
                                                                            Logger.logDebug("TAG", "================================= 手柄 A 的风扇开 =============================");
                                                                            DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                            if (fragment != null) {
                                                                                fragment.handler.sendEmptyMessage(393237);
                                                                            }
                                                                        } else if ("00".equalsIgnoreCase(listString.substring(18, 20))) {
                                                                            Logger.logDebug("TAG", "================================= 手柄 A 的风扇关 =============================");
                                                                            DjmJbsPhyFragment fragment = DjmJbsPhyFragment.instance;
                                                                            if (fragment != null) {
                                                                                fragment.handler.sendEmptyMessage(393238);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception lands here and is printed, for example a substring past the end of a
            // short frame or a failed hex parse; parseFrame then returns normally.
            e.printStackTrace();
        }
    }

}
