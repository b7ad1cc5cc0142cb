package com.obletec.reader.ui.booknote;

/**
 * Share and delete apply to digests and notes, while modify and add apply only to notes.
 */
public enum BookNoteAction {
    share, //分享电子书摘/批注
    modify, //修改电子书批注
    delete, //删除电子书摘/批注
    add; //添加电子书批注
}
