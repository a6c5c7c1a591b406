package app.net.io

import java.io.Closeable
import java.io.IOException

/**
 * Supplies a stream of bytes that can be read into a [Buffer].
 */
interface Source : Closeable
{
	/**
	 * Reads up to `byteCount` bytes from this source into `sink` and returns a count of bytes.
	 */
	fun read(sink: Buffer, byteCount: Long): Long

	/** Returns the timeout for this source.  */
	fun timeout(): DeadlineTimeout

	// @Throws makes Java callers handle the IOException that close may raise.
	@Throws(IOException::class)
	override fun close()
}
