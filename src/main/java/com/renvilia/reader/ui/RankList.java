/*
 * Screen that lists ranked catalogs, with static helpers that turn a catalog-list XML response
 * into flat lists of child catalogs. onCreate stores the newest instance in a static field, which
 * Instance() and Instance_2() return, and sets a status flag that onDestroy clears. The two
 * parsers walk the same Response.GetCatalogListRsp.ChannelList.Channel path and differ only in how
 * the channel is chosen: by the caller's ID or by the fixed ID "1". A spinner value is held in a
 * static field, so it is shared by every instance and outlives any single screen.
 */
package com.renvilia.reader.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvilia.reader.midlayer.XML;

import java.util.ArrayList;

public class RankList extends CMTabActivity implements android.widget.AdapterView.OnItemSelectedListener
{
	
	/**
	 * Intent extra keys, public so other screens can use the same names.
	 */
	public static final String RANKKIND = "rank_kind";
	public static final String RANKTYPE = "rank_type";

    /**
     * Most recently created instance; it is overwritten on each onCreate and never cleared in
     * onDestroy.
     */
    private static RankList mSelf;
    /**
     * Static, so a value set by one screen is still seen after the activity is recreated within
     * the same process.
     */
    private static String mSpinnerValue;

	
	/**
	 * Returns the same object as Instance_2(), typed as the base class; it is null until the first
	 * onCreate.
	 */
	static public CMTabActivity Instance() {

		return RankList.Instance_2();
	}
    
    
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSelf = this;
		// 1 means created and not yet destroyed; status() exposes it.
		status = 1;
	}
	
    private int status = 0;
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		status = 0;
	}
	
	public static RankList Instance_2()
	{
		return mSelf;
	}
	
	/**
	 * Accepts every result type by always reporting it as handled.
	 */
	public boolean handleResult(int aResultType)
	{
 		return true;
	}
	
	/**
	 * Plain holder for one parsed catalog; the parsers fill only id and name and leave type null.
	 */
	static public class BookClassicItem
	{
		public String id;
		public String type;
		public String name;
	}
	
public static ArrayList<BookClassicItem> catlagList = new ArrayList<BookClassicItem>();
	
	/**
	 * Returns null when no channel matches, and a new empty list when the matching channel has no
	 * qualifying catalogs. Example: channels "1" and "2" with channelid "2" skip the first and
	 * parse the second.
	 */
	static public ArrayList<BookClassicItem> parseCatalogListFromXml(XML.Doc doc,String channelid)
	{
	    ArrayList<BookClassicItem> aCatalogList = null;
        if (aCatalogList != null)
        {
            try
            {
            	aCatalogList.clear();
            }
            catch(Exception err)
            {
                err.printStackTrace();
                return aCatalogList;
            }
        }
	    
		// Any exception, such as the NullPointerException from a null channelid at the equals
		// call, is printed and swallowed, so the caller gets whatever list was built up to that
		// point.
		try{
	      // channel catalog
	      ArrayList<XML.Doc.Element> channels = doc.get("Response.GetCatalogListRsp.ChannelList.Channel");
          if(channels != null && channels.size() > 0)
          {
        	  int isize = channels.size();
        	  for(int i=0;i<isize;i++)
        	  {
        		  XML.Doc.Element channel = channels.get(i);
        		  String channelID = channel.get("channelID").get(0).getValue();
        		  // Unlike the fixed-ID overload, this compares from the argument side, so
        		  // channelid must not be null.
        		  if(!channelid .equals(channelID))
        		  {
        			  continue;
        		  }
        		  // The list is replaced for each matching channel, so if several channels share
        		  // the ID, only the last one's catalogs are returned.
        		  aCatalogList = new ArrayList<BookClassicItem>();
        		  ArrayList<XML.Doc.Element> catalogs = channel.get("CatalogList.CatalogInfo");
        		  if(catalogs != null && catalogs.size() > 0)
                  {
        			  int jsize = catalogs.size();
        			  for(int j =0;j < jsize;j++)
        			  {
        				  XML.Doc.Element catalog = catalogs.get(j);
        				  NLog.e("devuser", "hasChildCatalog = " + catalog.get("hasChildCatalog").get(0).getValue());
        				  // Only top-level catalogs whose flag reads "true" in any letter case add
        				  // anything; catalogs without children are left out of the result.
        				  if (catalog.get("hasChildCatalog").get(0).getValue()
							.equalsIgnoreCase("true")) {
        					  ArrayList<XML.Doc.Element> childCatalogs = catalog.get("ChildCatalogList.CatalogInfo");
	        				  if(childCatalogs != null && childCatalogs.size() > 0)
	                          {
	        					  int ksize = childCatalogs.size();
	        					  for(int k = 0; k < ksize; k++)
	        					  {
	        						  BookClassicItem aItem = new BookClassicItem();
	        						  XML.Doc.Element childCatalog = childCatalogs.get(k);
	        						  aItem.id = childCatalog.get("catalogID").get(0).getValue();
	        						  aItem.name = childCatalog.get("catalogName").get(0).getValue();
	        						  NLog.e("devuser","id =" + aItem.id + "; name = " + aItem.name);
	        						  aCatalogList.add(aItem);
	        					  }
	                          }
        				  }
        			  }
                  }
                }
	      }
	}catch(Exception err)
	{
		err.printStackTrace();
	}
		return aCatalogList;
	}
	
	
	
	static public ArrayList<BookClassicItem> parseCatalogListFromXml(XML.Doc doc)
    {
        ArrayList<BookClassicItem> aCatalogList = null;
        
        if (aCatalogList != null)
        {
            try
            {
            	aCatalogList.clear();
            }
            catch(Exception err)
            {
                err.printStackTrace();
                return aCatalogList;
            }
        }
     
        try
        {
            // channel catalog
            ArrayList<XML.Doc.Element> channels = doc.get("Response.GetCatalogListRsp.ChannelList.Channel");
            if (channels != null && channels.size() > 0)
            {
            	int isize = channels.size();
            	for(int i=0;i<isize;i++)
            	{
            		XML.Doc.Element channel = channels.get(i);
            		
	    			String channelID = channel.get("channelID").get(0).getValue();
	    			// only the channel with ID "1" is parsed
            		if("1".equals(channelID) == false)
            		{
            			continue;
            		}
            		// As in the other overload, a later channel with ID "1" discards the items
            		// gathered from an earlier one.
            		aCatalogList = new ArrayList<BookClassicItem>();
            		
	                // catalog
	                ArrayList<XML.Doc.Element> catalogs = channel.get("CatalogList.CatalogInfo");
	                if(catalogs != null && catalogs.size() > 0)
	                {
		                int jsize = catalogs.size();
		                for(int j = 0; j < jsize; j++)
		                {
		                    XML.Doc.Element catalog = catalogs.get(j); 
		                    NLog.e("devuser", "hasChildCatalog = " + catalog.get("hasChildCatalog").get(0).getValue());
		                    if (catalog.get("hasChildCatalog").get(0).getValue()
								.equalsIgnoreCase("true")) {
		                    	ArrayList<XML.Doc.Element> childCatalogs = catalog.get("ChildCatalogList.CatalogInfo");
		                        if(childCatalogs != null && childCatalogs.size() > 0)
		                        {
		                            int ksize = childCatalogs.size();
		                            for(int k = 0; k < ksize; k++)
		                            {
		                                BookClassicItem classicitem = new BookClassicItem();
		                                XML.Doc.Element childcatalog = childCatalogs.get(k);
		                                classicitem.id = childcatalog.get("catalogID").get(0).getValue();
		                                classicitem.name = childcatalog.get("catalogName").get(0).getValue();
		                            	NLog.e("devuser","id =" + classicitem.id + "; name = " + classicitem.name);
		                                aCatalogList.add(classicitem);
		                            }
		                        }
		                    }
		                }
	                }
            	}
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        
        
        return aCatalogList ;
    }
	
	/**
	 * Holder for the three text views of one list row.
	 */
	static class ViewCache {
        public TextView rank_contentLabel;
        public TextView rank_contentValue;
        public TextView rank_contentName;
}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	public static String getSpinnerValue()
	{
		return mSpinnerValue;
	}
	
	public static void setSpinnerValue(String value)
	{
		mSpinnerValue = value;
	}
	
	public void changeTitle(String title)
	{
		setTitle(title);
	}

	public int status()
	{
		return status;
	}

}
