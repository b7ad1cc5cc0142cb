/*
 * Horizontal picker of TTS voice roles. loadRoles fills a scrollable container with one
 * RoleItemView per entry of either the smart or the regular VoiceTypeData arrays. selectRole
 * checks the matching item and scrolls it into view, and startLoading and stopLoading toggle
 * loading indicators on the items with role IDs 10 and 11. roleViews mirrors the container's
 * children; release empties both, after which loadRoles and selectRole do nothing. Clicks on items
 * go to one RoleClickListener created with this view.
 */
package com.obletec.bplusc.reader.tts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvilia.reader.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 朗读音色选择
 * 
 */
public class TTSRolesSelector extends RelativeLayout {
    /**
     * 用户选择 回调 接口
     */
    public interface RoleSelectListener {
        /**
         * 方法描述：点击Item时间响应接口
         * 
         * @param id
         */
        void onRoleSelected(int id);
    }

    /**
     * 方法描述：初始化角色选择UI
     */
    private void initViews() {
        // Shared by all three constructors, which store context first because it is used here.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.tts_roles_selector, this);
        rolesContainer = (LinearLayout) findViewById(R.id.reader_layout_voice_type);
        scrollView = (HorizontalScrollView) findViewById(R.id.reader_scroll_voice_type);
        titleText = (TextView) findViewById(R.id.reader_textview_voice_type);
    }

    /**
     * Package-visible callback set through setSelectListener and cleared by release.
     */
    RoleSelectListener selectListener;

    public TTSRolesSelector(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public TTSRolesSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public TTSRolesSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();

    }

    /**
     * 方法描述：设置监听器
     * 
     * @param listener
     */
    public final void setSelectListener(RoleSelectListener listener) {
        selectListener = listener;
    }

    /**
     * 方法描述：加载选中角色
     * 
     * @param roleID 角色ID
     * @return void
     */
    public final void selectRole(int roleID) {
        // Every item is visited, so the matching role is checked and all others unchecked; an
        // unknown roleID unchecks everything and does not scroll.
        if (null != roleViews && roleViews.size() > 0) {
            for (RoleItemView item : roleViews) {
                if (item.getRoleId() == roleID) {
                    item.setChecked(true);
                    // One slot's width in pixels is the item size plus the item margin.
                    int width = ((int) (context.getResources().getDimension(
                            com.obletec.web.R.dimen.tts_voice_type_item_size) + context.getResources().getDimension(
                            com.obletec.web.R.dimen.tts_voice_type_item_margin)));
                    int index = roleViews.indexOf(item);
                    int initial = scrollView.getScrollX();
                    // The target places the checked item two slots from the left edge: with width
                    // 100 and index 5 the target is 300, and for index 0 or 1 it is negative.
                    int target = (index - 2) * width;
                    // The scroll runs after 200 ms, with both the start and the target positions
                    // passed to the runnable.
                    scrollView.postDelayed(new ScrollToRoleRunnable(this, target, initial), 200);
                }
                else {
                    item.setChecked(false);
                }
            }
        }
    }

    /**
     * 方法描述：取消等待
     */
    public final void stopLoading() {
        if (null != roleViews && roleViews.size() > 0) {
            for (RoleItemView item : roleViews) {
                // Only role IDs 10 and 11 have their loading indicators touched, the same pair
                // that startLoading uses.
                if (item.getRoleId() == 11 || item.getRoleId() == 10) {
                    item.hideLoading();
                }
            }
        }
    }

    /**
     * 方法描述：加载角色列表
     * 
     * @param isSmartType
     */
    public final void loadRoles(boolean isSmartType) {
        if (null != rolesContainer) {
            // Old items are removed and recycled before the new list is built, so a reload does
            // not keep stale views.
            rolesContainer.removeAllViews();
            if (null != roleViews && roleViews.size() > 0) {
                for (RoleItemView item : roleViews) {
                    item.recycle();
                }
                roleViews.clear();
                roleViews = null;
            }
            roleViews = new ArrayList<RoleItemView>();
            String[] typeNames = null;
            int[] typeBgs = null;
            int[] typeValues = null;
            // isSmartType chooses both the data arrays and the title text.
            if (isSmartType) {
                typeNames = VoiceTypeData.smartVoiceNames;
                typeBgs = VoiceTypeData.smartVoiceBgs;
                typeValues = VoiceTypeData.smartVoiceValues;
                titleText.setText(context.getString(R.string.tts_voice_name_smart_type));
            }
            else {
                typeNames = VoiceTypeData.voiceNames;
                typeBgs = VoiceTypeData.voiceBgs;
                typeValues = VoiceTypeData.voiceValues;
                titleText.setText(context.getString(com.obletec.web.R.string.tts_voice_name_type));
            }
            if (typeNames != null && typeBgs != null) {
                // The loop runs over the names, while the guard below skips any index missing from
                // the other two arrays; e.g. 6 names and 5 values yield 5 items.
                int size = typeNames.length;
                for (int i = 0; i < size; i++) {
                    // 防止数组越界
                    if (i < typeNames.length && i < typeBgs.length && i < typeValues.length) {
                        RoleItemView item = new RoleItemView(context, typeNames[i], typeValues[i], typeBgs[i],
                                isSmartType);
                        // All items share one click listener.
                        item.setOnClickListener(roleClickListener);
                        rolesContainer.addView(item);
                        roleViews.add(item);
                    }
                }
            }
        }
    }

    /**
     * 方法描述：显示等待
     */
    public final void startLoading() {
        if (null != roleViews && roleViews.size() > 0) {
            for (RoleItemView item : roleViews) {
                if (item.getRoleId() == 10 || item.getRoleId() == 11) {
                    item.showLoading();
                }
            }
        }
    }

    /**
     * 方法描述：释放
     */
    public final void release() {
        // 回收内存
        if (null != rolesContainer) {
            // Nulling the container makes later loadRoles calls do nothing.
            rolesContainer.removeAllViews();
            rolesContainer = null;
        }
        if (null != roleViews && roleViews.size() > 0) {
            for (RoleItemView item : roleViews) {
                item.recycle();
            }
            roleViews.clear();
            roleViews = null;
        }
        selectListener = null;
    }

    /**
     * 成员变量声明部分
     */
    private List<RoleItemView> roleViews = null;

    private Context context; // 上下文环境
    private LinearLayout rolesContainer; // 角色容器

    HorizontalScrollView scrollView;

    private TextView titleText; // 标题

    /**
     * 方法描述：角色点击监听器
     */
    private View.OnClickListener roleClickListener = new RoleClickListener(this);
}
