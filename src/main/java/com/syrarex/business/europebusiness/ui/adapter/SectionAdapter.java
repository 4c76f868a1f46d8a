/*
 * Shows a list of sections the user can select and remembers the chosen section id under this
 * adapter's flag. A tap records the id, reports the id and flag to the OnSectionClickListener,
 * then redraws all rows. Binding compares each row's id with the stored one to show or hide the
 * check icon and to pick one of two background colors, and the flag decides which color marks the
 * chosen row.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.Section;

import java.util.HashMap;
import java.util.List;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
    private Context mContext;
    private List<Section> mData;
    private int mFlag;
    OnSectionClickListener onSectionClickListener;
    /**
     * Maps the flag to the selected section id. Only the mFlag key is ever written, and mFlag
     * never changes, so the map holds at most one entry.
     */
    private HashMap<Integer, Integer> hashMap;

    public SectionAdapter(Context context, List<Section> data, int flag) {
        mContext = context;
        mData = data;
        mFlag = flag;
        hashMap = new HashMap<>();
    }

    public void setOnSectionClickListener(OnSectionClickListener onSectionClickListener) {
        this.onSectionClickListener = onSectionClickListener;
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_section, parent, false);
        return new SectionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, final int position) {
        // Before the first tap the map is empty, so no row shows the check icon and no background
        // is set.
        if (hashMap.size() > 0) {
            if (hashMap.get(mFlag) == mData.get(position).getSectionId()) {
                holder.sectionSelect.setVisibility(View.VISIBLE);
                // With flag 1 the chosen row is white among section_bg rows; with any other flag
                // the chosen row is section_bg among white rows.
                if (mFlag == 1) {
                    holder.sectionRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                } else {
                    holder.sectionRoot.setBackgroundColor(mContext.getResources().getColor(R.color.section_bg));
                }

            } else {
                holder.sectionSelect.setVisibility(View.GONE);
                if (mFlag == 1) {
                    holder.sectionRoot.setBackgroundColor(mContext.getResources().getColor(R.color.section_bg));
                } else {
                    holder.sectionRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                }
            }
        } else {
            holder.sectionSelect.setVisibility(View.GONE);
        }

        holder.sectionName.setText(mData.get(position).getSectionName());

        holder.sectionRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The id is stored before the redraw below, so the redraw sees the new selection.
                // setOnSectionClickListener must be called before any tap.
                hashMap.put(mFlag, mData.get(position).getSectionId());
                onSectionClickListener.onSectionClick(mData.get(position).getSectionId(), mFlag);
                // Redraws every row so the row chosen before loses its mark.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class SectionViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout sectionRoot;
        public ImageView sectionSelect;
        public TextView sectionName;

        public SectionViewHolder(@NonNull View itemView) {
            super(itemView);
            sectionRoot = itemView.findViewById(R.id.section_root);
            sectionSelect = itemView.findViewById(R.id.section_select);
            sectionName = itemView.findViewById(R.id.section_name);

        }
    }

    public interface OnSectionClickListener {
        void onSectionClick(int sectionId, int flag);
    }
}
