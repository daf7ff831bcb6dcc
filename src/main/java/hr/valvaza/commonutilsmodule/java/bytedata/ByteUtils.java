/*
 * Converts between integers and byte arrays in several widths and byte orders, between hex text
 * and bytes, and appends one element to arrays. Every method is static and shares no state. Some
 * methods invert each other within their width: intToByteArraySize2 with byteToInt (low byte
 * first), intToByteArrayNotReversed with byteToIntNotReversed (high byte first), long2byte6 with
 * byte2long6, and for non-negative values the two variable-length methods. Callers must pair the
 * encoder and decoder that use the same order.
 */
package hr.valvaza.commonutilsmodule.java.bytedata;

import java.math.BigInteger;

public class ByteUtils {

    /**
     * Reads the array big-endian: each byte shifts the earlier ones left by 8, so {0x01, 0x02}
     * gives 0x0102 = 258. An empty array gives 0, and in arrays longer than 8 the leading bytes
     * are shifted out.
     */
    public static long bytesToLong(byte[] bytes) {
        long result = 0;

        for (byte aByte : bytes) {
            // Masking with 0xff stops sign extension; without it a byte of -1 would OR in all
            // ones.
            result = (result << 8) | (aByte & 0xff);
        }

        return result;
    }

    /**
     * Splits the value into 8 bytes, most significant first, and reads them through BigInteger
     * with signum 1, so negatives print as unsigned decimal: -1 gives 18446744073709551615.
     */
    public static String convert(long value) {
        byte[] bytes = new byte[Long.SIZE / Byte.SIZE];

        // Subtraction binds tighter than the shift, so the shifts run 56, 48, ... down to 0.
        bytes[0] = (byte)(value >> Long.SIZE - Byte.SIZE);
        bytes[1] = (byte)(value >> Long.SIZE - Byte.SIZE * 2);
        bytes[2] = (byte)(value >> Long.SIZE - Byte.SIZE * 3);
        bytes[3] = (byte)(value >> Long.SIZE - Byte.SIZE * 4);
        bytes[4] = (byte)(value >> Long.SIZE - Byte.SIZE * 5);
        bytes[5] = (byte)(value >> Long.SIZE - Byte.SIZE * 6);
        bytes[6] = (byte)(value >> Long.SIZE - Byte.SIZE * 7);
        bytes[7] = (byte)(value >> Long.SIZE - Byte.SIZE * 8);

        return new BigInteger(1, bytes).toString();
    }

    /**
     * Little-endian: 0x1234 becomes {0x34, 0x12}, and bits above 16 are dropped.
     */
    public static byte[] intToByteArraySize2(int i) {
        byte[] b = new byte[2];

        b[0] = (byte) (i & 0xff);
        b[1] = (byte) ((i >> 8) & 0xff);

        return b;
    }

    /**
     * Reads the first two bytes little-endian into 0..65535. Extra bytes are ignored, and fewer
     * than two throw ArrayIndexOutOfBoundsException.
     */
    public static int byteToInt(byte[] bytes) {
        int i = 0;
        i += bytes[0] & 0xff;
        i += ((bytes[1] & 0xff)<< 8);
        return i;
    }

    /**
     * Big-endian: 0x1234 becomes {0x12, 0x34}.
     */
    public static byte[] intToByteArrayNotReversed(int i) {
        byte[] b = new byte[2];

        b[0] = (byte) ((i >> 8) & 0xff);
        b[1] = (byte) (i & 0xff);

        return b;
    }

    public static int byteToIntNotReversed(byte[] bytes) {
        int i = 0;
        i += ((bytes[0] & 0xff) << 8) ;
        i += (bytes[1] & 0xff);
        return i;
    }

    /**
     * Little-endian for lengths 1 to 4; any other length, including empty, returns 0. With 4 bytes
     * a top byte of 0x80 or more gives a negative int.
     */
    public static int variableLengthByteArrayToInt(byte[] b) {
        int result = 0;
        int length = b.length;
        switch (length) {
            case 1:
                result = b[0] & 0xff;
                break;
            case 2:
                result = (b[0] & 0xff) + ((b[1] & 0xff) << 8);
                break;
            case 3:
                result = (b[0] & 0xff) + ((b[1] & 0xff) << 8) + ((b[2] & 0xff) << 16);
                break;
            case 4:
                result = (b[0] & 0xff) + ((b[1] & 0xff) << 8) + ((b[2] & 0xff) << 16) + ((b[3] & 0xff) << 24);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Comparing as a double lets the 2^32 bound exist without int overflow. Every int is below
     * 2^32, so one branch is always taken and b is never null. Negatives fall into the first
     * branch and keep only their low 8 bits. Example: 300 is at least 256 and below 65536, so it
     * gives {0x2C, 0x01}.
     */
    public static byte[] intToVariableLengthByteArray(int i) {
        double d = i;
        byte[] b = null;
        if(d < Math.pow(2,8)) {
            b= new byte[1];
            b[0] = (byte) (i & 0xff);
        } else if(d < Math.pow(2,16)) {
            b= new byte[2];
            b[0] = (byte) (i & 0xff);
            b[1] = (byte) ((i >> 8) & 0xff);
        } else if(d < Math.pow(2,24)) {
            b= new byte[3];
            b[0] = (byte) (i & 0xff);
            b[1] = (byte) ((i >> 8) & 0xff);
            b[2] = (byte) ((i >> 16) & 0xff);
        } else if(d < Math.pow(2,32)) {
            b= new byte[4];
            b[0] = (byte) (i & 0xff);
            b[1] = (byte) ((i >> 8) & 0xff);
            b[2] = (byte) ((i >> 16) & 0xff);
            b[3] = (byte) ((i >> 24) & 0xff);
        }
        return b;
    }

    /**
     * Writes exactly byteArrayLength bytes, low byte first, and truncates higher bits: 300 with
     * length 1 gives {0x2C}. A length outside 1..4 returns null.
     */
    public static byte[] intToVariableLengthByteArray(int i, int byteArrayLength) {
        byte[] b = null;
        switch (byteArrayLength) {
            case 1:
                b= new byte[1];
                b[0] = (byte) (i & 0xff);
                break;
            case 2:
                b= new byte[2];
                b[0] = (byte) (i & 0xff);
                b[1] = (byte) ((i >> 8) & 0xff);
                break;
            case 3:
                b= new byte[3];
                b[0] = (byte) (i & 0xff);
                b[1] = (byte) ((i >> 8) & 0xff);
                b[2] = (byte) ((i >> 16) & 0xff);
                break;
            case 4:
                b= new byte[4];
                b[0] = (byte) (i & 0xff);
                b[1] = (byte) ((i >> 8) & 0xff);
                b[2] = (byte) ((i >> 16) & 0xff);
                b[3] = (byte) ((i >> 24) & 0xff);
                break;
        }

        return b;
    }

    /**
     * The 0xFFL masks make each shift run in long arithmetic, so the shifts by 32 and 40 keep
     * their bits. Results range up to 2^48-1.
     */
    public static long byte2long6(byte[] b) {
        return (b[0] & 0xFFL) + ((b[1] & 0xFFL) << 8) + ((b[2] & 0xFFL) << 16)
                + ((b[3] & 0xFFL) << 24) + ((b[4] & 0xFFL) << 32) + ((b[5] & 0xFFL) << 40);
    }

    /**
     * Keeps only the low 48 bits, low byte first.
     */
    public static byte[] long2byte6(long l) {
        byte[] arr = new byte[6];
        arr[0] = (byte) (l & 0xFFL);
        arr[1] = (byte) ((l >> 8) & 0xFFL);
        arr[2] = (byte) ((l >> 16) & 0xFFL);
        arr[3] = (byte) ((l >> 24) & 0xFFL);
        arr[4] = (byte) ((l >> 32) & 0xFFL);
        arr[5] = (byte) ((l >> 40) & 0xFFL);
        return arr;
    }

    /**
     * Parses two characters per byte. An odd length is left-padded with "0", so "abc" gives {0x0a,
     * 0xbc}. A NumberFormatException is rethrown as a plain Exception quoting the padded string.
     */
    public static byte[] hex2byte(String s) throws Exception {
        try {
            if (s.length() % 2 == 1) {
                s = "0" + s;
            }

            int len = s.length();
            byte[] data = new byte[len / 2];
            int j = 0;

            for (int i = 0; i < data.length; ++i) {
                j = i * 2;
                data[i] = (byte) (Integer.parseInt(s.substring(j, j + 2), 16) & 0xff);
            }

            return data;
        } catch (NumberFormatException ex) {
            throw new Exception("\"" + s + "\" is not a hexadecimal string");
        }
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first. The & 0xF after the shift drops
     * the sign bits of negative bytes, so -1 gives "ff".
     */
    public static String byte2hex(byte[] bytes) {
        StringBuilder stringBuilder = new StringBuilder(bytes.length * 2);
        for (byte aByte : bytes) {
            stringBuilder.append(Character.forDigit((aByte >> 4) & 0xF, 16));
            stringBuilder.append(Character.forDigit((aByte & 0xF), 16));
        }
        return stringBuilder.toString();
    }

    /**
     * The result has the length of a; b must be at least as long or indexing throws, and extra
     * bytes of b are ignored.
     */
    public static byte[] xor(byte[] a, byte[] b) {
        byte[] result = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            result[i] = (byte) (a[i] ^ b[i]);
        }
        return result;
    }

    /**
     * Null and empty inputs are treated alike, and the result is always a new array one longer,
     * leaving b1 unchanged.
     */
    public static byte[] addByteToArray(byte[] b1, byte b2) {
        byte[] newArray = null;
        int length1 = (b1 != null) ? b1.length : 0;

        if (length1 == 0) {
            newArray = new byte[]{b2};
        } else if (length1 > 0) {
            newArray = new byte[b1.length + 1];
            System.arraycopy(b1, 0, newArray, 0, b1.length);
            newArray[newArray.length - 1] = b2;
        }

        return newArray;
    }

    /**
     * Same copy-and-append pattern as addByteToArray; null or empty input yields a one-element
     * array.
     */
    public static String[] addStringToArray(String[] stringArray, String string) {
        String[] newArray = null;
        int length1 = (stringArray != null) ? stringArray.length : 0;
        if (length1 == 0) {
            newArray = new String[]{string};
        } else if (length1 > 0) {
            newArray = new String[stringArray.length + 1];
            System.arraycopy(stringArray, 0, newArray, 0, stringArray.length);
            newArray[newArray.length - 1] = string;
        }
        return newArray;
    }

    /**
     * Same copy-and-append pattern, for int arrays.
     */
    public static int[] addIntToArray(int[] intArray, int newInt) {
        int[] newArray = null;
        int length1 = (intArray != null) ? intArray.length : 0;
        if (length1 == 0) {
            newArray = new int[]{newInt};
        } else if (length1 > 0) {
            newArray = new int[intArray.length + 1];
            System.arraycopy(intArray, 0, newArray, 0, intArray.length);
            newArray[newArray.length - 1] = newInt;
        }
        return newArray;
    }

    /**
     * Big-endian for up to four bytes: the last byte is least significant, so {0x01, 0x00} gives
     * 256.
     */
    public static int byteArrayToInt(byte[] data) {
        int value = 0;
        for (int i = data.length - 1, k = 0; i >= 0; i--, k++)
            value += (data[i] & 0x000000FF) << (8 * k);
        return value;
    }

    /**
     * XOR acts as OR here because the two bytes fill separate bit ranges: {0x12, 0x34} gives
     * 0x1234.
     */
    public static int byteArraySize2ToInt(byte[] data) {
        int value = 0;
        value ^= ((data[0] & 0x000000FF) << 8);
        value ^= (data[1] & 0x000000FF);
        return value;
    }

    public static int byteArraySize3ToInt(byte[] data) {
        int value = 0;
        value ^= ((data[0] & 0x000000FF) << 16);
        value ^= ((data[1] & 0x000000FF) << 8);
        value ^= (data[2] & 0x000000FF);
        return value;
    }

    public static int byteArraySize4ToInt(byte[] data) {
        int value = 0;
        // data[0] needs no mask: its sign-extended bits land above bit 31 after the 24-bit shift
        // and are discarded.
        value ^= (data[0] << 24);
        value ^= ((data[1] & 0x000000FF) << 16);
        value ^= ((data[2] & 0x000000FF) << 8);
        value ^= (data[3] & 0x000000FF);
        return value;
    }

    /**
     * Big-endian inverse of byteArraySize4ToInt; each cast keeps the low 8 bits of its shift.
     */
    public static byte[] intToByteArraySize4(final int data) {
        return new byte[] { (byte) ((data >> 24)), (byte) ((data >> 16)), (byte) ((data >> 8)), (byte) ((data >> 0)) };
    }
}
