/*
 * Fills each row of the interaction message list from a WideRow, whose generic columns carry the
 * sender, time, a flag and a type code. Every row shows the sender's avatar, nickname and time.
 * Tapping the avatar or nickname opens column16's URL in a web page. The type code in column2 then
 * shapes the lower detail area: codes 35, 39, 36 to 38 and 51 each fill it in their own way. Any
 * other code shows only column5 and hides the detail area. Column3 equal to "1" draws the texts in
 * gray.
 */
package com.obletec.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obletec.comment.adapter.CommonAdapter;
import com.obletec.comment.adapter.ViewHolder;
import com.obletec.emoticonkeyboard.utils.MiguKeyboardHelper;
import com.obletec.utils.DateTimeUtils;
import com.obletec.utils.database.framework.entity.WideRow;
import com.obletec.utils.net.ImageLoader;
import com.renvilia.reader.ui.R;

import java.util.List;

public final class InteractionAdapter extends CommonAdapter
{
    public InteractionAdapter(Context context, List<WideRow> data)
    {
        super(context, data, R.layout.interaction_item_layout);
    }

    @Override
    public final void convert(ViewHolder holder, Object item, int position)
    {
        // 查找第一部分用户信息的view
        WideRow message = (WideRow)item;
        ImageView interaction_avatar = (ImageView)holder.findView(R.id.interaction_avatar);
        TextView interaction_nickName = (TextView)holder.findView(R.id.interaction_nickName);
        TextView interaction_time = (TextView)holder.findView(R.id.interaction_time);
        TextView interaction_content = (TextView)holder.findView(R.id.interaction_content);
        RelativeLayout rl_interaction_item_detail = (RelativeLayout)holder.findView(R.id.rl_interaction_item_detail);
        ImageView image_covers = (ImageView)holder.findView(R.id.image_covers);
        LinearLayout linear_author = (LinearLayout)holder.findView(R.id.linear_author);
        TextView tv_book_sheet_title = (TextView)holder.findView(R.id.tv_book_sheet_title);
        TextView tv_author = (TextView)holder.findView(R.id.tv_author);
        TextView tv_detail_content = (TextView)holder.findView(R.id.tv_detail_content);

        // 初始化view对应的相关属性;
        rl_interaction_item_detail.setVisibility(View.VISIBLE);
        // Rows are recycled, so each visibility that a branch below may change is reset here
        // before the branches run.
        linear_author.setVisibility(View.GONE);
        tv_book_sheet_title.setVisibility(View.GONE);
        tv_detail_content.setVisibility(View.VISIBLE);

        // 第一部分的VIEW
        bindOpenUrl(interaction_avatar,
                message.getColumn16());
        bindOpenUrl(interaction_nickName,
                message.getColumn16());
        
        // Passing true makes the user-head image the placeholder, the error image and the image
        // for an empty URL.
        loadImage(interaction_avatar, message.getColumn15(), true);
        interaction_nickName.setText(message.getColumn14());
        interaction_time.setText(DateTimeUtils.formatRecentTime(message.getColumn4()));

        // Column3 "1" grays the content, time and nickname. Any other value restores the dark
        // content and nickname color with a gray time, so a recycled row does not keep the
        // previous row's colors.
        if ("1".equals(message.getColumn3()))
        {
            setGrayTextColor(interaction_content, interaction_time,
                    interaction_nickName);
        }
        else
        {
            interaction_content.setTextColor(context.getResources().getColor(
                    com.obletec.reader.R.color.color_464C56));
            interaction_time.setTextColor(context.getResources().getColor(
                    com.obletec.reader.R.color.color_969FA9));
            interaction_nickName.setTextColor(context.getResources().getColor(
                    com.obletec.reader.R.color.color_464C56));
        }

        // 判断不同comment类型,设置不同样式
        String commontType = message.getColumn2();

        // 1.书评回复的消息
        if ("35".equals(commontType))
        {

            // Type 35 takes its cover from column8. Without one, the drawable is cleared and the
            // activity background image shows instead.
            if (!TextUtils.isEmpty(message.getColumn8()))
            {
                loadImage(image_covers, message.getColumn8(), false);
            }
            else
            {
                image_covers.setImageDrawable(null);
                image_covers
                        .setBackgroundResource(R.drawable.official_activity);
            }

            // 消息主体显示内容
            String message_content_text = "";

            
            // Column20 picks the sentence. Values 1 and 8 append column26 in quotes after the
            // text, while 2, 3, 6 and 7 use fixed strings. Any other value leaves the content
            // empty.
            if ("1".equals(message.getColumn20()))
            {
                message_content_text = context
                        .getString(R.string.reply_your_comments)
                        + ":\"" + message.getColumn26() + "\"";
            }
            else if ("2".equals(message.getColumn20()))
            {
                message_content_text = context
                        .getString(R.string.top_your_comments);
            }
            else if ("3".equals(message.getColumn20()))
            {
                message_content_text = context
                        .getString(R.string.beautify_your_comments);
            }
             else if ("6".equals(message.getColumn20())) {
                 message_content_text = context.getString(R.string.praising_comments);
             }
             else if ("7".equals(message.getColumn20())) {
                 message_content_text = context.getString(R.string.refute_comments);
             }
             else if ("8".equals(message.getColumn20())) {
                 message_content_text = context.getString(R.string.reply_to_replay_your_comments) + ":\"" + message.getColumn26() + "\"";
             }

            interaction_content.setText(message_content_text);
            tv_detail_content.setText(message.getColumn5());
            // The cover opens column12's URL. An empty column12 removes any listener left over
            // from a recycled row.
            bindOpenUrl(image_covers,
                    message.getColumn12());

            if ("1".equals(message.getColumn3()))
            {
                setGrayTextColor(tv_detail_content);

            }
            else
            {
                tv_detail_content.setTextColor(context.getResources().getColor(
                        com.obletec.reader.R.color.color_969FA9));
            }
        }
        // 书单
        else if ("39".equals(commontType))
        {
            // Type 39 gives the cover no click, since an empty URL clears its listener. When
            // column17 is present, it becomes the title, with the cover from column18 and detail
            // text from column11. Otherwise, a not-exist message replaces the content and the
            // detail area is hidden.
            bindOpenUrl(image_covers, "");
            if (!TextUtils.isEmpty(message.getColumn17()))
            {

                // 设置书单对应的封面图片

                loadImage(image_covers, message.getColumn18(), false);

                tv_book_sheet_title.setText(message.getColumn17());
                tv_book_sheet_title.setVisibility(View.VISIBLE);
                tv_detail_content.setText(message.getColumn11());
                // 显示message_content内容
                String message_content_text = "";

                // Column20 values 1 to 4 pick the sentence, and 4 appends column26 in quotes. Any
                // other value leaves the content empty.
                if ("1".equals(message.getColumn20()))
                {
                    message_content_text = context
                            .getString(R.string.collect_sheet_book);
                }
                else if ("2".equals(message.getColumn20()))
                {
                    message_content_text = context
                            .getString(R.string.praising_sheet_book);
                }
                else if ("3".equals(message.getColumn20()))
                {
                    message_content_text = context
                            .getString(R.string.share_your_sheet_book);
                }
                else if ("4".equals(message.getColumn20()))
                {
                    message_content_text = context
                            .getString(R.string.comment_your_sheet_book)
                            + ":\"" + message.getColumn26() + "\"";
                }

                interaction_content.setText(message_content_text);

                // 书单标题的显示颜色 与 评论详细信息的颜色
                if ("1".equals(message.getColumn3()))
                {
                    setGrayTextColor(tv_book_sheet_title, tv_detail_content);
                }
                else
                {
                    tv_book_sheet_title.setTextColor(context.getResources()
                            .getColor(com.obletec.reader.R.color.color_464C56));
                    tv_detail_content.setTextColor(context.getResources()
                            .getColor(com.obletec.reader.R.color.color_969FA9));
                }

            }
            else
            {
                interaction_content.setText(context
                        .getString(R.string.sheet_info_not_exist));
                rl_interaction_item_detail.setVisibility(View.GONE);
            }
        }
        // 2.显示书名和作者的消息
        else if ("36".equals(commontType)
                || "37".equals(commontType)
                || "38".equals(commontType))
        {
            // Types 36, 37 and 38 share one layout. Column5 is the content, column8 the cover
            // (with no click), column9 the title through the emoticon filter and column10 the
            // author. The detail text is hidden.
            interaction_content.setText(message.getColumn5());
            loadImage(image_covers, message.getColumn8(), false);
            bindOpenUrl(image_covers, "");
            MiguKeyboardHelper.spannableEmoticonFilter(tv_book_sheet_title, message.getColumn9());
            tv_book_sheet_title.setVisibility(View.VISIBLE);
            linear_author.setVisibility(View.VISIBLE);
            tv_author.setText(message.getColumn10());
            tv_detail_content.setVisibility(View.GONE);

            // 书单标题的显示颜色 与 评论详细信息的颜色
            if ("1".equals(message.getColumn3()))
            {
                setGrayTextColor(tv_book_sheet_title, tv_detail_content,
                        tv_author);
            }
            else
            {
                tv_book_sheet_title.setTextColor(context.getResources()
                        .getColor(com.obletec.reader.R.color.color_464C56));
                tv_detail_content.setTextColor(context.getResources()
                        .getColor(com.obletec.reader.R.color.color_969FA9));
                tv_author.setTextColor(context.getResources().getColor(
                        com.obletec.reader.R.color.color_969FA9));
            }
        }
        // 3.notes
        else if ("51".equals(commontType))
        {
            // Type 51 replaces the nickname and content colors set above with its own note colors,
            // whatever column3 holds.
            interaction_nickName.setTextColor(context.getResources().getColor(
                    R.color.note_message_color_6881B1));
            if (!TextUtils.isEmpty(message.getColumn8()))
            {
                loadImage(image_covers, message.getColumn8(), false);
            }
            else
            {
                image_covers.setImageDrawable(null);
                image_covers.setBackgroundResource(R.drawable.official_activity);
            }
            // 消息主体显示内容
            String message_content_text = "";
            // Column23 "1" shows a fixed reminder, "2" shows column5, and anything else an empty
            // string. Column25 fills the detail text, and column12 is the cover's link.
            if ("1".equals(message.getColumn23()))
            {
                message_content_text = context
                        .getString(R.string.book_note_abet_remind);
            }
            else if ("2".equals(message.getColumn23()))
            {
                message_content_text = message.getColumn5();
            }

            MiguKeyboardHelper.spannableEmoticonFilter(interaction_content, message_content_text);
            interaction_content.setTextColor(context.getResources().getColor(R.color.note_message_color_454C56));
            MiguKeyboardHelper.spannableEmoticonFilter(tv_detail_content, message.getColumn25());
            bindOpenUrl(image_covers,
                    message.getColumn12());
        }
        // 其他通用的展示，直接显示内容
        else
        {
            // Any other type shows column5 as plain content and hides the whole detail area.
            interaction_content.setText(message.getColumn5());
            rl_interaction_item_detail.setVisibility(View.GONE);
        }

    }
    
    /**
     * Sets every given view to the shared gray color; with no arguments it does nothing.
     */
    private void setGrayTextColor(TextView... textViews) 
    {
        for (int i = 0; i < textViews.length; i++) 
        {
            textViews[i].setTextColor(context.getResources().getColor(
                    com.obletec.reader.R.color.color_969FA9));
        }
    }

    // 给控件设置点击事件
    private void bindOpenUrl(View view, final String url)
    {
        // An empty or null URL removes the listener, so a recycled view does not keep the previous
        // row's link.
        if (TextUtils.isEmpty(url))
        {
            view.setOnClickListener(null);
        }
        else
        {
            view.setOnClickListener(new OpenUrlClickListener(this, url));
        }

    }
    
    /**
     * Avatars fall back to the user-head image and other images to the default book cover. The
     * fallback is used both for an empty URL and as the loader's placeholder and error image.
     */
    private static void loadImage(ImageView imageView, String url, boolean isUserAvatar)
    {
    	if (TextUtils.isEmpty(url))
        {
        	if (isUserAvatar)
        	{
        		imageView.setImageResource(R.drawable.slip_img_userhead);
        	}
        	else
        	{
        		imageView.setImageResource(com.obletec.bookshelf.R.drawable.cmcc_bookshelf_defaultbook);
        	}
        }
        else
        {
            ImageLoader.Builder builder = new ImageLoader.Builder();
            builder.setImageView(imageView);
            builder.setUrl(url);
            if (isUserAvatar)
            {
            	builder.setDefaultImageRes(R.drawable.slip_img_userhead);
                builder.setErrorImageRes(R.drawable.slip_img_userhead);
            }
            else
            {
            	builder.setDefaultImageRes(com.obletec.bookshelf.R.drawable.cmcc_bookshelf_defaultbook);
                builder.setErrorImageRes(com.obletec.bookshelf.R.drawable.cmcc_bookshelf_defaultbook);
            }
            builder.build().load();
        }
    }
}
