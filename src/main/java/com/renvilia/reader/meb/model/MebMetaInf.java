package com.renvilia.reader.meb.model;

/**
 * Until fields are set, a record reads as unfinished and free, with chargeMode 0 (not definite)
 * and contentType 0 (whole file).
 */
public class MebMetaInf {
	public String bookname;
	/**
	 * No Cover is created here, so both logos stay null until assigned.
	 */
	public Cover smallLogo;
	public Cover bigLogo;
	public String shortdescription;
	public String longdescription;
	public String author;
	
	/** book info: end flag */
	public boolean finishflag=false;
	/** book info: charge flag */
	public boolean chargeflag=false;
	
	/**
	 * charging mode
	 * 0 not definite, 1 spot, 2 monthly, 
	 * 3 audition, 4 copyright protection, 5 inquire*/
	public int chargeMode = 0;
	/**
	 * content type<br>
	 * 0 whole file volumn;
	 * 1 file is divided into different volumns, a zip file  consists of a volumn <br>
	 *  a whole cartoon  can be divided into volumns
	 * 2 file is divided into different chapter, a zip file consists of a chapter <br>
	 *  a whole novel book can be divided into chapters
	 * 3 file is divided into different page, just like 2.<br>
	 *  the drm file is consists of 2 parts:meta data and page.
	 * 4 file is divided into different volumns, then the volumns into chapters. <br>
	 *  a whole cartoon  consists of volumns, a volumn includes some chapters.
	 * 5 file is divided into different volumns, then the volumns into chapters. <br>
	 *  a whole cartoon consist of volumns, a volumn includes some pages(chapter) and a page has its content(page).
	 * */
	public int contentType = 0;
}
