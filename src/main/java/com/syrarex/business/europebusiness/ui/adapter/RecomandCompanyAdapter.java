/*
 * Shows recommended companies as fixed-size cards in a RecyclerView. Each card's width is 58% of
 * the display width and its height is that width divided by 2.5. Binding fills in name, type, a
 * country-city line and a logo loaded with Glide. Tapping a card passes its position to the
 * ItemClicked callback given to the constructor.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.Company;

import java.util.List;

public class RecomandCompanyAdapter extends RecyclerView.Adapter<RecomandCompanyAdapter.RecomandCompanyViewHolder> {
    private Context mContext;
    private List<Company> mData;

    public RecomandCompanyAdapter(Context context, List<Company> data, ItemClicked clicked){
        mContext = context;
        mData = data;
        itemClicked = clicked;
    }

    @NonNull
    @Override
    public RecomandCompanyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The context is cast to Activity to read the display width, so the adapter must be built
        // with an Activity. A 1080-pixel-wide display gives 626 pixels, because 1080 × 0.58 =
        // 626.4 and the cast truncates it.
        int px = (int)(((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.58);
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_recomand_company, parent, false);

        LinearLayout linearLayout = (LinearLayout)itemView;
        // Inflating with the parent and attachToRoot false gives the root layout params made by
        // the RecyclerView, which is why this cast holds. The root view of the layout must be a
        // LinearLayout.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)linearLayout.getLayoutParams();
        params.width = px;
        // The height follows the width at a ratio of 2.5 to 1. With px at 626, (int)(626 / 2.5)
        // gives 250.
        params.height = (int)(px / 2.5);
        // These margins are raw pixels, not dp, so 20 on each side takes up a smaller share of a
        // denser screen.
        params.setMargins(20, 20, 20, 20);
        linearLayout.setLayoutParams(params);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        return new RecomandCompanyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecomandCompanyViewHolder holder, final int position) {
        holder.companyName.setText(mData.get(position).getCompanyName());
        holder.companyType.setText(mData.get(position).getType());
        holder.companyCountryCity.setText(mData.get(position).getCountry() + "-" +mData.get(position).getCity());
        Glide.with(mContext).load(mData.get(position).getCompanyLogo()).into(holder.companyLogo);

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, so the index stays correct only while
                // rows are bound again after the list changes.
                itemClicked.onItemClicked(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class RecomandCompanyViewHolder extends RecyclerView.ViewHolder {

        public ImageView companyLogo;
        public TextView companyName;
        public TextView companyType;
        public TextView companyCountryCity;

        public RecomandCompanyViewHolder(@NonNull View itemView) {
            super(itemView);
            companyLogo = (ImageView) itemView.findViewById(R.id.company_logo);
            companyName = (TextView) itemView.findViewById(R.id.company_name);
            companyType = (TextView) itemView.findViewById(R.id.company_type);
            companyCountryCity = (TextView) itemView.findViewById(R.id.company_country_city);
        }
    }

    /**
     * Receives the position of each tapped card and is set only through the constructor.
     */
    private ItemClicked itemClicked;

    public interface ItemClicked {
        void onItemClicked(int position);
    }

}
