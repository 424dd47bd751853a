/*
 * Carries one referrer so that EventDispatcher.report sends it on the thread that runs this task.
 */
package com.obravik.tracking;

class ReferrerReportTask implements Runnable {
	private final String referrer;

	ReferrerReportTask(String referrer) {
		this.referrer = referrer;
	}

	@Override
	public void run() {
		EventDispatcher.report(referrer);
	}
}
