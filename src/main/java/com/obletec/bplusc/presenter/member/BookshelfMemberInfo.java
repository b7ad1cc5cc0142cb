package com.obletec.bplusc.presenter.member;

/**
 * The membership lines the bookshelf header shows: for a member, the title, the month's name and
 * the month's book; for a non-member, the title and the month's offer. Each starts empty.
 */
public final class BookshelfMemberInfo {

    private static final BookshelfMemberInfo INSTANCE = new BookshelfMemberInfo();

    public String memberTitle = "";
    public String monthName = "";
    public String monthBookName = "";
    public String nonMemberTitle = "";
    public String nonMemberMonthInfo = "";

    private BookshelfMemberInfo() {
    }

    public static BookshelfMemberInfo getInstance() {
        return INSTANCE;
    }
}
