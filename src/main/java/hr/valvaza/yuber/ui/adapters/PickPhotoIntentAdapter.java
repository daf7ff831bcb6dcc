/*
 * Lists Intents as rows made of an icon and a label, and reports a tap on a row together with its
 * index and Intent. The icon comes from an "EXTRA_IMAGE" resource id in the Intent's extras, or
 * else the icon of the Intent's package, or else the icon of the activity it resolves to. The
 * label comes from "EXTRA_TEXT", or else the package's application label. Row views are reused
 * through a ViewHolder kept in the view's tag.
 */
package hr.valvaza.yuber.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hr.valvaza.commonutilsmodule.android.AndroidUtilsResources;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.ui.listeners.OnClickListItemListener;

import java.util.List;

public class PickPhotoIntentAdapter extends ArrayAdapter<Intent> {

    private Context context;
    private int resourceId;
    private OnClickListItemListener onClickListItemListener;
    /**
     * Taken once from the context and used for every icon and label lookup.
     */
    private PackageManager packageManager;


    public PickPhotoIntentAdapter(Context context, int resourceId, List<Intent> itemList, OnClickListItemListener onClickListItemListener) {
        super(context, resourceId, itemList);
        this.context = context;
        this.resourceId = resourceId;
        this.onClickListItemListener = onClickListItemListener;
        this.packageManager = context.getPackageManager();
    }

    @Override
    @NonNull
    public View getView(final int i, View view, @NonNull ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A new view is inflated only when there is none to reuse; a reused view already carries
        // its holder as a tag.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            view = inflater.inflate(this.resourceId, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.img = view.findViewById(R.id.img);
            viewHolder.text = view.findViewById(R.id.text);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final Intent iIntent = getItem(i);

        Drawable iconDrawable = null;
        try {
            if(iIntent != null){
                // The extra holds a drawable resource id, which is resolved through
                // AndroidUtilsResources.
                if(iIntent.getExtras() != null && iIntent.getExtras().containsKey("EXTRA_IMAGE")){ //use custom icon from the intent extras
                    iconDrawable = AndroidUtilsResources.getDrawable(context, iIntent.getExtras().getInt("EXTRA_IMAGE"));
                } else{
                    try{//then try icon set as app icon
                        // getApplicationInfo throws when the Intent has no package or the package
                        // is not installed. The catch then asks for the activity icon that the
                        // Intent resolves to.
                        iconDrawable = packageManager.getApplicationIcon(packageManager.getApplicationInfo(iIntent.getPackage(), 0));
                        Log.d(PickPhotoIntentAdapter.class.getSimpleName(), "app icon set for:"+iIntent.getPackage());
                    } catch (Exception e){//or iIntent's Activity icon
                        iconDrawable = packageManager.getActivityIcon(iIntent);
                        Log.d(PickPhotoIntentAdapter.class.getSimpleName(), "activity icon set for:"+iIntent.getPackage());
                    }
                }
            }

            // If every icon lookup throws, the outer catch skips this call, so the image keeps
            // whatever drawable it had before.
            viewHolder.img.setImageDrawable(iconDrawable);
        } catch (Exception e) {
            if(iIntent != null){
                Log.e(PickPhotoIntentAdapter.class.getSimpleName(), "ICON Exception:" + e +" package:"+iIntent.getPackage()+" action:"+iIntent.getAction());
            } else{
                Log.e(PickPhotoIntentAdapter.class.getSimpleName(), "ICON Exception:" + e + " object is NULL!");
            }
        }

        try {
            if (iIntent != null) {
                // The label from the extras takes priority; without it, the package's application
                // label is looked up, which can throw for the same reasons as the icon lookup.
                if(iIntent.getExtras() != null && iIntent.getExtras().containsKey("EXTRA_TEXT")){//use custom text from the intent extras
                    viewHolder.text.setText(iIntent.getExtras().getString("EXTRA_TEXT"));
                } else{//or app name
                    viewHolder.text.setText(packageManager.getApplicationLabel(packageManager.getApplicationInfo(iIntent.getPackage(), 0)));
                }
            }
        } catch (Exception e) {
            // This handler is reached only from inside the non-null check, so iIntent is set
            // whenever it runs.
            Log.e(PickPhotoIntentAdapter.class.getSimpleName(), "TEXT Exception:" + e+" package:"+iIntent.getPackage()+" action:"+iIntent.getAction());
        }

        // A new listener is set on each bind, capturing this row's index and Intent and replacing
        // the one from the row this view showed before.
        view.setOnClickListener(v -> {
            if (PickPhotoIntentAdapter.this.onClickListItemListener != null) {
                PickPhotoIntentAdapter.this.onClickListItemListener.onClick(i, v, iIntent);
            }
        });

        return (view);
    }

    /**
     * Holds the icon and label views so findViewById runs only when a row is inflated.
     */
    static class ViewHolder {
        ImageView img;
        TextView text;
    }

}
