/*
 * Static helpers for an Android app, covering byte packing, checksums, hashes, Base64, Deflate
 * compression, stream and file I/O, array appends and small conversions. Most methods stand alone,
 * but several come in inverse pairs: intToByteArray/byteToInt,
 * intToByteArrayNotReversed/byteToIntNotReversed,
 * intToVariableLengthByteArray/variableLengthByteArrayToInt, long2byte6/byte2long6,
 * Base64Code/Base64Decode and compress/deCompress. createHash chains createHashByte into byte2hex,
 * and deCompress chains deCompressByte into a UTF-8 decode. The only shared state is the public
 * static sdf formatter read by currentTime.
 */
package hr.valvaza.commonutilsmodule.java;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Holds only static members, so callers use it without an instance.
 */
public class Utils {

    /**
     * Public and mutable, so any caller that changes this formatter also changes what currentTime
     * returns; the pattern gives a 14-digit string of day, month, four-digit year, 24-hour hour,
     * minutes and seconds with no separators.
     */
    public static SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss", Locale.UK);

    public static String currentTime() {
        return sdf.format(new Date(System.currentTimeMillis()));
    }


    /**
     * The result is the XOR of every byte, so an empty array gives 0x00; for example {0x02, 0x03}
     * gives 0x01.
     */
    public static byte calculateLRC(byte[] bytes) {
        byte ret = 0x00;

        for (byte b : bytes) {
            ret ^= b;
        }
        return ret;
    }

    /**
     * Reads the bytes big-endian, each shift moving earlier bytes up one position; {0x01, 0x02}
     * gives 258, and with more than eight bytes the earliest ones are shifted out and only the
     * last eight count.
     */
    public static long bytesToLong(byte[] array) {
        long result = 0;
        for (byte anArray : array) {
            result <<= 8;
            result |= anArray & 0xFF;
        }
        return result;
    }

    /**
     * Splits the long into eight big-endian bytes and builds a positive BigInteger, so the decimal
     * text is the unsigned value; -1 becomes "18446744073709551615".
     */
    public static String convert(long number) {
        BigInteger bi = new BigInteger(1, new byte[]{(byte) ((number >> 56) & 0xFF), (byte) ((number >> 48) & 0xFF), (byte) ((number >> 40) & 0xFF), (byte) ((number >> 32) & 0xFF), (byte) ((number >> 24) & 0xFF), (byte) ((number >> 16) & 0xFF), (byte) ((number >> 8) & 0xFF), (byte) (number & 0xFF)});
        return bi.toString();
    }

    /**
     * Little-endian, two bytes: 300 becomes {0x2C, 0x01}; bits above the low 16 are dropped, and
     * byteToInt reverses it into the range 0 to 65535.
     */
    public static byte[] intToByteArray(int len) {
        byte[] dat = new byte[2];
        dat[0] = (byte) (len & 0xFF);
        dat[1] = (byte) ((len >> 8) & 0xFF);
        return dat;
    }

    /**
     * Expects at least two bytes, low byte first; {0x2C, 0x01} gives 300.
     */
    public static int byteToInt(byte[] dat) {
        return (dat[0] & 0xFF) + ((dat[1] & 0xFF) << 8);
    }

    /**
     * Big-endian counterpart of intToByteArray: 300 becomes {0x01, 0x2C}, again keeping only the
     * low 16 bits.
     */
    public static byte[] intToByteArrayNotReversed(int len) {
        byte[] dat = new byte[2];
        dat[0] = (byte) ((len >> 8) & 0xFF);
        dat[1] = (byte) (len & 0xFF);
        return dat;
    }

    public static int byteToIntNotReversed(byte[] dat) {
        return ((dat[0] & 0xFF) << 8) + (dat[1] & 0xFF);
    }

    /**
     * Little-endian decode for one to four bytes; any other length, including empty, leaves the
     * result at 0, and a four-byte input whose last byte has its top bit set yields a negative
     * int.
     */
    public static int variableLengthByteArrayToInt(byte[] dat) {
        int result = 0;

        switch (dat.length) {
            case 1:
                result = dat[0] & 0xFF;
                break;
            case 2:
                result = (dat[0] & 0xFF) + ((dat[1] & 0xFF) << 8);
                break;
            case 3:
                result = (dat[0] & 0xFF) + ((dat[1] & 0xFF) << 8) + ((dat[2] & 0xFF) << 16);
                break;
            case 4:
                result = (dat[0] & 0xFF) + ((dat[1] & 0xFF) << 8) + ((dat[2] & 0xFF) << 16) + ((dat[3] & 0xFF) << 24);
                break;
        }
        return result;
    }

    /**
     * Picks the fewest little-endian bytes that hold len: 200 gives one byte, 300 gives {0x2C,
     * 0x01}; every int at or above 2^24 is below 2^32, so the last branch catches it, and a
     * negative len falls into the first branch and yields just its low eight bits.
     */
    public static byte[] intToVariableLengthByteArray(int len) {

        byte[] dat = null;

        if (len < Math.pow(2, 8)) {
            dat = new byte[1];
            dat[0] = (byte) (len & 0xFF);

        } else if (len < Math.pow(2, 16)) {
            dat = new byte[2];
            dat[0] = (byte) (len & 0xFF);
            dat[1] = (byte) ((len >> 8) & 0xFF);

        } else if (len < Math.pow(2, 24)) {
            dat = new byte[3];
            dat[0] = (byte) (len & 0xFF);
            dat[1] = (byte) ((len >> 8) & 0xFF);
            dat[2] = (byte) ((len >> 16) & 0xFF);

        } else if (len < Math.pow(2, 32)) {
            dat = new byte[4];
            dat[0] = (byte) (len & 0xFF);
            dat[1] = (byte) ((len >> 8) & 0xFF);
            dat[2] = (byte) ((len >> 16) & 0xFF);
            dat[3] = (byte) ((len >> 24) & 0xFF);
        }
        return dat;
    }

    /**
     * Writes exactly variableLength little-endian bytes regardless of the value, silently
     * truncating it; a width outside 1 to 4 returns null.
     */
    public static byte[] intToVariableLengthByteArray(int len, int variableLength) {

        byte[] dat = null;

        switch (variableLength) {
            case 1:
                dat = new byte[1];
                dat[0] = (byte) (len & 0xFF);
                break;
            case 2:
                dat = new byte[2];
                dat[0] = (byte) (len & 0xFF);
                dat[1] = (byte) ((len >> 8) & 0xFF);
                break;
            case 3:
                dat = new byte[3];
                dat[0] = (byte) (len & 0xFF);
                dat[1] = (byte) ((len >> 8) & 0xFF);
                dat[2] = (byte) ((len >> 16) & 0xFF);
                break;
            case 4:
                dat = new byte[4];
                dat[0] = (byte) (len & 0xFF);
                dat[1] = (byte) ((len >> 8) & 0xFF);
                dat[2] = (byte) ((len >> 16) & 0xFF);
                dat[3] = (byte) ((len >> 24) & 0xFF);
                break;
        }
        return dat;
    }

    /**
     * 6 byte to long
     */
    public static long byte2long6(byte[] bs) {
        // Needs at least six bytes, least significant first, and gives a value from 0 to 2^48 - 1;
        // each byte is masked before the shift so sign extension cannot leak into higher bits.
        long l = 0;
        l += (((long) bs[0]) & 0xffL);
        l += ((((long) bs[1]) & 0xffL) << 8);
        l += ((((long) bs[2]) & 0xffL) << 16);
        l += ((((long) bs[3]) & 0xffL) << 24);
        l += ((((long) bs[4]) & 0xffL) << 32);
        l += ((((long) bs[5]) & 0xffL) << 40);
        return l;
    }

    /**
     * long to 6 byte
     */
    public static byte[] long2byte6(long value) {
        byte[] bytes = new byte[6];
        // Writes the least significant byte into bytes[0], as byte2long6 reads it; higher bits of
        // value are dropped.
        bytes[0] = (byte) (value & 0xffL);
        bytes[1] = (byte) ((value >> 8) & 0xffL);
        bytes[2] = (byte) ((value >> 16) & 0xffL);
        bytes[3] = (byte) ((value >> 24) & 0xffL);
        bytes[4] = (byte) ((value >> 32) & 0xffL);
        bytes[5] = (byte) ((value >> 40) & 0xffL);
        return bytes;
    }

    /**
     * Converts degrees to radians, then sums the terms of the spherical law of cosines; t1 + t2
     * collapses to cos(lat_a)·cos(lat_b)·cos(lng_a - lng_b), acos gives the central angle, and
     * multiplying by a 6366000 m radius returns metres.
     */
    public static double gps2m(float lat_a, float lng_a, float lat_b, float lng_b) {
        float pk = (float) (180 / Math.PI);
        double a1 = lat_a / pk;
        double a2 = lng_a / pk;
        double b1 = lat_b / pk;
        double b2 = lng_b / pk;
        double t1 = Math.cos(a1) * Math.cos(a2) * Math.cos(b1) * Math.cos(b2);
        double t2 = Math.cos(a1) * Math.sin(a2) * Math.cos(b1) * Math.sin(b2);
        double t3 = Math.sin(a1) * Math.sin(b1);
        double tt = Math.acos(t1 + t2 + t3);
        return (6366000 * tt);
    }

    /**
     * Encode string with Base64
     *
     * @param text String to encode
     * @return Returns encoded data if any error it returns null
     */
    public static String Base64Code(String text) {
        // Null or empty text returns null without encoding; otherwise the UTF-8 bytes go to the
        // byte[] overload.
        String encoded = null;
        int textLength = 0;

        if (text != null) {
            textLength = text.length();
        }
        if (textLength == 0) {
            return(encoded);
        }

        byte[] filebyte;
        try {
            filebyte = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            filebyte = null;
        }

        encoded = Base64Code(filebyte);
        return(encoded);
    }

    /**
     *  Encode byte buffer with Base64
     * @param text byte buffer to encode
     * @return encoded byte buffer
     */
    public static String Base64Code(byte[] text) {
        // Null or empty input returns null; with the DEFAULT flag the encoded text carries line
        // breaks, and Base64Decode and Base64DecodeByte use the same flag.
        String encoded = null;
        int textLength = 0;

        if(text != null) {
            textLength = text.length;
        }
        if (textLength == 0) {
            return (encoded);
        }

        encoded = android.util.Base64.encodeToString(text, android.util.Base64.DEFAULT);

        return (encoded);
    }


    /**
     * Decode String with Base64
     *
     * @param encoded String to decode
     * @return Return decoded data if any error it returns null
     */
    public static String Base64Decode(String encoded) {
        // Null or empty input returns null; the decoded bytes are read as UTF-8, and malformed
        // Base64 makes the Android decoder throw IllegalArgumentException, which is not caught
        // here.
        int encLen = 0;
        String ret = null;

        if (encoded != null) {
            encLen = encoded.length();
        }
        if (encLen == 0) {
            return  (ret);
        }
        byte[] file = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
        try {
            ret = new String(file, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return (ret);
    }

	/**
     * Decode String with Base64
     *
     * @param encoded String to decode
     * @return Return decoded data
     */
    public static byte[] Base64DecodeByte(String encoded) {
        // Unlike Base64Decode, this does not check for null or empty input before decoding.
        byte[] dat = null;

        dat = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);

        return (dat);
    }

    /**
     * Replaces every character except the last size ones: "123456789" with '*' and 4 gives
     * "*****6789"; when size is at least the length, the string comes back unchanged.
     */
    public static String mask(String value, char mask, int size) {
        char[] result = value.toCharArray();
        for (int i = 0; i < result.length - size; i++) {
            result[i] = mask;
        }

        return new String(result);
    }

    /**
     * True only when text is non-null and still has characters after trim, so "   " gives false.
     */
    public static boolean checkString(String text) {
        int stlen = 0;
        boolean bCheck = false;

        if (text != null) {
            stlen = text.trim().length();
        }

        if (stlen <= 0) {
        } else {
            bCheck = true;
        }
        return (bCheck);
    }

    /**
     * Returns -1 when text does not parse, which callers cannot tell apart from a real "-1".
     */
    public static int getIntValue(String text) {
        int value = -1;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException nfe) {
        }
        return (value);
    }

	/**
	 * Decodes all bytes from readAllB; an unsupported charset name is swallowed and gives null.
	 */
	static public String readAll(InputStream inp, String charSetName) {
        byte[] data = readAllB(inp);

        String dat = null;
        try {
            dat = new String(data, charSetName);
        } catch (UnsupportedEncodingException e) {
        }

        return (dat);
    }

    /**
     * Decodes with the platform default charset.
     */
    static public String readAll(InputStream inp) {
        byte[] data = readAllB(inp);

        String dat = new String(data);

        return (dat);
    }

    /**
     * Copies in 1024-byte chunks until read returns 0 or -1; an IOException ends the loop quietly
     * and returns whatever was read so far, and the stream is left open for the caller to close.
     */
    static public byte[] readAllB(InputStream inp) {
        byte[] dat;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        int nRead;
        byte[] data = new byte[1024];
        try {
            while ((nRead = inp.read(data)) > 0) {
                buffer.write(data, 0, nRead);
            }
        } catch (IOException e) {
        }
        dat = buffer.toByteArray();
        try {
            buffer.close();
        } catch (IOException e) {
        }

        return (dat);
    }

    /**
     * Same chunked copy as readAllB but straight into out; errors are swallowed, and neither
     * stream is flushed or closed.
     */
    public static void readAll(InputStream inp, OutputStream out) {
        int nRead;
        byte[] data = new byte[1024];
        try {
            while ((nRead = inp.read(data)) > 0) {
                out.write(data, 0, nRead);
            }
        } catch (IOException e) {
        }
    }

    /**
     * Throws for a missing path, unlike loadFile which returns null; the buffer is sized from the
     * file length cast to int and filled by one read call.
     */
    public static byte[] getBytesFromFile(String fileName) throws IOException {
        File fl = new File(fileName);

        if (!fl.exists()) {
            throw new IOException("File : " + fileName + " does not exist.");
        }
        RandomAccessFile file = new RandomAccessFile(fileName, "r");

        byte[] data = new byte[(int) file.length()];
        try {
            file.read(data);
        } finally {
            file.close();
        }

        return data;
    }

    /**
     * Inverse of deCompress: the string is encoded as UTF-8 and deflated at BEST_COMPRESSION into
     * zlib-format bytes; an unsupported encoding returns null.
     */
    public static byte[] compress(String str) {
        byte[] output;

        byte[] dat;
        try {
            dat = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }

        Deflater compress = new Deflater();
        compress.setLevel(Deflater.BEST_COMPRESSION);

        // Give the compressor the data to compress
        compress.setInput(dat);
        compress.finish();

        // Create an expandable byte array to hold the compressed data.
        // You cannot use an array that's the same size as the orginal because
        // there is no guarantee that the compressed data will be smaller than
        // the uncompressed data.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(dat.length);

        // Compress the data
        byte[] buf = new byte[512];


        // finish() was already called, so deflate keeps draining output into the 512-byte buffer
        // until the whole stream, trailer included, is written.
        while (!compress.finished()) {
            int count = compress.deflate(buf);
            bos.write(buf, 0, count);
        }
        // Releases the Deflater's native resources; it cannot be reused after this.
        compress.end();

        // Get the compressed data
        output = bos.toByteArray();

        try {
            bos.close();
        } catch (IOException e) {
        }

        return output;
    }

    /**
     * Same Deflater steps as compress, but on raw bytes, so deCompressByte rather than deCompress
     * is its exact inverse.
     */
    public static byte[] compressByte(byte[] input) {
        byte[] dat = input;

        Deflater compress = new Deflater();
        compress.setLevel(Deflater.BEST_COMPRESSION);

        // Give the compressor the data to compress
        compress.setInput(dat);
        compress.finish();

        // Create an expandable byte array to hold the compressed data.
        // You cannot use an array that's the same size as the orginal because
        // there is no guarantee that the compressed data will be smaller than
        // the uncompressed data.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(dat.length);

        // Compress the data
        byte[] buf = new byte[512];


        while (!compress.finished()) {
            int count = compress.deflate(buf);
            bos.write(buf, 0, count);
        }
        compress.end();

        // Get the compressed data
        dat = bos.toByteArray();

        try {
            bos.close();
        } catch (IOException e) {
        }

        return (dat);
    }

    /**
     * Returns the inflated bytes decoded as UTF-8, the inverse of compress; decompression errors
     * surface as UtilsException.
     */
    public static String deCompress(byte[] input) throws UtilsException {
        byte[] output = null;
        String str = null;

        output = deCompressByte(input);
        if (output != null) {
            try {
                str = new String(output, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }

        return str;
    }

    /**
     * Inflates zlib data through a 10-byte buffer until the stream reports finished; any failure
     * ends the Inflater first, so its native memory is freed, and is then rethrown wrapped in
     * UtilsException.
     */
    public static byte[] deCompressByte(byte[] input) throws UtilsException {
        byte[] dat;

        Inflater decompress = new Inflater();
        decompress.setInput(input);

        // Create an expandable byte array to hold the decompressed data
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);


        // Decompress the data
        byte[] buf = new byte[10];
        while (!decompress.finished()) {
            try {
                int count = decompress.inflate(buf);
                // A zero count while the Inflater wants more input or a dictionary means the data
                // is truncated or needs a preset dictionary; without this check the loop would
                // never reach finished and would spin forever.
                if (count == 0 && (decompress.needsInput() || decompress.needsDictionary())) {
                    throw new DataFormatException("Incomplete compressed data");
                }
                bos.write(buf, 0, count);
            } catch (Throwable e) {
                decompress.end();
                throw new UtilsException(e);
            }
        }
        decompress.end();

        // Get the decompressed data
        dat = bos.toByteArray();


        try {
            bos.close();
        } catch (IOException e) {
            throw new UtilsException(e);
        }

        return dat;
    }

    /**
     * Returns the SHA-1 digest as 40 lowercase hex characters, or null for null or empty input.
     */
    public static String createHash(String data) throws NoSuchAlgorithmException {
        byte[] dat = null;
        String shaStr = null;

        dat = createHashByte(data);

        if ( dat == null ) {
            return(shaStr);
        }

        shaStr = byte2hex(dat);

        return shaStr;
    }

    /**
     * Hashes the string's bytes in the platform default charset, so the same text can hash
     * differently across charsets; null or empty input returns null before any digest is created.
     */
    public static byte[] createHashByte(String data) throws NoSuchAlgorithmException {
        byte[] dat = null;
        int datLen = 0;

        if (data != null) {
            datLen = data.length();
        }
        if (datLen == 0) {
            return (dat);
        }

        MessageDigest messageDigest;
        byte[] bb;
        messageDigest = MessageDigest.getInstance("SHA1");
        messageDigest.reset();
        messageDigest.update(data.getBytes());
        bb = messageDigest.digest();

        dat = bb;

        return (dat);
    }

    /**
     * Maps each random byte to a digit by taking it mod 10 and adding 48 ('0'); a byte of 243
     * becomes '3'. The result has exactly numLen digits and may start with zeros.
     */
    public static String getRandomNumber(int numLen) {
        String ret = null;
        SecureRandom wheel = new SecureRandom();

        byte[] bb = new byte[numLen];
        wheel.nextBytes(bb);
        for (int g = 0; g < bb.length; g++) {
            int xxx = (bb[g] & 0xFF);
            xxx %= 10;
            xxx += 48;
            bb[g] = (byte) xxx;
        }
        ret = new String(bb);
        return (ret);
    }

    /**
     * Result lies in 0 to max - 1; a max of zero or below makes Random.nextInt throw
     * IllegalArgumentException.
     */
    public static int getRandomInt ( int max ) {
        Random rnd = new Random ();

        return rnd.nextInt(max);
    }

    public static byte[] hex2byte(String inputString) throws Exception {
        try {
            // An odd-length string gets a leading "0", so "abc" becomes "0abc" and decodes to
            // {0x0a, 0xbc}.
            byte[] b = inputString.length() % 2 == 1 ? new byte[(inputString = "0" + inputString).length() / 2] : new byte[inputString.length() / 2];
            int j = 0;

            for (int i = 0; i < b.length; i++) {
                // j moves two characters per output byte; each pass parses the pair at j - 1 and
                // j, so byte i comes from characters 2i and 2i + 1.
                j++;
                int n = Integer.parseInt(inputString.substring(j - 1, j + 1), 16);
                b[i] = (byte) (n & 0xFF);
                j++;
            }

            return b;
        } catch (NumberFormatException e) {
            throw new Exception("\"" + inputString + "\" is not a hexadecimal string");
        }
    }

    /**
     * Writes two lowercase hex digits per byte, high nibble first; masking after the shift keeps
     * negative bytes correct, so (byte) 0xAB gives "ab".
     */
    public static String byte2hex(byte[] bytes){
        StringBuilder hash = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hash.append(Character.forDigit((b >> 4) & 0xF, 16));
            hash.append(Character.forDigit((b & 0xF), 16));
        }
        return hash.toString();

    }

    /**
     * Needs at least 16 key bytes; it copies those, then repeats the first 8, giving a 24-byte key
     * laid out as K1, K2, K1.
     */
    public static byte[] tripleDesKey(byte[] key) {
        byte tripleKey[] = new byte[24];
        System.arraycopy(key, 0, tripleKey, 0, 16);
        System.arraycopy(key, 0, tripleKey, 16, 8);
        return tripleKey;
    }

    /**
     * Returns null when the path is missing or is not a regular file, so callers must check the
     * result instead of catching an exception.
     */
    public static byte[] loadFile(String sourcepath) throws IOException {
        // Create an input stream pointing to the file.
        File fff = new File(sourcepath);
        if (!fff.isFile()) {
            return null;
        }

        byte[] buf = new byte[1024];
        int len;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        FileInputStream is = new FileInputStream(fff);

        try {
            while ((len = is.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
        } finally {
            try {
                is.close();
            } catch (IOException e) {
            }
        }

        buf = bos.toByteArray();
        try {
            bos.close();
        } catch (IOException e) {
        }
        return buf;
    }

    /**
     * Any existing file is deleted first, so shorter data never leaves old bytes at the end; null
     * or empty data still creates an empty file.
     */
    public static void saveFile(byte[] dat, String destpath) throws IOException {
        boolean fileDeleted;
        File fl = new File(destpath);

        if (fl.exists()) {
            fileDeleted = fl.delete();
            Log.i(Utils.class.getSimpleName(), "saveFile fileDeleted:" + fileDeleted);
        }

        RandomAccessFile file = new RandomAccessFile(destpath, "rw");

        int fileLen = 0;
        int blockLen = 1024;
        int pos = 0;

        if (dat != null) {
            fileLen = dat.length;
        }

        if (fileLen <= 0) {
            file.close();
            return;
        }

        try {
            // Writes full 1024-byte blocks while more than one block remains, then the remainder:
            // 2500 bytes go out as 1024, 1024 and 452, and exactly 2048 bytes go out as 1024 and
            // then a final 1024.
            while (pos + blockLen < fileLen) {
                file.write(dat, pos, blockLen);
                pos += blockLen;
            }
            file.write(dat, pos, fileLen - pos);
        } finally {
            file.close();
        }
    }

    /**
     * Both arrays are read as signed two's-complement numbers, so the shorter one is
     * sign-extended, and the result uses BigInteger's minimal length: {0x12, 0x34} with {0x12,
     * 0x00} gives the single byte {0x34}, and equal inputs give {0x00}.
     */
    public static byte[] xor ( byte[] arr1, byte[] arr2 ) {
        byte[] ret = (new BigInteger( arr1 )).xor ( (new BigInteger( arr2 )) ).toByteArray();

        return ret;

    }

    /**
     * Renders the full stack trace, causes included, into a String using the same format
     * printStackTrace uses on the console.
     */
    public static String getExceptionString(Throwable e) {
        StringWriter errors = new StringWriter();
        PrintWriter pw = new PrintWriter(errors, true);
        e.printStackTrace(pw);
        pw.flush();
        errors.flush();
        return errors.toString();
    }

    /**
     * Returns a new array one slot longer with data at the end; a null or empty arr gives a
     * one-element array, and the input array is left unchanged.
     */
    public static byte[] addByteToArray(byte[] arr, byte data) {
        byte[] ret;
        int arrLen = 0;

        if (arr != null) {
            arrLen = arr.length;
        }
        if (arrLen == 0) {
            ret = new byte[1];
            ret[0] = data;
            return (ret);
        }

        ret = new byte[arrLen + 1];
        System.arraycopy(arr, 0, ret, 0, arr.length);
        ret[ret.length - 1] = data;
        return (ret);
    }

    /**
     * Same append-by-copy rule as addByteToArray, applied to String arrays.
     */
    public static String[] addStringToArray(String[] arr, String data) {
        String[] ret;
        int arrLen = 0;

        if (arr != null) {
            arrLen = arr.length;
        }
        if (arrLen == 0) {
            ret = new String[1];
            ret[0] = data;
            return (ret);
        }

        ret = new String[arrLen + 1];
        System.arraycopy(arr, 0, ret, 0, arr.length);
        ret[ret.length - 1] = data;
        return (ret);
    }

    /**
     * Same append-by-copy rule as addByteToArray, applied to int arrays.
     */
    public static int[] addIntToArray(int[] arr, int data) {
        int[] ret;
        int arrLen = 0;

        if (arr != null) {
            arrLen = arr.length;
        }
        if (arrLen == 0) {
            ret = new int[1];
            ret[0] = data;
            return (ret);
        }

        ret = new int[arrLen + 1];
        System.arraycopy(arr, 0, ret, 0, arr.length);
        ret[ret.length - 1] = data;
        return (ret);
    }

    /**
     * Parses both values as HH:mm on the same base day and returns -1, 0 or 1, so "09:30" against
     * "10:00" gives -1; this local sdf shadows the static field, and unparseable input throws
     * ParseException.
     */
    public static int compareTime(String t1, String t2) throws ParseException {
        int result = 0;
        DateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
        Date date1 = sdf.parse(t1);
        Date date2 = sdf.parse(t2);
        long dt1 = date1.getTime();
        long dt2 = date2.getTime();
        if (dt1 > dt2) {
            result = 1;
        } else if (dt1 < dt2) {
            result = -1;
        }
        return (result);
    }


    /**
     * Returns the 16 raw MD5 digest bytes mapped one-to-one to characters through ISO-8859-1, not
     * hex; a missing MD5 provider returns null.
     */
    public static String md5Hash(String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        String retStr = null;
        try {
            retStr = new String(md.digest(message.getBytes( "utf-8" )), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
        }

        return retStr;
    }

    /**
     * Null input returns null; otherwise the MD5 of the default-charset bytes is rendered as
     * lowercase hex.
     */
    public static String md5Hash2(String str) {
        StringBuilder hashBuffer = new StringBuilder();

        if (null != str) {
            /* firstly, get digest instance for MD5 algorithm */
            MessageDigest objMessageDigest = null;

            try {
                objMessageDigest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                return null;
            }

            /* start message digest */
            objMessageDigest.update(str.getBytes());

            /* we do not need to use byte so use BigInteger instead */
            BigInteger hash = new BigInteger(1, objMessageDigest.digest());
            hashBuffer = new StringBuilder(hash.toString(16));

            // BigInteger drops leading zero digits, so this pads back to the full 32 hex
            // characters.
            while (hashBuffer.length() < 32) {
                hashBuffer.insert(0, "0");
            }
        }

        /* return the value of md5 hash */
        return null == str ? null : hashBuffer.toString();
    }


    /**
     * getField finds only public fields, including inherited ones; instance is ignored for static
     * fields, and any failure is logged and turned into a null return.
     */
    public static Object getFieldValue(Class clz, Object instance, String fieldName) {

        try {
            Field field = clz.getField(fieldName);
            field.setAccessible(true);
            return field.get(instance);
        } catch (Exception e) {
            Log.e(Utils.class.getSimpleName(), "getFieldValue Exception:" + e.getMessage(), e);
        }
        return null;

    }


}
