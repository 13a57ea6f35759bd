/*
 * Declares asynchronous variants of the parser's parse, report and airline-query calls, each
 * taking a result callback plus an android.os.Message.
 */
package com.lenovo.smsparser.internal;

import android.os.Message;

/**
 * Interface for calling the parser asynchronously.
 */
public interface SmsParserAsync {

	public void parseMessageAsync(long id, String sender, String content,
			long date, ISmsParserCallback callback, Message msgResult);

	public void reportSmsAsync(long id, String sender, String content,
			long date, IReportSmsCallback callback, Message msgResult);
	
	public void queryAirlineAsync(String airlineNumber, IQueryAirlineCallback callback, Message msg);

}
