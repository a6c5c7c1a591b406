/*
 * Small helpers for the UI code. They concatenate message pieces in a fixed order, hand a new
 * data-changed event to the passed c_2 instance, and log a message with its tag prefixed through
 * ErrorReporter.
 */
package app.ui2;

import app.helpers.ErrorReporter;
import events.DataChangedEvent;
import oj.c_2;

public final class LogHelper
{

	public static StringBuilder buildMessage(String prefix, int delayMs, String middle, int action, String screen)
	{
		return new StringBuilder().append(prefix).append(delayMs).append(middle).append(action).append(screen);
	}

	public static void sendEvent(c_2 bus)
	{
		bus.l(new DataChangedEvent());
	}

	public static void logDebug(String tag, String message)
	{
		ErrorReporter.log(tag + message);
	}

	public static String joinText(String prefix, int number, String suffix)
	{
		return prefix + number + suffix;
	}
}
