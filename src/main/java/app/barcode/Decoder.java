/*
 * Reads the codewords from a BitMatrix, repairs them with Reed-Solomon and passes the data
 * codewords with their version to CodewordParser. correctErrors rewrites the shared codeword array
 * in place, so decode repairs the first 20 codewords before it reads the version from codeword 0.
 * It then repairs the rest as an even half and an odd half. An uncorrectable block raises
 * ChecksumException, and an unsupported version raises FormatException.
 */
package app.barcode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;

import java.util.Map;

import common.BitMatrix;
import common.DecoderResult;
import reedsolomon.GaloisField;
import reedsolomon.ReedSolomonDecoder;
import reedsolomon.ReedSolomonException;

public final class Decoder {

    /**
     * Built once for each Decoder over GaloisField.MAXICODE_FIELD and reused for every block.
     */
    private final ReedSolomonDecoder reader;

    public Decoder() {
        reader = new ReedSolomonDecoder(GaloisField.MAXICODE_FIELD);
    }

    // interleavingFactor 0: all codewords; 1: even positions; 2: odd positions
    private void correctErrors(byte[] bytes,
                               int start,
                               int dataBlocks,
                               int ecBlocks,
                               int interleavingFactor) throws ChecksumException {

        // blocks is 1 when all codewords form one block and 2 when they split into even and odd
        // halves; each half gets length/2 entries and ecBlocks/2 check symbols.
        int blocks = interleavingFactor == 0 ? 1 : 2;
        int length = dataBlocks + ecBlocks;

        // Example: with 84 data and 40 check codewords, length is 124, intData has 62 slots and
        // decode is told there are 20 check symbols.
        int[] intData = new int[length / blocks];
        for (int i = 0; i < length; i++) {
            // Factor 1 keeps i = 0, 2, 4… and factor 2 keeps i = 1, 3, 5…; i/blocks packs them
            // into consecutive slots, so i = 5 lands in slot 2.
            if (interleavingFactor == 0 || i % 2 == interleavingFactor - 1) {
                intData[i/blocks] = bytes[i + start] & 0xFF;
            }

        }
        try {
            // The write-back loop below relies on decode correcting intData in place.
            reader.decode(intData, ecBlocks/blocks);
        } catch (ReedSolomonException ignored) {
            throw ChecksumException.getChecksumInstance();
        }

        // Only the data positions are written back, because the copies at the end of decode take
        // only data codewords.
        for (int i = 0; i < dataBlocks; i++) {
            if (interleavingFactor == 0 || i % 2 == interleavingFactor - 1) {
                bytes[i + start] = (byte) intData[i/blocks];
            }

        }
    }

    public DecoderResult decode(BitMatrix bits, Map<DecodeHintType,?> hints)
            throws ChecksumException, FormatException {

        BitMatrixParser parser = new BitMatrixParser(bits);
        byte[] codewords = parser.readCodewords();

        // Codewords 0-9 are data and 10-19 are check symbols; this runs first so a damaged
        // codeword 0 is fixed before the version is read from it.
        correctErrors(codewords, 0, 10, 10, 0);

        int version = codewords[0] & 0x0F;

        byte[] finalCodewords;

        switch (version) {
            case 2:
            case 3:
            case 4:
                // The even and odd halves of codewords 20-143 are corrected separately, each with
                // 42 data and 20 check codewords.
                correctErrors(codewords, 20, 84, 40, 1);
                correctErrors(codewords, 20, 84, 40, 2);
                // 94 = 10 primary data codewords + 84 secondary data codewords.
                finalCodewords = new byte[94];
                break;
            case 5:
                // Same 124 codewords as above, but split 34 data and 28 check per half; 78 = 10 +
                // 68.
                correctErrors(codewords, 20, 68, 56, 1);
                correctErrors(codewords, 20, 68, 56, 2);
                finalCodewords = new byte[78];
                break;
            default:
                throw FormatException.getFormatInstance();
        }

        System.arraycopy(codewords, 0, finalCodewords, 0, 10);

        // Skips the primary check codewords 10-19 and every secondary check codeword; for version
        // 2-4 it copies codewords 20-103.
        System.arraycopy(codewords, 20, finalCodewords, 10, finalCodewords.length - 10);

        return CodewordParser.parse(finalCodewords, version);
    }

}
