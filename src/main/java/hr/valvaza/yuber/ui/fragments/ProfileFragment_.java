/*
 * Wires ProfileFragment's annotated fields and handlers to the real views and bean. onCreate
 * installs this fragment's own notifier while init_ registers the fragment as a listener and
 * fetches the update task, then puts the previous notifier back. onCreateView keeps the root view,
 * and onViewCreated fires onViewChanged, which looks up each view by id and attaches the click and
 * focus listeners. onDestroyView drops the root view and every view field, and builder() is the
 * way to create instances.
 */
package hr.valvaza.yuber.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextInputEditText;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.servercom.UpdateCustomerTask_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
    extends ProfileFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so this one is swapped in
        // first. Restoring the previous notifier afterwards keeps other components from receiving
        // this fragment's registration.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, so any lookup made then leaves
        // the matching field null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept because internalFindViewById searches inside it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the destroyed view hierarchy. The fields stay null until the next onViewChanged
        // assigns them again.
        contentView_ = null;
        name = null;
        surname = null;
        email = null;
        phoneNumber = null;
        password = null;
        rePassword = null;
        profilePicture = null;
        btnSetPicture = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        updateCustomerTask = UpdateCustomerTask_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has handled the new view, which triggers onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast must match the view type in fragment_profile; a mismatch throws
        // ClassCastException here.
        name = (TypefacedTextInputEditText) hasViews.internalFindViewById(R.id.name);
        surname = (TypefacedTextInputEditText) hasViews.internalFindViewById(R.id.surname);
        email = (TypefacedTextInputEditText) hasViews.internalFindViewById(R.id.email);
        phoneNumber = (TypefacedTextView) hasViews.internalFindViewById(R.id.phoneNumber);
        password = (TypefacedTextInputEditText) hasViews.internalFindViewById(R.id.password);
        rePassword = (TypefacedTextInputEditText) hasViews.internalFindViewById(R.id.rePassword);
        profilePicture = (ImageView) hasViews.internalFindViewById(R.id.profilePicture);
        btnSetPicture = (FloatingActionButton) hasViews.internalFindViewById(R.id.btnSetPicture);
        // A listener is attached only when the view is present. The click is forwarded to the
        // package-private btnSetPictureClicked, which applies the click gate and the permission
        // check.
        if (btnSetPicture!= null) {
            btnSetPicture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileFragment_.this.btnSetPictureClicked();
                }
            });
        }
        // All five editable fields share myFocusChanged. phoneNumber is a TextView and gets no
        // focus listener.
        if (name!= null) {
            name.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ProfileFragment_.this.myFocusChanged(view, hasFocus);
                }
            });
        }
        if (surname!= null) {
            surname.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ProfileFragment_.this.myFocusChanged(view, hasFocus);
                }
            });
        }
        if (email!= null) {
            email.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ProfileFragment_.this.myFocusChanged(view, hasFocus);
                }
            });
        }
        if (password!= null) {
            password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ProfileFragment_.this.myFocusChanged(view, hasFocus);
                }
            });
        }
        if (rePassword!= null) {
            rePassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    ProfileFragment_.this.myFocusChanged(view, hasFocus);
                }
            });
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, ProfileFragment>
    {


        @Override
        public ProfileFragment build() {
            // Returns the subclass, so that the view and bean binding above takes place, with the
            // arguments collected by FragmentBuilder.
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
