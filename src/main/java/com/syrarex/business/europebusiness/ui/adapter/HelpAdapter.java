/*
 * Shows a help list of question and answer pairs. Each row shows its question, and tapping the
 * question toggles whether the answer is visible while playing one of two animations on the icon.
 * Each holder keeps its own expand flag and its own pair of animations. Binding resets the holder
 * to collapsed, because the flag belongs to the recycled view and not to the list item.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.HelpBean;

import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.MyHolder> {

    Context context;
    List<HelpBean.HelpCenterVos> list;

    public HelpAdapter(Context context, List<HelpBean.HelpCenterVos> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.help_item, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        holder.tv1.setText(list.get(position).getQuestion());
        holder.tv2.setText(list.get(position).getAnswer());
        // A recycled holder starts collapsed, whatever the row it showed before.
        holder.expandState = 0;
        holder.tv2.setVisibility(View.GONE);
        // Clearing the animation drops any end state kept by fillAfter, so the icon goes back to
        // its resting pose.
        holder.iv1.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tv1, tv2;
        ImageView iv1;
        /**
         * 0 means collapsed and 1 means expanded. The flag is kept per holder, so it travels with
         * the view when the view is reused for another row.
         */
        int expandState = 0;
        /**
         * The inner holder reads the adapter's context, which the constructor sets before any
         * holder is created. Each holder loads its own copies of both animations.
         */
        Animation expandAnimation = AnimationUtils.loadAnimation(context, R.anim.help1);
        Animation collapseAnimation = AnimationUtils.loadAnimation(context, R.anim.help2);
        LinearInterpolator interpolator = new LinearInterpolator();

        public MyHolder(@NonNull View itemView) {
            super(itemView);

            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            iv1 = itemView.findViewById(R.id.iv1);

            //点击文字加三角旋转动画
            tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandAnimation.setInterpolator(interpolator);
                    collapseAnimation.setInterpolator(interpolator);
                    // fillAfter keeps the icon in the animation's final pose after it ends.
                    // Without it the icon would snap back after every tap.
                    expandAnimation.setFillAfter(true);
                    collapseAnimation.setFillAfter(true);
                    // The flag, the icon and the answer's visibility change together, so two taps
                    // in a row return the row to collapsed.
                    if (expandState == 0) {
                        expandState = 1;
                        iv1.startAnimation(expandAnimation);
                        tv2.setVisibility(View.VISIBLE);
                    } else {
                        expandState = 0;
                        iv1.startAnimation(collapseAnimation);
                        tv2.setVisibility(View.GONE);
                    }
                }
            });

        }
    }
}
