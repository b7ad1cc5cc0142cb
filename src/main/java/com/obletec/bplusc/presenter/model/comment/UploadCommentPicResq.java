/*
 * Maps an UploadCommentPicResq XML reply into a comment id and the AtmosIdInfo picture entries
 * read from atmosIdList. Both elements are optional, so either can be null after parsing.
 */
package com.obletec.bplusc.presenter.model.comment;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * 新版本批量上传
 * 
 */

@Root(strict = false, name = "UploadCommentPicResq")
public class UploadCommentPicResq {
    
    /**
     * 评论ID
     */
    @Element(name = "contentId", required = false)
    private String contentId;
    
    /**
     * 批量ID对象
     */
    @ElementList(name = "atmosIdList", required = false)
    private List<AtmosIdInfo> atmosIdList;
    
    /**
     * @return the contentId
     */
    public String getContentId()
    {
        return contentId;
    }
    
    /**
     * @param contentId the contentId to set
     */
    public void setContentId(String contentId)
    {
        this.contentId = contentId;
    }
    
    /**
     * @return the atmosIdList
     */
    public List<AtmosIdInfo> getAtmosIdList()
    {
        // Returns the list held by this object, so changes the caller makes are seen by later
        // callers; it is null when the reply had no atmosIdList element.
        return atmosIdList;
    }
    
    /**
     * @param atmosIdList the atmosIdList to set
     */
    public void setAtmosIdList(List<AtmosIdInfo> atmosIdList)
    {
        this.atmosIdList = atmosIdList;
    }
    
}
