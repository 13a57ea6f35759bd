/*
 * Wraps another ProgressListener and remembers the latest progress it was told, so a caller can
 * later read the step reached and the last counts and Bundles. Start, progress, sub-progress and
 * finish each store their arguments first and then forward to the delegate. With a null delegate
 * the calls are only recorded. Every recorded field also has a public setter, and reset puts
 * everything but the delegate back to its starting value.
 */
package com.lenovo.leos.cloud.lcp.common;

import android.os.Bundle;

public class SnapshotProgressListener implements ProgressListener {
	
	public static final int STEP_BEFORE_START = 0;
	
	public static final int STEP_ON_START = 1;
	
	public static final int STEP_ON_PROGRESS = 2;
	
	public static final int STEP_ON_FINISH = 3;
    
    private ProgressListener delegate;
	
	/**
	 * Changed only by onStart, onProgress, onFinish, setStep and reset; onSubProgress leaves it
	 * alone, so sub-progress after finish still reads STEP_ON_FINISH.
	 */
	private int step = STEP_BEFORE_START;
    
    private Bundle lastBundle = null;
    
    private long lastCurrent = 0L;
    
    private long lastTotal = 0L;
    
    private Bundle lastSubBundle = null;
    
    private long lastSubCurrent = 0L;
    
    private long lastSubTotal = 0L;
    

	public SnapshotProgressListener(ProgressListener delegate) {
	    super();
	    this.delegate = delegate;
    }

	public ProgressListener getDelegate() {
    	return delegate;
    }

	public Bundle getLastBundle() {
    	return lastBundle;
    }

	public long getLastCurrent() {
    	return lastCurrent;
    }

	public Bundle getLastSubBundle() {
    	return lastSubBundle;
    }

	public long getLastSubCurrent() {
    	return lastSubCurrent;
    }

	public long getLastSubTotal() {
    	return lastSubTotal;
    }

	public long getLastTotal() {
    	return lastTotal;
    }
	
	public int getStep() {
    	return step;
    }
	
	@Override
	public void onFinish(Bundle bundle) {
	    lastBundle = bundle;
	    step = STEP_ON_FINISH;
	    if (delegate != null) {
	    	delegate.onFinish(bundle);
	    }
	}

	@Override
	public void onProgress(long current, long total, Bundle bundle) {
	    // lastBundle is shared by start, progress and finish, so it holds the Bundle of whichever
	    // of them came last.
	    lastBundle = bundle;
	    lastCurrent = current;
	    lastTotal = total;
	    step = STEP_ON_PROGRESS;
	    if (delegate != null) {
	    	delegate.onProgress(current, total, bundle);
	    }
	}

	@Override
	public void onStart(Bundle bundle) {
	    lastBundle = bundle;
	    step = STEP_ON_START;
	    if (delegate != null) {
	    	delegate.onStart(bundle);
	    }
	}

	@Override
    public void onSubProgress(long subCurrent, long subTotal, Bundle subBundle) {
	    lastSubBundle = subBundle;
	    lastSubCurrent = subCurrent;
	    lastSubTotal = subTotal;
	    if (delegate != null) {
	    	delegate.onSubProgress(subCurrent, subTotal, subBundle);
	    }
    }
	
	/**
	 * The result callbacks are neither recorded nor passed on, so a delegate never receives them
	 * through this wrapper.
	 */
	@Override
	public void onBirthdayResult(Bundle result) {
	}

	@Override
	public void onReminderResult(Bundle result) {
	}

	@Override
	public void onEventResult(Bundle result) {
	}

	/**
	 * The delegate is kept, so the wrapper can be reused for a new run that reports to the same
	 * target.
	 */
	public void reset() {
		step = STEP_BEFORE_START;
		lastBundle = null;
		lastCurrent = 0L;
		lastTotal = 0L;
		lastSubBundle = null;
		lastSubCurrent = 0;
		lastSubTotal = 0L;
	}

	public void setDelegate(ProgressListener delegate) {
    	this.delegate = delegate;
    }

	public void setLastBundle(Bundle lastBundle) {
    	this.lastBundle = lastBundle;
    }

	public void setLastCurrent(long lastCurrent) {
    	this.lastCurrent = lastCurrent;
    }

	public void setLastSubBundle(Bundle lastSubBundle) {
    	this.lastSubBundle = lastSubBundle;
    }

	public void setLastSubCurrent(long lastSubCurrent) {
    	this.lastSubCurrent = lastSubCurrent;
    }

	public void setLastSubTotal(long lastSubTotal) {
    	this.lastSubTotal = lastSubTotal;
    }

	public void setLastTotal(long lastTotal) {
    	this.lastTotal = lastTotal;
    }

	public void setStep(int step) {
    	this.step = step;
    }
	
}
