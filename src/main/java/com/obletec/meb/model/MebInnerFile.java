/*
 * Plain record for one inner file: its name, position, length, compression and billing fields.
 */
package com.obletec.meb.model;

public final class MebInnerFile
{
    public String fileName;
 
	public int offset; 

	public int length; 

	public int compress; 

	public int nameLength; 

	public int billing; 

	public String certId; 
	

	@Override
	public String toString()
	{
		// Ends with CRLF, so several entries concatenated together print one per line.
		return "MebInnerFile [offset=" + offset + ", length=" + length
				+ ", nameLength=" + nameLength + ", compress=" + compress
				+ ", billing=" + billing + ", certID=" + certId + ", fileName="
				+ fileName + "]\r\n";
	}
}
