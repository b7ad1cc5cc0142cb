/*
 * Splits a page's sentence text into reading units and holds each unit. split finds sentence ends
 * with sentenceEndPattern and cuts the text after each match. Every piece gets its substring and
 * the slice of the page's node list at the same indices. Matches of 500 or more characters, and a
 * tail of 500 or more after the last match, are cut in 500-character steps. Pieces closed by a
 * match are complete; the last piece of the text after the final match is not. The latest matcher
 * stays in a static field shared by all calls.
 */
package com.neusoft.html.page;

import com.neusoft.html.layout.nodes.HtmlPage;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 朗读的句子单元
 *
 */
public final class SentenceChunk {
		
	/**
	 * 最近一次拆分使用的匹配器
	 */
	protected static Matcher matcher;
	
	protected final static Pattern sentenceEndPattern;
	static {
		//匹配换行符、结尾的点号，以及句末标点后跟的右括号、右引号、空白和换行
		sentenceEndPattern = Pattern.compile(
				"([\r\n]+)|((\\.)+$)|([\\.，。；：？！…～—,;:?!．]+[）}】」～’》”\\)〉｝>］\" \t\f]*([\r\n]+)?)|(\\.+[）}】」～’》”\\)〉｝>］\" \t\f]+([\r\n]+)?)");
	}
	
	/**
	 * 匹配到的句子结束符在Page中的开始位置
	 */
	public int dataStart;
	
    /**
     * 句子在Page中的开始位置
     */
	public int startIndex;
	/**
	 * 句子在Page中的结束位置
	 */
	public int endIndex;
	/**
	 * 句子长度
	 */
	public int length = 0;
	/**
	 * 数据列表
	 */
	public List items = null;
	
	
	/**
	 * 句子是否结束
	 */
	public boolean complete;
	
	/**句子内容*/
	public String sentence;
	
		
	/**构造方法
	 * @param dataStart 句子在Page中的开始位置
	 * @param startIndex 匹配到的句子结束符在Page中的开始位置
	 * @param endIndex  句子在Page中的结束位置
	 * @param complete  句子是否结束	 
	 */
	public SentenceChunk(int dataStart, int startIndex,int endIndex,boolean complete){
		// The second argument is stored in dataStart and the first in startIndex; length is
		// endIndex minus the first argument, so (4, 6, 10, true) gives startIndex 4, dataStart 6,
		// length 6.
		this.dataStart = startIndex;
		this.startIndex = dataStart;
		this.endIndex = endIndex;
		this.complete = complete;
		this.length = endIndex-dataStart;
	}
	/**SentenceChunk构造函数
	 * @param dataStart 句子在Page中的开始位置
	 * @param startIndex 匹配到的句子结束符在Page中的开始位置
	 * @param endIndex	  句子在Page中的结束位置
	 * @param complete 句子是否结束
	 * @param sentence 句子内容
	 * @param items 数据保存列表
	 */
	public SentenceChunk(int dataStart, int startIndex,int endIndex,boolean complete,String sentence, List items){		
		// Here length is the item count instead, and stays 0 when items is null.
		this.dataStart = startIndex;
		this.startIndex = dataStart;
		this.endIndex = endIndex;
		this.complete = complete;
		this.items = items;
		this.sentence = sentence;
		if(this.items!=null){
			this.length = items.size();
		}
	}
	

    /** 
     * 从pageView中取数据，拆分sentence，超过500个字符的部分拆成多段
     * @param pv 页面视图
     * @return 句子列表
     */
    public final static List split(PageView pv){
    	List result = null;
    	if(pv==null){
    		return null;
    	}else{
    		// A non-null page always gets a list, empty when its node list is null or empty.
    		result = new ArrayList();
    	}
    	
    	//拆分整页的句读,并拆分出sentence及其对应的list。
    	List pNodeList = ((HtmlPage)pv).getLineHeight();
    	if(pNodeList!=null && pNodeList.size()>0){
    		result = new ArrayList();
    		// Each piece uses the same bounds for substring and subList, so positions in this text
    		// index the node list directly.
    		String sentence = ((PageView)pv).getSentenceContent();
    		matcher = sentenceEndPattern.matcher(sentence);  
    		int totalLen = sentence.length();
    		int sentenceStartIndex = 0;
    		while(matcher.find()){
    			int start =matcher.start();
    			int end = matcher.end();
    			//匹配长度如果小于500
    			if(end-start<500){
    				List nodes = new ArrayList();
    				nodes.addAll(pNodeList.subList(sentenceStartIndex, end));
    				SentenceChunk sentenceChunk =  new SentenceChunk(sentenceStartIndex,start,end,true,sentence.substring(sentenceStartIndex,end),nodes);
    				result.add(sentenceChunk);
    				sentenceStartIndex  = end;
    			}//如果匹配长度大于等于500
    			else{
    				// The first piece also carries the text before the match: with the previous
    				// end at 0 and a match from 100 to 700, the pieces run 0 to 600 and 600 to
    				// 700.
    				int _tmpEnd = start+500;
    				while(start<end){
    					if(_tmpEnd<=end){
        					List nodes = new ArrayList();
        					nodes.addAll(pNodeList.subList(sentenceStartIndex, _tmpEnd));
        					SentenceChunk sentenceChunk =  new SentenceChunk(sentenceStartIndex,start,_tmpEnd,true, sentence.substring(sentenceStartIndex,_tmpEnd), nodes );
        					result.add(sentenceChunk);
        					start = _tmpEnd;
        					sentenceStartIndex = _tmpEnd;
        					_tmpEnd+=500;
        				}
        				else{
        					List nodes = new ArrayList();
        					nodes.addAll(pNodeList.subList(sentenceStartIndex, end));
        					SentenceChunk sentenceChunk =  new SentenceChunk(sentenceStartIndex,start,end,true, sentence.substring(sentenceStartIndex,end), nodes );
        					result.add(sentenceChunk);
        					start = end;
        					sentenceStartIndex = end;
        				}
    				}
    			}
    		}
    		// Text after the last match has no sentence end, so its final piece is marked
    		// incomplete.
    		if(sentenceStartIndex<totalLen){
    			//结尾的一句不足500
    			if(totalLen-sentenceStartIndex<500){	
    				List nodes = new ArrayList();
    				nodes.addAll(pNodeList.subList(sentenceStartIndex, totalLen));
    				SentenceChunk sentenceChunk =  new SentenceChunk(sentenceStartIndex,sentenceStartIndex,totalLen,false,sentence.substring(sentenceStartIndex), nodes );
    				result.add(sentenceChunk);
    			}else{
    				// start and sentenceStartIndex move together here, so each piece's text and
    				// nodes begin where the previous piece ended.
    				int _tmpEnd = sentenceStartIndex+500;
    				int start = sentenceStartIndex;
    				boolean _tmp_complete = true;
    				while(start<totalLen){
    					// Only the last piece is incomplete; a tail of exactly 1000 gives a complete
    					// then an incomplete 500-char piece.
    					if(_tmpEnd>=totalLen){
    						_tmp_complete = false;
    						_tmpEnd = totalLen;
    					}
    					List nodes = new ArrayList();
    					nodes.addAll(pNodeList.subList(sentenceStartIndex, _tmpEnd));
    					SentenceChunk sentenceChunk =  new SentenceChunk(sentenceStartIndex,start,_tmpEnd,_tmp_complete, sentence.substring(sentenceStartIndex,_tmpEnd), nodes );
    					result.add(sentenceChunk);
    					start = _tmpEnd;
    					sentenceStartIndex = _tmpEnd;
    					_tmpEnd+=500;
    				}
    			}
    			
    		}
    	}
    	// Pieces appear in text order.
    	return result;
    }
	
	
	}
