/*
 * Binds a list of Beyt rows to a RecyclerView, using two view types. When showHeaders is set, an
 * entry with a null poem becomes a header view; every other entry becomes an item view showing a
 * number and a title. Each item's click goes to the listener set through setAdapterItemClicked.
 * The listener is read at click time, so it may be set after the adapter is attached.
 */
package com.ixrera.hafezfall.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrera.hafezfall.Data.Entity.Beyt;
import com.ixrera.hafezfall.R;

import java.util.List;

/**
 * The divan's index: one row per ghazal, showing its number and the first half of its first
 * beyt. When headers show, an empty Beyt in the list is drawn as the header of the letter of the
 * item after it. A tap on a row reports the ghazal's id and the row's position.
 */
public class DivanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private final Context context;
    private final List<Beyt> list;
    private final boolean showHeaders;
    private AdapterItemClicked itemClicked;

    public interface AdapterItemClicked {
        void onItemClicked(int qazalId, int position);
    }

    public DivanAdapter(Context context, List<Beyt> list, boolean showHeaders) {
        this.context = context;
        this.list = list;
        this.showHeaders = showHeaders;
    }

    public void setAdapterItemClicked(AdapterItemClicked itemClicked) {
        this.itemClicked = itemClicked;
    }

    @Override
    public int getItemViewType(int position) {
        // With showHeaders false, every entry is bound as an item, including entries whose poem is
        // null.
        return showHeaders && list.get(position).poem == null ? TYPE_HEADER : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.divan_list_cat, parent, false));
        }
        return new ItemViewHolder(inflater.inflate(R.layout.divan_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).letter.setText(list.get(position + 1).letter);
            return;
        }
        Beyt beyt = list.get(position);
        ItemViewHolder item = (ItemViewHolder) holder;
        item.number.setText(context.getString(R.string.qazal_number_) + " " + beyt.qazal_id);
        // Keeps the text before the last "-" and trims it, so poem must contain a "-". For
        // example, "A - B" gives "A".
        item.title.setText(beyt.poem.substring(0, beyt.poem.lastIndexOf("-")).trim());
        item.itemView.setOnClickListener(v -> {
            if (itemClicked != null) {
                // The position is read when the row is tapped rather than captured at bind time,
                // so it follows later moves. RecyclerView returns NO_POSITION (-1) while the
                // holder is not bound to an adapter position.
                itemClicked.onItemClicked(beyt.qazal_id, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView letter;

        HeaderViewHolder(View itemView) {
            super(itemView);
            letter = itemView.findViewById(R.id.letter_name);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView number, title;

        ItemViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.ghazal_num);
            title = itemView.findViewById(R.id.ghazal_title);
        }
    }
}
