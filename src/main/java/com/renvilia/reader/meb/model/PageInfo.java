package com.renvilia.reader.meb.model;

public class PageInfo {
	

	public String src;
	
	/**
	 * if you read file stream from 200k to 220k and the you can divide this stream into two page <br>
	 * for examle  page1:offset=200K,count=10K; page2:offset=210K,count=10K;
	 * */
	public int offset;
	/**
	 * count is a length, not an end offset. Page1 at 200K with count 10K ends where page2 at 210K
	 * begins.
	 */
	public int count;
	

}
