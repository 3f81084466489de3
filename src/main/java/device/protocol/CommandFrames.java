/*
 * Gives the K23 screens names for CommandCodes' frames; every field refers to the same array as
 * its CommandCodes counterpart, so the bytes exist only once.
 */
package device.protocol;

import app.device.command.CommandCodes;

/**
 * K23's water/vacuum board (DEV 0C) frames: the same set as {@link CommandCodes}.
 */
public class CommandFrames {

    /**
     * These are references, not copies: writing into one of these arrays changes what every
     * CommandCodes user sends.
     */
    public static final byte[] startCommand = CommandCodes.commandFrame1;
    public static final byte[] stopCommand = CommandCodes.commandFrame2;
    /** Program (FUNC 03) 01 = open, 02 = close. */
    public static final byte[] programOpenCommand = CommandCodes.commandFrame4;
    public static final byte[] programCloseCommand = CommandCodes.commandFrame5;
    public static final byte[] flowOneCommand = CommandCodes.commandFrame6;
    public static final byte[] flowTwoCommand = CommandCodes.commandFrame7;
    public static final byte[] flowThreeCommand = CommandCodes.commandFrame8;
    public static final byte[] flowFourCommand = CommandCodes.commandFrame9;
    /** Version, water/power state and time queries sent on connect. */
    public static final byte[] connectInitCommand = CommandCodes.commandFrame10;
    public static final byte[] connectSyncCommand = CommandCodes.commandFrame11;
    public static final byte[] connectQueryCommand = CommandCodes.commandFrame13;

    /**
     * Progress is passed through unchanged, so any range the frame accepts is set by
     * CommandCodes.buildCommand.
     */
    public static byte[] buildVacuumCommand(int progress) {
        return CommandCodes.buildCommand(progress);
    }
}
