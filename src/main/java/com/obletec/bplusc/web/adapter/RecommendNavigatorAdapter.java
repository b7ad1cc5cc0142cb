/*
 * Feeds a fragment pager with web-page fragments, one per NodeInfo in the list. Each page's title
 * is its node's name, and each fragment is given its node's URL. The constructor prebuilds
 * fragments into the inherited mPages cache: position 0 gets a RecomendWebViewFragment and the
 * rest get MainWebPageFragment. createItem reuses those cached fragments and configures delayed
 * init, the search-data observer and the URL. enableTimerForAll and releaseResource act on
 * whatever the pager currently holds.
 */
package com.obletec.bplusc.web.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obletec.bplusc.web.fragment.MainWebPageFragment;
import com.obletec.bplusc.web.fragment.RecomendWebViewFragment;
import com.obletec.web.adapter.CacheFragmentStatePagerAdapter;
import com.obletec.web.model.NodeInfo;

import java.util.List;

public class RecommendNavigatorAdapter extends CacheFragmentStatePagerAdapter {
    private List<NodeInfo> mDataList;
    /**
     * -1 means no page is excluded, and in that case createItem marks no fragment for delayed
     * init.
     */
    public static final int DEFAULT_DELAY_INIT_INDEX = -1;

    private static final String TAG = "RecommendNavigatorAdapter";

    private MainWebPageFragment.UpdateWebSearchDataObserver mUpdateWebSearchDataObserver;
    private int mExcludeDelayInitIndex = DEFAULT_DELAY_INIT_INDEX;
    public RecommendNavigatorAdapter(FragmentManager fm, List<NodeInfo> dataList) {
        super(fm);
        mDataList = dataList;
        initPagerFragment(dataList);
    }

    public void registerUpdateWebSearchDataObserver(MainWebPageFragment.UpdateWebSearchDataObserver updateWebSearchDataObserver) {
        mUpdateWebSearchDataObserver = updateWebSearchDataObserver;
    }

    /**
     * A null or empty list leaves mPages untouched, so createItem falls back to creating fragments
     * itself.
     */
    private void initPagerFragment(List<NodeInfo> dataList) {
        if (null != dataList && dataList.size() > 0) {
            if (mPages == null) {
                mPages = new SparseArray<>();
            }

            Fragment pageFirst = new RecomendWebViewFragment();
            mPages.put(0, pageFirst);
            for (int i = 1; i < dataList.size(); i++) {
                Fragment page = new MainWebPageFragment();
                mPages.put(i, page);
            }
        }
    }

    @Override
    protected Fragment createItem(int i) {
        MainWebPageFragment webPageFrag = null;

        // The instanceof test also rejects null. Any other cached type is replaced by a fresh
        // fragment chosen by position.
        if (mPages != null && mPages.get(i) != null && mPages.get(i) instanceof MainWebPageFragment) {
            webPageFrag = (MainWebPageFragment)mPages.get(i);
        } else if (i == 0) {
            webPageFrag = new RecomendWebViewFragment();
        } else {
            webPageFrag = new MainWebPageFragment();
        }
        // Example: with index 2 excluded, pages 0, 1 and 3 are set to delay init and page 2 is
        // not. With -1, no page is delayed.
        webPageFrag.setIsDelayInit(mExcludeDelayInitIndex != DEFAULT_DELAY_INIT_INDEX && mExcludeDelayInitIndex != i);

        if (mUpdateWebSearchDataObserver != null) {
            webPageFrag.registerUpdateWebSearchDataObserver(mUpdateWebSearchDataObserver);
        }
        // The URL is set only for an in-range position with a non-null node; otherwise the
        // fragment keeps whatever URL it had.
        if(mDataList != null && i >= 0 && i < mDataList.size()) {
            NodeInfo nodeInfo = mDataList.get(i);
            if(nodeInfo != null) {
                webPageFrag.setUrl(nodeInfo.getUrl());
            }
        }

        return webPageFrag;
    }

    @Override
    public int getCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Out-of-range positions, null nodes and empty names all yield an empty title rather than
        // null.
        if(null == mDataList || position < 0 || position >= mDataList.size()){
            return "";
        }
        NodeInfo nodeInfo = mDataList.get(position);
        if(null == nodeInfo){
            return "";
        }
        String nodeName = nodeInfo.getName();
        if(TextUtils.isEmpty(nodeName)){
            return "";
        }
        return nodeName;
    }

    @Override
    public void releaseResource(){
        super.releaseResource();

        // This clears the very list passed to the constructor, because the adapter keeps that
        // reference. Afterwards getCount returns 0.
        if (null != mDataList) {
            mDataList.clear();
            mDataList = null;
        }
    }

    public void enableTimerForAll(boolean enable) {
        int itemCount = getCount();

        // Only MainWebPageFragment pages are touched. The resume flag is set before the timer is
        // switched, so it applies on later resumes too.
        for (int i = 0; i < itemCount; i++) {
            Fragment tmpFrg = getItemAt(i);

            if ((null != tmpFrg) && (tmpFrg instanceof MainWebPageFragment)) {
                ((MainWebPageFragment)tmpFrg).setStartTimerOnResuming(enable);
                ((MainWebPageFragment)tmpFrg).enableWebTimer(enable);
            }
        }
    }

    /**
     * This affects only fragments produced by createItem after the call.
     */
    public void setExcludeDelayIndex(int delayIdex) {
        mExcludeDelayInitIndex = delayIdex;
    }
}
