/*
 * Shows the catalogue tab of the listening page by putting the disc view held by the running
 * ListeningBookActivity into a container from its own layout. The container is found in
 * onCreateView and filled in onActivityCreated. clearCatalogue empties it and drops the reference,
 * so a later onActivityCreated adds nothing.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.renvilia.reader.ui.R;

/**
 * 听书阅读页面的目录碎片
 *
 */
@SuppressLint("ValidFragment")
public class ListeningCatalogueFragment
    extends Fragment
{

    /**
     * Set in onCreateView and set to null by clearCatalogue; each use checks it for null first.
     */
    private RelativeLayout catalogueContainer;    // 目录容器

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View frag_view = inflater.inflate(R.layout.listening_page_catalogue, container, false);
        catalogueContainer = (RelativeLayout)frag_view.findViewById(R.id.listen_page_catalogue);
        return frag_view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The static getInstance result is checked, so the disc view is read only when an instance
        // exists and the container is still held.
        if (catalogueContainer != null && ListeningBookActivity.getInstance() != null)
        {
            catalogueContainer.addView(ListeningBookActivity.getInstance().discView);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * 清空目录页
     */
    protected final void clearCatalogue()
    {
        if (catalogueContainer != null)
        {
            catalogueContainer.removeAllViews();
            // The background is dropped too before the reference goes, so the container holds
            // neither child views nor a drawable.
            catalogueContainer.setBackgroundDrawable(null);
            catalogueContainer = null;
        }
    }

    /** The page holds nothing that outlives it; its views go with the fragment. */
    public final void release()
    {
    }
}
