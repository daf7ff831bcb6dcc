/*
 * Lets the user pick a financial institution from the list carried in the dialog data, built on
 * ListSelectionFragmentDialog. onCreateDialog builds the adapter after the base has set up the
 * RecyclerView, and the base attaches it later in onResume through getAdapter. A tapped row is
 * combined with the Integer passed in through the dialog data into a PaymentTypeFinanceInst. That
 * result goes to the hosting activity's DialogListener with action code 2, and long taps are only
 * logged.
 */
package hr.valvaza.yuber.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hr.valvaza.dispatchsp.services.obj.PaymentTypeFinancialInstitutionObj;
import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.fragmentappmodule.ui.layout.WrapperLinearLayoutManager;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yuber.ui.dialogs.obj.PaymentTypeFinanceInst;

import java.util.List;

/**
 * list selection dialog for picking a financial institution
 */

public class FinanceInstPickDialog extends ListSelectionFragmentDialog<Integer, PaymentTypeFinancialInstitutionObj, PaymentTypeFinanceInst> {

	@Override
	public String getDialogTag() {
		return FinanceInstPickDialog.class.getSimpleName();
	}

	/**
	 * Created in onCreateDialog and read by the base's onResume through getAdapter and by
	 * onItemClick; it is null until onCreateDialog has run.
	 */
	private MyAdapter adapter;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// create dialog
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// By this point the base has already found the list view, given it a layout manager and,
		// because setListClickListener returns true, registered the item click listener.
		Log.d(getDialogTag(), "onCreate");

		// set title
		TypefacedTextView dialogTitle = (TypefacedTextView) dialog.findViewById(R.id.titleText);
		String titleText = getString(R.string.card_register_dialog_pick_finance_inst);
		dialogTitle.setText(titleText);

		// get data
		List<PaymentTypeFinancialInstitutionObj> list = getDialogData().getListData();
		// The adapter is created even when there is no data, so getAdapter never hands null to the
		// list in onResume; with no list set it reports zero rows and the list is empty.
		adapter = new MyAdapter();

		// A null or empty list leaves the adapter without data and only writes a warning log; the
		// dialog is still returned and shown.
		if(list != null && list.size() > 0) {
			setData(list);
		} else {
			Logf.w(getDialogTag(), "loadData " + "no tariffs to be used for local trips!", 1, getActivity());
		}

		return dialog;
	}

	/**
	 * Hands the list reference straight to the adapter, and no notify call is made, so it must run
	 * before the adapter is attached in onResume.
	 */
	private void setData(List<PaymentTypeFinancialInstitutionObj> list) {
		adapter.setData(list);
	}

	@Override
	RecyclerView.LayoutManager getLayoutManager() {
		return new WrapperLinearLayoutManager(getActivity());
	}

	@Override
	RecyclerView.Adapter getAdapter() {
		return adapter;
	}

	@Override
	void setPreselected(@NonNull Object preselected) {
		Log.v(getTag(), "set preselectedVehicle ignored here");
	}

	@Override
	public void onItemClick(View view, int position) {
		Logf.d(getDialogTag(), "onItemClick position:" + position, 1, getActivity());

		// The same MainActivity clickNotAllowed and setClicked pair gates every dialog click
		// handler in this package; a rejected tap returns before anything is reported.
		if(MainActivity.clickNotAllowed()) {
			Logf.w(getDialogTag(), "click wait timeOut!", 1, getActivity());
			return;
		}
		MainActivity.setClicked();

		PaymentTypeFinancialInstitutionObj obj = adapter.getItem(position);
		// getItem returns null only when no list was ever set, and then the tap reports nothing.
		if(obj != null) {
			DialogListener listener = (DialogListener) getActivity();
			// The passed object must be an Integer or the cast throws; for example, with 7 passed
			// in and a row whose id is 3, the listener receives PaymentTypeFinanceInst(7, 3).
			PaymentTypeFinanceInst info = new PaymentTypeFinanceInst((Integer) getDialogData().getPassedObject(), obj.getId());
			// Action code 2 matches the base's positive button, and the dialog is not dismissed
			// here, so closing it is up to the listener.
			listener.dialogActionPerformed(this, getDialogData().getDialogId(), 2, info);
		}
		// no need to call super.onClick as list have their clicks not buttons
	}

	@Override
	public void onItemLongClick(View view, int position) {
		Logf.d(getDialogTag(), "onItemLongClick position:" + position, 1, getActivity());
	// no need to call super.onLongClick as list have their clicks not buttons
	}

	@Override
	boolean setListClickListener() {
		return true;
	}

	/**
	 * Holds the institution list by reference and shows each entry's name in a row inflated from
	 * list_item_call.
	 */
	private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {
		private List<PaymentTypeFinancialInstitutionObj> list;

		void setData(@NonNull List<PaymentTypeFinancialInstitutionObj> list) {
			this.list = list;
		}

		@NonNull
		@Override
		public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.list_item_call, parent, false);
			return new MyViewHolder(v);
		}

		@Override
		public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
			// The list is not null-checked here; with a null list getItemCount reports 0, so no
			// row is ever bound.
			PaymentTypeFinancialInstitutionObj obj = list.get(position);
			holder.content.setText(obj.name);
		}

		@Override
		public int getItemCount() {
			if(list != null) {
				return list.size();
			} else {
				return 0;
			}
		}

		PaymentTypeFinancialInstitutionObj getItem(int position) {
			if(list != null) {
				return list.get(position);
			} else {
				return null;
			}
		}

		class MyViewHolder extends RecyclerView.ViewHolder {

			final TypefacedTextView content;

			MyViewHolder(View itemView) {
				super(itemView);

				content = (TypefacedTextView) itemView.findViewById(R.id.value);
			}
		}
	}
}
