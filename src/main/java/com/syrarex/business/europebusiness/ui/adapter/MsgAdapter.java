/*
 * Shows a chat conversation. Every row inflates both a received (left) layout and a sent (right)
 * layout, and binding shows one of them based on the message type. Both avatar images are loaded
 * on every row. The received side uses receivedImgPath, or the app logo when that path is empty.
 * The sent side always loads sendImgPath. Rows are inflated with the parent's context, while Glide
 * uses the context passed to the constructor.
 */
package com.syrarex.business.europebusiness.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrarex.business.europebusiness.R;
import com.syrarex.business.europebusiness.ui.bean.Msg;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder>{

    private List<Msg> mMsgList;
    private Context context;
    /**
     * Both paths are fixed at construction and apply to every row.
     */
    private String sendImgPath,receivedImgPath;

    public class ViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout received_layout;
        LinearLayout send_layout;
        TextView leftMsg;
        TextView rightMsg;
        ImageView receivedImg;
        ImageView sendImg;

        public ViewHolder(View view)
        {
            super(view);
            received_layout = (LinearLayout) view.findViewById(R.id.left_layout);
            send_layout = (LinearLayout) view.findViewById(R.id.right_layout);
            leftMsg = (TextView) view.findViewById(R.id.received_msg);
            rightMsg = (TextView) view.findViewById(R.id.send_msg);
            receivedImg = view.findViewById(R.id.received_img);
            sendImg = view.findViewById(R.id.send_img);
        }
    }

    @Override
    public MsgAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_item, parent, false);
        return new MsgAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MsgAdapter.ViewHolder holder, int position) {

        Msg msg = mMsgList.get(position);
        // type 0: received message, type 1: sent message
        if (msg.getType() == 0)
        {
            holder.received_layout.setVisibility(View.VISIBLE);
            holder.send_layout.setVisibility(View.GONE);
            holder.leftMsg.setText(msg.getContent());
        }
        else if (msg.getType() == 1)
        {
            holder.send_layout.setVisibility(View.VISIBLE);
            holder.received_layout.setVisibility(View.GONE);
            holder.rightMsg.setText(msg.getContent());
        }

        // TextUtils.isEmpty is true for both null and "", and either one selects the bundled logo
        // drawable.
        if(TextUtils.isEmpty(receivedImgPath)){
            Glide.with(context).load(R.drawable.logo).asBitmap().fitCenter().into(holder.receivedImg);
        }else {
            Glide.with(context).load(receivedImgPath).asBitmap().fitCenter().into(holder.receivedImg);
        }

        // The sent avatar is loaded as given, with no empty-path fallback.
        Glide.with(context).load(sendImgPath).asBitmap().fitCenter().into(holder.sendImg);

    }

    @Override
    public int getItemCount() {
        return mMsgList.size();
    }

    public MsgAdapter(Context context, List<Msg> mMsgList,String sendImgPath,String receivedImgPath) {
        this.context = context;
        this.mMsgList = mMsgList;
        this.sendImgPath = sendImgPath;
        this.receivedImgPath = receivedImgPath;
    }
}
