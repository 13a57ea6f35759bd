/*
 * Numeric identifiers for backup, restore and sync tasks; each enum constant carries an int code
 * that getValue returns.
 */
package com.lenovo.leos.cloud.lcp.sync.modules.common;

public interface TaskID {

	public enum BackupTaskID implements TaskID {
		
		/**
		 * Backup and restore share codes 1 to 9, and the sync IDs reuse 1 and 7 for the same data
		 * types, then add 10 and 11.
		 */
		CONTACT(1), CALLLOG(2), SMS(3), MMS(4), APP(5), SETTING(6), CALENDAR(7), PHOTO(8), DOC(9);	
		
		private final int value;
		
		private BackupTaskID(int value) {
			this.value = value;
		}
		
		@Override
		public int getValue() {
			return value;
		}
	}
	
	public enum RestoreTaskID implements TaskID {
		
		CONTACT(1), CALLLOG(2), SMS(3), MMS(4), APP(5), SETTING(6),CALENDAR(7), PHOTO(8), DOC(9);	
		
		private final int value;
		
		private RestoreTaskID(int value) {
			this.value = value;
		}
		
		@Override
		public int getValue() {
			return value;
		}
		
	}
	
	public enum SyncTaskID implements TaskID {
		
		CONTACT(1), CALENDAR(7), BOOKMARK(10),WIFICONF(11);	
		
		private final int value;
		
		private SyncTaskID(int value) {
			this.value = value;
		}
		
		@Override
		public int getValue() {
			return value;
		}
	}
	
	public int getValue();	
}
