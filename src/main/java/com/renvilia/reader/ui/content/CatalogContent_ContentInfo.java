/*
 * Plain holder for one catalog entry's ID, name, recommendation text and image value, each set and
 * read through matching accessors with no checks or conversion.
 */
package com.renvilia.reader.ui.content;

/**
 * @描述 目录内容
 */
public class CatalogContent_ContentInfo {
    private String contentID;
    private String contentName;
    private String recommend;
    private String image;

    public void setContentID(String data) {
        contentID = data;
    }

    public void setContentName(String data) {
        contentName = data;
    }

    public void setRecommend(String data) {
        recommend = data;
    }
    
    public void setImage(String data){
    	image = data;
    }

    public String getContentID() {
        return contentID;
    }

    public String getContentName() {
        return contentName;
    }

    public String getRecommend() {
        return recommend;
    }
    
    public String getImage(){
    	return image;
    }

}
