/*
 * Shows an array of poem lines in a RecyclerView, one TextView row per entry, with even rows
 * aligned to the start and odd rows to the end. Each bind records its holder in a position map and
 * then applies the text size named by the saved preference string. changeSize later walks that map
 * to resize the rows already bound. The preference is read in the constructor and again in
 * changeSize, and checkTextSize uses whichever value was read last.
 */
package com.ixrera.hafezfall.Adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrera.hafezfall.R;
import com.ixrera.hafezfall.SharedKeys;
import com.ixrera.hafezfall.Statistics;
import com.ixrera.hafezfall.Utils;

import java.util.HashMap;

public class PoetAdapter extends RecyclerView.Adapter<PoetAdapter.PoetViewHolder> {
    public static final String TAG = "PoetAdapter";

    /**
     * Last holder bound at each position. RecyclerView reuses holders, so one holder can sit under
     * several keys, and an older key can point at a holder that now shows another row.
     */
    private HashMap<Integer, PoetViewHolder> map = new HashMap<>();

    // data
    private String[] mPoets;
    private LayoutInflater mInflater;
    private Context mContext;
    private Utils mUtils = new Utils();
    /**
     * Saved text-size preference, compared against the Statistics size constants in checkTextSize.
     */
    private String sizeType;

    public PoetAdapter(String[] mPoets, Context mContext) {
        this.mPoets = mPoets;
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);

        // Read here and again in changeSize, so a preference change after construction takes
        // effect through changeSize.
        sizeType = mUtils.loadPreferencesStr(mContext, SharedKeys.TEXT_SIZE);
    }

    @Override
    public PoetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_row_poet, parent, false);
        return new PoetViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final PoetViewHolder holder, final int position) {
        setupValues(holder, position);
        // Stored before checkTextSize runs, because checkTextSize looks the holder up by position
        // in this map.
        map.put(position, holder);
        checkTextSize(position);
    }


    @Override
    public int getItemCount() {
        return mPoets.length;
    }


    public class PoetViewHolder extends RecyclerView.ViewHolder {
        private TextView mPoet_text;

        public PoetViewHolder(View itemView) {
            super(itemView);
            mPoet_text = itemView.findViewById(R.id.mPoet_text);
        }
    }


    private void setupValues(PoetViewHolder holder, int position) {
        // make poet aligned by even & odd rows
        if (position % 2 == 0) {
            holder.mPoet_text.setGravity(Gravity.START);
        } else {
            holder.mPoet_text.setGravity(Gravity.END);
        }
        holder.mPoet_text.setText(mPoets[position]);

    }


    /**
     * Only reaches holders that have already been bound. A row bound later gets the saved size
     * from checkTextSize, which is read again here.
     */
    public void changeSize(float size) {
        sizeType = mUtils.loadPreferencesStr(mContext, SharedKeys.TEXT_SIZE);
        // Checks every index up to the array length, so resizing costs one lookup per entry even
        // when only a few rows were bound. setTextSize(float) takes scaled-pixel units, unlike the
        // pixel sizes that checkTextSize sets.
        for (int i = 0; i < mPoets.length; i++) {
            if (map.get(i) != null)
                map.get(i).mPoet_text.setTextSize(size);
        }
    }

    /**
     * Any sizeType other than "size1" to "size4" leaves the size the view already had.
     * getDimension returns pixels, so they are set as pixels.
     */
    private void checkTextSize(int position) {
        switch (sizeType) {
            case Statistics.SIZE1:
                map.get(position).mPoet_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size1));
                break;
            case Statistics.SIZE2:
                map.get(position).mPoet_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size2));
                break;
            case Statistics.SIZE3:
                map.get(position).mPoet_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size3));
                break;
            case Statistics.SIZE4:
                map.get(position).mPoet_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.text_size4));
                break;
        }
    }
}
