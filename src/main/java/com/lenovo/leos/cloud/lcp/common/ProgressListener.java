/*
 * Callback contract for a long-running job: start and finish, overall and nested progress counts,
 * and three result callbacks, each carrying a Bundle.
 */
package com.lenovo.leos.cloud.lcp.common;

import android.os.Bundle;

public interface ProgressListener {

	void onStart(Bundle bundle); 
	
	void onFinish(Bundle bundle);
	
	void onProgress(long current, long total, Bundle bundle);
	
    void onSubProgress(long subCurrent, long subTotal, Bundle subBundle);
    
    void onBirthdayResult(Bundle result);
    
    void onReminderResult(Bundle result);
    
    void onEventResult(Bundle result);
}
