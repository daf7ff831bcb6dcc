/*
 * Formats prices for display and turns user-typed price strings into cents. The two
 * getPriceFormatted overloads build a DecimalFormat from a pattern (default "#0.00") and optional
 * one-character separators. getCentsFromPriceString decides whether dot or comma is the decimal
 * mark, normalises the string to dot-decimal form, rounds it to two places through
 * getPriceDecimalFormat and multiplies by 100. getPriceFromCents goes the other way by slicing
 * digit strings, without DecimalFormat. Both of the latter catch their own exceptions and return
 * null on failure.
 */
package hr.valvaza.commonutilsmodule.android;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AndroidUtilsPayment
{
  private static final String tag = AndroidUtilsPayment.class.getSimpleName();

  /**
   * Rounding defaults to HALF_EVEN when roundingMode is null, and only the first character of each
   * separator is used. For example, price 1234.5 with pattern "#,##0.00", separatorDecimal "," and
   * separatorThousands "." gives "1.234,50".
   */
  public static synchronized String getPriceFormatted(double price, String formatPattern, String separatorDecimal, String separatorThousands, RoundingMode roundingMode)
  {
    String returnValue;
    //separators are applied only if the pattern contains a dot or comma
    boolean isCommaOrDotUsed;
    DecimalFormat priceFormatter;
    if (TextUtils.isEmpty(formatPattern)) {
      priceFormatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
      isCommaOrDotUsed = true;
    }
    else {
      priceFormatter = new DecimalFormat(formatPattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
      // A pattern with neither '.' nor ',' keeps the English symbols and ignores both separator
      // arguments.
      isCommaOrDotUsed = formatPattern.contains(".") || formatPattern.contains(",");
    }

    if (roundingMode != null) {
      priceFormatter.setRoundingMode(roundingMode);
    }
    else {
      priceFormatter.setRoundingMode(RoundingMode.HALF_EVEN);
    }

    if (isCommaOrDotUsed) {
      // These symbols start from the default locale, so characters other than the two separators,
      // such as the minus sign, follow the device locale.
      DecimalFormatSymbols symbols = new DecimalFormatSymbols();
      if (TextUtils.isEmpty(separatorDecimal)) {
        symbols.setDecimalSeparator('.');
      }
      else {
        symbols.setDecimalSeparator(separatorDecimal.charAt(0));
      }

      // An empty thousands separator turns grouping off even when the pattern contains ','. For
      // example, 1234.5 with "#,##0.00" prints "1234.50".
      if (TextUtils.isEmpty(separatorThousands)) {
        //group separator not used
        priceFormatter.setGroupingUsed(false);
      }
      else {
        //group separators used
        symbols.setGroupingSeparator(separatorThousands.charAt(0));
        priceFormatter.setGroupingUsed(true);
      }
      priceFormatter.setDecimalFormatSymbols(symbols);
    }

    returnValue = priceFormatter.format(price);
    return returnValue;
  }

  /**
   * The cents value is formatted as given, with no division by 100, so 12345 with the default
   * pattern prints "12345.00". Unlike the double overload, the symbols are always replaced and
   * DecimalFormat's own rounding default is kept.
   */
  public static synchronized String getPriceFormatted(long cents, String formatPattern, String separatorDecimal, String separatorThousands)
  {
    String returnValue;
    DecimalFormat priceFormatter;
    if (TextUtils.isEmpty(formatPattern)) {
      priceFormatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }
    else {
      priceFormatter = new DecimalFormat(formatPattern, DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    }

    DecimalFormatSymbols symbols = new DecimalFormatSymbols();
    if (TextUtils.isEmpty(separatorDecimal)) {
      symbols.setDecimalSeparator('.');
    }
    else {
      symbols.setDecimalSeparator(separatorDecimal.charAt(0));
    }

    if (TextUtils.isEmpty(separatorThousands)) {
      //group separator not used
      priceFormatter.setGroupingUsed(false);
    }
    else {
      //group separators used
      symbols.setGroupingSeparator(separatorThousands.charAt(0));
      priceFormatter.setGroupingUsed(true);
    }

    priceFormatter.setDecimalFormatSymbols(symbols);

    returnValue = priceFormatter.format(cents);
    return returnValue;

  }

  /**
   * Returns null when price is null or when any step throws, because every exception is caught
   * below.
   */
  public static Long getCentsFromPriceString(String price)
  {
    Long returnValue = null;
    try {
      // Spaces are removed first, so "1 234,50" is handled as "1234,50".
      price = price.replace(" ", "");
      if (price.contains(".") && price.contains(",")) {
        // Of the two marks, the one whose first occurrence comes later is the decimal point. For
        // example, "1,234.56" becomes "1234.56", and "1.234,56" becomes "1234,56" and then
        // "1234.56"; both give 123456.
        if (price.indexOf(".") > price.indexOf(",")) {
          //dot is decimal separator, commas are thousands separators
          price = price.replace(",", "");
          //get instance for decimal separator is actually just a formatter so after price is without thousands markers (and dot for cents) it can be converted to long while all thousands are removed
          String priceFormatted = getPriceDecimalFormat().format(Double.valueOf(price));
          // BigDecimal.valueOf uses the double's shortest decimal string, so the rounded "1234.56"
          // multiplies to exactly 123456 before longValue truncates. Multiplying the raw double
          // instead could land just below and lose a cent.
          long returnValueTmp = BigDecimal.valueOf(Double.valueOf(priceFormatted)).multiply(BigDecimal.valueOf(100)).longValue();
          Log.d(tag, "dot and comma priceFormatted:" + priceFormatted + " returnValue:" + returnValueTmp);
          returnValue = returnValueTmp;

        }
        else {
          //comma is decimal separator, dots are thousands separators
          price = price.replace(".", "");
          price = price.replace(",", ".");
          //get instance for decimal separator is actually just a formatter so after price is without thousands markers (and dot for cents) it can be converted to long while all thousands are removed
          String priceFormatted = getPriceDecimalFormat().format(Double.valueOf(price));
          long returnValueTmp = BigDecimal.valueOf(Double.valueOf(priceFormatted)).multiply(BigDecimal.valueOf(100)).longValue();
          Log.d(tag, "dot and comma priceFormatted:" + priceFormatted + " returnValue:" + returnValueTmp);
          returnValue = returnValueTmp;
        }

      }
      else {
        boolean dotPresent = false;
        if (price.contains(".")) {
          int dotCount = 0;
          for (int i = 0; i < price.length(); i++) {
            if (price.charAt(i) == '.') {
              dotCount++;
            }
          }
          // Two or more dots can only be thousands separators, so "1.234.567" gives 123456700.
          if (dotCount > 1) {
            //price has more than one dot so all of them are thousands separators
            price = price.replace(".", "");
            String priceFormatted = getPriceDecimalFormat().format(Double.valueOf(price));
            returnValue = BigDecimal.valueOf(Double.valueOf(priceFormatted)).multiply(BigDecimal.valueOf(100)).longValue();
            Log.d(tag, "dot priceFormatted:" + priceFormatted + " returnValue:" + returnValue);
          }
          else {
            dotPresent = true;
          }
        }
        else {
          dotPresent = false;
        }
        // A single dot is the decimal point, so "1.5" gives 150 and "1.234" is read as 1.234,
        // rounded to 1.23, giving 123.
        if (dotPresent) {
          //single dot is decimal separator
          String priceFormatted = getPriceDecimalFormat().format(Double.valueOf(price));
          returnValue = BigDecimal.valueOf(Double.valueOf(priceFormatted)).multiply(BigDecimal.valueOf(100)).longValue();
          Log.d(tag, "dot priceFormatted:" + priceFormatted + " returnValue:" + returnValue);
        }
        else if (returnValue == null) {
          // With no separator at all the string must be a plain integer, so "42" gives 4200 and
          // "4a" throws, giving null.
          if (price.contains(",")) {
            int commaCount = 0;
            for (int i = 0; i < price.length(); i++) {
              if (price.charAt(i) == ',') {
                commaCount++;
              }
            }
            // Several commas are thousands separators, so "1,234,567" gives 123456700. A single
            // comma is decimal, so "12,5" gives 1250 and "1,234" gives 123.
            if (commaCount > 1) {
              //price has more than one comma so all of them are thousands separators
              price = price.replace(",", "");
              String priceFormatted = getPriceDecimalFormat().format(Double.valueOf(price.replace(",", ".")));
              returnValue = BigDecimal.valueOf(Double.valueOf(priceFormatted)).multiply(BigDecimal.valueOf(100)).longValue();
              Log.d(tag, "comma priceFormatted:" + priceFormatted + " returnValue:" + returnValue);
            }
            else {
              //single comma is decimal separator
              String priceFormatted = getPriceDecimalFormat().format(Double.valueOf(price.replace(",", ".")));
              returnValue = BigDecimal.valueOf(Double.valueOf(priceFormatted)).multiply(BigDecimal.valueOf(100)).longValue();
              Log.d(tag, "comma priceFormatted:" + priceFormatted + " returnValue:" + returnValue);
            }
          }
          else {
            //no separators at all so price is in whole units
            returnValue = Long.valueOf(price) * 100;
          }
        }
      }
    }
    catch (Exception ex) {
      Log.e(tag, "getCentsFromPriceString price:" + price + " Exception:" + ex.getMessage());
    }
    return returnValue;
  }

  private static DecimalFormat getPriceDecimalFormat()
  {
    // A new formatter is built per call with two fixed decimals and HALF_UP, so for example 19.999
    // becomes "20.00".
    DecimalFormat priceFormatter = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
    //output always uses dot as decimal separator so it can be parsed back with Double.valueOf
    symbols.setDecimalSeparator('.');
    priceFormatter.setRoundingMode(RoundingMode.HALF_UP);
    priceFormatter.setDecimalFormatSymbols(symbols);
    return priceFormatter;
  }

  /**
   * Works on the digits of the absolute value, padded to at least three so there are always two
   * cent digits and one unit digit. For example, 5 becomes "005" and then "0.05" with the default
   * separator.
   */
  public static String getPriceFromCents(String separatorDecimal, String separatorThousands, long priceCents)
  {
    String priceString = null;
    try
    {
      if (separatorDecimal == null) {
        separatorDecimal = ".";
      }
      // The minus sign is stripped here and re-added at the end, so digits are grouped from the
      // absolute value; Long.MIN_VALUE simply loses its '-' as well.
      StringBuilder priceStringBuilder = new StringBuilder(String.valueOf(priceCents).replace("-", ""));
      while (priceStringBuilder.length() < 3) {
        priceStringBuilder.insert(0, "0");
      }
      String cents = priceStringBuilder.substring(priceStringBuilder
          .length() - 2, priceStringBuilder.length());
      String priceWithoutCents = priceStringBuilder.substring(0, priceStringBuilder
          .length() - 2);
      // separatorThousands is dereferenced only when the unit part has more than three digits. A
      // null there throws, is caught, and the method returns null.
      if (priceWithoutCents.length() > 3 && separatorThousands.length() > 0) {
        // Groups are counted from the right: the leading remainder digits come first, then a
        // separator before each full group of three. For example, "1234567" has remainder 1 and 2
        // groups, giving "1" + ",234" + ",567".
        int thousands = priceWithoutCents.length() / 3;
        int firstSeparatorPosition = priceWithoutCents.length() % 3;
        StringBuilder priceWithoutCentsBuilder = new StringBuilder(priceWithoutCents
            .substring(0, firstSeparatorPosition));
        for (int i = 0; i < thousands; i++) {
          // When the length is a multiple of three the builder starts empty, so the first group
          // gets no leading separator. For example, "123456" becomes "123,456".
          if (i == 0) {
            if (firstSeparatorPosition > 0) {
              priceWithoutCentsBuilder.append(separatorThousands);
              priceWithoutCentsBuilder.append(priceWithoutCents.substring(i * 3 + firstSeparatorPosition, i * 3 + 3 + firstSeparatorPosition));
            }
            else {
              priceWithoutCentsBuilder.append(priceWithoutCents.substring(i * 3 + firstSeparatorPosition, i * 3 + 3 + firstSeparatorPosition));
            }
          }
          else {
            priceWithoutCentsBuilder.append(separatorThousands);
            priceWithoutCentsBuilder.append(priceWithoutCents.substring(i * 3 + firstSeparatorPosition, i * 3 + 3 + firstSeparatorPosition));
          }
        }
        priceWithoutCents = priceWithoutCentsBuilder.toString();
      }
      // For example, -123456789 cents with separatorDecimal "," and separatorThousands "." gives
      // "-1.234.567,89".
      priceString = (priceCents < 0 ? "-" : "") + priceWithoutCents + separatorDecimal + cents;
      Log.v(tag, "getPriceFromCents toShow:" + priceString);
    }
    catch (Exception ex) {
      Log.e(tag, "getPriceFromCents:" + ex.getMessage(), ex);
    }
    return priceString;
  }
}
