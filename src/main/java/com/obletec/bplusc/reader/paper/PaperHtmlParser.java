/*
 * Converts a reader page's HTML into an ImgGroupBlock by first cleaning the markup into something
 * XmlParser accepts, then walking its div elements. parse normalises quote characters and cuts the
 * text down to the body. It rewrites br, p, comments, non-breaking spaces and an unescaped
 * ProgramID ampersand, collapses nested read_img wrappers to their inner div, and strips extra alt
 * attributes. It then scans every div: a read_groupimg div is filled by fillImageGroup from its
 * xml.groupimg children, while a read_img div adds one image. A single ImgGroupBlock collects
 * images from every matching div.
 */
package com.obletec.bplusc.reader.paper;

import com.obletec.bplusc.reader.paper.ContentBlock.BlockType;
import com.obletec.network.presenter.xml.XmlParser;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument;
import com.obletec.network.presenter.xml.XmlParser.XmlDocument.XmlElement;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通过PaperHtmlParser来获取相对应的ImgGroupBlock 数据类
 *
 */
public final class PaperHtmlParser
{
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PaperHtmlParser instance;
    
    private final String altRegex;
    private final Pattern altPattern;
    
    private final String imgGroupRegex;
    private final Pattern imgGroupPattern;
    
    public static PaperHtmlParser getInstance()
    {
        if (instance == null)
        {
            instance = new PaperHtmlParser();
        }
        return instance;
    }
    
    private PaperHtmlParser()
    {
        // Matches an alt attribute with its double-quoted value; the non-greedy body stops at the
        // first closing quote.
        altRegex = "alt\\s*=\\s*?\".*?\"";
        altPattern = Pattern.compile(altRegex);
        
        // Group 2 is a single read_img div holding one self-closing img; any read_img openers
        // before it and closing divs after it belong to the whole match only, so they can be
        // dropped around group 2.
        imgGroupRegex = 
            "(<div class=\"read_img\">\\s*)*(<div class=\"read_img\"><img\\s+?.*?/></div>)(</div>)*";
        imgGroupPattern = Pattern.compile(imgGroupRegex);
    }
    
    public ImgGroupBlock parse(String readerData)
    {
    	// Curly right quotes become plain double quotes so that attribute values written with them
    	// still close for the XML parser.
    	String pdata = readerData.replaceAll("\u201d", "\"").replaceAll("\uff0d\uff0d\uff0d", "\u201d").replaceAll("\uff0d\uff0d\uff0d", "\u201c");
    	
        XmlParser parser = new XmlParser();
        
        String data = pdata;
        // Without a body element, or without its closing tag, the text reaches the XML parser with
        // only the quote rewrite applied.
        int indexStart = data.indexOf("<body>");
        if (indexStart != -1)
        {
            int indexEnd = data.indexOf("</body>");
            
            if (indexEnd != -1)
            {
                // The end index adds 7, the length of </body>, so the closing tag stays in the cut
                // text.
                data = data.substring(indexStart, indexEnd + 7);
                // Line breaks become fullwidth angle-bracket characters, which the XML parser
                // reads as plain text rather than as a tag.
                data = data.replaceAll("(<br />|<br/>)", "\uff1cbr/\uff1e");
                // The class [\w\W...] matches any character including newlines, so comments
                // spanning lines are removed; the non-greedy form stops at the first -->.
                data = data.replaceAll("<!--[\\w\\W\r\\n]*?-->", "");
                // &nbsp; is not one of the entities XML predefines.
                data = data.replaceAll("&nbsp;", "");
                data = data.replaceAll("<p>", "");
                // Each paragraph end becomes the same text break used for br, so paragraph
                // boundaries survive once the tags are gone.
                data = data.replaceAll("</p>", "\uff1cbr/\uff1e");
                // A bare &ProgramID in a URL would be read as an undefined entity, so its
                // ampersand is escaped.
                data = data.replaceAll("&ProgramID", "&amp;ProgramID");
                
                // 修改imggroupblock结构
                Matcher imgGroupMatcher = imgGroupPattern.matcher(data);
                while (imgGroupMatcher.find())
                {
                    // Each full match is swapped for its group 2 text; for example, an outer
                    // read_img opener, the inner div and a trailing </div> shrink to the inner div
                    // alone. String.replace changes every copy of that text, not just the matched
                    // one.
                    data = data.replace(imgGroupMatcher.group(), imgGroupMatcher.group(2));
                }
                
                // 除首次匹配外，每次匹配都移除当前第一个alt，最终只保留最后一个alt
                boolean isFirstAlt = true;
                // The matcher walks the text as it stood when the loop began, so the number of
                // finds decides how many replaceFirst calls run on the rebuilt data.
                for (Matcher altMatcher = altPattern.matcher(data); altMatcher.find();)
                {
                    if (!isFirstAlt)
                    {
                        data = data.replaceFirst(altRegex, "");
                    }
                    else
                    {
                        isFirstAlt = false;
                    }
                }
            }
        }
        
        ImgGroupBlock imgGroupBlock = null;
        // The XML declaration is prefixed so the cleaned body is read as a UTF-8 document; a null
        // result skips filling and the method returns null.
        XmlDocument xmlDocument = parser.parse("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + data);
        try
        {
            if (xmlDocument != null)
            {
                int index = 0;                
                imgGroupBlock = new ImgGroupBlock();
                // The stored source is the quote-normalised full text, not the cut-down body.
                imgGroupBlock.setImgGroupSource(pdata);
                
                // The lookup runs on the whole document, so nested divs are listed too; the class
                // checks decide which of them add images.
                ArrayList<XmlElement> pptList = xmlDocument.getElementsByTag("div");
                if (pptList != null)
                {
                    int size = pptList.size();
                    
                    if (size > 0)
                    {
                        for (int i = 0; i < size; i++)
                        {
                            XmlElement ppt = pptList.get(i);
                            String pptClassName = ppt.getAttribute("class");
                            if ("read_groupimg".equals(pptClassName))
                            {
                                // Each matching div overwrites the order number, so it ends as the
                                // index of the last match among all divs.
                                index = i;
                                imgGroupBlock.setOrderNum(index);
                                imgGroupBlock.bodyTag = BlockType.imggroup;
                                
                                // 填充ImgGroupBlock中的内容
                                ArrayList<XmlElement> xmlImgList = ppt.getElementsByTag("img");
                                if (xmlImgList != null && xmlImgList.size() > 0)
                                {
                                    // 填充ImgGroupBlock中的内容
                                    fillImageGroup(imgGroupBlock, xmlImgList);
                                }
                            }
                            else if ("read_img".equals(pptClassName))
                            {
                                index = i;
                                imgGroupBlock.setOrderNum(index);
                                imgGroupBlock.bodyTag = BlockType.imggroup;
                                
                                // 解析
                                ArrayList<XmlElement> xmlImgList = ppt.getElementsByTag("img");
                                if (xmlImgList != null && xmlImgList.size() > 0)
                                {
                                    // A lone image sets the group count to 1, and its position is
                                    // 1/ followed by that count.
                                    imgGroupBlock.setGroupImgNum("1");
                                    
                                    ImgBlock img = new ImgBlock();
                                    img.setImgClass(xmlImgList.get(0).getAttribute("class"));
                                    img.setImgSrc(xmlImgList.get(0).getAttribute("src"));
                                    img.setImgWidth(xmlImgList.get(0).getAttribute("width"));
                                    img.setImgHeight(xmlImgList.get(0).getAttribute("height"));
                                    img.setImgAlt(xmlImgList.get(0).getAttribute("alt"));
                                    img.setImgPosition("1/" + imgGroupBlock.getGroupImgNum());
                                    imgGroupBlock.addImgBlock(img);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception ex)
        {
            // Errors while walking the elements are printed, and the block built so far is still
            // returned.
            ex.printStackTrace();
        }
        finally
        {
            if (xmlDocument != null)
            {
                xmlDocument.close();
            }
        }
        
        return imgGroupBlock;
    }
    
    /**
     * 填充ImgGroupBlock中的内容，包括文本内容与图片内容
     * 
     * @param imgGroupBlock 要填充的图片组
     * @param pptList 图片组中的img元素列表
     */
    private static void fillImageGroup(ImgGroupBlock imgGroupBlock, ArrayList<XmlElement> pptList)
    {
        // 保存图片列表集合的图片路径
        imgGroupBlock.setImgSrc(pptList.get(0).getAttribute("src"));
        // 保存图片列表集合的图片的描述信息
        imgGroupBlock.setImgAlt(pptList.get(0).getAttribute("alt"));
        
        // The group count comes from an xml.groupimgnum element inside the first img; without one
        // the count keeps its previous value, and the positions below use it.
        ArrayList<XmlElement> xmlImgNumList = pptList.get(0).getElementsByTag("xml.groupimgnum");
        if (xmlImgNumList != null && xmlImgNumList.size() > 0)
        {
            imgGroupBlock.setGroupImgNum(xmlImgNumList.get(0).getText());
        }
        
        ArrayList<XmlElement> xmlImgList = pptList.get(0).getElementsByTag("xml.groupimg");
        for (int i = 0; i < xmlImgList.size(); i++)
        {
            XmlElement xmlImg = xmlImgList.get(i);
            
            // Each xml.groupimg child becomes one ImgBlock; a missing img, title or content child
            // just leaves that field unset. Positions count from 1, so with a count of 5 the third
            // child gets 3/5.
            ImgBlock img = new ImgBlock();
            // 保存图片集合里面某个图片的的路径
            ArrayList<XmlElement> imgList = xmlImg.getElementsByTag("img");
            if (imgList != null && imgList.size() > 0)
            {
                img.setImgSrc(imgList.get(0).getAttribute("src"));
                // 保存图片集合里面某个图片的描述信息
                img.setImgAlt(imgList.get(0).getAttribute("alt"));
            }
            
            // 保存图片列表集合的某个图片的title
            ArrayList<XmlElement> titleList = xmlImg.getElementsByTag("title");
            if (titleList != null && titleList.size() > 0)
            {
                img.setImgTitle(titleList.get(0).getText());
            }
            // 保存图片列表集合的某个图片的content
            ArrayList<XmlElement> contentList = xmlImg.getElementsByTag("content");
            if (contentList != null && contentList.size() > 0)
            {
                img.setImgContent(contentList.get(0).getText());
            }
            
            // 保存某个图片在图片列表集合中的位置信息
            img.setImgPosition((i + 1) + "/" + imgGroupBlock.getGroupImgNum());
            
            // Images inside the group are tagged img, while parse tags the group itself imggroup.
            img.bodyTag = BlockType.img;
            imgGroupBlock.addImgBlock(img);
        }
    }
}
