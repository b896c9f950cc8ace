/*
 * Stores up to ten integer settings by id, with one bit per id in flags recording which ids have
 * been set. set writes the value and its bit. The typed getters return the stored value only when
 * that bit is on, and otherwise a fallback: -1, 65535, Integer.MAX_VALUE or the caller's default.
 * merge copies only the ids that are set in the other instance.
 */
package http2

class Settings2 {
	private var flags = 0
	private val data = IntArray(10)

	operator fun get(id: Int): Int {
		// Reads the slot without checking flags, so an id that was never set reads 0.
		return data[id]
	}

	fun headerTableSize(): Int {
		return if (flags and (1 shl FLAG_HEADER_TABLE_SIZE) != 0) {
			data[FLAG_HEADER_TABLE_SIZE]
		} else -1
	}

	fun initialWindowSize(): Int {
		return if (flags and (1 shl FLAG_INITIAL_WINDOW_SIZE) != 0) {
			data[FLAG_INITIAL_WINDOW_SIZE]
		} else DEFAULT_INITIAL_WINDOW_SIZE
	}

	fun maxFrameSize(): Int {
		return if (flags and (1 shl FLAG_MAX_FRAME_SIZE) != 0) {
			data[FLAG_MAX_FRAME_SIZE]
		} else Integer.MAX_VALUE
	}

	fun maxHeaderListSize(defaultValue: Int): Int {
		return if (flags and (1 shl FLAG_MAX_HEADER_LIST_SIZE) != 0) {
			data[FLAG_MAX_HEADER_LIST_SIZE]
		} else defaultValue
	}

	fun isSet(id: Int): Boolean {
		return flags and (1 shl id) != 0
	}

	/** Copies every value that is set in [other] into this instance. */
	fun merge(other: Settings2) {
		for (i in 0..9) {
			if (!other.isSet(i)) continue
			set(i, other[i])
		}
	}

	fun set(id: Int, value: Int): Settings2 {
		// Ids outside 0..9 never reach flags, so size() counts at most ten bits.
		if (id < 0 || id >= data.size) {
			return this // Discard unassigned values.
		}
		flags = flags or (1 shl id)
		data[id] = value
		return this
	}

	fun size(): Int {
		return Integer.bitCount(flags)
	}

	companion object {

		private const val DEFAULT_INITIAL_WINDOW_SIZE = 65535
		private const val FLAG_HEADER_TABLE_SIZE = 1
		private const val FLAG_INITIAL_WINDOW_SIZE = 7
		private const val FLAG_MAX_FRAME_SIZE = 5
		private const val FLAG_MAX_HEADER_LIST_SIZE = 6
	}
}
