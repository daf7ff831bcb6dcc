package hr.valvaza.widgetsmodule.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import hr.valvaza.widgetsmodule.R;
import hr.valvaza.widgetsmodule.widgetutils.CustomFontsUtil;

/**
 * Used to get address out from input and request
 * the autocomplete results.
 */
public class AddressEditTextAutoComplete extends AppCompatEditText {

    /**
     * Logging tag.
     */
    private final String tag = AddressEditTextAutoComplete.class.getSimpleName();

    /**
     * Keys used for handling cursor position.
     */
    private final int STARTING = 0, END = 1;

    /**
     * Indexes of the compound drawables.
     */
    final int DRAWABLE_LEFT = 0, DRAWABLE_TOP = 1, DRAWABLE_RIGHT = 2, DRAWABLE_BOTTOM = 3;

    /**
     * Used to determine if we should allow the user to put the cursor
     * on the field, or set the cursor to the last position automatically!
     */
    private int cursorStatus = END;

    /**
     * Whether the delete image of the view is shown.
     */
    private boolean imageRightShown;

    /**
     * Id of right (delete) image. Displayed if it is not -1.
     */
    private int deleteImg;

    /**
     * Size of right image.
     */
    private int deleteImgSize;

    /**
     * Used because of number of editing callbacks
     * that it gets afterTextChanged.
     */
    private boolean triggerAutocomplete;

    /**
     * Minimum text length to trigger autocomplete.
     */
    private int autoCompleteStartCount;

    /**
     * Handler for delayed cursor and keyboard actions.
     */
    private Handler handler;

    /**
     * Used to show and hide the soft keyboard.
     */
    private InputMethodManager imm;

    /**
     * User of the address edit text.
     */
    private AddressAutoCompleteListener addressAutoCompleteListener;

    /**
     * Only the constructors taking an AttributeSet run initMyAutocomplete. With this one the
     * listeners, handler and input method manager stay unset.
     */
    public AddressEditTextAutoComplete(Context context) {
        super(context);
    }

    public AddressEditTextAutoComplete(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMyAutocomplete(context, attrs);
    }

    public AddressEditTextAutoComplete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMyAutocomplete(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddressEditTextAutoComplete(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        initMyAutocomplete(context, attrs);
    }

    /**
     * Used to inform the listener of editing start only once.
     */
    private boolean editStartedInformed;

    /**
     * Used to initialize the input field from its attributes.
     *
     * @param context Context needed for backward compatible drawables.
     * @param attrs   Attributes of the view to set up.
     */
    private void initMyAutocomplete(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.hr_valvaza_widget_AddressEditTextAutoComplete);
        // Defaults apply when an attribute is absent: autocomplete starts at 3 characters, -1
        // marks no delete image, and eraseOnActionDown is off.
        autoCompleteStartCount = a.getInt(R.styleable.hr_valvaza_widget_AddressEditTextAutoComplete_autoCompleteStartCount, 3);
        deleteImg = a.getResourceId(R.styleable.hr_valvaza_widget_AddressEditTextAutoComplete_deleteImg, -1);
        deleteImgSize = a.getDimensionPixelSize(R.styleable.hr_valvaza_widget_AddressEditTextAutoComplete_deleteImgSize, -1);
        eraseOnActionDown = a.getBoolean(R.styleable.hr_valvaza_widget_AddressEditTextAutoComplete_eraseOnActionDown, false);
        a.recycle();
        CustomFontsUtil.setCustomFont(this, context, attrs, R.styleable.hr_valvaza_widget_AddressEditTextAutoComplete, R.styleable.hr_valvaza_widget_AddressEditTextAutoComplete_myFont);
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        handler = new Handler();
        // Must run after deleteImg and deleteImgSize are read, because the drawable is sized from
        // deleteImgSize.
        setDrawableRight(context, deleteImg);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.w(tag, "afterTextChanged triggerAutocomplete:" + triggerAutocomplete + " s.length():" + s.length());
                // A false flag swallows exactly one text change. Programmatic setText calls clear
                // it first, so the text they set sends no request, and the flag is re-armed below
                // for the next edit.
                if (triggerAutocomplete) {
                    // A request is sent only once the text reaches the threshold. With the default
                    // of 3, "Ma" sends nothing and "Mai" sends "Mai".
                    if (s.length() >= autoCompleteStartCount) {
                        Log.d(tag, "afterTextChanged MAKE AUTOCOMPLETE REQUEST");
                        if (addressAutoCompleteListener != null) {
                            addressAutoCompleteListener.triggerAutocompleteRequest(s.toString());
                        } else {
                            Log.w(tag, "NO LISTENER SET TO TRIGGER AUTOCOMPLETE");
                        }
                    } else {
                        Log.w(tag, "autoCompleteStartCount:" + autoCompleteStartCount + " s.length():" + s.length());
                    }
                } else {
                    triggerAutocomplete = true;
                    // Clearing this lets the next tap on the delete image report editingStarted
                    // again.
                    editStartedInformed = false;
                }
            }
        });
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                Log.d(tag, "hasFocus:" + hasFocus);
                // Keyboard calls are posted 10 ms later, so they run after this focus callback has
                // returned.
                if (!hasFocus) {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("keyboard", "AddressEditTextAutoComplete: hideIt");
                            imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }, 10);
                } else {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Focus is requested again before the keyboard is shown, since
                            // showSoftInput acts on the focused view.
                            requestFocus();
                            Log.d("keyboard", "AddressEditTextAutoComplete: shot it");
                            imm.showSoftInput(AddressEditTextAutoComplete.this, 0);
                        }
                    }, 10);
                }
            }
        });
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent e) {
                // Index 2 is the right drawable (DRAWABLE_RIGHT). The hit test runs only when a
                // delete image was configured and is currently set.
                if (deleteImg != -1 && AddressEditTextAutoComplete.this.getCompoundDrawables()[2] != null) {
                    Rect r = AddressEditTextAutoComplete.this.getCompoundDrawables()[2].getBounds();
                    // The hit area is the drawable's width measured from the right edge, plus 10
                    // px slack on each side. For example, getWidth() 500, drawable width 40 and
                    // right padding 16 give x from 450 to 494. y spans the padded height, widened
                    // by 10 px.
                    if (e.getX() >= (v.getWidth() - r.width() - 10)
                            && e.getX() <= (v.getWidth() - v.getPaddingRight() + 10)
                            && e.getY() >= (v.getPaddingTop() - 10)
                            && e.getY() <= (v.getHeight() - v.getPaddingBottom() + 10)) {
                        Log.d(tag, "clicked on delete image ACTION_UP!");
                        if (e.getAction() == MotionEvent.ACTION_UP) {
                            Log.d(tag, "clicked on delete image ACTION_UP!");
                            if (addressAutoCompleteListener != null) {
                                addressAutoCompleteListener.rightImgClicked(AddressEditTextAutoComplete.this);
                                // editingStarted is reported once per armed cycle here;
                                // afterTextChanged clears the flag when it re-arms autocomplete.
                                if (!editStartedInformed) {
                                    editStartedInformed = true;
                                    addressAutoCompleteListener.editingStarted();
                                }
                            }
                        }
                        // Every event inside the area is consumed, so the touch never reaches the
                        // text. The callbacks fire only on ACTION_UP.
                        return true;
                    }
                }
                Log.w(tag, "" + e.getAction());
                // ACTION_DOWN arms autocomplete and reports editingStarted on every press, unlike
                // the delete-image path. It is consumed, so the EditText's own handling does not
                // see the down event.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    if (addressAutoCompleteListener != null) {
                        // With eraseOnActionDown the listener is also asked to clear the field.
                        // Without a listener nothing is armed.
                        if (eraseOnActionDown) {
                            triggerAutocomplete = true;
                            addressAutoCompleteListener.editingStarted();
                            addressAutoCompleteListener.eraseOnActionDown(AddressEditTextAutoComplete.this);
                        } else {
                            triggerAutocomplete = true;
                            addressAutoCompleteListener.editingStarted();
                        }
                    }
                    return true;
                } else if (e.getAction() == MotionEvent.ACTION_UP) {
                    // Only after reverseCurrentShownAddress (STARTING) is the cursor pushed to the
                    // end, and that move runs 200 ms later.
                    if (cursorStatus == STARTING) {
                        if (!editStartedInformed) {
                            if (addressAutoCompleteListener != null) {
                                addressAutoCompleteListener.editingStarted();
                                editStartedInformed = true;
                            }
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //on action up set to end of view.
                                setSelection(length());
                                // The status returns to END only once the selection really reached
                                // the end, so a move that did not land is retried on the next
                                // ACTION_UP.
                                if (getSelectionStart() == length()) {
                                    cursorStatus = END;
                                    Log.w(tag, e.getAction() + " set to END");
                                }
                            }
                        }, 200);
                    }
                }
                // Other events, and ACTION_UP outside the delete image, fall through to the normal
                // EditText handling.
                return false;
            }
        });
        setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled. Returning false keeps the default editor-action
                // behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (addressAutoCompleteListener != null) {
                        addressAutoCompleteListener.positionAddress();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Used to hide the keyboard from the view.
     *
     * @param context Context
     */
    public void hideKeyboardFromView(Context context) {
        // imm is fetched here if initialization did not set it.
        if (imm == null) {
            imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (handler == null) {
            handler = new Handler();
        }
        // Hides the keyboard after 500 ms, and only if it was shown implicitly
        // (HIDE_IMPLICIT_ONLY).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                imm.hideSoftInputFromWindow(getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        }, 500);
    }

    /**
     * Used to set the right drawable.
     *
     * @param context The context.
     * @param imgId   The image id.
     */
    public void setDrawableRight(Context context, int imgId) {
        // -1 means no image. The flag is then cleared and the current compound drawables are left
        // untouched.
        if (imgId != -1) {
            Drawable drawableRight;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                drawableRight = context.getDrawable(imgId);
            } else {
                drawableRight = ContextCompat.getDrawable(context, imgId);
            }
            // A drawable that does not resolve clears the flag and leaves the current drawables as
            // they are.
            if (drawableRight == null) {
                imageRightShown = false;
                return;
            }
            // setCompoundDrawables uses these bounds as given, so the image is drawn as a
            // deleteImgSize square, or at its intrinsic size when no size was set. The left, top
            // and bottom drawables are cleared.
            if (deleteImgSize < 0) {
                drawableRight.setBounds(0, 0, drawableRight.getIntrinsicWidth(), drawableRight.getIntrinsicHeight());
            } else {
                drawableRight.setBounds(0, 0, deleteImgSize, deleteImgSize);
            }
            setCompoundDrawables(null, null, drawableRight, null);
            imageRightShown = true;
        } else {
            imageRightShown = false;
        }
    }

    /**
     * Used to get image right shown status.
     *
     * @return True if image right has been set, false otherwise.
     */
    public boolean isImageRightShown() {
        return imageRightShown;
    }

    /**
     * Used to remove all the compound drawables from the EditText.
     */
    public void removeDrawables() {
        // imageRightShown is not changed here.
        setCompoundDrawables(null, null, null, null);
    }

    /**
     * Used to add address (Strings) to your view.
     *
     * @param addressParts Parts of the address to be shown on the view.
     */
    public void setAddress(String... addressParts) {
        //set it to end so it will get trigger when the user enables the cursor to be on the string starting
        cursorStatus = END;
        // Cleared before setText so that the text change it causes sends no autocomplete request
        // (see afterTextChanged).
        triggerAutocomplete = false;
        this.addressParts = addressParts;
        setText(getAddress(false));
        setCursorPosition(cursorStatus);
        // Always asks for the keyboard, while the overload taking shouldFocus does not.
        if (imm == null) {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.showSoftInput(this, 0);

    }

    public void setAddress(boolean shouldFocus, String... addressParts) {
        //set it to end so it will get trigger when the user enables the cursor to be on the string starting
        cursorStatus = END;
        triggerAutocomplete = false;
        this.addressParts = addressParts;
        setText(getAddress(false));
        setCursorPosition(shouldFocus,cursorStatus);

    }

    /**
     * Used to reverse the address.
     *
     * @param reversed True if the address should be reversed, false otherwise.
     */
    public void reverseCurrentShownAddress(boolean reversed) {
        // STARTING makes the next ACTION_UP move the cursor to the end. The cursor is not moved
        // here.
        this.cursorStatus = STARTING;
        this.triggerAutocomplete = false;
        setText(getAddress(reversed));
    }

    /**
     * Used to show the stored address parts on the view.
     *
     * @param triggerAutocomplete True to enable autocomplete, false to disable it.
     * @param reversed            True if the address should be reversed, false otherwise.
     */
    private void setAddress(boolean triggerAutocomplete, boolean reversed) {
        this.triggerAutocomplete = triggerAutocomplete;
        setText(getAddress(reversed));
    }

    /**
     * Used to get address.
     *
     * @param reversed Address to be returned in reversed order.
     * @return Current address state as String.
     */
    private String getAddress(boolean reversed) {
        // Parts are joined with no separator and null parts are skipped. {"Main St ", null, "5"}
        // gives "Main St 5", and reversed gives "5Main St ". A null array gives "".
        StringBuilder address = new StringBuilder();
        if (addressParts != null) {
            if (reversed) {
                for (int i = addressParts.length - 1; i >= 0; i--) {
                    if (addressParts[i] != null) {
                        address.append(addressParts[i]);
                    }
                }
            } else {
                for (String addressPart : addressParts) {
                    if (addressPart != null) {
                        address.append(addressPart);
                    }
                }
            }
        }
        return address.toString();
    }

    /**
     * Parts of the address.
     */
    private String[] addressParts;

    /**
     * Used to erase the complete text on action down.
     */
    private boolean eraseOnActionDown;

    /**
     * Used to determine if autocomplete should be triggered.
     *
     * @return True if autocomplete is triggered, false otherwise.
     */
    public boolean isTriggerAutocomplete() {
        return triggerAutocomplete;
    }

    /**
     * Used to enable/disable triggering the autocomplete (show).
     *
     * @param triggerAutocomplete True to enable autocomplete, false to disable it.
     */
    public void setTriggerAutocomplete(boolean triggerAutocomplete) {
        this.triggerAutocomplete = triggerAutocomplete;
    }

    /**
     * Used to get the count of chars to trigger autocomplete.
     *
     * @return Count of chars to trigger autocomplete.
     */
    public int getAutoCompleteStartCount() {
        return autoCompleteStartCount;
    }

    /**
     * Used to set the count of letters to trigger autocomplete.
     *
     * @param autoCompleteStartCount Count of letters to trigger autocomplete.
     */
    public void setAutoCompleteStartCount(int autoCompleteStartCount) {
        this.autoCompleteStartCount = autoCompleteStartCount;
    }

    /**
     * Used to get addressAutoCompleteListener listener.
     *
     * @return AddressAutoCompleteListener
     */
    public AddressAutoCompleteListener getAddressAutoCompleteListener() {
        return addressAutoCompleteListener;
    }

    /**
     * Used to set the manual listener needed for callbacks.
     *
     * @param addressAutoCompleteListener Instance implementing AddressAutoCompleteListener.
     */
    public void setAddressAutoCompleteListener(AddressAutoCompleteListener addressAutoCompleteListener) {
        this.addressAutoCompleteListener = addressAutoCompleteListener;
        // Registering a listener also makes an implicit keyboard request.
        if (imm == null) {
            imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Used to set cursor to end position
     */
    public void setCursorPosition(int cursorStatus) {
        // Moves the cursor to the end only while the view's cursorStatus field is END, requesting
        // focus first.
        if (END == this.cursorStatus) {
            requestFocus();
            setSelection(getText().length());
        }
    }

    /**
     * Used to set cursor to end position if allowed
     */
    public void setCursorPosition(boolean shouldFocus,int cursorStatus) {
        // Focus is requested only when shouldFocus is set, but the cursor still moves to the end.
        if (END == this.cursorStatus) {
            if(shouldFocus){
                requestFocus();
            }
            setSelection(getText().length());
        }
    }

    /**
     * Callbacks of the address autocomplete.
     */
    public interface AddressAutoCompleteListener {

        /**
         * Used to position address.
         */
        void positionAddress();

        /**
         * Called when the user starts editing.
         */
        void editingStarted();

        /**
         * Called when the user clicked on the delete image.
         *
         * @param addressEditTextAutoComplete Address edit text.
         */
        void rightImgClicked(AddressEditTextAutoComplete addressEditTextAutoComplete);

        /**
         * Called when on action down event has been fired.
         *
         * @param addressEditTextAutoComplete Address edit text.
         */
        void eraseOnActionDown(AddressEditTextAutoComplete addressEditTextAutoComplete);

        /**
         * Called when the autocomplete should trigger request.
         *
         * @param query Query used to do the request.
         */
        void triggerAutocompleteRequest(String query);
    }

}
