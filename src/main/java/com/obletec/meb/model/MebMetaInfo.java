/*
 * Plain record of a book's descriptive metadata, including completion and charging flags, an
 * optional logo, and short and long descriptions. Flags and numeric modes start false or zero, and
 * weakVersion starts null.
 */
package com.obletec.meb.model;

public final class MebMetaInfo
{
	public String bookName;
	

	public String creator;
	

	public String author;
	

	public boolean finished = false;

	public boolean charged = false;


	public int chargeMode = 0;
	
	public MebLogo logo;
	
	public int contentType = 0;

	public String longDescription;


	public String shortDescription;
	

	public String publishDate;
	
	public String weakVersion = null;

	@Override
	public String toString()
	{
		// Labels differ from the field names, for example finishflag and publisherdate. The logo
		// prints through Object's toString, because MebLogo does not override it.
		return "MebMetaInf [bookname=" + bookName
				+ ", author=" + author + ", finishflag=" + finished
				+ ", chargeflag=" + charged + ", chargeMode=" + chargeMode
				+ ", logo=" + logo  + ", contentType="
				+ contentType + ", longdescription=" + longDescription
				+ ", shortdescription=" + shortDescription + ", publisherdate="
				+ publishDate + ", creator=" + creator + ", mWeakVersion" + weakVersion + "]";
	}
}
