package com.obletec.reader.font;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the 'name' table of a TrueType file into a map from name ID to string. Only the names of
 * the last loaded file are kept.
 */
public final class TtfParser {
    
    private static final class NameTableHeader {
        int format;
        int recordCount;
        int stringOffset;
    }

    private static final class NameRecord {
        int platformId;
        int encodingId;
        int languageId;
        int nameId;            //关键属性：如何解释字体名称
        int length;
        int offset;
    }

    private static final class TableRecord {
        String tag;
        int checksum;
        int offset;
        int length;
    }
    
    
    public static int NAME_ID_COPYRIGHT = 0;    //版权信息
    public static int NAME_ID_FAMILY = 1;    //字体名称（字族名）
    public static int NAME_ID_SUBFAMILY = 2;  
    public static int NAME_ID_UNIQUE_ID = 3;    //字体的标识符
    public static int NAME_ID_FULL_NAME = 4;    //字体名称（全名）
    public static int NAME_ID_VERSION = 5;
    public static int NAME_ID_POSTSCRIPT_NAME = 6;  
    public static int NAME_ID_TRADEMARK = 7;
    public static int NAME_ID_MANUFACTURER = 8;
    public static int NAME_ID_DESIGNER = 9;
    public static int NAME_ID_DESCRIPTION = 10;     //字体的描述
    public static int NAME_ID_VENDOR_URL = 11;
    public static int NAME_ID_DESIGNER_URL = 12;
    public static int NAME_ID_LICENSE = 13;         //授权信息
    public static int NAME_ID_LICENSE_URL = 14;

    
    private Map<Integer, String> namesById = new HashMap<Integer, String>();

    public TtfParser() {
    }
    
    /**
     * The full name (ID 4) wins over the family name (ID 1); the result is null when neither was
     * read.
     */
    public final String getFontName() {
    	
    	String fontName = null;
    	
    	if (namesById.containsKey(NAME_ID_FULL_NAME)) {
    		fontName = namesById.get(NAME_ID_FULL_NAME);
    	} else if (namesById.containsKey(NAME_ID_FAMILY)) {
    		fontName = namesById.get(NAME_ID_FAMILY);
    	}
    	
    	return fontName;
    }

    public final void parse(String filePath) throws IOException {
        // Cleared first so a file without a name table reports no names left over from the
        // previous file.
        namesById.clear();
        RandomAccessFile raf = null;
        try {
            //以 Big-Endian 模式访问字体
            raf = new RandomAccessFile(filePath, "r");
            readNameTable(raf);
        } finally {
            try {
                // If opening failed, raf is null; the exception from this line is swallowed here
                // and the open failure propagates.
                raf.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void readNameTable(RandomAccessFile raf) throws IOException {
        // RandomAccessFile reads big-endian, as the font format stores it. Version 1.0 is two
        // shorts, 1 and 0; the table count follows at byte 4.
        short majorVersion = raf.readShort();                //版本信息的主版本号
        short minorVersion  = raf.readShort();
        short directoryCount = raf.readShort();
        
        //检查是否是 Ttf
        if ( majorVersion != 1 || minorVersion != 0) {
            // Other versions return with no names but without an exception, so isValidFont still
            // accepts the file.
            return;
        }
        
        // Table records start after version (4 bytes) plus numTables, searchRange, entrySelector
        // and rangeShift (2 bytes each): 4 + 8 = 12.
        raf.seek(12);
        
        byte[] byteTagName = new byte[4];
		TableRecord tableRecord = new TableRecord();
		boolean found = false;
		// Each record is 16 bytes. tableRecord is reused, so after the break it holds the 'name'
		// entry.
		for (int i = 0; i < directoryCount; i++) {
			raf.read(byteTagName);
			tableRecord.tag = new String(byteTagName);
			tableRecord.checksum = raf.readInt();
			tableRecord.offset = raf.readInt();
			tableRecord.length = raf.readInt();

			if ("name".equalsIgnoreCase(tableRecord.tag)) {
				found = true;
				break;
			} else if (tableRecord.tag == null || tableRecord.tag.length() == 0) {
				break;
			}
		}

		if (!found) {
			return;
		}
        
        //到 name 表（包括字体名称）
        raf.seek(tableRecord.offset);
        
        NameTableHeader nameTableHeader = new NameTableHeader();
        nameTableHeader.format           = raf.readShort();
        nameTableHeader.recordCount      = raf.readShort();
        nameTableHeader.stringOffset     = raf.readShort();

        NameRecord nameRecord = new NameRecord();
        for (int i = 0; i < nameTableHeader.recordCount; i++) {
        	nameRecord.platformId 	 = raf.readShort();
        	nameRecord.encodingId    = raf.readShort();
        	nameRecord.languageId    = raf.readShort();
        	nameRecord.nameId        = raf.readShort();
        	nameRecord.length        = raf.readShort();
        	// readShort is signed, so a value of 0x8000 or more reads as negative. A negative
        	// length throws and that record is skipped.
        	nameRecord.offset        = raf.readShort();


			// Saved so the next 12-byte record is read in order after the jump into string
			// storage.
			long pre = raf.getFilePointer();
			
			try {
			
				byte[] stringBytes = new byte[nameRecord.length];
				
				// For example, a table at byte 1000 with storage offset 200 and record offset 30
				// gives byte 1230.
				raf.seek(tableRecord.offset + nameRecord.offset + nameTableHeader.stringOffset);
				raf.read(stringBytes);
        
				// Every record is decoded as UTF-16, whatever its platform and encoding IDs.
				String decodedString = new String(stringBytes, "utf-16");
				// A repeated name ID overwrites the earlier one, so the last record wins.
				namesById.put(nameRecord.nameId, decodedString);
				
			} catch (OutOfMemoryError oe) {
				oe.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
				
			}


			
			raf.seek(pre);
        }
    }

    @Override
	public final String toString() {
        return namesById.toString();
    }
    
    public final void clear() {
    	namesById.clear();
    }
}
