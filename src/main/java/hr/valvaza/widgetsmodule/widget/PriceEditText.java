/*
 * Edits a money amount as a whole number of cents: the text is an integer part, the decimal
 * separator and two cent digits, and new digits shift in from the right. A TextWatcher rebuilds a
 * digit string from the text saved in beforeTextChanged plus the one added character, or minus its
 * last character when the text shrank, and passes it to setPrice. setPrice detaches the watcher,
 * pads and strips separators, splits off the cents, enforces maxDigitNumber, notifies listeners,
 * groups thousands, writes the text and reattaches the watcher. getPrice parses the shown text
 * back to cents, and saved state holds only that value.
 */
package hr.valvaza.widgetsmodule.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import hr.valvaza.widgetsmodule.R;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedEditText;

public class PriceEditText extends TypefacedEditText {

    private static final String tag = PriceEditText.class.getSimpleName();

    /**
     * Limit on integer digits plus the two cent digits, checked in setPrice; separators are not
     * counted.
     */
    private int maxDigitNumber;
    private String decimalSeparator;
    private String thousandSeparator;
    private OnPriceChangedListener onPriceChangedListener;
    private OnMaxDigitsReachedListener onMaxDigitsReachedListener;
    /**
     * Text as it was before the current edit; the watcher and the max-digit rollback in setPrice
     * both read it, and it is null until the first beforeTextChanged.
     */
    private String beforeTextChangeInput;
    /**
     * True from onRestoreInstanceState until the watcher's next onTextChanged, which then returns
     * without reformatting; while it is true, beforeTextChanged keeps the older snapshot.
     */
    private boolean restoredState;
    /**
     * The setCursorVisible override only records this flag; clear and setPrice read it to move the
     * caret to the end of the text.
     */
    private boolean cursorVisible;
    private TextWatcher priceTextWatcher;

    /**
     * Called from setPrice with the limit whenever an input would exceed maxDigitNumber.
     */
    public interface OnMaxDigitsReachedListener {
        void onOnMaxDigitsReachedListener(int maxDigits);
    }

    /**
     * Receives the new price in cents before the formatted text is written.
     */
    public interface OnPriceChangedListener {
        void onPriceChangedListener(View v, long price);
    }

    public void setOnMaxDigitsReachedListener(OnMaxDigitsReachedListener onMaxDigitsReachedListener) {
        this.onMaxDigitsReachedListener = onMaxDigitsReachedListener;
    }

    public void setOnPriceChangedListener(OnPriceChangedListener onPriceChangedListener) {
        this.onPriceChangedListener = onPriceChangedListener;
    }

    /**
     * Unlike the XML constructors, this one and the next never call initializeView, so they attach
     * no watcher or key listener and set no initial text.
     */
    public PriceEditText(Context context, int maxDigitNumber, String decimalSeparator, String thousandSeparator, boolean cursorVisible) {
        super(context);
        this.maxDigitNumber = maxDigitNumber;
        this.decimalSeparator = decimalSeparator;
        this.thousandSeparator = thousandSeparator;
        this.cursorVisible = cursorVisible;
    }

    public PriceEditText(Context context, int maxDigitNumber, String decimalSeparator, String thousandSeparator, boolean cursorVisible, Typeface tf) {
        super(context);
        this.maxDigitNumber = maxDigitNumber;
        this.decimalSeparator = decimalSeparator;
        this.thousandSeparator = thousandSeparator;
        this.cursorVisible = cursorVisible;
        setTypeface(tf);
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomAttrs(context, attrs);
        initializeView();
    }

    public PriceEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomAttrs(context, attrs);
        initializeView();
    }

    /**
     * The default digit limit is 19 - 1 = 18, the length of Long.MAX_VALUE in decimal minus one,
     * so every digit string that passes the limit parses into a long.
     */
    private void setCustomAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.hr_valvaza_widget_PriceEditText);

        // Defaults: as many digits as always fit in a long, "." as decimal separator, and an empty
        // thousand separator, which turns grouping off.
        this.maxDigitNumber = a.getInt(R.styleable.hr_valvaza_widget_PriceEditText_maxDigitNumber,
                String.valueOf(Long.MAX_VALUE).length() - 1);
        this.decimalSeparator = a.getString(R.styleable.hr_valvaza_widget_PriceEditText_decimalSeparator);
        if ( null == this.decimalSeparator || 0 == this.decimalSeparator.length() ) {
            this.decimalSeparator = ".";
        }
        this.thousandSeparator = a.getString(R.styleable.hr_valvaza_widget_PriceEditText_thousandSeparator);
        if ( null == this.thousandSeparator ) {
            this.thousandSeparator = "";
        }
        this.cursorVisible = a.getBoolean(R.styleable.hr_valvaza_widget_PriceEditText_cursorVisible, false);

        a.recycle();
    }

    public void setMaxDigitNumber(int maxDigitNumber) {
        this.maxDigitNumber = maxDigitNumber;
    }

    public void setDecimalSeparator(String decimalSeparator) {
        this.decimalSeparator = decimalSeparator;
    }

    public void setThousandSeparator(String thousandSeparator) {
        this.thousandSeparator = thousandSeparator;
    }

    @Override
    public void setCursorVisible(boolean cursor) {
        this.cursorVisible = cursor;
    }

    private void initializeView() {
        // Digit-only input; the watcher treats each change as one character added or one removed.
        this.setInputType(InputType.TYPE_CLASS_NUMBER);

        // clear runs before the watcher exists, so the initial 0.00 text is not handled as an
        // edit.
        clear();

        priceTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.v(tag, "onTextChanged:" + s + " start:" + start + " before:" + before + " count:" + count +
                        " beforeTextChangeInput:" + beforeTextChangeInput);

                if ( restoredState ) {
                    restoredState = false;
                    return;
                }

                Character itemAdded = null;
                String current = null;
                try {
                    // A shorter text counts as deleting the last character of the snapshot,
                    // whichever position was removed: a snapshot of 1.23 gives 1.2, which setPrice
                    // reads as digits 12 and shows as 0.12.
                    if ( s.length() < beforeTextChangeInput.length() ) {
                        current = beforeTextChangeInput.substring(0, beforeTextChangeInput.length() - 1);
                    } else {
                        // Otherwise the character at start is taken as the one added and appended
                        // at the end, so it becomes the newest cent digit: 0.12 plus 5 gives
                        // 0.125, shown as 1.25.
                        itemAdded = s.charAt(start);
                        current = beforeTextChangeInput + itemAdded;
                    }

                    Log.v(tag, "onTextChanged charAdded:" + itemAdded);

                } catch ( Exception e ) {
                    Log.e(tag, "afterTextChanged Exception:" + e.getMessage(), e);
                }

                // Replaces the text the user just edited; setPrice detaches this watcher first, so
                // its own setText does not come back here.
                setPrice(current);
            }

            @Override
            public void afterTextChanged(Editable currentString) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.v(tag, "beforeTextChanged:" + s + " start:" + start + " after:" + after + " count:" + count);

                if ( !restoredState ) {
                    beforeTextChangeInput = s.toString();
                }
            }
        };
        this.addTextChangedListener(priceTextWatcher);

        this.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Handles only DEL key-down events: the text loses its last character and the
                // event is consumed. The watcher then sees a shorter text and reformats, so 1.25
                // becomes 0.12. The text must be non-empty, or substring throws.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && KeyEvent.KEYCODE_DEL == keyCode) {
                    String current = getText().toString();
                    String deletedChar = current.substring(0, current.length() - 1);
                    Log.v(tag, "KEYCODE_DEL current:" + current + " deletedChar:" + deletedChar);
                    setText(deletedChar);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Strips separators and parses the rest as cents, so 1,234.56 with ',' grouping gives 123456;
     * text that does not parse is logged and gives 0.
     */
    public long getPrice() {
        long price = 0;
        String value = this.getText().toString();
        try {
            value = value.replace(decimalSeparator, "");
            if ( null != thousandSeparator && 0 < thousandSeparator.length() ) {
                value = value.replace(thousandSeparator, "");
            }
            price = Long.valueOf(value).longValue();
        } catch ( Exception e ) {
            Log.e(tag, "getPrice Exception:" + e.getMessage(), e);
        }
        return price;
    }

    /**
     * Drops the last cent digit: 123456 (1234.56) becomes 12345 (123.45); a price of 0 to 9
     * becomes 000, 45 becomes 004 (0.04), and 123 becomes 012 (0.12).
     */
    public void deleteLastDigit() {
        String value = "000";
        String price = String.valueOf(getPrice());
        if ( price.length() == 2 ) {
            value = "00" + price.charAt(0);
        } else if ( price.length() == 3 ) {
            value = "0" + price.substring(0, 2);
        } else if ( price.length() > 3 ) {
            value = price.substring(0, price.length() - 1);
        }
        setPrice(value);
    }

    public void setPrice(long value) {
        setPrice(String.valueOf(value));
    }

    /**
     * Accepts digits with or without separators and treats the last two digits as cents.
     */
    public void setPrice(String inputValue) {
        try {
            this.removeTextChangedListener(priceTextWatcher);

            // Padding to at least three characters leaves one integer digit and two cent digits: 5
            // becomes 005, shown as 0.05.
            if ( TextUtils.isEmpty(inputValue) ) {
                inputValue = "000";
            } else if ( inputValue.length() == 1 ) {
                inputValue = "00" + inputValue;
            } else if ( inputValue.length() == 2 ) {
                inputValue = "0" + inputValue;
            }

            // Plain digits, with decimal and thousand separators removed
            String digits = inputValue.replace(decimalSeparator, "");
            if ( null != thousandSeparator && 0 < thousandSeparator.length() ) {
                digits = digits.replace(thousandSeparator, "");
            }

            // Leading zeros are stripped but one digit is kept, so 0012 gives amount 0 and cents
            // 12.
            String amount = digits.substring(0, digits.length() - 2);
            while ( amount.length() > 1 && '0' == amount.charAt(0) ) {
                amount = amount.substring(1);
            }

            String cents = digits.substring(digits.length() - 2,
                    digits.length());

            StringBuilder centsSb = new StringBuilder(cents);
            while ( centsSb.length() < 2 ) {
                centsSb.append("0");
                centsSb.append(centsSb);
            }
            cents = centsSb.toString();

            // amount is empty when digits has exactly two characters, and becomes 0.
            if ( amount.length() < 1 ) {
                amount = "0";
            }

            // Integer and cent digits are counted together: with the default 18, a 16-digit
            // integer part passes and a 17th digit is rejected. On rejection the snapshot text is
            // written back while the watcher is still detached, which undoes the keystroke.
            if ( amount.length() + cents.length() > maxDigitNumber ) {
                Log.w(tag, "afterTextChanged maxDigitNumber reached! maxDigitNumber:" + maxDigitNumber);
                if ( null != onMaxDigitsReachedListener ) {
                    onMaxDigitsReachedListener.onOnMaxDigitsReachedListener(maxDigitNumber);
                }

                this.setText(beforeTextChangeInput);

                this.addTextChangedListener(priceTextWatcher);
                return;
            }

            // Listeners get the ungrouped cent value, so 1234.56 is reported as 123456; a parse
            // failure is only logged, and the text is still updated.
            if ( null != onPriceChangedListener ) {
                try {
                    StringBuilder priceLong = new StringBuilder();
                    priceLong.append(amount);
                    priceLong.append(cents);
                    onPriceChangedListener.onPriceChangedListener(this, Long.valueOf(
                            priceLong.toString()).longValue());
                } catch ( Exception e ) {
                    Log.e(tag, "onPriceChangedListener Exception:" + e, e);
                }
            }

            // Example with amount 1234567 and ',': separators is 2 and left is 1, so "1" is
            // followed by ",234" and ",567", giving 1,234,567. When left is 0, as for 123456, the
            // first group is added without a separator, giving 123,456.
            if ( amount.length() > 3 && null != thousandSeparator && 0 < thousandSeparator.length() ) {
                int separators = amount.length() / 3;
                int left = amount.length() % 3;
                StringBuilder tempAmount = new StringBuilder(amount.substring(0, left));
                Log.v(tag, "separators:" + separators + " left:" + left + " begin tempAmount:" + tempAmount + " amount:" + amount);
                for ( int i = 0; i < separators; i++ ) {
                    if ( 0 == i ) {
                        if ( 0 < left ) {
                            tempAmount.append(thousandSeparator);
                            tempAmount.append(amount.substring((i * 3) + left, (i * 3) + 3 + left));
                        } else {
                            tempAmount.append(amount.substring((i * 3) + left, (i * 3) + 3 + left));
                        }
                    } else {
                        tempAmount.append(thousandSeparator);
                        tempAmount.append(amount.substring((i * 3) + left, (i * 3) + 3 + left));
                    }
                    Log.v(tag, "tempAmount:" + tempAmount);
                }
                Log.v(tag, "final tempAmount:" + tempAmount);
                amount = tempAmount.toString();
            }

            this.setText(amount + decimalSeparator + cents);
            Log.v(tag, "cents:" + cents + " amount:" + amount);

            if ( cursorVisible ) {
                this.setSelection(this.getText().length());
            }
        } catch ( Exception e ) {
            Log.e(tag, "setPrice Exception:" + e.getMessage(), e);
        }

        // Every path reattaches the watcher: this line for normal and failed runs, and the
        // max-digit branch for its own early return.
        this.addTextChangedListener(priceTextWatcher);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Clearing the flag here means the next edit is processed even if no text change followed
        // the last restore.
        restoredState = false;
        long price = getPrice();
        Log.v(tag, "onSaveInstanceState() price:" + price);
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putLong("PRICE", price);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Set before the superclass restores the text, so the watcher's next change returns early;
        // setPrice then rebuilds the formatted text from the saved cents.
        restoredState = true;
        if ( state instanceof Bundle ) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            Log.v(tag, "onRestoreInstanceState() price:" + bundle.getLong("PRICE", 0));
            setPrice(String.valueOf(bundle.getLong("PRICE", 0)));
        }
        // Runs on every path, including a state that is not a Bundle, so the superclass method is
        // always called as the framework requires.
        super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
    }

    /**
     * Writes 0, the separator and 00 without passing through the watcher, so no price listener
     * fires; the watcher is reattached only if initializeView has already created it.
     */
    public void clear() {
        if ( null != priceTextWatcher ) {
            this.removeTextChangedListener(priceTextWatcher);
        }
        this.setText("0" + decimalSeparator + "00");
        setCursorVisible(cursorVisible);
        if ( cursorVisible ) {
            this.setSelection(this.getText().length());
        }

        if ( null != priceTextWatcher ) {
            this.addTextChangedListener(priceTextWatcher);
        }
    }
}
