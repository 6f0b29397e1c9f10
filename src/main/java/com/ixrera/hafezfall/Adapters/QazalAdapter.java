package com.ixrera.hafezfall.Adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixrera.hafezfall.Data.Entity.Beyt;
import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.Utils.SharedManager;

import java.util.List;

/**
 * Shows the beyts of a ghazal, one row each, with the two halves of the beyt (split at its last
 * "-") on two lines. The text size is read from SharedManager on every bind, so
 * notifyDataSetChanged after a font change redraws the rows at the new size.
 */
public class QazalAdapter extends RecyclerView.Adapter<QazalAdapter.QazalViewHolder> {

    private final Context context;
    private final List<Beyt> list;

    public QazalAdapter(Context context, List<Beyt> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public QazalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.qazal_list_item, parent, false);
        return new QazalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QazalViewHolder holder, int position) {
        String poem = list.get(position).poem;
        // The split is at the last "-", so a "-" inside the first half stays there: "a-b - c"
        // gives "a-b" and "c". Every poem needs a "-", because at -1 substring(0, -1) throws.
        int split = poem.lastIndexOf("-");
        holder.mesra1.setText(poem.substring(0, split).trim());
        holder.mesra2.setText(poem.substring(split + 1).trim());

        // Sizes are in sp, so the system font scale applies on top of the stored size.
        int fontSize = SharedManager.getInstance(context).getFontSize();
        holder.mesra1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        holder.mesra2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class QazalViewHolder extends RecyclerView.ViewHolder {
        TextView mesra1, mesra2;

        QazalViewHolder(View itemView) {
            super(itemView);
            mesra1 = itemView.findViewById(R.id.mesra_1);
            mesra2 = itemView.findViewById(R.id.mesra_2);
        }
    }
}
