/*
 * String and TextView helpers. They fold ten Croatian diacritic letters to ASCII, show a hex code
 * as one character in a TextView, check whether a string looks Arabic from its first seven
 * characters, and convert digits between Arabic-Indic and ASCII forms. arabicToEnglish uses
 * isProbablyArabic as a gate and returns unmatched input unchanged.
 */
package hr.valvaza.commonutilsmodule.android;

import android.support.annotation.NonNull;
import android.widget.TextView;

public class AndroidUtilsFont {

    /**
     * Null passes through as null. Only these five lowercase and five uppercase letters change, so
     * "Čađa" becomes "Cada".
     */
    public static String replaceDiacritic(String text) {

        text = text == null ? null : text.replace("č", "c");
        text = text == null ? null : text.replace("ć", "c");
        text = text == null ? null : text.replace("š", "s");
        text = text == null ? null : text.replace("ž", "z");
        text = text == null ? null : text.replace("đ", "d");

        text = text == null ? null : text.replace("Č", "C");
        text = text == null ? null : text.replace("Ć", "C");
        text = text == null ? null : text.replace("Š", "S");
        text = text == null ? null : text.replace("Ž", "Z");
        text = text == null ? null : text.replace("Đ", "D");


        return text;
    }

    public static void setCustomFontIcon(TextView tv, String icon) {
        // This accepts either "&#xF101;" or a bare "F101". The rest must be hex, or parseLong
        // throws NumberFormatException.
        icon = icon.replace("&#x", "").replace(";", "");
        int decimal = (int) Long.parseLong(icon, 16);
        // The (char) cast keeps the low 16 bits, so the value is shown as one UTF-16 unit.
        tv.setText(String.valueOf((char) decimal));
    }

    public static boolean isProbablyArabic(@NonNull String s) {
        for (int i = 0; i < s.length(); i++) {
            int c = s.codePointAt(i);
            if (c >= 0x0600 && c <= 0x06E0) {
                return true;
            }
            // Stops after checking index 6, so only the first seven characters are examined; a
            // later Arabic character does not count.
            if(i>5) {
                return false;
            }
        }
        return false;
    }


    public static String arabicToEnglish(@NonNull String arabicString) {
        if (!isProbablyArabic(arabicString)) {
            return arabicString;
        }
        // Arabic-Indic (U+0660..0669) and Extended (U+06F0..06F9) digits map to ASCII, e.g. U+0663
        // gives '3'. Other characters are copied unchanged.
        char[] simbols = new char[arabicString.length()];
        for (int counter =0; counter < arabicString.length(); counter++) {
            char simbolToSet = arabicString.charAt(counter);
            if(arabicString.charAt(counter) >= 0x660 && arabicString.charAt(counter) <= 0x669) {
                simbolToSet = (char) (simbolToSet - 0x0660 + '0');
            }else if(arabicString.charAt(counter) >= 0x6F0 && arabicString.charAt(counter) <= 0x6F9) {
                simbolToSet = (char) (simbolToSet - 0x06F0 + '0');
            }

            simbols[counter] = simbolToSet;
        }

        return new String(simbols);
    }

    public static String toArabicDigits(@NonNull String src) {
        char[] arabic = new char[] { '٠', '١', '٢', '٣', '٤', '٥', '٦', '٧', '٨', '٩' };
        StringBuilder tr = new StringBuilder();
        for (int i = 0; i < src.length(); i++)
            if (src.charAt(i) >= '0' && src.charAt(i) <= '9') {
                // Subtracting '0' turns '7' into index 7 of the table; non-digits are appended as
                // they are.
                tr.append(arabic[src.charAt(i) - '0']);
                System.out.println("char - " + src.charAt(i) +" " + (src.charAt(i) - '0') + " - " + arabic[src.charAt(i) - '0']);

            }
            else
                tr.append(src.charAt(i));
        return tr.toString();
    }
}
