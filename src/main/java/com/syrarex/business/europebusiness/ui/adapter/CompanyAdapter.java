/*
 * Shows a list of companies followed by one extra footer row that reports the load-more state.
 * getItemCount is the list size plus one, and getItemViewType marks the last index as the footer.
 * onCreateViewHolder inflates the matching layout for each type. onBindViewHolder fills a company
 * row from its bean, or passes the current status to the footer. setStatus stores the status and
 * refreshes every row. setData only swaps the list reference, so the caller must notify the
 * adapter itself.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.CompanyBean;

import java.util.List;

public class CompanyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<CompanyBean> mList;
    /**
     * Stays null until setStatus is first called, and the footer switches on it when it is bound.
     * Call setStatus before the footer is first shown.
     */
    private MORE_STATUS status;
    private final static int VIEW_TYPE_DATA = 0;
    private final static int VIEW_TYPE_FOOT = 1;

    /**
     * 定义加载更多几种状态
     */
    public static enum MORE_STATUS{
        /**
         * LOADING shows the spinner and a loading text. LOADED hides both. LOAD_COMPLETED hides
         * the spinner and shows an end-of-list text.
         */
        LOADING,LOADED,LOAD_COMPLETED
    }

    public void setStatus(MORE_STATUS status) {
        this.status = status;
        // Every row is redrawn here, although only the footer reads the status.
        notifyDataSetChanged();
    }

    public CompanyAdapter(Context mContext, List<CompanyBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setData(List<CompanyBean> mList){
        // Nothing is notified here, and the footer index moves with the new list size, so follow
        // this call with a notify call.
        this.mList = mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if(viewType == VIEW_TYPE_FOOT){
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_foot_company,parent,false);
            return new FootViewHolder(v);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_company, parent, false);
        return new CompanyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The footer sits at index mList.size(). For example, with 3 companies, positions 0 to 2
        // are company rows and position 3 is the footer.
        if (position != mList.size()) {
            String companyName = mList.get(position).getName();
            String mainBusiness = mList.get(position).getMainBusiness();
            String country = mList.get(position).getCountry();
            String city = mList.get(position).getCity();

            CompanyViewHolder vh = (CompanyViewHolder) holder;
            vh.companyName.setText(companyName);
            vh.mainBusiness.setText(mainBusiness);
            // The two values are joined with a dash, so "France" and "Paris" show as
            // "France-Paris".
            vh.area.setText(country + "-" + city);
        }else{
            FootViewHolder footViewHolder = (FootViewHolder)holder;
            footViewHolder.setData(status);
        }

    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so an empty list still shows one row.
        return mList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if(position == mList.size()){
            return VIEW_TYPE_FOOT;
        }
        return VIEW_TYPE_DATA;
    }

    class CompanyViewHolder extends RecyclerView.ViewHolder {

        public ImageView companyLogo;
        public TextView companyName, mainBusiness, area;

        public CompanyViewHolder(@NonNull View itemView) {
            super(itemView);
            companyName = itemView.findViewById(R.id.company_name);
            mainBusiness = itemView.findViewById(R.id.company_main_business);
            companyLogo = itemView.findViewById(R.id.company_logo);
            area = itemView.findViewById(R.id.company_country_city);
        }
    }


    class FootViewHolder extends RecyclerView.ViewHolder{

        public TextView loading;
        public ProgressBar progressBar;

        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            loading = itemView.findViewById(R.id.loading);
            progressBar = itemView.findViewById(R.id.progress);
        }

        /**
         * Each state sets the visibility of both views, so a recycled footer does not keep the
         * look from an earlier state.
         */
        public void setData(MORE_STATUS status){
            switch (status){
                case LOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.VISIBLE);
                    loading.setText("正在加载");
                    break;

                case LOADED:
                    progressBar.setVisibility(View.GONE);
                    loading.setVisibility(View.GONE);
                    break;

                case LOAD_COMPLETED:
                    progressBar.setVisibility(View.GONE);
                    loading.setVisibility(View.VISIBLE);
                    loading.setText("已经到底");
                    break;

                default:
                    break;
            }
        }
    }

}
