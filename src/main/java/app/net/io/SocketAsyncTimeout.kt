/*
 * Timeout subclass that closes the watched socket when triggered and reports expiry as a
 * SocketTimeoutException.
 */
package app.net.io

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/** A timeout that closes its socket when it times out. */
internal class SocketAsyncTimeout(private val socket: Socket) : Timeout()
{
	override    fun timedOut()
	{
		try {
			socket.close()
		}
		catch (e: Exception) {
			OkioJvm.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
		}
		catch (e: AssertionError)
		{
			// Only AssertionErrors that match isAndroidGetsocketError are logged, and any other is
			// rethrown.
			if (isAndroidGetsocketError(e)) {
				OkioJvm.logger().log(Level.WARNING, "Failed to close timed out socket $socket", e)
			}
			else {
				throw e
			}
		}
	}

	override    fun newTimeoutException(e: IOException?): IOException
	{
		return SocketTimeoutException("timeout").apply {
			// The cause is attached only when one is given.
			e?.let {
				initCause(e)
			}
		}
	}
}
