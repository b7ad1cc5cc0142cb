/*
 * Holds one book inside a bundle: its id, name and readerNumber. All three are strings, so
 * readerNumber is not checked for being numeric.
 */
package com.renvilia.reader.ui.content;

public class ContentInfo_BlockContent{

String contentID;                 //套装中书籍标识
String contentName;               //套装中书籍名称
String readerNumber;              //套装中书籍点击数

public void setContentID(String data){
	contentID = data ;
}
public void setContentName(String data){
	contentName = data ;
}
public void setReaderNumber(String data){
	readerNumber = data ;
}
public String getContentID(){
	return  contentID ;
}
public String getContentName(){
	return  contentName ;
}
public String getReaderNumber(){
	return  readerNumber ;
}
}
