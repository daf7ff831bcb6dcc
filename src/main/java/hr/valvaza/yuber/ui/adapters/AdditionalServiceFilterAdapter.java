/*
 * Shows additional-service filter entries in a RecyclerView, one row each, with a localized name
 * and either a checkbox (multiselect entries) or a radio button. The language index is read from
 * the device at construction and again on every addAll. onBindViewHolder uses it to pick the
 * localized service and group names, falling back to the plain names when no translation is found.
 * A group title appears only on the row that AdditionalServicesDbStore reports as first in its
 * group. The list passed to the constructor is kept as is, and addAll and clear change its
 * contents in place.
 */
package hr.valvaza.yuber.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.yuber.R;
import hr.valvaza.yubercore.db.imdb.AdditionalServicesDbStore;
import hr.valvaza.yubercore.db.model.AdditionalServiceFilterDbObj;
import hr.valvaza.yubercore.utils.AppUtils;

import java.util.ArrayList;

public class AdditionalServiceFilterAdapter extends RecyclerView.Adapter<AdditionalServiceFilterAdapter.AddServiceViewHolder>  {
    /**
     * This is the caller's own list object, so addAll and clear also change what the caller holds.
     */
    private ArrayList<AdditionalServiceFilterDbObj> additionalServicesList;
    private Context context;
    /**
     * Key into the getNameLoc and getGroupNameLoc maps; re-read in addAll so a device language
     * change takes effect when data is reloaded.
     */
    private int lngId;

    /**
     * Caches the row's four child views once per inflated row so binding does no view lookups.
     */
    static class AddServiceViewHolder extends RecyclerView.ViewHolder {
        private TypefacedTextView groupTitle;
        private TypefacedTextView addServiceName;
        private RadioButton radioButton;
        private CheckBox checkBox;

        AddServiceViewHolder(View itemView) {
            super(itemView);

            groupTitle = (TypefacedTextView) itemView.findViewById(R.id.groupTitle);
            addServiceName = (TypefacedTextView) itemView.findViewById(R.id.addServiceName);
            radioButton = (RadioButton) itemView.findViewById(R.id.radioButton);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }

    public AdditionalServiceFilterAdapter(ArrayList<AdditionalServiceFilterDbObj> additionalServicesList, Context context) {
        this.additionalServicesList = additionalServicesList;
        this.context = context;
        notifyDataSetChanged();

        lngId = AppUtils.getDeviceLanguageId(context);
    }

    @NonNull
    @Override
    public AddServiceViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.filter_additional_services_list_row, viewGroup, false);
        return new AddServiceViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull AddServiceViewHolder viewHolder, int position) {
        // Both controls are reset first because a recycled row still carries the checked state of
        // the item it showed before.
        viewHolder.checkBox.setChecked(false);
        viewHolder.radioButton.setChecked(false);

        AdditionalServiceFilterDbObj additionalSevice = additionalServicesList.get(position);
        String curLngName = null;
        String curLngGroupName = null;
        // Two cases reach the fallback below: the localized map is null, or it has no entry for
        // lngId. For example, with lngId 2 and a map holding only key 1, get returns null and
        // getName() is shown.
        if(additionalSevice.getNameLoc()!=null) {
            curLngName = additionalSevice.getNameLoc().get(lngId);
        }

        if(curLngName==null) {
            Log.w(AdditionalServiceFilterAdapter.class.getSimpleName(), "getNameLoc missing for lngId:" + lngId + " set name:" + additionalSevice.getName());
            curLngName = additionalSevice.getName();
        }

        Log.v(AdditionalServiceFilterAdapter.class.getSimpleName(), "addSrv:" + additionalSevice.getName() +
                " checked:" + additionalSevice.isCheckedFilter() + " multiEnabled:" + additionalSevice.isMultiselectEnabled());

        viewHolder.addServiceName.setText(curLngName);
        // Both controls get the same checked state, but only one is visible: multiselect entries
        // show the checkbox and the rest show the radio button.
        viewHolder.checkBox.setChecked(additionalSevice.isCheckedFilter());
        viewHolder.checkBox.setVisibility(additionalSevice.isMultiselectEnabled() ? View.VISIBLE : View.GONE);
        viewHolder.radioButton.setChecked(additionalSevice.isCheckedFilter());
        viewHolder.radioButton.setVisibility(!additionalSevice.isMultiselectEnabled() ? View.VISIBLE : View.GONE);

        // The store decides, from display system id, group id and service id, whether this row
        // starts its group; only that row shows a header.
        if (AdditionalServicesDbStore.getInstance(context).isFirstInGroup(additionalSevice.getDispSysId(), additionalSevice.getGId(), additionalSevice.getAddSrvId())) {
            viewHolder.groupTitle.setVisibility(View.VISIBLE);

            // The group name uses the same lookup-then-fallback rule as the service name, with
            // getAdditionalServiceGroupName() as the default.
            if(additionalSevice.getGroupNameLoc()!=null) {
                curLngGroupName = additionalSevice.getGroupNameLoc().get(lngId);
            }

            if(curLngGroupName==null) {
                Log.w(AdditionalServiceFilterAdapter.class.getSimpleName(), "getGroupNameLoc missing  for lngId:" + lngId + " set name:" + additionalSevice.getAdditionalServiceGroupName());
                curLngGroupName = additionalSevice.getAdditionalServiceGroupName();
            }

            viewHolder.groupTitle.setText(curLngGroupName);
        } else {
            viewHolder.groupTitle.setVisibility(View.GONE);
            // Text is cleared as well as hidden so a recycled row cannot later show a previous
            // item's group title.
            viewHolder.groupTitle.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return additionalServicesList.size();
    }

    /**
     * Returns null instead of throwing for positions outside the list, for example -1 or size(),
     * so callers must check for null.
     */
    public AdditionalServiceFilterDbObj getItem(int position) {
        if(position >= 0 && position<additionalServicesList.size()) {
            Log.v(AdditionalServiceFilterAdapter.class.getSimpleName(), "adapter list size:" + additionalServicesList.size());
            return additionalServicesList.get(position);
        } else {
            Log.e(AdditionalServiceFilterAdapter.class.getSimpleName(), "getItem at position:" + position + " OUT OF BOUNDS! list size:" + additionalServicesList.size());
            return null;
        }
    }

    /**
     * Replaces the contents and always notifies. A null or empty list leaves the adapter empty,
     * the same as clear().
     */
    public void addAll(ArrayList<AdditionalServiceFilterDbObj> list) {
        lngId = AppUtils.getDeviceLanguageId(context);

        additionalServicesList.clear();
        if(list!=null && list.size()>0) {
            additionalServicesList.addAll(list);
        } else {
            Log.w(AdditionalServiceFilterAdapter.class.getSimpleName(), "NOTHING TO ADD");
        }
        notifyDataSetChanged();
    }

    public void clear() {
        additionalServicesList.clear();
        notifyDataSetChanged();
    }

}
