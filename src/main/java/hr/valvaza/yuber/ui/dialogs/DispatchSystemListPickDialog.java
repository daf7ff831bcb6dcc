/*
 * Shows a pickable list of dispatch systems inside the ListSelectionFragmentDialog frame. It
 * supplies that frame with a linear layout manager, a RecyclerView adapter and a flag that turns
 * item clicks on. The list comes from the dialog data's list and is handed to the adapter in
 * onCreateDialog. A click on a row sends that DispatchSystemDbObj to the hosting activity through
 * DialogListener with action code 2. Preselection and long clicks do nothing here.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import hr.valvaza.fragmentappmodule.ui.dialogs.DialogListener;
import hr.valvaza.fragmentappmodule.ui.layout.WrapperLinearLayoutManager;
import hr.valvaza.loggingmodule.Logf;
import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.activity.MainActivity;
import hr.valvaza.yubercore.db.model.DispatchSystemDbObj;

import java.util.List;

public class DispatchSystemListPickDialog extends ListSelectionFragmentDialog<Object, DispatchSystemDbObj, DispatchSystemDbObj>
{
    /**
     * Created in onCreateDialog after the base dialog is built, and returned by getAdapter.
     */
    private MyAdapter adapter;

    /**
     * Each row shows only the dispatch system's name; the row's image view is looked up but never
     * set.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder>
    {
        /**
         * Stays null until setData is called; a null list gives zero items.
         */
        private List<DispatchSystemDbObj> list;

        void setData(@NonNull List<DispatchSystemDbObj> list)
        {
            this.list = list;
        }

        class MyViewHolder extends RecyclerView.ViewHolder
        {
            final ImageView image;
            final TextView value;

            MyViewHolder(View itemView)
            {
                super(itemView);

                value = itemView.findViewById(R.id.value);
                image = itemView.findViewById(R.id.image);
            }
        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
        {
            // Inflates list_item_call without attaching it, and lets RecyclerView add it to the
            // parent.
            View mContentsView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_call, parent, false);

            return new MyViewHolder(mContentsView);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position)
        {
            // A null item, which happens only when no list was set, leaves the row's text as
            // inflated.
            DispatchSystemDbObj item = getItem(position);
            if (item != null)
            {
                holder.value.setText(item.name);
            }
        }

        @Override
        public int getItemCount()
        {
            if (list != null)
            {
                return list.size();
            }
            else return 0;
        }

        /**
         * Returns null when no list is set; otherwise it relies on the position being within the
         * list's range.
         */
        DispatchSystemDbObj getItem(int position)
        {
            if (list != null)
            {
                return list.get(position);
            }
            else
            {
                return null;
            }
        }
    }

    @Override
    public String getDialogTag() { return DispatchSystemListPickDialog.class.getSimpleName(); }

    @Override
    RecyclerView.LayoutManager getLayoutManager()
    {
        return new WrapperLinearLayoutManager(getActivity());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Log.d(getDialogTag(), "onCreate");

        ((TypefacedTextView) dialog.findViewById(R.id.titleText)).
                setText(getString(R.string.dialog_call_dispatch_system_select));

        // The list comes from the dialog data, not from a database query.
        List<DispatchSystemDbObj> list = getDialogData().getListData();

        adapter = new MyAdapter();

        // Only a non-empty list is given to the adapter; a null or empty one leaves the adapter
        // with zero items and shows a warning toast.
        if (list != null && list.size() > 0)
        {
            setData(list);
        }
        else
        {
            Logf.w(getDialogTag(), "loadData no data to be used", Toast.LENGTH_LONG, getActivity());
        }

        return dialog;
    }

    private void setData(List<DispatchSystemDbObj> nList)
    {
        adapter.setData(nList);
    }

    @Override
    RecyclerView.Adapter getAdapter() { return adapter; }

    /**
     * Returning true has the base class send row clicks to onItemClick.
     */
    @Override
    boolean setListClickListener() { return true; }

    @Override
    void setPreselected(@NonNull Object selectedObj)
    {
        Log.v(getTag(), "set preselectedVehicle ignored here");
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // While MainActivity reports that clicks are not allowed, the click is dropped with a
        // warning toast; otherwise setClicked records it first.
        if (MainActivity.clickNotAllowed())
        {
            Logf.w(getDialogTag(), "click wait timeOut!", Toast.LENGTH_LONG, getActivity());
            return;
        }
        MainActivity.setClicked();

        Logf.d(getDialogTag(), "onItemClick position:" + position, Toast.LENGTH_LONG, getActivity());
        DispatchSystemDbObj item = adapter.getItem(position);
        // A click sends the chosen dispatch system itself with action code 2; a null item sends
        // nothing.
        if (item != null) {
            // on click fire event:
            ((DialogListener) getActivity()).dialogActionPerformed(this, getDialogData().getDialogId(), 2, item);
        }
     }

    @Override
    public void onItemLongClick(View view, int position)
    {
        Logf.d(getDialogTag(), "onItemLongClick position:" + position, Toast.LENGTH_LONG, getActivity());
        // there are no long click actions here!
    }

}
