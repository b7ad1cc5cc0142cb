/*
 * Maps a single note sync response, read from an XML root named GetUserNotesRsp, to one NoteInfo,
 * which getNoteInfo reads and setNoteInfoList replaces.
 */
package com.obletec.reader.presenter.model;

import com.obletec.common.model.reader.NoteInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * 单个想法同步应答对象.
 *
 */
@Root(name = "GetUserNotesRsp", strict = false)
public class AddUserNoteRsp {


    /**
     * Optional, so the field stays null when NoteInfo is absent; strict=false lets other elements
     * be skipped.
     */
    @Element(name="NoteInfo", required=false)
    private NoteInfo mNoteInfo;

    /**
     * 获取想法对象
     * @return 想法对象
     */
    public NoteInfo getNoteInfo() {
        return mNoteInfo;
    }

    /**
     * 设置想法对象
     * @param noteInfo 要设置的想法对象
     */
    public void setNoteInfoList(NoteInfo noteInfo) {
        this.mNoteInfo = noteInfo;
    }

}
