/*
 * Shows a list of conversation rows whose backing list is replaced as a whole by updateData and
 * refreshed in full. Each row's holder binds the name, a relative time, the last message, the
 * avatar, an online dot and an unread badge capped at "99+", then styles the name by category.
 * Taps and long-presses look up the holder's current adapter position and pass that item to the
 * listener set through setOnMessageClickListener. Category "system" gets a bundled icon and a
 * solid name color. Every other category gets a horizontal gradient painted once the name view has
 * been laid out.
 */
package com.pelbelia.main.adapter;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbelia.common.glide.ImgLoader;
import com.pelbelia.main.R;
import com.pelbelia.main.views.MainMessageModernViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 高端现代风格的消息列表适配器
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

    /**
     * Used for inflating rows, reading resources and loading avatars from the holders.
     */
    private Context mContext;
    /**
     * Owned by the adapter. updateData copies entries in, so later structural changes to the
     * caller's list do not reach the rows.
     */
    private List<MainMessageModernViewHolder.MessageItem> mMessageList;
    private OnMessageClickListener mListener;
    /**
     * Created once and reused by formatTime for timestamps less than a day old.
     */
    private SimpleDateFormat mTimeFormat;

    /**
     * Both callbacks receive the item at the holder's position at the moment of the gesture, not
     * at bind time.
     */
    public interface OnMessageClickListener {
        void onMessageClick(MainMessageModernViewHolder.MessageItem item);
        void onMessageLongClick(MainMessageModernViewHolder.MessageItem item);
    }

    public MessageAdapter(Context context) {
        mContext = context;
        mMessageList = new ArrayList<>();
        mTimeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        mListener = listener;
    }

    /**
     * 更新数据
     */
    public void updateData(List<MainMessageModernViewHolder.MessageItem> messages) {
        // The messages argument must be non-null, because addAll throws on null. An empty list
        // clears every row.
        mMessageList.clear();
        mMessageList.addAll(messages);
        // No diff is computed, so every visible row rebinds after each update.
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the view itself while the parent still
        // supplies the layout params.
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_message_modern, parent, false);
        return new MessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        MainMessageModernViewHolder.MessageItem item = mMessageList.get(position);
        holder.bind(item);
    }

    @Override
    public int getItemCount() {
        return mMessageList.size();
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        private ImageView mAvatar;
        private View mOnlineIndicator;
        private TextView mUnreadCount;
        private TextView mUsername;
        private TextView mTime;
        private TextView mLastMessage;
        private ImageView mMessageStatus;
        private ImageView mPinIcon;
        private ImageView mMuteIcon;

        public MessageViewHolder(View itemView) {
            super(itemView);
            mAvatar = itemView.findViewById(R.id.avatar);
            mOnlineIndicator = itemView.findViewById(R.id.online_indicator);
            mUnreadCount = itemView.findViewById(R.id.unread_count);
            mUsername = itemView.findViewById(R.id.username);
            mTime = itemView.findViewById(R.id.time);
            mLastMessage = itemView.findViewById(R.id.last_message);
            mMessageStatus = itemView.findViewById(R.id.message_status);
            mPinIcon = itemView.findViewById(R.id.pin_icon);
            mMuteIcon = itemView.findViewById(R.id.mute_icon);

            // mListener is read when the click happens, so a listener set after the holders were
            // created still receives clicks.
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    // NO_POSITION occurs while the row is being removed or before a pending layout
                    // completes; such clicks are dropped.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onMessageClick(mMessageList.get(position));
                    }
                }
            });

            itemView.setOnLongClickListener(v -> {
                if (mListener != null) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        mListener.onMessageLongClick(mMessageList.get(position));
                        // Returning true consumes the long press so no click follows. Without a
                        // listener, false lets the event fall through.
                        return true;
                    }
                }
                return false;
            });
        }

        public void bind(MainMessageModernViewHolder.MessageItem item) {
            // 设置基本信息
            mUsername.setText(item.getUsername());
            mTime.setText(formatTime(item.getTimestamp()));
            mLastMessage.setText(item.getLastMessage());

            // 设置头像
            loadAvatar(item);

            // 设置在线状态
            mOnlineIndicator.setVisibility(item.isOnline() ? View.VISIBLE : View.GONE);

            // 设置未读数
            if (item.getUnreadCount() > 0) {
                mUnreadCount.setVisibility(View.VISIBLE);
                // For example, 150 shows "99+" and 7 shows "7". Zero or a negative count hides the
                // badge in the else branch.
                if (item.getUnreadCount() > 99) {
                    mUnreadCount.setText("99+");
                } else {
                    mUnreadCount.setText(String.valueOf(item.getUnreadCount()));
                }
            } else {
                mUnreadCount.setVisibility(View.GONE);
            }

            // 设置不同类型的样式
            setupMessageType(item);
        }

        private void loadAvatar(MainMessageModernViewHolder.MessageItem item) {
            // The system check here and the switch in setupMessageType both compare the same
            // category string.
            if ("system".equals(item.getCategory())) {
                // 系统消息使用特殊图标
                mAvatar.setImageResource(com.pelbelia.im.R.mipmap.tou);
            } else {
                // 普通用户使用头像缩略图
                String avatarUrl = item.getAvatarThumb();
                // The thumbnail is tried first and the full avatar is the fallback. If both are
                // empty, the ImageView is cleared.
                if (TextUtils.isEmpty(avatarUrl)) {
                    avatarUrl = item.getAvatar();
                }
                if (!TextUtils.isEmpty(avatarUrl)) {
                    ImgLoader.displayAvatar(mContext, avatarUrl, mAvatar);
                } else {
                    // Clearing keeps a recycled row from showing the previous conversation's
                    // avatar.
                    mAvatar.setImageDrawable(null);
                }
            }
        }

        private void setupMessageType(MainMessageModernViewHolder.MessageItem item) {
            String category = item.getCategory();
            // Switching on a String calls equals on it, so the category must be non-null.
            switch (category) {
                case "system":
                    // 系统消息不使用渐变色
                    mUsername.getPaint().setShader(null);
                    mUsername.setTextColor(mContext.getResources().getColor(R.color.system_message_color));
                    mPinIcon.setVisibility(View.GONE);
                    mMuteIcon.setVisibility(View.GONE);
                    break;
                case "group":
                    // 群聊特殊样式 - 使用渐变色
                    setGradientTextColor(mUsername);
                    break;
                case "private":
                case "new_vip":
                // "private", "new_vip" and any unknown category fall through to the same gradient
                // as "group".
                default:
                    // 其他消息使用渐变色
                    setGradientTextColor(mUsername);
                    break;
            }
        }

        /**
         * The difference is measured in milliseconds. For example, 90,000 ms gives 90000/60000 = 1
         * and "1分钟前". A timestamp five hours old shows its clock time, and one two days old shows
         * month-day. A future timestamp gives a negative difference and "刚刚".
         */
        private String formatTime(long timestamp) {
            long now = System.currentTimeMillis();
            long diff = now - timestamp;

            if (diff < 60 * 1000) {
                return "刚刚";
            } else if (diff < 60 * 60 * 1000) {
                return (diff / (60 * 1000)) + "分钟前";
            } else if (diff < 24 * 60 * 60 * 1000) {
                return mTimeFormat.format(new Date(timestamp));
            } else {
                // A new formatter is built on each call for timestamps older than a day.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
                return dateFormat.format(new Date(timestamp));
            }
        }

        /**
         * 设置TextView的渐变色文字
         */
        private void setGradientTextColor(final TextView textView) {
            if (textView == null) return;

            // Posting defers the work until after layout so getWidth returns the measured width. A
            // width of 0 skips the gradient.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    int width = textView.getWidth();
                    if (width > 0) {
                        // 渐变色：从 #9FE4FB 到 #D5BDFA
                        LinearGradient gradient = new LinearGradient(
                            0, 0,
                            width, 0,
                            new int[]{0xFF9FE4FB, 0xFFD5BDFA},
                            null,
                            Shader.TileMode.CLAMP
                        );
                        // A shader on the paint takes over from the text color when drawing;
                        // invalidate forces the redraw.
                        textView.getPaint().setShader(gradient);
                        textView.invalidate();
                    }
                }
            });
        }
    }
}
