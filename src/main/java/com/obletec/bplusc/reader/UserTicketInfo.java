package com.obletec.bplusc.reader;

/**
 * The user's reading-ticket information of a getUserTicketInfo answer (UserTicketInfoParser).
 */
public class UserTicketInfo {

    /** The ticket balance, in fen. */
    public int ticketBalance;
}
