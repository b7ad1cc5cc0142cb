/*
 * List adapter that shows chat messages as rows, with one layout for received messages and another
 * for sent ones. getView fills a row from the message at that position: the text through the
 * emoticon filter, a relative timestamp, the avatar, and, for sent rows, the sending-status
 * indicators. Avatar taps call back into the owning ChatActivity with 0 for received rows and 1
 * for sent rows.
 */
package com.obletec.message.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.message.model.ChatMessage;
import com.obletec.message.ui.ChatActivity;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.net.ImageLoader;
import com.renvilia.reader.ui.R;

import java.util.List;

public final class ChatAdapter extends BaseAdapter
{
    ChatActivity activity;
    
    /**
     * Used as passed, not copied; getCount, getItem and getView read it on every call.
     */
    private List<ChatMessage> messages;

    private LayoutInflater inflater;

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById. status and
     * progressBar stay null for received rows.
     */
    private final class ViewHolder
    {
        public TextView createDate;

        public TextView content;

        public ImageView avatar;
        
        public TextView status;

        public ProgressBar progressBar;
    }

    public ChatAdapter(List<ChatMessage> messages, ChatActivity context)
    {
        inflater = LayoutInflater.from(context);
        this.messages =  messages;
        this.activity =  context;
    }

    @Override
    public int getCount()
    {
        return messages.size();
    }

    @Override
    public Object getItem(int position)
    {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * The two view types (received = 1, sent = 0) let the list recycle a row only into a message
     * of the same direction. getView relies on this when it reuses convertView's holder without
     * checking which layout it came from.
     */
    @Override
    public int getItemViewType(int position)
    {
        return messages.get(position).isReceived ? 1 : 0;
    }

    @Override
    public int getViewTypeCount()
    {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final ChatMessage message = messages.get(position);
        ViewHolder holder = null;
        // A new row is inflated and its holder filled for the layout that matches the message
        // direction; a recycled row's holder comes back from its tag.
        if (convertView == null)
        {
            holder = new ViewHolder();
            if (message.isReceived)
            {
                convertView = inflater.inflate(R.layout.chat_from_msg, parent, false);
                holder.createDate = (TextView) convertView.findViewById(R.id.chat_from_createDate);
                holder.content = (TextView) convertView.findViewById(R.id.chat_from_content);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                convertView.setTag(holder);
                holder.avatar.setOnClickListener(new ReceivedAvatarClickListener(this));
            }
            else
            {
                convertView = inflater.inflate(R.layout.chat_send_msg, null);
                holder.createDate = (TextView) convertView.findViewById(R.id.chat_send_createDate);
                holder.content = (TextView) convertView.findViewById(R.id.chat_send_content);
                holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
                holder.status = (TextView) convertView.findViewById(R.id.tv_status);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                convertView.setTag(holder);
                holder.avatar.setOnClickListener(new SentAvatarClickListener(this));
            }
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        MiguKeyboardHelper.spannableEmoticonFilter(holder.content, message.message);
        holder.createDate.setText(DateTimeUtils.formatRecentTime(message.sendTime));

        ImageView imageView = holder.avatar;
        final String url = message.avatar;
        // An empty or null avatar URL shows the default head image; otherwise the image loader
        // fetches the URL into the view.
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

        // only the sent-message layout has a status view
        if (holder.status != null)
        {
            // A sendStatus of "0" hides both indicators, "1" shows only the progress bar, and "2"
            // shows only the status text.
            if ("0".equals(message.sendStatus))
            {
                holder.status.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
            }
            else if ("1".equals(message.sendStatus))
            {
                holder.status.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            }
            else if ("2".equals(message.sendStatus))
            {
                holder.status.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

}
