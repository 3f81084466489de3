/*
 * Checks that DataPacket.dispatch turns whole frames into address=content pairs passed to a
 * callback. It covers frames built from payloads, command byte arrays converted to hex, and
 * damaged frames that must produce nothing.
 */
package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.command.Command;
import app.util.CommandBuilder;
import app.util.HexUtil;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class DataPacketTest {

    private final List<String> received = new ArrayList<>();
    /**
     * Each test gets a new instance, so received starts empty and records the pairs in the order
     * they were dispatched.
     */
    private final BleCallback callback = packet -> received.add(packet.getAddress() + "=" + packet.getContent());

    @Test
    public void deviceFramesReachTheCallbackAsTheScreensReadThem() {
        DataPacket.dispatch(CommandBuilder.buildCommand("06002031010201"), callback);
        // The time data 00 28 00 is 0 h 40 min 0 s, which is 40*60 = 2400 seconds. In the next
        // frame 016D = 365 reads as 36.5.
        DataPacket.dispatch(CommandBuilder.buildCommand("080020330180002800"), callback);
        DataPacket.dispatch(CommandBuilder.buildCommand("07002032022B016D"), callback);
        assertEquals("[02=01, 80=2400, 2B=36.5]", received.toString());
    }

    @Test
    public void sentCommandsAreWholeFramesOfTheirFunction() {
        DataPacket.dispatch(HexUtil.bytesToHex(Command.STOP), callback);
        DataPacket.dispatch(HexUtil.bytesToHex(Command.LEVEL_TWO), callback);
        assertEquals("[02=00, 16=01]", received.toString());
    }

    @Test
    public void badCrcAndCutShortFramesAreDropped() {
        String frame = CommandBuilder.buildCommand("06002031010201");
        // Changing the last hex digit breaks only the CRC.
        String badCrc = frame.substring(0, frame.length() - 1) + (frame.endsWith("0") ? "1" : "0");
        DataPacket.dispatch(badCrc, callback);
        // Cutting off the four CRC characters makes the length check fail.
        DataPacket.dispatch(frame.substring(0, frame.length() - 4), callback);
        assertTrue(received.isEmpty());
    }
}
