/*
 * Keeps one shared pinyin4j output format, configured once in the private constructor, and
 * converts text one char at a time through it. Because this class has the same simple name as the
 * pinyin4j class, the library call is fully qualified.
 */
package common;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese text into lower-case toneless pinyin (pinyin4j), first reading of each character;
 * other characters stay as they are.
 */
public class PinyinHelper {

    private static final PinyinHelper INSTANCE = new PinyinHelper();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinHelper() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinHelper getInstance() {
        return INSTANCE;
    }

    public String getPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                // The exception only arises from an invalid format combination, which the fixed
                // format set in the constructor decides; a null result marks a character with no
                // reading.
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            if (readings != null && readings.length > 0) {
                sb.append(readings[0]);
            } else {
                // Characters without a reading, such as Latin letters and digits, are appended
                // unchanged, so "A1" stays "A1".
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
