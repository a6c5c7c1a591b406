/*
 * Runs on its own thread and, every 200 ms while the activity's scanRunning flag stays true, posts
 * a ProgressUpdater to the activity's main-thread handler.
 */
package com.mireria.ui.activity;

import apk.scan.Scanner2;

import util.ThreadUtils;

class ProgressPoller implements Runnable
{
	final ScanTrashActivity activity;
	final Scanner2 scanner;

	@Override
	public void run()
	{

		while (activity.scanRunning)
		{
			activity.handler.post(new ProgressUpdater(this));
			ThreadUtils.sleep(200);
		}
	}

	ProgressPoller(ScanTrashActivity activity, Scanner2 scanner)
	{
		this.activity = activity;
		this.scanner = scanner;
	}
}
