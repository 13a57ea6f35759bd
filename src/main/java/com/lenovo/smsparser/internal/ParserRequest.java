/*
 * Builds pooled request records that carry a request type, a serial number and a reply Message
 * inside a Parcel. obtain takes a record from a small free list or allocates one, stamps it with
 * the next serial, and writes the type and then the serial as the Parcel's first two ints. Callers
 * append their arguments after those two ints and later read them back in the same order. recycle
 * pushes the record back onto the free list, and fail reports an error through the reply Message
 * and frees the Parcel.
 */
package com.lenovo.smsparser.internal;

import android.os.Message;
import android.os.Parcel;

import app.util2.Logger;

class ParserRequest {
	   static final int SMSPARSER_REQUEST_PARSE_SMS = 1;
	   static final int SMSPARSER_REQUEST_REPORT_SMS = 2;
	   static final int SMSPARSER_REQUEST_QUERY_AIRLINE = 3;
	   
	   /**
	    * Shared by all requests and read and bumped only under serialLock, so concurrent obtain
	    * calls each get a distinct serial.
	    */
	   static int nextSerial = 0;
	   private static final Object serialLock = new Object();
	   /**
	    * Head of the free list, linked through next and holding at most MAX_POOL_SIZE records.
	    */
	   private static ParserRequest pool = null;
	   private static int poolSize = 0;
	   private static final int MAX_POOL_SIZE = 4;
	   private static final Object poolLock = new Object();
	   
	   
		int serial;
	    int type;
	    Message replyTo;
	    ParserRequest next;
	    Parcel data;	

	    private ParserRequest() {
	    }
		
	    static ParserRequest obtain(int type, Message replyTo){
	    	
	    	ParserRequest tmp = null;
	    	ParserRequest tmpReq = null;
	    	synchronized (poolLock) {
	    		if(pool != null){
	    			tmp = pool;
	    			pool = tmp.next;
	    			tmp.next = null;
	    			poolSize--;
	    		}
	    	}
	    	
	    	if(tmp == null)
	    		tmpReq = new ParserRequest();
	    	else 
	    		tmpReq = tmp;
	    	
	    	synchronized (serialLock) {
				tmpReq.serial = nextSerial++;
			}
	    	
	    	tmpReq.type = type;
	    	tmpReq.replyTo = replyTo;
	    	tmpReq.data = Parcel.obtain();
	    	
	    	// A reply Message must have a target Handler, because the sender later calls
	    	// sendToTarget on it.
	    	if (replyTo != null && replyTo.getTarget() == null) {
	              throw new NullPointerException("Message target must not be null");
	          }            

	        tmpReq.data.writeInt(type);
	        tmpReq.data.writeInt(tmpReq.serial);

	        return tmpReq;
	    }
	    
	    void recycle() {
	        synchronized (poolLock) {
	            // When the pool already holds four records, this record is not kept and is left
	            // for the garbage collector.
	            if (poolSize < MAX_POOL_SIZE) {
	                next = pool;
	                pool = this;
	                poolSize++;
	                replyTo = null;
	            }
	        }
	    }
	   
	    void fail(int errName, Object ret){
	    	SmsParserException ex = SmsParserException.checkResponse(errName);
	        Logger.debug("ParserRequest", serialTag() + "< "
	        		+ SmsParserSender.describeRequest(type) + " error: " + ex);
	        
	        // The error is stored in msg.obj as an AsyncResult with no callbacks, so the
	        // dispatcher only logs it.
	        if (replyTo != null) {
	            SmsParserDispatcher.AsyncResult.attach(replyTo, ret, ex);
	            replyTo.sendToTarget();
	        }
	         
	        if (data != null) {
	            data.recycle();
	            data = null;
	        }
	    }
	   
	    String serialTag() {
	        StringBuilder sb = new StringBuilder(8);
	        String sn = Integer.toString(serial);
	        
	        sb.append('[');
	        // Zero-pads the serial to four digits. Serial 7 gives "[0007]", while 12345 gives
	        // "[12345]" because 4 - 5 is negative and the loop never runs.
	        for(int i = 0, s = sn.length() ; i < 4-s ; i++) {
	            sb.append('0');
	        }
	        sb.append(sn);
	        sb.append(']');
	        return sb.toString();
	    }
}
