package com.renvilia.reader.ui.content;

/**
 * Every value is kept as text. validity is not parsed as a date, so no format check happens here.
 */
public class ContentInfo_Copyright{

String publisher ;                 //出版商名称
String isbn;                        //isbn
String validity;                   //版权有效期
String infomation;                 //版权说明信息

public void setPublisher(String data){
	publisher = data ;
}
public void setIsbn(String data){
	isbn = data ;
}
public void setValidity(String data){
	validity = data ;
}
public void setInfomation(String data){
	infomation = data ;
}
public String getPublisher(){
	return  publisher ;
}
public String getIsbn(){
	return  isbn ;
}
public String getValidity(){
	return  validity ;
}
public String getInfomation(){
	return  infomation ;
}
}
