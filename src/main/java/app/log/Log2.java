/*
 * Logging facade whose methods all have empty bodies, so each call discards its throwable, message
 * and arguments. The static Tree fields are created here, but no method reads or changes them.
 */
package app.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Logging facade whose calls are all no-ops.
 */
public final class Log2
{

	public static final List<Tree> trees = new ArrayList<>();
	public static final Tree nullTree    = new NullTree();
	public static final Tree[] emptyTrees = new Tree[0];

	/**
	 * Volatile, and starts out pointing at the shared zero-length emptyTrees array.
	 */
	public static volatile Tree[] forest = emptyTrees;

	public Log2() {}

	public static void logError(Throwable t)
	{
	}

	public static void logTrace(String message, Object... args)
	{
	}

	public static void logWarning(Throwable t, String message, Object... args)
	{
	}

	public static void logInfo(Throwable t)
	{
	}

	public static void logDebug(String message, Object... args)
	{
	}

	public static void logFatal(Throwable t)
	{
	}

	public static void logVerbose(String message, Object... args)
	{
	}

	public static abstract class Tree
	{

		/**
		 * Holds a separate tag value for each thread.
		 */
		public final ThreadLocal<String> explicitTag = new ThreadLocal<>();

	}


	public static class NullTree extends Log2.Tree {}


}
