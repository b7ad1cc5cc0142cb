/*
 * Renders one nearby user as a row inflated from nearby_user_layout. The row shows an avatar
 * chosen by sex code and screen width, the name, the distance text and an optional first-book
 * title. Both constructors inflate the child views, and bindUser fills them for each user.
 */
package com.obletec.bplusc.reader.stealbook.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obletec.bplusc.appcore.AppConfig;
import com.obletec.bplusc.util.BitmapUtil;
import com.renvilia.reader.ui.R;

public class NearbyUserView extends LinearLayout{
    /**头像*/
    private ImageView avatarView;
    /**用户姓名*/
    private TextView nameView;
    /**用户距离*/
    private TextView distanceView;
    /**用户的第一本书*/
    private TextView firstBookView;
    
    public NearbyUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NearbyUserView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * 初始化视图
     */
    private void initViews(Context context) {
        LayoutInflater inflater = 
            (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the inflated root's own layout params are not applied; addView then
        // attaches it with this LinearLayout's default params.
        View view = inflater.inflate(R.layout.nearby_user_layout, null);
        avatarView = (ImageView) view.findViewById(R.id.user_image);
        nameView = (TextView) view.findViewById(R.id.user_name);
        distanceView = (TextView) view.findViewById(R.id.user_distance);
        firstBookView = (TextView) view.findViewById(R.id.user_first_book_name);
        addView(view);
    }

    /**
     * 设置用户view的资源
     * @param sex 性别
     * @param name 用户姓名
     * @param distance 用户距离
     * @param firstBookName 第一本书名
     */
    public final void bindUser(String sex, String name, String distance, String firstBookName){
        int width = AppConfig.getScreenWidth();
        
        try {
            // sex is parsed as an int: -1 selects the default image, 1 the male image and 2 the
            // female image. Any other number leaves the current avatar unchanged. A non-numeric or
            // null string throws NumberFormatException, which is caught, so the text fields are
            // still set.
            switch (Integer.parseInt(sex)) {
                case -1:
                    // Widths under 480 pass 2 to loadBitmap and wider ones pass 1; for example, a
                    // width of 320 takes the 2 branch.
                    if(width < 480) {
                        avatarView.setImageDrawable(new BitmapDrawable(getResources(), BitmapUtil.loadBitmap(R.drawable.image_default, 2)));
                    } else {
                        avatarView.setImageDrawable(new BitmapDrawable(getResources(), BitmapUtil.loadBitmap(R.drawable.image_default, 1)));
                    }
                    break;
                case 1:
                    if(width < 480) {
                        avatarView.setImageDrawable(new BitmapDrawable(getResources(), BitmapUtil.loadBitmap(R.drawable.image_male, 2)));
                    } else {
                        avatarView.setImageDrawable(new BitmapDrawable(getResources(), BitmapUtil.loadBitmap(R.drawable.image_male, 1)));
                    }
                    break;
                case 2:
                    if(width < 480) {
                        avatarView.setImageDrawable(new BitmapDrawable(getResources(), BitmapUtil.loadBitmap(R.drawable.image_female, 2)));
                    } else {
                        avatarView.setImageDrawable(new BitmapDrawable(getResources(), BitmapUtil.loadBitmap(R.drawable.image_female, 1)));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        nameView.setText(name);
        distanceView.setText(distance);
        // A non-empty title such as abc is shown as 《abc》. An empty string hides the view with
        // GONE so it takes no space, and the empty text is still set on it.
        if(!"".equals(firstBookName)){
            firstBookName = "《" + firstBookName + "》";
            firstBookView.setVisibility(View.VISIBLE);
        }else{
            firstBookView.setVisibility(View.GONE);
        }
        firstBookView.setText(firstBookName);
    }
}
