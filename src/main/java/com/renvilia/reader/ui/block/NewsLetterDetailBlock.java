/*
 * Shows one news item's title, body text and image, plus links to the previous and next item when
 * the data names them. Clicking a link shows BoutiqueNewsletterDetail's shared waiting dialog and
 * sends a CM_Utility.Get request for the neighbouring news id, tagged for the newsletter detail
 * screen. updateDataInfo redraws the same views from a new NewsInfoRsp, showing or hiding each
 * link. The image is set separately by updateNewsInfoImg from a file path under CM_Utility's image
 * directory.
 */
package com.renvilia.reader.ui.block;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvilia.reader.midlayer.CM_ActivityList;
import com.renvilia.reader.midlayer.CM_Utility;
import com.renvilia.reader.ui.BoutiqueNewsletterDetail;
import com.renvilia.reader.ui.R;
import com.renvilia.reader.ui.content.NewsInfoRsp;

/**
 * 
 * Block显示的头条信息内容Block Activities:< BoutiqueNewsletterDetail Class < NewsLetterDetailBlock Class.
 */
public class NewsLetterDetailBlock extends BaseBlock {
    
    /**
     * Used by getLinkedText to load the previous and next prefix strings.
     */
    private Context mContext;

    private NewsInfoRsp mNewsInfoData;
    
    /** catalogid of the news. */
    private String mCatalogId;
    
    /**
     * Releases the views and data; every other method dereferences these fields, so the block must
     * not be updated or clicked after this.
     */
    public void clearDump() {
        super.clearDump();
        mContext = null;
        mNDetailTitle = null;
        mNDetailImage = null;
        mNDetailInfo = null;
        mNDetailPrev = null;
        mNDetailNext = null;
        mNewsInfoData = null;
        mCatalogId = null;
    }

    /**
     * 构造函数.
     *
     * @param cxt Context
     * @param newsdata the news info
     * @param catalogid String
     */
    public NewsLetterDetailBlock(Context cxt, NewsInfoRsp newsdata, String catalogid) {
        super(cxt, null, false);
        
        mContext = cxt;
        mNewsInfoData = newsdata;
        mCatalogId = catalogid;
        
        initView();
    }

    /**
     * A hidden link is shown only when both its id and name are present, and a shown link is
     * hidden only when both are null. Otherwise a shown link keeps its place and is relabelled. A
     * listener is attached only when a link turns visible, but a link visible since initView
     * already has one.
     */
    public void updateDataInfo(NewsInfoRsp newData) {
        mNewsInfoData = newData;
        
        mNDetailTitle.setText(mNewsInfoData.getNewsName());
        mNDetailInfo.setText(mNewsInfoData.getContent());
        
        mNDetailPrev.setFocusable(false);
        mNDetailNext.setFocusable(false);
        
      //判断是否有 前一篇新闻
        if(mNDetailPrev.getVisibility() == View.GONE){
            //if pre and next news exist in Net
            if(mNewsInfoData.getLastNewsID() != null && mNewsInfoData.getLastNewsName() != null) {
                   mNDetailPrev.setVisibility(View.VISIBLE);
                   
                   mNDetailPrev.setText(getLinkedText(mNewsInfoData.getLastNewsName(), true));
                   mNDetailPrev.setOnClickListener(mPrevLinkClickListener);
            }
        }
        else if(mNDetailPrev.getVisibility() == View.VISIBLE){
            if(mNewsInfoData.getLastNewsID() == null && mNewsInfoData.getLastNewsName() == null){
                mNDetailPrev.setVisibility(View.GONE);
            }
            else{
                mNDetailPrev.setText(getLinkedText(mNewsInfoData.getLastNewsName(), true));
            }
        }
        
      //判断是否有 后一篇新闻
        if(mNDetailNext.getVisibility() == View.GONE){
            //if pre and next news exist in Net
            if(mNewsInfoData.getNextNewsID() != null && mNewsInfoData.getNextNewsName() != null) {
                   mNDetailNext.setVisibility(View.VISIBLE);
                   
                   mNDetailNext.setText(getLinkedText(mNewsInfoData.getNextNewsName(), false));
                   mNDetailNext.setOnClickListener(mNextLinkClickListener);
            }
        }
        else if(mNDetailNext.getVisibility() == View.VISIBLE){
            if(mNewsInfoData.getNextNewsID() == null && mNewsInfoData.getNextNewsName() == null){
                mNDetailNext.setVisibility(View.GONE);
            }
            else{
                mNDetailNext.setText(getLinkedText(mNewsInfoData.getNextNewsName(), false));
            }
        }
    }
    /*
     * (non-Javadoc)
     * 
     * @see com.renvilia.reader.ui.block.BaseBlock#initLinearLayout()
     */
    @Override
    protected void initLinearLayout() {
        mLinearLayout = (LinearLayout)mInflater.inflate(R.layout.boutiquenewsletterdetail, null);
    }


    /**
     * The id is read from mNewsInfoData at click time, so after updateDataInfo the link follows
     * the new item; with a null id the click does nothing.
     */
    private View.OnClickListener mPrevLinkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mNewsInfoData.getLastNewsID() != null){

                // show the waiting dialog
                if(BoutiqueNewsletterDetail.dialog != null){
                  BoutiqueNewsletterDetail.dialog.show();
                }

                // The request is built from this block's catalog id and the previous item's id.
                CM_Utility.Get(
                        31,
                        CM_Utility.buildGetNewsInfoParam(mCatalogId, mNewsInfoData.getLastNewsID()),
                        CM_ActivityList.BOUTIQUE_NEWSLETTER_DETAIL);
            }
        }
    };
    
    private View.OnClickListener mNextLinkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(mNewsInfoData.getNextNewsID() != null){

                // show the waiting dialog
              if(BoutiqueNewsletterDetail.dialog != null){
              BoutiqueNewsletterDetail.dialog.show();
              }

                // Same as the previous link, but for the next item's id.
                CM_Utility.Get(
                        31,
                        CM_Utility.buildGetNewsInfoParam(mCatalogId, mNewsInfoData.getNextNewsID()),
                        CM_ActivityList.BOUTIQUE_NEWSLETTER_DETAIL);
            }
        }
    };
    /**
     * Detail TextView controls.
     */
    private TextView mNDetailInfo;
    private TextView mNDetailTitle;

    private TextView mNDetailPrev;
    private TextView mNDetailNext;

    /**
     * Detail ImageView control.
     */
    private ImageView mNDetailImage;
    
    /**
     * Initialize the UI.
     * 
     */
    
    private void initView() {
        
        mNDetailTitle = (TextView)mLinearLayout.findViewById(R.id.bndetail_title);
        mNDetailTitle.setText(mNewsInfoData.getNewsName());
        
        // The image view starts empty and is filled only when updateNewsInfoImg is called.
        mNDetailImage = (ImageView)mLinearLayout.findViewById(R.id.bndetail_image);

        // find ui.
        mNDetailInfo = (TextView)mLinearLayout.findViewById(R.id.bndetail_detail);
        mNDetailInfo.setText(mNewsInfoData.getContent());

        mNDetailPrev = (TextView)mLinearLayout.findViewById(R.id.bndetail_prev);
        mNDetailPrev.setFocusable(false);

        // The link is wired only when both id and name are present; otherwise it is hidden and
        // gets no listener.
        if(mNewsInfoData.getLastNewsID() != null && mNewsInfoData.getLastNewsName() != null){
            mNDetailPrev.setText(getLinkedText(mNewsInfoData.getLastNewsName(), true));

            mNDetailPrev.setOnClickListener(mPrevLinkClickListener);
        }
        else{
            mNDetailPrev.setVisibility(View.GONE);

        }

        mNDetailNext = (TextView)mLinearLayout.findViewById(R.id.bndetail_next);
        mNDetailNext.setFocusable(false);

        if(mNewsInfoData.getNextNewsID() != null && mNewsInfoData.getNextNewsName() != null){
            mNDetailNext.setText(getLinkedText(mNewsInfoData.getNextNewsName(), false));

            mNDetailNext.setOnClickListener(mNextLinkClickListener);
        }
        else{
            mNDetailNext.setVisibility(View.GONE);

        }
    }

    /*
	 * (non-Javadoc)
	 * 
	 * @see com.renvilia.reader.ui.block.BaseBlock#moreAction()
	 */
    public void moreAction() {
        // Nothing
    }

    /**
     * 更新头条信息的图片显示.
     */
    public void updateNewsInfoImg() {

        // Plain concatenation, e.g. a directory "d/" and image name "a.jpg" give the URI
        // "d/a.jpg"; with a null image nothing changes.
        String sFileName = CM_Utility.getImagePath();

        mNDetailImage = (ImageView)mLinearLayout.findViewById(R.id.bndetail_image);
        String logoStr = mNewsInfoData.getImage();

        if (logoStr != null) {
            sFileName = sFileName + CM_Utility.getImageName(logoStr);
            mNDetailImage.setImageURI(Uri.parse(sFileName));
        }
    }

    private Spanned getLinkedText(String embeddStr, boolean isPrev) {

        String mTempStr = null;

        if(isPrev)
            mTempStr = mContext.getString(R.string.boutique_nl_prev);
        else
            mTempStr = mContext.getString(R.string.boutique_nl_next);

        mTempStr = mTempStr + embeddStr;

        // The prefix and name are wrapped in an anchor with href "#" so the text is styled as a
        // link. The click itself comes from the view's OnClickListener, e.g. a prefix "Prev: " and
        // name "Story" give the link text "Prev: Story".
        return Html.fromHtml("<html><body><a href=\"#\">" + mTempStr + "</a></body></html>");
    }

}
