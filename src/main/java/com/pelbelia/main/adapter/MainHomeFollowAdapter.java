/*
 * Lists followed streamers with avatar and name, and forwards two kinds of taps. A tap on the
 * whole row goes to the item click listener inherited from RefreshAdapter; a tap on the chat
 * button goes to a separate ActionListener. onDashanChanged lets outside code refresh the one row
 * whose user id matches.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.adapter.RefreshAdapter;
import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.one.bean.ChatLiveBean;

/**
 * 首页 关注的主播
 */
public class MainHomeFollowAdapter extends RefreshAdapter<ChatLiveBean> {

    private ActionListener mActionListener;

    public interface ActionListener {
        void onChatClick(ChatLiveBean bean);
    }

    public MainHomeFollowAdapter(Context context) {
        super(context);
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * 某个主播的状态变了，刷新他那一项
     */
    public void onDashanChanged(String uid, int status) {
        // Rebinds only the first row whose id equals uid and stops; a null uid matches no row, and
        // later rows with the same id are left as they were. With ids A, B, B and uid B, only
        // index 1 is refreshed.
        for (int i = 0; i < mList.size(); i++) {
            if (uid != null && uid.equals(mList.get(i).getId())) {
                notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_main_home_follow, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        ((Vh) vh).setData(mList.get(position), position);
    }

    class Vh extends RecyclerView.ViewHolder {

        ImageView mAvatar;
        TextView mName;
        View mBtnChat;

        public Vh(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.avatar);
            mName = itemView.findViewById(R.id.name);
            mBtnChat = itemView.findViewById(R.id.btn_chat);
        }

        /**
         * Listeners are rebuilt on every bind and capture this bean and position, so a tap reports
         * the data from the latest bind.
         */
        void setData(final ChatLiveBean bean, final int position) {
            ImgLoader.display(mContext, bean.getAvatar(), mAvatar);
            mName.setText(bean.getUserNiceName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(bean, position);
                    }
                }
            });
            mBtnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no ActionListener set, chat taps do nothing.
                    if (mActionListener != null) {
                        mActionListener.onChatClick(bean);
                    }
                }
            });
        }
    }
}
