/*
 * Base for dialogs that show a list of rows in the dialog_list_pick layout, passing its three type
 * parameters straight to BaseFragmentDialog. onCreateDialog finds the RecyclerView, asks the
 * subclass for a layout manager and, if the subclass wants it, registers itself for item taps. The
 * adapter is attached only in onResume, so a subclass can build it in its own onCreateDialog after
 * calling super. onResume then either scrolls to the given selection index or hands the passed
 * object to setPreselected, and the positive and negative buttons report action codes 2 and 3.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import hr.valvaza.fragmentappmodule.ui.dialogs.BaseFragmentDialog;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.ui.adapters.RecyclerItemClickListener;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;

/**
 * base dialog for picking an item from a list
 */
public abstract class ListSelectionFragmentDialog<P, L, RE> extends BaseFragmentDialog<P, L, RE> implements View.OnClickListener, RecyclerItemClickListener.OnItemClickListener {

	/**
	 * Set in onCreateDialog and used in onResume, which relies on onCreateDialog having run first.
	 */
	private RecyclerView recyclerView;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		Log.v(getDialogTag(), "onCreateDialog");

		recyclerView = (RecyclerView) dialog.findViewById(R.id.list);
		// The layout manager is set here, well before onResume attaches the adapter.
		recyclerView.setLayoutManager(getLayoutManager());

		if(setListClickListener()) {
			recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), recyclerView, this));
		}

		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The adapter from getAdapter is attached on every resume, so returning from the
		// background binds the rows again.
		recyclerView.setAdapter(getAdapter());

		// A selection of -1 means none; with selection 4 the list scrolls to row 4, and
		// setPreselected is skipped even when a passed object exists.
		if(getDialogData().getSelection() != -1) {
			recyclerView.scrollToPosition(getDialogData().getSelection());
		} else if(getDialogData().getSelection() == -1 && getDialogData().getPassedObject() != null) {
			// no selection given: let the subclass treat the passed object as preselected
			Log.v(getTag(), "set preselectedVehicle:" + getDialogData().getPassedObject());
			setPreselected(getDialogData().getPassedObject());
		}
	}

	/**
	 * These abstract methods are package-private, so only subclasses in this package can implement
	 * them.
	 */
	abstract RecyclerView.LayoutManager getLayoutManager();

	abstract RecyclerView.Adapter getAdapter();

	abstract void setPreselected(@NonNull Object preselected);

	@Override
	protected int getContentView() {
		return R.layout.dialog_list_pick;
	}

	@Override
	public void onClick(View view) {
		if(MainActivity.clickNotAllowed()) {
			Logf.w(getDialogTag(), "click wait timeOut!", 1, getActivity());
			return;
		}
		MainActivity.setClicked();

		int id = view.getId();
		// Both buttons report the dialog data's return object, positive with code 2 and negative
		// with code 3, and neither branch dismisses the dialog.
		if(R.id.positiveBtn == id) {
			Log.v(getDialogTag(), "positiveBtn onClick");
			DialogListener listener = (DialogListener) getActivity();
			listener.dialogActionPerformed(this, getDialogData().getDialogId(), 2,
					getDialogData().getReturnObject());
		} else if(R.id.negativeBtn == id) {
			Log.v(getDialogTag(), "negativeBtn onClick");
			DialogListener listener = (DialogListener) getActivity();
			listener.dialogActionPerformed(this, getDialogData().getDialogId(), 3,
					getDialogData().getReturnObject());
		} else {
			Log.w(getDialogTag(), "UNHANDLED DIALOG onClick");
		}
	}

	@Override
	protected int getStyle() {
		return R.style.Theme_Dialog_Translucent;
	}

	/**
	 * whether list item clicks are handled by this dialog
	 */
	abstract boolean setListClickListener();
}
