package com.obletec.bplusc.reader;

/**
 * The answer to a monthly ticket request: the ticket code handed out, or, once the ticket is
 * given, the book, how many tickets it has now and its rank.
 */
public class MonthlyTicketResult {

    private String contentId;
    private String monthlyTicketValue;
    private String rankValue;
    private String ticketCode;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getMonthlyTicketValue() {
        return monthlyTicketValue;
    }

    public void setMonthlyTicketValue(String monthlyTicketValue) {
        this.monthlyTicketValue = monthlyTicketValue;
    }

    public String getRankValue() {
        return rankValue;
    }

    public void setRankValue(String rankValue) {
        this.rankValue = rankValue;
    }

    public String getTicketCode() {
        return ticketCode;
    }

    public void setTicketCode(String ticketCode) {
        this.ticketCode = ticketCode;
    }
}
