/*
 * Describes one bundle of a book: its name and the books it contains. The book list is either
 * supplied whole by setBlockContentList or created on the first non-null addBlockContent.
 */
package com.renvilia.reader.ui.content;

import java.util.ArrayList;

public class ContentInfo_Block{

String blockName;                      //套装名称
ArrayList<ContentInfo_BlockContent> mBlockContentList;//套装中书籍列表

public void setBlockName(String data){
	blockName = data ;
}
public void setBlockContentList(ArrayList<ContentInfo_BlockContent> list){
	mBlockContentList = list ;
}
public void addBlockContent(ContentInfo_BlockContent data){
	if(data != null){
		if(mBlockContentList == null){
			mBlockContentList = new ArrayList<ContentInfo_BlockContent>();
		}
		mBlockContentList.add(data);
	} 
}
public String getBlockName(){
	return  blockName ;
}
/**
 * Returns null until a list is set or an item is added.
 */
public ArrayList<ContentInfo_BlockContent> getBlockContentList(){
	return  mBlockContentList ;
}
}
