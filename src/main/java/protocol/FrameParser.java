/*
 * Upper-cases a frame and removes its spaces, then checks the header, length and CRC. It accepts
 * only device bytes 0011, branches on the function byte, and posts a message code to the DHL01-3
 * page's handler. The first data byte is written into the page's fields before its message, so the
 * page reads it while handling that message. The send helper skips the message when no page
 * instance exists.
 */
package protocol;

import app.util.CommandBuilder;
import app.util.HexUtil;
import app.util.Logger;
import app.util.PrefsStore;

import com.dj.djmclient.ui.dhl01_3.fragment.DjmDhl0103PhyFragment;
import com.dj.djmclient.ui.setting.activity.DjmAboutActivity;

/**
 * DHL01-3（设备 11）的应答解析：一帧完整的十六进制文本，55AA LEN 00 11 CMD DIR FUNC DATA CRC。
 * 结果以消息发给 DjmDhl0103PhyFragment.instance.handler。
 */
public class FrameParser {

    /** 温度达到此值即报过热；工作页在低于此值时解除 */
    private static final int OVERHEAT = 40;

    public static void parse(String data) {
        String frame = data.replace(" ", "").toUpperCase();
        try {
            // Sixteen characters are enough to reach the function byte, and anything not starting
            // with 55AA is rejected before the length byte is read.
            if (frame.length() < 16 || !frame.startsWith("55AA")) {
                return;
            }
            int len = HexUtil.hexToInt(frame.substring(4, 6));
            // 分包数据
            if (frame.length() != len * 2 + 10) {
                return;
            }
            // For len 06 the CRC is characters 18-21, computed over characters 4-17.
            String crc = frame.substring(len * 2 + 6, len * 2 + 10);
            if (!crc.equals(CommandBuilder.calculateCrc(frame.substring(4, len * 2 + 6)))) {
                Logger.logDebug("TAG", "------------ CRC校验出错");
                return;
            }
            // Requiring 20 characters, which means a length of at least 5, ensures the data byte
            // at characters 16-17 exists for every branch below.
            if (!"0011".equals(frame.substring(6, 10)) || frame.length() < 20) {
                return;
            }
            // cmdDir joins the command and direction bytes. value is the first data byte and is
            // read once for all branches.
            String cmdDir = frame.substring(10, 14);
            String func = frame.substring(14, 16);
            int value = HexUtil.hexToInt(frame.substring(16, 18));
            DjmDhl0103PhyFragment fragment = DjmDhl0103PhyFragment.instance;
            // A value of 1 sends 0x60001 and 2 sends 0x60002; any other value, including 0, sends
            // 0x60003.
            if ("02".equals(func) && ("3101".equals(cmdDir) || "3202".equals(cmdDir))) {
                // 开始（模式一 / 模式二）或停止
                send(value == 1 ? 0x60001 : value == 2 ? 0x60002 : 0x60003);
            } else if ("05".equals(func)) {
                if (fragment != null) {
                    fragment.powerInput = value;
                }
                send(0x60004);
            } else if ("07".equals(func)) {
                if (fragment != null) {
                    fragment.levelInput = value;
                }
                send(0x60005);
            } else if ("09".equals(func)) {
                if (fragment != null) {
                    fragment.temperature = value;
                }
                send(0x60006);
                // The overheat message follows the temperature message. For example, 0x28 = 40
                // triggers it and 39 does not.
                if (value >= OVERHEAT) {
                    send(0x60007);
                }
            } else if ("18".equals(func) && "3301".equals(cmdDir)) {
                // Only a 3301 command carries the version. For example, 0x14 = 20 is stored as
                // "2.0".
                String version = String.valueOf(value / 10.0);
                PrefsStore.putString("software_version", version);
                Logger.logDebug("TAG", "dhl01-3 收到下位机版本号 " + version);
                if (DjmAboutActivity.instance != null) {
                    DjmAboutActivity.instance.handler.sendEmptyMessage(458754);
                }
                send(0x60022);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The instance is read again on every call, so a page that closes between two sends misses
     * only the later message.
     */
    private static void send(int what) {
        if (DjmDhl0103PhyFragment.instance != null) {
            DjmDhl0103PhyFragment.instance.handler.sendEmptyMessage(what);
        }
    }
}
