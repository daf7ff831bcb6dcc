/*
 * Displays messages from a database Cursor as RecyclerView cards, showing creation time, content,
 * order id and an envelope icon. Each row is in one of three display states, chosen from the
 * message's read flag and whether its position is recorded in openedRows. setItemClicked toggles
 * that record and rebinds the row, which expands or collapses the content. The open state is keyed
 * by position, not by message, so it applies to whichever message is at that position.
 */
package hr.valvaza.yuber.ui.adapters;

import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import hr.valvaza.widgetsmodule.typefacedwidget.TypefacedTextView;
import hr.valvaza.widgetsmodule.ui.adapters.CursorRecyclerViewAdapter;
import hr.valvaza.yuber.R;
import hr.valvaza.yuber.utils.AppUtils;
import hr.valvaza.yubercore.db.model.MessagesDbObj;

public class MessagesAdapter extends CursorRecyclerViewAdapter<MessagesAdapter.ViewHolder> {
    /**
     * Positions currently expanded. The stored string is only a marker: a non-null get means
     * opened.
     */
    private SparseArray<String> openedRows = new SparseArray<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView imgMail;
        TypefacedTextView msgCreateTime;
        TypefacedTextView msgContent;
        TypefacedTextView orderId;

        ViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cv);
            imgMail = (ImageView) itemView.findViewById(R.id.imgMail);
            msgCreateTime = (TypefacedTextView) itemView.findViewById(R.id.msgCreateTime);
            msgContent = (TypefacedTextView) itemView.findViewById(R.id.msgContent);
            orderId = (TypefacedTextView) itemView.findViewById(R.id.orderId);
        }
    }

    public MessagesAdapter(Cursor mCursor) {
        super(mCursor);
    }

    /**
     * Returns null when there is no cursor or the position is outside it; a successful call leaves
     * the cursor on that row.
     */
    @Override
    public MessagesDbObj getItem(int position) {
        if(getCursor()!=null && getCursor().moveToPosition(position))
            return MessagesDbObj.fromCursor("_id", getCursor());
        else {
            Log.w(MessagesAdapter.class.getSimpleName(), "getItem position:" + position + " can't fetch!");
            return null;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.messages_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final Cursor cursor) {
        // Unlike getItem, binding reads from the cursor passed in, already positioned on this row.
        MessagesDbObj messagesDbObj = MessagesDbObj.fromCursor("_id", cursor);
        holder.msgCreateTime.setText(AppUtils.getDateTimeFromMilliseconds(messagesDbObj.getCreateTimestamp()));
        holder.msgContent.setText(messagesDbObj.getContent());
        holder.msgContent.setTag(false);
        holder.orderId.setText(messagesDbObj.getOrderId());

        // There are 3 cases;
        // 1.unread (imgview = envelope_unread, msgcontent 1 line)
        // 2.read + not opened (imgview = envelope, msgcontent 1 line)
        // 3.read + opened (imgview = envelope_open, msgcontent all lines)

        if (!messagesDbObj.isMsgRead()) {
            holder.msgContent.setMaxLines(1);
            holder.imgMail.setImageResource(R.drawable.ic_envelope_unread);
        } else {
            // An unread message always shows one line and the unread icon, even if its position is
            // marked opened. For example, a read message at opened position 3 shows up to 100
            // lines with the open icon, while an unread one there stays collapsed.
            if (openedRows.get(cursor.getPosition()) == null) {
                holder.msgContent.setMaxLines(1);
                holder.imgMail.setImageResource(R.drawable.ic_envelope);
            } else {
                // 100 lines is the limit used for an opened message's content.
                holder.msgContent.setMaxLines(100);
                holder.imgMail.setImageResource(R.drawable.ic_envelope_open);
            }
        }
    }

    /**
     * Toggles the position: a second call on the same position removes it. notifyItemChanged then
     * rebinds only that row, which reads openedRows again.
     */
    public void setItemClicked(int position) {
        if(openedRows.get(position)!=null)
            openedRows.remove(position);
        else
            openedRows.put(position, "OPENED");

        notifyItemChanged(position);
    }
}
