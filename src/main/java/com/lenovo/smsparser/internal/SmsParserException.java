package com.lenovo.smsparser.internal;

public class SmsParserException extends RuntimeException {

	public enum ErrorCode {
		INVALID_RESPONSE
	}

	private ErrorCode error;

	/**
	 * Construct a SmsParserException with the
	 * selected {@code error}.
	 * @param error The reason of exception.
	 */
	public SmsParserException(ErrorCode error) {
		// The message is the enum constant's name, for example "INVALID_RESPONSE".
		super(error.toString());
		this.error = error;
	}

	/**
	 * Returns, rather than throws, an exception for any nonzero code, and null for 0.
	 */
	public static SmsParserException checkResponse(int responseCode)
			throws SmsParserException {
		
		if (0 != responseCode) {
			return new SmsParserException(ErrorCode.INVALID_RESPONSE);
		}
		
		return null;
	}

}
