/*
 * Writes vCalendar text to a File, or reads entries one at a time from a content Uri through a
 * DatabaseHelper; the constructor fixes which direction an instance supports. In write mode the
 * expected order is writeHeader, one addVEvent per event, writeFooter, then close. In read mode
 * the hasNext/readNext pairs are looped and then close is called. The add and read methods log an
 * error and return without effect when called in the other mode.
 */
package vcalendar;

import android.content.Context;
import android.net.Uri;

import app.util2.Logger;
import vcalformat.VCalStrings;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;

public class FileOperationHelper {
	private final File file;
	private final Context context;
	/**
	 * Null when the open failed or after close(). addVEvent reopens it, and because
	 * PrintWriter(File) truncates, a reopen after close starts the file over.
	 */
	private PrintWriter writer;
	private DatabaseHelper reader;
	private boolean closed = false;
	/**
	 * WRITE_EVENT (1) or READ_EVENT (0); these values differ from DbOperationHelper's mode
	 * constants.
	 */
	private final int mode;
	private final Uri uri;
	private int eventTotal;
	private int todoTotal;
	private static final String TAG = "FileOperationHelper";

	/**
	 * If the file cannot be opened, writer stays null. addVEvent retries the open, but writeHeader
	 * and writeFooter write nothing without an open writer.
	 */
	public FileOperationHelper(File file,final Context context){
		this.file = file;
		this.uri = null;
		this.mode = WRITE_EVENT;
		this.context = context;

		if(writer == null){
			try {
				this.writer =new PrintWriter(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Logger.error(TAG, ": FileNotFoundException!");
			}
		}
	}
	
	public FileOperationHelper(final Uri uri, final Context context) throws IOException{
		this.file = null;
		this.uri = uri;
		this.mode = READ_EVENT;
		this.context = context;
		this.reader = new DatabaseHelper(uri, context);
	}
	
	/**
	 * Writes the text followed by CRLF, the line ending vCalendar uses. The marker check only
	 * logs, and the text is written either way.
	 */
	private void writeLine(String line) {
		if(!line.contains("BEGIN:VEVENT") || !line.contains("END:VEVENT")){
			Logger.error(TAG, "writeVEvent: the given str is not a VEvent String");
		}
		
		writer.print(line);
		writer.print("\r\n");
		Logger.error(TAG, "writeVEvent: The event is not exsited in the given str.");
	}
	
	/**
	 * Null or whitespace-only text is skipped. isEnd only flushes, leaving the file open for
	 * writeFooter and close.
	 */
	public void addVEvent(final String vEvent, boolean isEnd){
		if(this.mode != WRITE_EVENT){
			Logger.error(TAG, "Current File operate mode is READ_MODE, Must not call WriteMode method");
			return;
		}
		if(writer == null){
			try {
				this.writer = new PrintWriter(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Logger.error(TAG, ": FileNotFoundException!");
				return;
			}
		}
		
		if (!StringUtils2.isBlank(vEvent)) {
			this.writeLine(vEvent);
		}
		
		if(isEnd == true){
			Logger.debug(TAG, "addNextVEventString: the flow ended!");
			this.writer.flush();
		}
	}
	
	/**
	 * In read mode this closes the reader, and an IOException there is logged, not thrown.
	 */
	public void close(){
		if(this.mode == WRITE_EVENT){
			if(this.writer != null){
				this.writer.close();
				this.writer = null;
			}
		} else {
			try {
				this.reader.close();
			} catch (IOException e) {
				e.printStackTrace();
				Logger.error(TAG, "Close File failed, IOException.");
			}
		}
		this.closed = true;
	}
	
	public String readNextEvent(){
		if(this.mode != READ_EVENT){
			Logger.error(TAG, ":Current File operate mode is WRITE_MODE, Must not call ReadMode method");
			return null;
		}
		StringBuilder builder = new StringBuilder();
		String line = null;
		try {
			line = reader.readNext();
		} catch (IOException e) {
			Logger.error(TAG, ":IOException when read nextVEvent, File: " + this.uri.toString());
			e.printStackTrace();
			return null;
		}
		return builder.append(line).append("\r\n").toString();
	}
	
	public String readNextTodo() {
		if(mode != READ_EVENT) {
			Logger.error(TAG,"yykkmm:Current File operate mode is WRITE_MODE, Must not call ReadMode method");
			return null;
		}

		StringBuffer buffer = new StringBuffer();
		String line = null;
		try{
			line = reader.readNext();
		} catch (IOException e){
			Logger.error(TAG,"yykkmm:IOException when read nextVTodo, File: " + this.uri.toString());
			e.printStackTrace();
			return null;
		}
		return buffer.append(line).append("\r\n").toString();
	}

	/**
	 * Asks the reader on each call and caches the answer. This works only in read mode, where
	 * reader is set.
	 */
	public int getEventCount(){
		eventTotal = reader.getCount();
		return eventTotal;
	}

	public int getTodoCount() {
		todoTotal = reader.getCount();
		return todoTotal;
	}
	
	/**
	 * An IOException is treated as no further entries.
	 */
	public boolean hasNextEvent(){
		try {
			return this.reader.hasNext();
		} catch (IOException e) {
			Logger.error(TAG, "IOException when judge whether has nextVEvent, File: " + uri.toString());
			e.printStackTrace();
			return false;
		}
	}

	public boolean hasNextTodo() {
		try {
			return this.reader.hasNext();
		} catch (IOException e) {
			Logger.error(TAG, "IOException when judge whether has nextVEvent, File: " + uri.toString());
			e.printStackTrace();
			return false;
		}
	}


	/**
	 * No CRLF is added after the header here, unlike after the footer.
	 */
	protected void writeHeader(){
		String header = VCalStrings.header();
		if(this.writer == null){
			Logger.error(TAG, "writeHeader: writer is not open.");
			return;
		}
		this.writer.print("" + header);
	}
	
	protected void writeFooter(){
		if(this.writer == null){
			Logger.error(TAG, "writeFooter: writer is not open.");
			return;
		}
		this.writer.print(VCalStrings.footer());
		this.writer.print("\r\n");
	}

	public static final int WRITE_EVENT = 1;
	public static final int READ_EVENT = 0;
	public void setEventTotal(int mTotal) {
		this.eventTotal = mTotal;
	}

}
