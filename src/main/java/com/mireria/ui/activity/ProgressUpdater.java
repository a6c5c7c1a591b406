/*
 * Posted by ProgressPoller to the main-looper handler, it passes the poller's scanner categories
 * to updateCategories.
 */
package com.mireria.ui.activity;

class ProgressUpdater implements Runnable
{
	final ProgressPoller poller;

	@Override
	public void run()
	{
		poller.activity.updateCategories(poller.scanner.categories);

	}

	ProgressUpdater(ProgressPoller poller)
	{
		this.poller = poller;
	}
}
