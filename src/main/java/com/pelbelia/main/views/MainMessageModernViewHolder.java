/*
 * Shows the user's recent IM conversations as a searchable list that can be narrowed by category.
 * Loading starts in init(): it shows the loading view and asks ImMessageUtil for conversation
 * uids. It then fetches those users' profiles through ImHttpUtil and their last-message info, and
 * turns the profiles into MessageItem rows. mMessageList holds every row and mFilteredList holds
 * the rows shown. The search box, the category tabs, deleting and marking read all rebuild or edit
 * mFilteredList and then go through updateMessageList() to refresh the adapter and switch between
 * the list and empty views.
 */
package com.pelbelia.main.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.pelbelia.common.http.HttpCallback;
import com.pelbelia.common.interfaces.CommonCallback;
import com.pelbelia.common.utils.L;
import com.pelbelia.im.activity.ChatRoomActivity;
import com.pelbelia.im.bean.ImUserBean;
import com.pelbelia.im.http.ImHttpUtil;
import com.pelbelia.im.utils.ImMessageUtil;
import com.pelbelia.main.R;
import com.pelbelia.main.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 现代化消息界面ViewHolder
 * 支持搜索、分类筛选等功能
 */
public class MainMessageModernViewHolder extends AbsMainViewHolder implements View.OnClickListener {
    
    // 顶部操作区域
    private ImageView mBtnSearch;
    private ImageView mBtnMore;
    
    // 搜索相关
    private CardView mSearchContainer;
    private EditText mSearchInput;
    private ImageView mBtnClearSearch;
    
    // 消息分类
    private TextView mCategoryAll;
    private TextView mCategoryFriends;
    private TextView mCategorySystem;
    private TextView mCategoryGroup;
    /**
     * Points at whichever category tab was last styled as selected; it starts as the "all" tab,
     * matching the full list that loading puts into mFilteredList.
     */
    private TextView mCurrentCategory;
    
    // 消息列表
    private RecyclerView mRecyclerMessages;
    private View mEmptyView;
    private View mLoadingView;
    
    // 底部操作区域
    private CardView mFabNewMessage;
    
    // 数据
    private List<MessageItem> mMessageList;
    /**
     * Holds the same MessageItem instances as mMessageList, so changing an item's unread count
     * through either list is seen by both.
     */
    private List<MessageItem> mFilteredList;
    private MessageAdapter mMessageAdapter;

    public MainMessageModernViewHolder(Context context, ViewGroup parentView) {
        super(context, parentView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_main_msg_new;
    }

    /**
     * initViews() must run first because initData() calls loadMessages(), which touches
     * mLoadingView, and setupListeners() needs every view to be found already.
     */
    @Override
    public void init() {
        initViews();
        initData();
        setupListeners();
    }
    
    /**
     * 初始化视图
     */
    private void initViews() {
        // 顶部操作区域
        mBtnSearch = findViewById(R.id.btn_search);
        mBtnMore = findViewById(R.id.btn_more);
        
        // 搜索相关
        mSearchContainer = findViewById(R.id.search_container);
        mSearchInput = findViewById(R.id.search_input);
        mBtnClearSearch = findViewById(R.id.btn_clear_search);
        
        // 消息分类
        mCategoryAll = findViewById(R.id.category_all);
        mCategoryFriends = findViewById(R.id.category_friends);
        mCategorySystem = findViewById(R.id.category_system);
        mCategoryGroup = findViewById(R.id.category_group);
        mCurrentCategory = mCategoryAll;
        
        // 消息列表
        mRecyclerMessages = findViewById(R.id.recycler_messages);
        mEmptyView = findViewById(R.id.empty_view);
        mLoadingView = findViewById(R.id.loading_view);
        
        // 底部操作区域
        mFabNewMessage = findViewById(R.id.fab_new_message);
        
        // 设置RecyclerView
        setupRecyclerView();
    }
    
    /**
     * 设置消息列表
     */
    private void setupRecyclerView() {
        mRecyclerMessages.setLayoutManager(new LinearLayoutManager(mContext));
        
        // 初始化消息适配器
        mMessageAdapter = new MessageAdapter(mContext);
        // A tap opens the chat, while a long press goes straight to showMessageMenu(), which
        // deletes the conversation.
        mMessageAdapter.setOnMessageClickListener(new MessageAdapter.OnMessageClickListener() {
            @Override
            public void onMessageClick(MessageItem item) {
                enterChatPage(item);
            }
            
            @Override
            public void onMessageLongClick(MessageItem item) {
                showMessageMenu(item);
            }
        });
        
        mRecyclerMessages.setAdapter(mMessageAdapter);
    }
    
    /**
     * 初始化数据
     */
    private void initData() {
        // Both lists are created before loading starts, so the callbacks and filters never see
        // null lists.
        mMessageList = new ArrayList<>();
        mFilteredList = new ArrayList<>();
        
        // 加载真实消息数据
        loadMessages();
    }
    
    /**
     * 设置监听器
     */
    private void setupListeners() {
        // 顶部操作
        mBtnSearch.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
        mBtnClearSearch.setOnClickListener(this);
        
        // 底部操作
        mFabNewMessage.setOnClickListener(this);
        
        // 消息分类
        mCategoryAll.setOnClickListener(this);
        mCategoryFriends.setOnClickListener(this);
        mCategorySystem.setOnClickListener(this);
        mCategoryGroup.setOnClickListener(this);
        
        // 搜索监听
        mSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke re-runs the text search over the full list, and the clear button
                // is shown only while there is text.
                filterMessages(s.toString());
                mBtnClearSearch.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
            
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onClick(View v) {
        // Each view id is dispatched to its handler; the four tab ids pass the category key that
        // filterMessagesByCategory() compares against MessageItem.getCategory().
        int id = v.getId();
        if (id == R.id.btn_search) {
            toggleSearch();
        } else if (id == R.id.btn_more) {
            showMoreMenu();
        } else if (id == R.id.btn_clear_search) {
            clearSearch();
        } else if (id == R.id.category_all) {
            selectCategory(mCategoryAll, "all");
        } else if (id == R.id.category_friends) {
            selectCategory(mCategoryFriends, "friends");
        } else if (id == R.id.category_system) {
            selectCategory(mCategorySystem, "system");
        } else if (id == R.id.category_group) {
            selectCategory(mCategoryGroup, "group");
        } else if (id == R.id.fab_new_message) {
            startNewMessage();
        }
    }
    
    /**
     * 显示/隐藏搜索框
     */
    private void toggleSearch() {
        // Hiding the box also empties the input, and the TextWatcher then calls filterMessages("")
        // to restore the full list.
        if (mSearchContainer.getVisibility() == View.VISIBLE) {
            mSearchContainer.setVisibility(View.GONE);
            mSearchInput.setText("");
        } else {
            mSearchContainer.setVisibility(View.VISIBLE);
            mSearchInput.requestFocus();
        }
    }
    
    /**
     * 显示更多菜单
     */
    private void showMoreMenu() {
        // 标记所有消息为已读
        for (MessageItem item : mMessageList) {
            // Only rows with unread messages are marked read on the server side and zeroed
            // locally; the adapter is then refreshed with mFilteredList, which shares the same
            // item objects.
            if (item.getUnreadCount() > 0) {
                ImMessageUtil.getInstance().markAllMessagesAsRead(item.getId());
                item.setUnreadCount(0);
            }
        }
        if (mMessageAdapter != null) {
            mMessageAdapter.updateData(mFilteredList);
        }
    }
    
    /**
     * 清除搜索
     */
    private void clearSearch() {
        mSearchInput.setText("");
    }
    
    /**
     * 开始新消息
     */
    private void startNewMessage() {
        // Opens the chat screen with a fresh ImUserBean whose fields are never set here, and with
        // the last flag set to true, unlike enterChatPage().
        ChatRoomActivity.forward(mContext, new ImUserBean(), false, false, false, true);
    }
    
    /**
     * 选择消息分类
     */
    private void selectCategory(TextView category, String categoryType) {
        // 重置所有分类样式
        resetCategoryStyles();
        
        // 设置当前分类样式
        category.setTextColor(getColor(android.R.color.white));
        category.setBackgroundResource(R.drawable.bg_category_selected);
        // Styles are reset first, so exactly one tab carries the selected background and white
        // text.
        mCurrentCategory = category;
        
        // 筛选消息
        filterMessagesByCategory(categoryType);
    }
    
    /**
     * 重置分类样式
     */
    private void resetCategoryStyles() {
        // Every tab gets the normal colour and background; selectCategory() then restyles the
        // chosen one.
        int normalColor = getColor(R.color.nav_normal);
        
        mCategoryAll.setTextColor(normalColor);
        mCategoryAll.setBackgroundResource(R.drawable.bg_category_normal);
        
        mCategoryFriends.setTextColor(normalColor);
        mCategoryFriends.setBackgroundResource(R.drawable.bg_category_normal);
        
        mCategorySystem.setTextColor(normalColor);
        mCategorySystem.setBackgroundResource(R.drawable.bg_category_normal);
        
        mCategoryGroup.setTextColor(normalColor);
        mCategoryGroup.setBackgroundResource(R.drawable.bg_category_normal);
    }
    
    /**
     * 搜索消息
     */
    private void filterMessages(String query) {
        // Rebuilds from the full mMessageList and not from the current category result, so a
        // search ignores the selected tab.
        mFilteredList.clear();
        
        if (query.isEmpty()) {
            mFilteredList.addAll(mMessageList);
        } else {
            for (MessageItem item : mMessageList) {
                // The match is case-insensitive on the username or the last message. For example,
                // "AN" matches the username "Anna". The username may be null and is checked, but
                // lastMessage is not checked, because convertImDataToMessageItems() replaces a
                // null with "".
                if ((item.getUsername() != null && item.getUsername().toLowerCase().contains(query.toLowerCase())) ||
                    item.getLastMessage().toLowerCase().contains(query.toLowerCase())) {
                    mFilteredList.add(item);
                }
            }
        }
        
        updateMessageList();
    }
    
    /**
     * 按分类筛选消息
     */
    private void filterMessagesByCategory(String category) {
        // Like filterMessages(), this starts from the full list, so picking a tab discards any
        // search filter.
        mFilteredList.clear();
        
        if ("all".equals(category)) {
            mFilteredList.addAll(mMessageList);
        } else {
            for (MessageItem item : mMessageList) {
                // Comparison is exact. An item whose category is "group" matches only the "group"
                // tab, and "all" bypasses the loop.
                if (category.equals(item.getCategory())) {
                    mFilteredList.add(item);
                }
            }
        }
        
        updateMessageList();
    }
    
    /**
     * 更新消息列表显示
     */
    private void updateMessageList() {
        // When nothing matches, the adapter is not updated and keeps its old rows, but the
        // RecyclerView is hidden behind the empty view.
        if (mFilteredList.isEmpty()) {
            mRecyclerMessages.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerMessages.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            
            // 更新数据到适配器
            mMessageAdapter.updateData(mFilteredList);
        }
        
        // Every path, including the error paths in loadRealMessageData(), ends here, so the
        // loading view is hidden.
        mLoadingView.setVisibility(View.GONE);
    }
    
    /**
     * 加载消息数据
     */
    private void loadMessages() {
        // The loading view stays visible until a callback below reaches updateMessageList().
        mLoadingView.setVisibility(View.VISIBLE);
        
        // 使用真实的IM数据
        loadRealMessageData();
    }
    
    /**
     * 加载真实消息数据
     */
    private void loadRealMessageData() {
        // 从 ImMessageUtil 获取最近会话的 uid 列表
        ImMessageUtil.getInstance().getConversationUids(new CommonCallback<String>() {
            @Override
            public void callback(String uids) {
                // An empty uid string means there are no conversations, so both lists are cleared
                // and the empty view is shown.
                if (!TextUtils.isEmpty(uids)) {
                    // 调用 ImHttpUtil 获取这些 uid 的用户信息
                    ImHttpUtil.getImUserInfo(uids, new HttpCallback() {
                        @Override
                        public void onSuccess(int code, String msg, String[] info) {
                            if (code == 0) {
                                // Arrays.toString joins the response strings as "[a, b]". This
                                // gives a JSON array as long as each element is a JSON object.
                                List<ImUserBean> userList = JSON.parseArray(Arrays.toString(info), ImUserBean.class);
                                if (userList != null && userList.size() > 0) {
                                    // 获取最后一条消息信息
                                    ImMessageUtil.getInstance().getLastMsgInfoList(userList, new Runnable() {
                                        @Override
                                        public void run() {
                                            convertImDataToMessageItems(userList);
                                        }
                                    });
                                } else {
                                    mMessageList.clear();
                                    mFilteredList.clear();
                                    updateMessageList();
                                }
                            } else {
                                // On a non-zero code the previous rows are kept;
                                // updateMessageList() only re-shows them and hides the loading
                                // view.
                                L.e("获取用户信息失败: " + msg);
                                updateMessageList();
                            }
                        }
                    });
                } else {
                    mMessageList.clear();
                    mFilteredList.clear();
                    updateMessageList();
                }
            }
        });
    }
    
    /**
     * 将IM数据转换为MessageItem列表
     */
    private void convertImDataToMessageItems(List<ImUserBean> userList) {
        // The list is rebuilt from scratch on each load, and null entries in userList are skipped.
        mMessageList.clear();
        for (ImUserBean user : userList) {
            if (user != null) {
                // 根据用户信息判断分类
                String category = "friends"; // 默认分类
                // The category comes from the nickname. It is "system" if the nickname contains
                // "系统" or "官方", "group" if it contains "群" or "Group", and otherwise "friends".
                // For example, "Group Chat" becomes "group", and a null nickname stays "friends".
                String userNiceName = user.getUserNiceName();
                if (userNiceName != null) {
                    if (userNiceName.contains("系统") || userNiceName.contains("官方")) {
                        category = "system";
                    } else if (userNiceName.contains("群") || userNiceName.contains("Group")) {
                        category = "group";
                    }
                }
                
                // Online status is always passed as true here.
                MessageItem item = new MessageItem(
                    user.getId(),
                    user.getUserNiceName(),
                    user.getLastMessage() != null ? user.getLastMessage() : "", // 从用户Bean获取最后一条消息
                    category,
                    user.getLastTimeStamp(), // 从用户Bean获取时间戳
                    user.getUnReadCount(), // 从用户Bean获取未读数
                    true, // 默认在线状态
                    user.getAvatar(),
                    user.getAvatarThumb()
                );
                mMessageList.add(item);
            }
        }
        
        // 按时间戳倒序排列（最新的在前面）
        mMessageList.sort((o1, o2) -> Long.compare(o2.getTimestamp(), o1.getTimestamp()));
        
        // 更新过滤列表
        mFilteredList.clear();
        // mMessageList is now newest first, since the comparator puts timestamp 200 before 100.
        // Copying it into mFilteredList shows every row and ignores any active search text or
        // selected tab.
        mFilteredList.addAll(mMessageList);
        
        updateMessageList();
    }
    
    /**
     * 获取颜色资源
     */
    private int getColor(int colorResId) {
        return mContext.getResources().getColor(colorResId);
    }

    /**
     * Each reload repeats the full uid, profile and last-message chain and replaces both lists.
     */
    @Override
    public void loadData() {
        // 重新加载消息数据
        loadMessages();
    }
    
    /**
     * 进入聊天页面
     */
    private void enterChatPage(MessageItem item) {
        // Unread messages are marked read before the chat opens. The local unreadCount is not
        // reset here, so the list keeps showing it until the next load.
        if (item != null) {
            // 标记全部已读
            ImMessageUtil.getInstance().markAllMessagesAsRead(item.getId());
            // Only the id and nickname are carried into the chat; avatars and the other row fields
            // are not passed.
            ImUserBean user = new ImUserBean();
            user.setId(item.getId());
            user.setUserNiceName(item.getUsername());
            ChatRoomActivity.forward(mContext, user, false, false, false, false);
        }
    }
    
    /**
     * 显示消息菜单
     */
    private void showMessageMenu(MessageItem item) {
        // The conversation is removed right away, with no confirmation step. Rows are then dropped
        // by id from both lists so the view and the full list stay in step.
        if (item != null) {
            // 删除会话
            ImMessageUtil.getInstance().removeConversation(item.getId());
            // 移除本地UI项
            mMessageList.removeIf(
                i -> i.getId().equals(item.getId()));
            mFilteredList.removeIf(
                i -> i.getId().equals(item.getId()));
            updateMessageList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * 消息项实体类
     */
    public static class MessageItem {
        /**
         * Plain row model built only in convertImDataToMessageItems(); apart from unreadCount its
         * fields are fixed after construction.
         */
        private String id;
        private String username;
        private String lastMessage;
        private String category; // friends, system, group
        private long timestamp;
        private int unreadCount;
        private boolean isOnline;
        private String avatar;
        private String avatarThumb;
        
        public MessageItem(String id, String username, String lastMessage, String category, 
                          long timestamp, int unreadCount, boolean isOnline, String avatar, String avatarThumb) {
            this.id = id;
            this.username = username;
            this.lastMessage = lastMessage;
            this.category = category;
            this.timestamp = timestamp;
            this.unreadCount = unreadCount;
            this.isOnline = isOnline;
            this.avatar = avatar;
            this.avatarThumb = avatarThumb;
        }
        
        // Getter方法
        public String getId() { return id; }
        public String getUsername() { return username; }
        public String getLastMessage() { return lastMessage; }
        public String getCategory() { return category; }
        public long getTimestamp() { return timestamp; }
        public int getUnreadCount() { return unreadCount; }
        public boolean isOnline() { return isOnline; }
        public String getAvatar() { return avatar; }
        public String getAvatarThumb() { return avatarThumb; }
        
        // Setter方法
        public void setUnreadCount(int unreadCount) { this.unreadCount = unreadCount; }
    }
}
