/*
 * Fills each row of the chat-session list from a ChatSession. Each row shows the nickname, a
 * relative time, the last message through the emoticon filter, the avatar, a blocked indicator and
 * an unread badge. The base CommonAdapter is given the row_chat_history layout, and convert binds
 * one item into its ViewHolder.
 */
package com.obletec.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obletec.comment.adapter.CommonAdapter;
import com.obletec.comment.adapter.ViewHolder;
import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.database.framework.entity.ChatSession;
import com.obletec.utils.net.ImageLoader;
import com.renvilia.reader.ui.R;

import java.util.List;

public final class ChatHistoryAdapter  extends CommonAdapter
{
    @Override
    public final void convert(ViewHolder holder, Object item, int position)
    {
        // Each item is cast to ChatSession, so the list must hold only ChatSession objects.
        ChatSession message = (ChatSession)item;
        TextView name = (TextView)holder.findView(R.id.name);
        // time and message ids come from com.obletec.meb.R, the others from the app's R; all must
        // exist in row_chat_history.
        TextView time = (TextView)holder.findView(com.obletec.meb.R.id.time);
        TextView chat_content = (TextView)holder.findView(com.obletec.meb.R.id.message);
        TextView unread_msg_number = (TextView)holder.findView(R.id.unread_msg_number);
        ImageView imageView = (ImageView)holder.findView(R.id.avatar);
        ImageView shielding_img = (ImageView)holder.findView(R.id.shielding_img);
        TextView shielded = (TextView)holder.findView(R.id.shielded);
        // An empty or null avatar URL shows the default head image instead of starting a load.
        final String url = message.getAvatarUrl();
        
        if (TextUtils.isEmpty(url))
        {
            imageView.setImageResource(R.drawable.slip_img_userhead);
        }
        else
        {
            ImageLoader.Builder builder = new ImageLoader.Builder();
            builder.setImageView(imageView);
            builder.setUrl(url);
            builder.build().load();
        }
        
        // A shield flag of "1" shows both blocked views. Any other value hides the icon but keeps
        // its space (INVISIBLE) and removes the label from the layout (GONE). getShieldFlag must
        // not return null here.
        if (message.getShieldFlag().equals("1"))
        {
            shielding_img.setVisibility(View.VISIBLE);
            shielded.setVisibility(View.VISIBLE);
        }
        else
        {
            shielding_img.setVisibility(View.INVISIBLE);
            shielded.setVisibility(View.GONE);
        }
        
        name.setText(message.getNickName());
        time.setText(DateTimeUtils.formatRecentTime(message.getTime()));
        MiguKeyboardHelper.spannableEmoticonFilter(chat_content, message.getLastMessage());
        
        // The badge picks its background by digit count. Zero or less hides it, 1 to 9 uses the
        // single-digit background, 10 to 99 the two-digit one, and anything larger, e.g. 150,
        // shows "99+" on the wide background. The 10 to 99 test needs no lower bound because
        // earlier branches already took everything up to 9.
        if (message.getUnreadCount() <= 0)
        {
            unread_msg_number.setVisibility(View.GONE);
        }
        else if (message.getUnreadCount() > 0 && message.getUnreadCount() <= 9)
        {
            unread_msg_number.setText(String.valueOf(message.getUnreadCount()));
            unread_msg_number.setBackgroundResource(R.drawable.message_red_single);
            unread_msg_number.setVisibility(View.VISIBLE);
            
        }
        else if (message.getUnreadCount() <= 99)
        {
            unread_msg_number.setText(String.valueOf(message.getUnreadCount()));
            unread_msg_number.setBackgroundResource(R.drawable.message_red_two);
            unread_msg_number.setVisibility(View.VISIBLE);
            
        }
        else
        {
            unread_msg_number.setText("99+");
            unread_msg_number.setBackgroundResource(R.drawable.message_red_bg);
            unread_msg_number.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the session list to the history row layout through the base adapter.
     */
    public ChatHistoryAdapter(Context context, List<ChatSession> data)
    {
        super(context, data, R.layout.row_chat_history);
    }
}
