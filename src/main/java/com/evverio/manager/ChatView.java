/*
 * Builds and maintains the on-screen chat transcript: one inflated row per MessageChats inside a
 * LinearLayout that sits in the given ScrollView. Each row is tagged with its message, and
 * removeMessage and updateMessage use that tag to find rows by message id. setMessages_queue
 * rebuilds every row from a list. setMessage appends a single row. After layout, delayed Runnables
 * scroll either to the bottom or to the boundary of a newly loaded page. The Handlers are created
 * on the calling thread, so these methods need a thread with a Looper, normally the UI thread.
 */
package com.evverio.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.evverio.R;
import com.evverio.chatting.MessageChats;
import com.evverio.event.MessageEvent;
import com.evverio.utils.DateUtil;
import com.evverio.utils.smile.FaceConversionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 内容显示view
 */
public class ChatView {
    /**
     * Replaced as a whole by setMessages_queue with the last list given to it.
     */
    private List<MessageChats> messages_queue = new ArrayList<MessageChats>();
    private Context mContext;
    private LinearLayout chatMainView;
    private ScrollView mScrollView;

    private TextView moreView;
    private ProgressBar more_loading;
    private ImageLoader mImageLoader;;
    private DisplayImageOptions options;
    private View.OnClickListener clickListener;

    /**
     * A value of -1 means the first page. Any other value is how many top rows
     * scrollToPointPosition measures after a load-more.
     */
    private int addMoreSize = -1;//第一页
    private int height = 0;
    /**
     * The listener argument handles taps on the scroll view and the content area. loadMoreListener
     * goes to the more text, and clickListener goes to each row's message text. initView must run
     * first, because it assigns chatMainView and moreView, which are used below.
     */
    public ChatView(Context mContext, ScrollView mScrollView,  View.OnClickListener listener, View.OnClickListener loadMoreListener, View.OnClickListener clickListener) {
        this.mContext = mContext;
        this.mScrollView = mScrollView;
        this.clickListener = clickListener;
        initView();

        mScrollView.setOnClickListener(listener);
        chatMainView.setOnClickListener(listener);

        //显示图片对于配置
        mImageLoader = ImageLoader.getInstance();

        // The my_head drawable stands in while an avatar loads, when its URI is empty and when
        // loading fails. Images are cached in memory and on disk and decoded as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.my_head)       //加载开始默认的图片
                .showImageForEmptyUri(R.drawable.my_head)  //url爲空會显示该图片，自己放在drawable里面的
                .showImageOnFail(R.drawable.my_head) //加载图片出现问题，会显示该图片
                .cacheInMemory(true)                   //缓存用
                .cacheOnDisc(true)                     //缓存用
                .bitmapConfig(Bitmap.Config.RGB_565)   //设置最低配置
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        moreView.setOnClickListener(loadMoreListener);
    }

    /**
     * The layout is inflated without a parent and added to the ScrollView. A ScrollView accepts
     * only one direct child, so this must run just once per ScrollView.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.chat_main_view,
                null);
        chatMainView = (LinearLayout) view.findViewById(R.id.content_view);
        moreView = (TextView) view.findViewById(R.id.more_view);;
        more_loading = (ProgressBar) view.findViewById(R.id.more_loading);;
        view.setFocusable(true);
        mScrollView.addView(view);
    }

    private View getView(MessageChats mMessageChats) {
        View result = null;
        if(mMessageChats == null){
            return result;
        }

        int from = mMessageChats.getMsgfrom();
        // Msgfrom 0 selects the received layout and 1 selects the sent layout.
        if(from == 0){//接收的消息
            result = LayoutInflater.from(mContext).inflate(
                    R.layout.friend_chatting_list_item_from_others, null);
        }else if(from == 1){//发送的消息
            result = LayoutInflater.from(mContext).inflate(
                    R.layout.friend_chatting_list_item_from_me, null);
        }
        // The row is tagged with its message so removeMessage and updateMessage can match it by id
        // later.
        result.setTag(mMessageChats);

        TextView sendtime = (TextView) result.findViewById(R.id.tv_sendtime);
        TextView chatcontent = (TextView) result.findViewById(R.id.tv_chatcontent);
        ImageView person = (ImageView) result.findViewById(R.id.iv_userhead);

        ProgressBar loading = null;
        TextView tv_error_message = null;
        // Only the outgoing layout is searched for the progress and error views. For received rows
        // both stay null.
        if(from != 0){//发送消息
             loading = (ProgressBar) result.findViewById(R.id.loading);
             tv_error_message = (TextView) result.findViewById(R.id.tv_error_message);
        }

        String sendData = mMessageChats.getSendDate();
        String userHead = mMessageChats.getFacePath();
        String message = mMessageChats.getContent();
        sendtime.setText(DateUtil.getHours(sendData));

        //对特殊文字做处理
        SpannableString spannableString = FaceConversionUtil.getInstace()
                .getExpressionString(mContext, message);

        chatcontent.setText(spannableString);
        // The avatar address is a fixed base followed by facePath. Because of options, an empty
        // path or a failed load shows my_head.
        mImageLoader.displayImage("http://www.community.example/" + userHead, person, options);

        chatcontent.setTag(mMessageChats);
        chatcontent.setOnClickListener(clickListener);

        // SENDING shows the spinner and leaves the error text as it is. Any other state hides the
        // spinner and shows the error text only for FAIL.
        if(from != 0){//发送消息
            if(loading != null){
                if(mMessageChats.getMessageState().equals(MessageEvent.State.SENDING)){
                    loading.setVisibility(View.VISIBLE);
                }else{
                    loading.setVisibility(View.GONE);
                    if(tv_error_message != null){
                        if(mMessageChats.getMessageState().equals(MessageEvent.State.FAIL)){
                            tv_error_message.setVisibility(View.VISIBLE);
                        }else{
                            tv_error_message.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Each flag maps directly to VISIBLE or GONE for the more text and the spinner.
     */
    public void updateMoreView(boolean isMoreViewShow, boolean isLoadingShow){
        moreView.setVisibility(isMoreViewShow ? View.VISIBLE : View.GONE);
        more_loading.setVisibility(isLoadingShow ? View.VISIBLE : View.GONE);
    }



    //删除消息
    public void removeMessage(MessageChats moMessageChats){
        // Rows are matched by message id rather than object identity, so a different instance
        // carrying the same id still matches. Only the first matching row is removed.
        if(moMessageChats == null || chatMainView == null || chatMainView.getChildCount() <= 0){
            return;
        }

        for (int i=0; i<chatMainView.getChildCount(); i++){
            View view = chatMainView.getChildAt(i);
            MessageChats mMessageChats = (MessageChats) view.getTag();
            if(mMessageChats != null && mMessageChats.getId().equals(moMessageChats.getId())){
                chatMainView.removeViewAt(i);
                return;
            }
        }
    }

    //更新单个view
    public void updateMessage(MessageChats moMessageChats){
        if(moMessageChats == null || chatMainView == null || chatMainView.getChildCount() <= 0){
            return;
        }

        for (int i=0; i<chatMainView.getChildCount(); i++){
            View view = chatMainView.getChildAt(i);
            MessageChats mMessageChats = (MessageChats) view.getTag();
            // The row is retagged with the new object so later lookups see its state. The loop
            // does not stop here, so every row with this id is refreshed. Only the spinner and
            // error views change; time, text and avatar stay as they are.
            if(mMessageChats != null && mMessageChats.getId().equals(moMessageChats.getId())){
                view.setTag(moMessageChats);
                int from = moMessageChats.getMsgfrom();

                if(from != 0){//发送消息
                    ProgressBar loading = (ProgressBar) view.findViewById(R.id.loading);
                    TextView tv_error_message = (TextView) view.findViewById(R.id.tv_error_message);
                    if(loading != null){
                        if(moMessageChats.getMessageState().equals(MessageEvent.State.SENDING)){
                            loading.setVisibility(View.VISIBLE);
                        }else{
                            loading.setVisibility(View.GONE);
                            if(tv_error_message != null){
                                if(moMessageChats.getMessageState().equals(MessageEvent.State.FAIL)){
                                    tv_error_message.setVisibility(View.VISIBLE);
                                }else{
                                    tv_error_message.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //添加消息View
    private void setMessageForList(MessageChats msg) {
        // Appends a row without scrolling; setMessages_queue uses it when adding rows in bulk.
        View view = getView(msg);
        chatMainView.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    //添加消息View
    public void setMessage(MessageChats msg) {
        View view = getView(msg);
        chatMainView.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 50 ms delay lets the new row be laid out before scrollToBottom reads the measured
		// height.
		new Handler().postDelayed(scrollToBottom, 50);
    }

    //添加消息View
    public void setMessages_queue(List<MessageChats> messages, int addMoreSize) {
        // Every existing row is dropped, and the whole list is rebuilt from the argument.
        chatMainView.removeAllViews();
        this.addMoreSize = addMoreSize;
        if(messages != null){
            this.messages_queue = messages;
            int size = messages_queue.size();
            // The list is walked from its last entry to its first. The last entry becomes the top
            // row and index 0 becomes the bottom row.
            for(int i = size - 1; i>=0; i--){
                MessageChats message = messages.get(i);
                // When the walk reaches index addMoreSize - 1, scrollToPointPosition is scheduled;
                // the row itself is appended the same way in both branches. With -1 the target
                // index is -2, which the loop never reaches.
                if(i == addMoreSize -1){//加载更多的时候
                    setMessageForList(message);
                    new Handler().postDelayed(scrollToPointPosition, 50);
                }else{
                    setMessageForList(message);
                }
            }

            if(addMoreSize == -1){//第一加载
                //滚动底部
                new Handler().postDelayed(scrollToBottom, 50);
            }
        }
    }

    /**
     * 滚动到scrollView底部视图
     */
    private Runnable scrollToBottom = new Runnable() {
        @Override
        public void run() {
            // The content height minus the viewport height, plus 100. For example, 1500 - 1000 +
            // 100 = 600 scrolls to 600. Content of 800 in a 1000 viewport gives -100, and no
            // scroll happens.
            int offset = chatMainView.getMeasuredHeight()
                    - mScrollView.getHeight() + 100;
            if (offset > 0) {
                mScrollView.smoothScrollTo(0, offset);
            }
        }
    };

    //滚动到加载更多后的位置
    private Runnable scrollToPointPosition = new Runnable() {
        @Override
        public void run() {
            // The measured heights of the top addMoreSize rows are summed, and these are the last
            // addMoreSize entries of the list. The sum is then pulled back by 80. For example,
            // three rows of 100, 120 and 80 give 300 - 80 = 220. In the first-page case the offset
            // stays 0, and nothing scrolls.
            int offset = 0;
            if(addMoreSize != -1){
                for(int i=0; i<addMoreSize; i++){
                    View view = chatMainView.getChildAt(i);
                    offset += view.getMeasuredHeight();
                }
                offset -= 80;
            }

            if (offset > 0) {
                mScrollView.scrollTo(0, offset);
            }
        }
    };

    //重新滚动底部
    public void scrollToBottom() {
        // Uses a longer 150 ms delay than the 50 ms used after adding rows, giving the layout more
        // time to settle before the height is read.
        new Handler().postDelayed(scrollToBottom, 150);
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
