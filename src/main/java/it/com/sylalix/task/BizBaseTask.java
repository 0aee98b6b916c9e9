/*
 * Runs a subclass's doExecute on a background thread and keeps its result in a field. It calls
 * onExecuteSucceeded with that result on the main thread only when doExecute threw nothing.
 * Exceptions from either step are printed and swallowed, so a failure produces no callback.
 */
package it.com.sylalix.task;

import android.os.AsyncTask;

import it.com.sylalix.exception.BizFailure;
import it.com.sylalix.exception.ZYException;

public abstract class BizBaseTask<Result> extends AsyncTask<Void, Void, Boolean> {
	/**
	 * Written on the worker thread in doInBackground and read in onPostExecute; AsyncTask runs
	 * those two calls in that order.
	 */
	private Result mResult;
	
	@Override
	protected final Boolean doInBackground(Void... params) {
		boolean isRet = true;
		try {
			mResult = doExecute();
		} catch (Exception e) {
			e.printStackTrace();
			isRet = false;
		}
		
		return isRet;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			try {
				onExecuteSucceeded(mResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
	
	protected abstract Result doExecute() throws BizFailure, ZYException;
	
	protected abstract void onExecuteSucceeded(Result result);
}
