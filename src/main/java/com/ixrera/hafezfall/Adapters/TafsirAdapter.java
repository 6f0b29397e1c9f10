/*
 * Binds Beyt rows to a RecyclerView. Each row shows the beyt's two halves joined by a line break,
 * with the meaning below. The text size is read from SharedManager on each bind, so rebinding
 * picks up a changed setting.
 */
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
 * Shows each beyt of a ghazal with its meaning below it: the beyt's two halves on two lines, then
 * the meaning, both at SharedManager's font size.
 */
public class TafsirAdapter extends RecyclerView.Adapter<TafsirAdapter.TafsirViewHolder> {

    private final Context context;
    private final List<Beyt> list;

    public TafsirAdapter(Context context, List<Beyt> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public TafsirViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.meaning_item, parent, false);
        return new TafsirViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TafsirViewHolder holder, int position) {
        Beyt beyt = list.get(position);
        // lastIndexOf returns -1 when there is no "-", and the substring below would then throw,
        // so every poem must contain a "-".
        int split = beyt.poem.lastIndexOf("-");
        // For "A - B" the first view shows "A", a line break, then "B". Both halves are trimmed of
        // the spaces around the dash.
        holder.poem.setText(beyt.poem.substring(0, split).trim() + "\n" + beyt.poem.substring(split + 1).trim());
        holder.meaning.setText(beyt.meaning);

        // The size is applied in sp units, so it scales with the user's system font scale.
        int fontSize = SharedManager.getInstance(context).getFontSize();
        holder.poem.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        holder.meaning.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class TafsirViewHolder extends RecyclerView.ViewHolder {
        TextView poem, meaning;

        TafsirViewHolder(View itemView) {
            super(itemView);
            poem = itemView.findViewById(R.id.poem_main);
            meaning = itemView.findViewById(R.id.poem_mean);
        }
    }
}
