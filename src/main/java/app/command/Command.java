package app.command;

import app.ble.BleTimeCommand;

/**
 * The fixed frames the DataPacket screens send. Each constant is one role; the device answers
 * with the address given beside it.
 */
public class Command {

    /** Query on connect (version query, FUNC 18); the device answers "34", then "18". */
    public static final byte[] QUERY = BleTimeCommand.frame("33", "18", "");
    /** Reply to the device's "34". */
    public static final byte[] ACK = BleTimeCommand.frame("31", "34", "01");
    /** Start output; the device answers "02" = "01". */
    public static final byte[] START = BleTimeCommand.frame("31", "02", "01");
    /** Stop output; the device answers "02" = "00". */
    public static final byte[] STOP = BleTimeCommand.frame("31", "02", "00");
    /** Ends the session after STOP; the device answers "17" = "00". */
    public static final byte[] FINISH = BleTimeCommand.frame("31", "17", "00");
    /** Releases the device when the screen goes away. */
    public static final byte[] RELEASE = BleTimeCommand.frame("31", "01", "00");
    /** First stage (left / level one / cold / low); the device answers "16" = "00". */
    public static final byte[] LEVEL_ONE = BleTimeCommand.frame("31", "16", "00");
    /** Second stage (right / level two / hot / high); the device answers "16" = "01". */
    public static final byte[] LEVEL_TWO = BleTimeCommand.frame("31", "16", "01");
    /** Confirms a preset mode (1 to 4) after the start. */
    public static final byte[] RUN_MODE = BleTimeCommand.frame("31", "03", "01");
}
