/*
 * Encodes bytes to Base64 text and decodes Base64 text back to bytes, with no line wrapping.
 * decode accepts both the standard (+/) and URL-safe (-_) alphabets and skips whitespace. It
 * returns null on any other character or on a lone leftover character. encode uses the standard
 * table unless another map is passed.
 */
package app.net.io

object Base642 {

	private val standardMap: ByteArray
	private val urlSafeMap: ByteArray

	init 	{
		val base64 = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"
		val standard = base64 + "+/"
		val urlSafe = base64 + "-_"

		standardMap = ArrayOps.UTF8_ENCODER.encodeUtf8(standard).toByteArray()
		urlSafeMap = ArrayOps.UTF8_ENCODER.encodeUtf8(urlSafe).toByteArray()
	}

	@JvmStatic    fun decode(base64: String): ByteArray? {
		// Ignore trailing '=' padding and whitespace.
		var limit = base64.length
		while (limit > 0)
		{
			val c = base64[limit - 1]
			if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t')
				break

			limit--
		}

		// Upper bound on output size, so 8 characters give 6 bytes. Inner whitespace is counted
		// too, which is why the array may be trimmed at the end.
		val out = ByteArray((limit * 6L / 8L).toInt())
		var outCount = 0
		var inCount = 0

		var word = 0
		for (pos in 0 until limit)
		{
			val c = base64[pos].toInt()

			val bits = when (c) {
				in 'A'.code     .. 'Z'.code -> c - 'A'.code
				in 'a'.code     .. 'z'.code -> c - 'a'.code + 26
				in '0'.code     .. '9'.code -> c - '0'.code + 52
				'+'.code, '-'.code -> 62
				'/'.code, '_'.code -> 63
				'\n'.code, '\r'.code, ' '.code, '\t'.code -> continue // Whitespace is ignored.
				else -> return null // Unexpected character.
			}

			// Append this char's 6 bits to the word.
			word		= word shl 6 or bits
			inCount++

			// 4 characters of input ==> 3 bytes of output
			if (inCount % 4 == 0)
			{
				// Once four characters are in, the low 24 bits of word hold three bytes, and
				// toByte drops any older higher bits.
				out[outCount++] = (word shr 16).toByte()
				out[outCount++] = (word shr 8).toByte()
				out[outCount++] = word.toByte()
			}

		}

		when (inCount % 4) 	{
			1    -> return null // Dangling single character.
			// Two leftover characters carry 12 bits, and their top 8 form one byte. For 'QQ', word
			// is 1040, shifted left it is 4259840, and shifted right it is 65, the byte 'A'.
			2    ->             out[outCount++]  = ((word shl 12) shr 16).toByte()

			3    ->             {
				word = word shl 6
				out[outCount++] = (word shr 16).toByte()
				out[outCount++] = (word shr 8).toByte()
			}
		}

		if (outCount == out.size) {
			return out
		}

		return out.copyOf(outCount)
	}

	@JvmStatic    fun encode(src: ByteArray, map: ByteArray = standardMap): String {
		// Four characters per started group of three bytes, padding included, so 5 bytes give 8
		// characters.
		val out = ByteArray((src.size + 2) / 3 * 4)

		// Byte offsets
		var written    = 0
		var consumed   = 0

		val triplets    = src.size - (src.size % 3)
		while (consumed < triplets) {
			val byte1    = src[consumed++].toInt()    and 0xff
			val byte2    = src[consumed++].toInt()    and 0xff
			val byte3    = src[consumed++].toInt()    and 0xff

			// Convert every 3 bytes into 4 bytes via 4 indexes
			val    idx1Byte1 = byte1 shr 2
			val idx3Byte1 = byte3 shr  6    and 0b111111
			// Kotlin's infix and, shl and or share one precedence and group left to right, so this
			// is ((byte1 and 3) shl 4) or (byte2 shr 4).
			val idx2Byte1 = byte1 and 0b11     shl 4 or (byte2 shr 4)
			val idx4Byte1 = byte2 and 0b1111     shl 2    or idx3Byte1

			out[written++] = map[idx1Byte1]
			out[written++] = map[idx2Byte1]
			out[written++] = map[idx4Byte1]
			out[written++] = map[byte3 and 0b111111]
		}
		// Read the remaining byte/s, lower than 3
		when (src.size - triplets) {
			1 -> 	{
				val byte    = src[consumed++].toInt() and 0xff
				// One leftover byte yields two characters plus '=='. Byte 65 gives indexes 16 and
				// 16, so the output is 'QQ=='.
				out[written++]    = map[byte shr 2]
				out[written++] = map[(byte and 0b11     shl 4)]
				out[written++] = '='.code.toByte()
				out[written++] = '='.code.toByte()
			}
			2 -> 	{
				val byte1        = src[consumed++].toInt()    and 0xff
				val byte2        = src[consumed++].toInt()    and 0xff
				val idx2Byte1    = byte1 and 0b11
				val idx1Byte1        = byte1 shr 2
				val idx3Byte1        = byte2 and 0b1111
				val idx4Byte1        = byte2 shr 4

				out[written++] = map[idx1Byte1]
				out[written++] = map[idx2Byte1    shl 4 or idx4Byte1]
				out[written++] = map[idx3Byte1 shl 2]
				out[written++] = '='.code.toByte()
			}
		}
		return out.asString()
	}

}
