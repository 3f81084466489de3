/*
 * Checks that CommandBuilder.buildCommand turns a spaced hex payload into a full frame that
 * CodeValidator.isValid accepts, and that one altered byte is rejected. It also checks that the
 * byte form of a frame matches its hex form, and that CommandCodes, which builds frames from
 * bytes, agrees with CommandBuilder.
 */
package app.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.device.command.CommandCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames built with CommandBuilder pass the tree's CRC check; a changed byte does not. */
@RunWith(RobolectricTestRunner.class)
public class CommandBuilderTest {

    @Test
    public void builtFrameIsValidAndChangedByteIsNot() {
        String frame = CommandBuilder.buildCommand("06 00 11 31 02 05 0A");
        assertTrue(CodeValidator.isValid(frame));
        // Characters 0 to 15 are the first eight bytes, 55 AA 06 00 11 31 02 05. The next byte,
        // payload byte 0A, is swapped for 0B while the old CRC is kept, so the check must fail.
        assertFalse(CodeValidator.isValid(frame.substring(0, 16) + "0B" + frame.substring(18)));
        // the start reply the K8 parser matches whole: CRC high byte first, upper case
        assertEquals("55AA06000F310102019DB6", CommandBuilder.buildCommand("06 00 0F 31 01 02 01"));
        assertArrayEquals(HexUtil.hexToBytes(frame), CommandBuilder.buildCommandBytes("06 00 11 31 02 05 0A"));
    }

    @Test
    public void vacuumFrameFromBytesCrcIsValid() {
        // CommandCodes computes its CRC from bytes; 20 gives level 04
        String hex = HexUtil.bytesToHex(CommandCodes.buildCommand(20)).replace(" ", "");
        // The first 18 hex characters cover header and payload up to the level byte. An argument
        // of 20 must yield level 04 there.
        assertEquals("55AA06000C31020604", hex.substring(0, 18));
        assertTrue(CodeValidator.isValid(hex));
        // commandFrame1 must be byte-for-byte what CommandBuilder produces for this payload.
        assertArrayEquals(CommandCodes.commandFrame1, CommandBuilder.buildCommandBytes("06 00 0C 31 02 02 01"));
    }
}
