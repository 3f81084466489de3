/*
 * Gives the L3 screen named handles to frames defined in CommandCodes. Each field refers to the
 * same array as CommandCodes rather than a copy, so final fixes only the reference: writing into a
 * field's bytes changes that frame everywhere it is used.
 */
package command;

import app.device.command.CommandCodes;

/**
 * L3 的指令帧（设备 0C），取自 CommandCodes 的固定帧
 */
public class CommandBytes {

    /** 开始 0C 31 02 02 01 */
    public static final byte[] startCommand = CommandCodes.commandFrame1;
    /** 停止 0C 31 02 02 00 */
    public static final byte[] stopCommand = CommandCodes.commandFrame2;
    /** 项目 1：0C 31 02 03 01 */
    public static final byte[] mode1Command = CommandCodes.commandFrame4;
    /** 项目 0：0C 31 02 03 02 */
    public static final byte[] mode0Command = CommandCodes.commandFrame5;
    /** 流量 1..4：0C 31 02 0D 01..04 */
    public static final byte[] flow1Command = CommandCodes.commandFrame6;
    public static final byte[] flow2Command = CommandCodes.commandFrame7;
    public static final byte[] flow3Command = CommandCodes.commandFrame8;
    public static final byte[] flow4Command = CommandCodes.commandFrame9;
    /** 连接后的查询：版本 18、水路状态 04、时间 80 */
    public static final byte[] initCommand1 = CommandCodes.commandFrame10;
    public static final byte[] initCommand2 = CommandCodes.commandFrame11;
    public static final byte[] initCommand3 = CommandCodes.commandFrame13;

    /** 真空度帧 0C 31 02 06 vv */
    public static byte[] buildVacuumCommand(int progress) {
        // Delegates straight to CommandCodes.buildCommand; progress is passed on unchanged, with
        // no range check here.
        return CommandCodes.buildCommand(progress);
    }
}
