/*
 * Bundles what one HTTP request needs into a holder of public fields: a POST flag, a request id,
 * an address, an optional XML body, a folder and a callback activity. Each field can be changed
 * after construction, and CM_HttpClientParamQueue stores these objects.
 */
package com.renvilia.reader.midlayer;

public class CM_HttpClientParam
{
    public boolean isPost;             //http method
    public int request;                //request type.
    public String method;              //network address.
    public CM_XMLBuilder xml;          //post xml params.
    public String action;              //file folder
    public CM_ActivityList activity;   //callback.
    public boolean isPageCache;        //whether cache.
    public String catalogId;           //catalog id
    
    /**
     * Leaves isPageCache false and catalogId null, the Java defaults for those fields.
     */
    public CM_HttpClientParam(boolean isPost,int request,String method,CM_XMLBuilder xml,String action,CM_ActivityList activity)
    {
        this.isPost = isPost;
        this.request = request;
        this.method = method;
        this.xml = xml;
        this.action = action;
        this.activity = activity;
    }
    
    public CM_HttpClientParam(boolean isPost,int request,String method,CM_XMLBuilder xml,String action,CM_ActivityList activity,boolean isPageCache,String catalogId)
    {
        this.isPost = isPost;
        this.request = request;
        this.method = method;
        this.xml = xml;
        this.action = action;
        this.activity = activity;
        this.isPageCache = isPageCache;
        this.catalogId = catalogId;
    }
    
    @Override
    public String toString()
    {
        // Joins the fields with newline separators and leaves out the XML line when xml is null.
        // activity must be non-null, or this call throws NullPointerException.
        return xml == null ?
        (String.valueOf(isPost) + "\n" + String.valueOf(request) + "\n" + method + "\n" +
        action + "\n" + activity.toString()) :
        (String.valueOf(isPost) + "\n" + String.valueOf(request) + "\n" + method +
        "\n" + xml.toString() + "\n" +action + "\n" + activity.toString());
    }
}
