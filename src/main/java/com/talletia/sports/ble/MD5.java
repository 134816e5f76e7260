package com.talletia.sports.ble;

import com.talletia.sports.utils.Logs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

// Implementation of the MD5 Message Digest Algorithm generate a Stream Digest
// with this sequence: update(byte) --- start processing, finish(),doFinal
// Notice: After the first calculation, by calling "reset" can be recalculated
// also called "digest (bytes)"
public class MD5 {
    /**
     * Class-wide tag passed to Logs for every message from this class.
     */
    private static final String TAG = "MD5";
    private static final char[] HEX_DIGITS = new char[] { '0', '1', '2', '3', '4',
            '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
    /**
     * Stays null if the static initializer below fails, because that failure is only logged.
     */
    private static SecureRandom random = null;

    static {
        try {
            // Runs once, when the class loads. A missing "SHA1PRNG" provider is logged here and
            // not rethrown, so loading the class does not fail.
            randomGeneratorInit();
        } catch (Exception e) {
            Logs.e(TAG, "randomGeneratorInit exception " + e.getMessage());
        }
    }

    /*********************************************************************************
     * standard MD5 digest length in bytes
     **********************************************************************/
    private static final int DIGEST_LENGTH = 16;

    /*********************************************************************************
     * work buffer, byte buffer and buffer offset: for uncompleted MD5 digest
     * bytes
     **********************************************************************/
    private byte[] xBuf = new byte[4];
    /**
     * Number of bytes held in xBuf toward the next 4-byte word. It is always 0..3 between calls.
     */
    private int xBufOff = 0;

    /**
     * Counts message bytes only, not padding. finish() turns it into the bit length, for example 3
     * bytes give 24 bits.
     */
    private long byteCount;

    /**
     * Chaining state carried from one 64-byte block to the next. reset() sets the standard MD5
     * initial values.
     */
    private int H1, H2, H3, H4; // IV's

    private final int[] X = new int[16];
    /**
     * Index of the next free slot in X (0..15). It reaches 16 only just before processBlock()
     * clears it.
     */
    private int xOff;

    public MD5() {
        // Puts the state in order so a new instance starts on a fresh digest.
        reset();
    }

    /*********************************************************************************
     * Generates a 128-bit random nonce. Bytes outside the range 32..128 are
     * mapped into the range 32..95.
     * 
     * @return 128bit random token
     ********************************************************************************/
    public static byte[] getNextNonce() {
        // Each of the 16 bytes ends up in 32..128. Values 32..128 are kept as drawn, and the rest
        // are folded into 32..95.
        byte digest[] = new byte[DIGEST_LENGTH];
        random.nextBytes(digest);
        for (int i = 0; i < digest.length; i++) {
            int a = digest[i] & 255;
            if ((a < 32) || (a > 128))
                digest[i] = (byte) ((a % 64) + 32);
        }
        return digest;
    }

    /*********************************************************************************
     * The method is to generate MD5 128-bit overview value.
     ********************************************************************************/
    static public byte[] digest(byte[] md5byte) {
        try {
            // A new MessageDigest is made on each call, so concurrent callers share no digest
            // state.
            final MessageDigest messageDigest = MessageDigest
                    .getInstance("MD5");
            messageDigest.reset();
            // One-shot digest of the whole array. Returns 16 bytes, or null if either exception
            // below is caught.
            return messageDigest.digest(md5byte);
        } catch (ArrayIndexOutOfBoundsException ex) {
            Logs.e(TAG,
                    "digest:" + ((md5byte != null) ? md5byte.length : -1)
                            + ";  " + new String(md5byte));
        } catch (NoSuchAlgorithmException ne) {
            Logs.e(TAG, "digest NoSuchAlgorithmException:");
        }
        return null;
    }

    /*********************************************************************************
     * Random number generator is initialized this is done once
     * 
     * @throws NoSuchAlgorithmException
     **********************************************************************/
    private static void randomGeneratorInit() throws NoSuchAlgorithmException {
        // Called only from the static initializer. Any exception is swallowed there.
        random = SecureRandom.getInstance("SHA1PRNG");
    }

    /**
     * 获取文件的MD5值
     * 
     * @param filepath path of the file to digest
     * @return upper-case hex MD5 of the file, or null on failure
     */
    public static String calculateFileMD5Digest(String filepath) {
        // Calculate MD5 digest
        MessageDigest md = null;
        DigestInputStream dis = null;
        FileInputStream fis = null;
        try {
            md = MessageDigest.getInstance("MD5");
            File file = new File(filepath);
            // Any IOException from opening or reading the file makes the method return null.
            fis = new FileInputStream(file);
            dis = new DigestInputStream(fis, md);
            // A 256 KiB read buffer. Its size affects speed only, not the result.
            int len = 1024 * 256;
            byte[] buffer = new byte[len];

            while (true) {
                // The bytes read are thrown away on purpose. DigestInputStream feeds every byte it
                // reads into md, so reading to end of file is what hashes the file.
                int rLen = dis.read(buffer);
                if (rLen == -1) {
                    break;
                }
            }

            // Gives back the same MessageDigest passed to the constructor, now updated with the
            // whole file.
            md = dis.getMessageDigest();
            byte[] digest = md.digest();
            // An empty file still reads to end of file at once and yields the MD5 of zero bytes.
            return MD5.toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            // MD5 algorithm not available
        } catch (IOException e) {
            // Failed to read the file
        } finally {
            try {
                // Each close sits in its own try, so a failure closing one stream still lets the
                // other be closed. Errors from close are only printed.
                dis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /*********************************************************************************
     * Output a byte into the hexadecimal
     *******************************************************************************/
    public static String toHex(byte[] bytes) {

        StringBuilder stringBuilder = new StringBuilder();

        // Each byte is masked to 0..255 so negative bytes do not sign-extend into "ffffff..". A
        // single digit is padded with '0', for example 0x0A gives "0A".
        for (int i = 0, j = bytes.length; i < j; i++) {
            int v = bytes[i] & 0xFF;
            String hexValue = Integer.toHexString(v);
            if (hexValue.length() == 1) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hexValue);
        }
        // Upper case, 2 characters per byte. An empty array gives "".
        return stringBuilder.toString().toUpperCase();
    }

    /*********************************************************************************
     * Output a byte into the hexadecimal
     *******************************************************************************/
    public static String toHexString(byte b[]) {
        // Same upper-case output as toHex(), built from lookups instead of Integer.toHexString.
        // For example byte -1 gives 0xF0 >>> 4 = 15 and 0x0F, which is "FF".
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte element : b) {
            sb.append(HEX_DIGITS[(element & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[element & 0x0f]);
        }
        return sb.toString();
    }

    /*********************************************************************************
     * to fill in the buffer
     * 
     * @param in
     **********************************************************************/
    private void update(byte in) {
        // Bytes build up until a full 4-byte word can go into X.
        xBuf[xBufOff++] = in;

        if (xBufOff == xBuf.length) {
            processWord(xBuf, 0);
            xBufOff = 0;
        }

        // Counted here for each single byte. The bulk path in update(byte[],...) adds its own
        // 4-byte steps.
        byteCount++;
    }

    /*********************************************************************************
     * a byte of data to calculate the digest related, and add to the buffer
     * 
     * @param in
     * @param inOff
     * @param len
     **********************************************************************/
    private void update(byte[] in, int inOff, int len) {
        // fill the current word
        while ((xBufOff != 0) && (len > 0)) {
            // First tops up a part-filled word byte by byte, so whole-word copying below starts on
            // a word boundary.
            update(in[inOff]);

            inOff++;
            len--;
        }

        // process whole words.
        while (len > xBuf.length) {
            // Reads 4 bytes straight from the caller's array without going through xBuf. The
            // caller must give inOff + len within in.
            processWord(in, inOff);

            inOff += xBuf.length;
            len -= xBuf.length;
            byteCount += xBuf.length;
        }

        // load in the remainder.
        while (len > 0) {
            update(in[inOff]);

            inOff++;
            len--;
        }
    }

    /*********************************************************************************
     * Pads the message and appends its length; called by doFinal
     **********************************************************************/
    private void finish() {
        // Taken before padding, so the pad bytes are not counted in the encoded length.
        long bitLength = (byteCount << 3);

        // add the pad bytes.
        update((byte) -128);

        while (xBufOff != 0)
            update((byte) 0);

        // Padding words between the 0x80 word and the length are zeros, because processBlock()
        // clears X after each block.
        processLength(bitLength);

        // Hashes the last block, whose slots 14 and 15 now hold the bit length.
        processBlock();
    }

    /*********************************************************************************
     * Resets the buffer
     **********************************************************************/
    private void reset() {
        byteCount = 0;
        // Clears partial-word and message-length state so the object can start a new message.
        xBufOff = 0;

        for (int i = 0; i < xBuf.length; i++) {
            xBuf[i] = 0;
        }

        // Standard MD5 initial chaining values.
        H1 = 0x67452301;
        H2 = 0xefcdab89;
        H3 = 0x98badcfe;
        H4 = 0x10325476;

        xOff = 0;

        for (int i = 0; i != X.length; i++) {
            X[i] = 0;
        }
    }

    /*********************************************************************************
     * process a 4-byte word
     * 
     * @param in
     * @param inOff
     **********************************************************************/
    private void processWord(byte[] in, int inOff) {
        // Little-endian word, as MD5 requires. For example bytes 01 02 03 04 give 0x04030201.
        X[xOff++] = (in[inOff] & 0xff) | ((in[inOff + 1] & 0xff) << 8)
                | ((in[inOff + 2] & 0xff) << 16) | ((in[inOff + 3] & 0xff) << 24);

        // A full block of 16 words (64 bytes) is hashed at once, and processBlock() sets xOff back
        // to 0.
        if (xOff == 16) {
            processBlock();
        }
    }

    /*********************************************************************************
     * The method is to process the length of a 64-bit
     **********************************************************************/
    private void processLength(long bitLength) {
        // The length needs words 14 and 15. If the 0x80 pad has already filled into them, this
        // block is flushed and the length goes into a new, zeroed block.
        if (xOff > 14) {
            processBlock();
        }

        // The int cast keeps the low 32 bits of the bit length. Word 15 gets the high 32 bits.
        X[14] = (int) (bitLength & 0xffffffff);
        X[15] = (int) (bitLength >>> 32);
    }

    /*********************************************************************************
     * Converts into a word byte group
     * 
     * @param word
     * @param out
     * @param outOff
     **********************************************************************/
    private void unpackWord(int word, byte[] out, int outOff) {
        // Writes low byte first, the opposite of processWord(). The caller needs 4 bytes free from
        // outOff.
        out[outOff] = (byte) word;
        out[outOff + 1] = (byte) (word >>> 8);
        out[outOff + 2] = (byte) (word >>> 16);
        out[outOff + 3] = (byte) (word >>> 24);
    }

    /*********************************************************************************
     * Last call this method, or call digest (bytes)
     * 
     * @param out
     * @param outOff
     **********************************************************************/
    private int doFinal(byte[] out, int outOff) {
        // The digest is final only after padding and the length block have been processed.
        finish();

        // Output is H1..H4 as 16 little-endian bytes. out needs 16 bytes from outOff.
        unpackWord(H1, out, outOff);
        unpackWord(H2, out, outOff + 4);
        unpackWord(H3, out, outOff + 8);
        unpackWord(H4, out, outOff + 12);

        // Leaves the object ready for a new message. H1..H4 cannot be read again after this.
        reset();

        return DIGEST_LENGTH;
    }

    //
    // round 1 left rotates
    //
    private static final int S11 = 7;
    private static final int S12 = 12;
    private static final int S13 = 17;
    private static final int S14 = 22;

    //
    // round 2 left rotates
    //
    private static final int S21 = 5;
    private static final int S22 = 9;
    private static final int S23 = 14;
    private static final int S24 = 20;

    //
    // round 3 left rotates
    //
    private static final int S31 = 4;
    private static final int S32 = 11;
    private static final int S33 = 16;
    private static final int S34 = 23;

    //
    // round 4 left rotates
    //
    private static final int S41 = 6;
    private static final int S42 = 10;
    private static final int S43 = 15;
    private static final int S44 = 21;

    /*********************************************************************************
     * process a block of 16 32-bit words
     **********************************************************************/
    private void processBlock() {
        int a, b, c, d;
        // Works on local copies. The results are added into H1..H4 only after all 64 steps.
        a = H1;
        b = H2;
        c = H3;
        d = H4;

        //
        // Round 1 - F category
        // A = B + ((A + F(B, C, D) + X [0] + 0xd76aa478) <<< 7)
        // D = A + ((D + F(A, B, C) + X [1] + 0xe8c7b756) <<< 12)
        // C = D + ((C + F(D, A, B) + X [2] + 0x242070db) <<< 17)
        // B = C + ((B + F(C, D, A) + X [3] + 0xc1bdceee) <<< 22)
        // A = B + ((A + F(B, C, D) + X [4] + 0xf57c0faf) <<< 7)
        // D = A + ((D + F(A, B, C) + X [5] + 0x4787c62a) <<< 12)
        // C = D + ((C + F(D, A, B) + X [6] + 0xa8304613) <<< 17)
        // B = C + ((B + F(C, D, A) + X [7] + 0xfd469501) <<< 22)
        // A = B + ((A + F(B, C, D) + X [8] + 0x698098d8) <<< 7)
        // D = A + ((D + F(A, B, C) + X [9] + 0x8b44f7af) <<< 12)
        // C = D + ((C + F(D, A, B) + X [10] + 0xffff5bb1) <<< 17)
        // B = C + ((B + F(C, D, A) + X [11] + 0x895cd7be) <<< 22)
        // A = B + ((A + F(B, C, D) + X [12] + 0x6b901122) <<< 7)
        // D = A + ((D + F(A, B, C) + X [13] + 0xfd987193) <<< 12)
        // C = D + ((C + F(D, A, B) + X [14] + 0xa679438e) <<< 17)
        // B = C + ((B + F(C, D, A) + X [15] + 0x49b40821) <<< 22)

        // Let [abcd k s i] denote the operation
        // a = b + ((a + F(b,c,d) + X[k] + T[i]) <<< s).

        // [ABCD 0 7 1]
        a = b + rotateLeft((a + roundF(b, c, d) + X[0] - 680876936), S11);
        // [DABC 1 12 2]
        d = a + rotateLeft((d + roundF(a, b, c) + X[1] - 389564586), S12);
        // [CDAB 2 17 3]
        c = d + rotateLeft((c + roundF(d, a, b) + X[2] + 606105819), S13);
        // [BCDA 3 22 4]
        b = c + rotateLeft((b + roundF(c, d, a) + X[3] - 1044525330), S14);
        // [ABCD 4 7 5]
        a = b + rotateLeft((a + roundF(b, c, d) + X[4] - 176418897), S11);
        // [DABC 5 12 6]
        d = a + rotateLeft((d + roundF(a, b, c) + X[5] + 1200080426), S12);
        // [CDAB 6 17 7]
        c = d + rotateLeft((c + roundF(d, a, b) + X[6] - 1473231341), S13);
        // [BCDA 7 22 8]
        b = c + rotateLeft((b + roundF(c, d, a) + X[7] - 45705983), S14);
        // [ABCD 8 7 9]
        a = b + rotateLeft((a + roundF(b, c, d) + X[8] + 1770035416), S11);
        // [DABC 9 12 10]
        d = a + rotateLeft((d + roundF(a, b, c) + X[9] - 1958414417), S12);
        // [CDAB 10 17 11]
        c = d + rotateLeft((c + roundF(d, a, b) + X[10] - 42063), S13);
        // [BCDA 11 22 12]
        b = c + rotateLeft((b + roundF(c, d, a) + X[11] - 1990404162), S14);
        // [ABCD 12 7 13]
        a = b + rotateLeft((a + roundF(b, c, d) + X[12] + 1804603682), S11);
        // [DABC 13 12 14]
        d = a + rotateLeft((d + roundF(a, b, c) + X[13] - 40341101), S12);
        // [CDAB 14 17 15]
        c = d + rotateLeft((c + roundF(d, a, b) + X[14] - 1502002290), S13);
        // [BCDA 15 22 16]
        b = c + rotateLeft((b + roundF(c, d, a) + X[15] + 1236535329), S14);

        //
        // Round 2 - G
        //
        // A = B + ((A + G(B, C, D) + X [1] + 0xf61e2562) <<< 5)
        // D = A + ((D + G(A, B, C) + X [6] + 0xc040b340) <<< 9)
        // C = D + ((C + G(D, A, B) + X [11] + 0x265e5a51) <<< 14)
        // B = C + ((B + G(C, D, A) + X [0] + 0xe9b6c7aa) <<< 20)
        // A = B + ((A + G(B, C, D) + X [5] + 0xd62f105d) <<< 5)
        // D = A + ((D + G(A, B, C) + X [10] + 0x02441453) <<< 9)
        // C = D + ((C + G(D, A, B) + X [15] + 0xd8a1e681) <<< 14)
        // B = C + ((B + G(C, D, A) + X [4] + 0xe7d3fbc8) <<< 20)
        // A = B + ((A + G(B, C, D) + X [9] + 0x21e1cde6) <<< 5)
        // D = A + ((D + G(A, B, C) + X [14] + 0xc33707d6) <<< 9)
        // C = D + ((C + G(D, A, B) + X [3] + 0xf4d50d87) <<< 14)
        // B = C + ((B + G(C, D, A) + X [8] + 0x455a14ed) <<< 20)
        // A = B + ((A + G(B, C, D) + X [13] + 0xa9e3e905) <<< 5)
        // D = A + ((D + G(A, B, C) + X [2] + 0xfcefa3f8) <<< 9)
        // C = D + ((C + G(D, A, B) + X [7] + 0x676f02d9) <<< 14)
        // B = C + ((B + G(C, D, A) + X [12] + 0x8d2a4c8a) <<< 20)

        // [ABCD 1 5 17]
        a = b + rotateLeft((a + roundG(b, c, d) + X[1] - 165796510), S21);
        // [DABC 6 9 18]
        d = a + rotateLeft((d + roundG(a, b, c) + X[6] - 1069501632), S22);
        // [CDAB 11 14 19]
        c = d + rotateLeft((c + roundG(d, a, b) + X[11] + 643717713), S23);
        // [BCDA 0 20 20]
        b = c + rotateLeft((b + roundG(c, d, a) + X[0] - 373897302), S24);
        // [ABCD 5 5 21]
        a = b + rotateLeft((a + roundG(b, c, d) + X[5] - 701558691), S21);
        // [DABC 10 9 22]
        d = a + rotateLeft((d + roundG(a, b, c) + X[10] + 38016083), S22);
        // [CDAB 15 14 23]
        c = d + rotateLeft((c + roundG(d, a, b) + X[15] - 660478335), S23);
        // [BCDA 4 20 24]
        b = c + rotateLeft((b + roundG(c, d, a) + X[4] - 405537848), S24);
        // [ABCD 9 5 25]
        a = b + rotateLeft((a + roundG(b, c, d) + X[9] + 568446438), S21);
        // [DABC 14 9 26]
        d = a + rotateLeft((d + roundG(a, b, c) + X[14] - 1019803690), S22);
        // [CDAB 3 14 27]
        c = d + rotateLeft((c + roundG(d, a, b) + X[3] - 187363961), S23);
        // [BCDA 8 20 28]
        b = c + rotateLeft((b + roundG(c, d, a) + X[8] + 1163531501), S24);
        // [ABCD 13 5 29]
        a = b + rotateLeft((a + roundG(b, c, d) + X[13] - 1444681467), S21);
        // [DABC 2 9 30]
        d = a + rotateLeft((d + roundG(a, b, c) + X[2] - 51403784), S22);
        // [CDAB 7 14 31]
        c = d + rotateLeft((c + roundG(d, a, b) + X[7] + 1735328473), S23);
        // [BCDA 12 20 32]
        b = c + rotateLeft((b + roundG(c, d, a) + X[12] - 1926607734), S24);

        //
        // Round 3 - H
        //
        // A = B + ((A + H(B, C, D) + X [5] + 0xfffa3942) <<< 4)
        // D = A + ((D + H(A, B, C) + X [8] + 0x8771f681) <<< 11)
        // C = D + ((C + H(D, A, B) + X [11] + 0x6d9d6122) <<< 16)
        // B = C + ((B + H(C, D, A) + X [14] + 0xfde5380c) <<< 23)
        // A = B + ((A + H(B, C, D) + X [1] + 0xa4beea44) <<< 4)
        // D = A + ((D + H(A, B, C) + X [4] + 0x4bdecfa9) <<< 11)
        // C = D + ((C + H(D, A, B) + X [7] + 0xf6bb4b60) <<< 16)
        // B = C + ((B + H(C, D, A) + X [10] + 0xbebfbc70) <<< 23)
        // A = B + ((A + H(B, C, D) + X [13] + 0x289b7ec6) <<< 4)
        // D = A + ((D + H(A, B, C) + X [0] + 0xeaa127fa) <<< 11)
        // C = D + ((C + H(D, A, B) + X [3] + 0xd4ef3085) <<< 16)
        // B = C + ((B + H(C, D, A) + X [6] + 0x04881d05) <<< 23)
        // A = B + ((A + H(B, C, D) + X [9] + 0xd9d4d039) <<< 4)
        // D = A + ((D + H(A, B, C) + X [12] + 0xe6db99e5) <<< 11)
        // C = D + ((C + H(D, A, B) + X [15] + 0x1fa27cf8) <<< 16)
        // B = C + ((B + H(C, D, A) + X [2] + 0xc4ac5665) <<< 23)

        // [ABCD 5 4 33]
        a = b + rotateLeft((a + roundH(b, c, d) + X[5] - 378558), S31);
        // [DABC 8 11 34]
        d = a + rotateLeft((d + roundH(a, b, c) + X[8] - 2022574463), S32);
        // [CDAB 11 16 35]
        c = d + rotateLeft((c + roundH(d, a, b) + X[11] + 1839030562), S33);
        // [BCDA 14 23 36]
        b = c + rotateLeft((b + roundH(c, d, a) + X[14] - 35309556), S34);
        // [ABCD 1 4 37]
        a = b + rotateLeft((a + roundH(b, c, d) + X[1] - 1530992060), S31);
        // [DABC 4 11 38]
        d = a + rotateLeft((d + roundH(a, b, c) + X[4] + 1272893353), S32);
        // [CDAB 7 16 39]
        c = d + rotateLeft((c + roundH(d, a, b) + X[7] - 155497632), S33);
        // [BCDA 10 23 40]
        b = c + rotateLeft((b + roundH(c, d, a) + X[10] - 1094730640), S34);
        // [ABCD 13 4 41]
        a = b + rotateLeft((a + roundH(b, c, d) + X[13] + 681279174), S31);
        // [DABC 0 11 42]
        d = a + rotateLeft((d + roundH(a, b, c) + X[0] - 358537222), S32);
        // [CDAB 3 16 43]
        c = d + rotateLeft((c + roundH(d, a, b) + X[3] - 722521979), S33);
        // [BCDA 6 23 44]
        b = c + rotateLeft((b + roundH(c, d, a) + X[6] + 76029189), S34);
        // [ABCD 9 4 45]
        a = b + rotateLeft((a + roundH(b, c, d) + X[9] - 640364487), S31);
        // [DABC 12 11 46]
        d = a + rotateLeft((d + roundH(a, b, c) + X[12] - 421815835), S32);
        // [CDAB 15 16 47]
        c = d + rotateLeft((c + roundH(d, a, b) + X[15] + 530742520), S33);
        // [BCDA 2 23 48]
        b = c + rotateLeft((b + roundH(c, d, a) + X[2] - 995338651), S34);

        //
        // Round 4 - I
        //
        // A = B + ((A + I(B, C, D) + X [0] + 0xf4292244) <<< 6)
        // D = A + ((D + I(A, B, C) + X [7] + 0x432aff97) <<< 10)
        // C = D + ((C + I(D, A, B) + X [14] + 0xab9423a7) <<< 15)
        // B = C + ((B + I(C, D, A) + X [5] + 0xfc93a039) <<< 21)
        // A = B + ((A + I(B, C, D) + X [12] + 0x655b59c3) <<< 6)
        // D = A + ((D + I(A, B, C) + X [3] + 0x8f0ccc92) <<< 10)
        // C = D + ((C + I(D, A, B) + X [10] + 0xffeff47d) <<< 15)
        // B = C + ((B + I(C, D, A) + X [1] + 0x85845dd1) <<< 21)
        // A = B + ((A + I(B, C, D) + X [8] + 0x6fa87e4f) <<< 6)
        // D = A + ((D + I(A, B, C) + X [15] + 0xfe2ce6e0) <<< 10)
        // C = D + ((C + I(D, A, B) + X [6] + 0xa3014314) <<< 15)
        // B = C + ((B + I(C, D, A) + X [13] + 0x4e0811a1) <<< 21)
        // A = B + ((A + I(B, C, D) + X [4] + 0xf7537e82) <<< 6)
        // D = A + ((D + I(A, B, C) + X [11] + 0xbd3af235) <<< 10)
        // C = D + ((C + I(D, A, B) + X [2] + 0x2ad7d2bb) <<< 15)
        // B = C + ((B + I(C, D, A) + X [9] + 0xeb86d391) <<< 21)

        // [ABCD 0 6 49]
        a = b + rotateLeft((a + roundI(b, c, d) + X[0] - 198630844), S41);
        // [DABC 7 10 50]
        d = a + rotateLeft((d + roundI(a, b, c) + X[7] + 1126891415), S42);
        // [CDAB 14 15 51]
        c = d + rotateLeft((c + roundI(d, a, b) + X[14] - 1416354905), S43);
        // [BCDA 5 21 52]
        b = c + rotateLeft((b + roundI(c, d, a) + X[5] - 57434055), S44);
        // [ABCD 12 6 53]
        a = b + rotateLeft((a + roundI(b, c, d) + X[12] + 1700485571), S41);
        // [DABC 3 10 54]
        d = a + rotateLeft((d + roundI(a, b, c) + X[3] - 1894986606), S42);
        // [CDAB 10 15 55]
        c = d + rotateLeft((c + roundI(d, a, b) + X[10] - 1051523), S43);
        // [BCDA 1 21 56]
        b = c + rotateLeft((b + roundI(c, d, a) + X[1] - 2054922799), S44);
        // [ABCD 8 6 57]
        a = b + rotateLeft((a + roundI(b, c, d) + X[8] + 1873313359), S41);
        // [DABC 15 10 58]
        d = a + rotateLeft((d + roundI(a, b, c) + X[15] - 30611744), S42);
        // [CDAB 6 15 59]
        c = d + rotateLeft((c + roundI(d, a, b) + X[6] - 1560198380), S43);
        // [BCDA 13 21 60]
        b = c + rotateLeft((b + roundI(c, d, a) + X[13] + 1309151649), S44);
        // [ABCD 4 6 61]
        a = b + rotateLeft((a + roundI(b, c, d) + X[4] - 145523070), S41);
        // [DABC 11 10 62]
        d = a + rotateLeft((d + roundI(a, b, c) + X[11] - 1120210379), S42);
        // [CDAB 2 15 63]
        c = d + rotateLeft((c + roundI(d, a, b) + X[2] + 718787259), S43);
        // [BCDA 9 21 64]
        b = c + rotateLeft((b + roundI(c, d, a) + X[9] - 343485551), S44);

        // Adding into the chaining values (wrapping modulo 2^32) is what links this block to the
        // next.
        H1 += a;
        H2 += b;
        H3 += c;
        H4 += d;

        //
        // reset the offset and clean out the word buffer.
        //
        xOff = 0;

        // X must be all zeros after each block. processLength() relies on this for the zero
        // padding words.
        for (int i = 0; i != X.length; i++) {
            X[i] = 0;
        }
    }

    /*********************************************************************************
     * Cyclic shift functions, rotate left (the lowest 32 - n digit)
     **********************************************************************/

    /*********************************************************************************
     * 循环位移函数，向左归环 (低32-n位)
     **********************************************************************/
    private int rotateLeft(int x, int n) {
        // Used with n from 4 to 23 only. The unsigned >>> keeps sign bits from filling in on the
        // right.
        return (x << n) | (x >>> (32 - n));
    }

    private int roundF(int x, int y, int z) {
        // x ^ 0xFFFFFFFF is ~x. Since & binds tighter than |, this is (x & y) | (~x & z): take y
        // where x is 1 and z where x is 0.
        return x & y | (x ^ 0xFFFFFFFF) & z;
    }

    private int roundG(int x, int y, int z) {
        // Means (x & z) | (y & ~z): take x where z is 1 and y where z is 0.
        return x & z | y & (z ^ 0xFFFFFFFF);
    }

    private int roundH(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int roundI(int x, int y, int z) {
        // Means y ^ (x | ~z).
        return y ^ (x | (z ^ 0xFFFFFFFF));
    }
}
