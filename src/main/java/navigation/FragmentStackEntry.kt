/*
 * Pairs a screen key with how its fragment was shown and round-trips through a tag string:
 * toString appends the type's symbol to the key, and parse strips the last character back off.
 */
package navigation

class FragmentStackEntry(
    val screenKey: String,
    val type: TransactionType
) {
    enum class TransactionType(val symbol: Char) {
        ADD('+'),
        REPLACE('-');
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FragmentStackEntry) return false
        return if (screenKey != other.screenKey) false else type == other.type
    }

    override fun hashCode(): Int {
        var result = screenKey.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    override fun toString(): String {
        return "$screenKey${type.symbol}"
    }

    companion object {
        @JvmStatic
        fun parse(str: String): FragmentStackEntry {
            val typeChar = str.last()
            // Any final character other than '+' reads as REPLACE, so "cart-" parses to key "cart"
            // with REPLACE, and "cart+" to ADD.
            val type = if (typeChar != TransactionType.ADD.symbol) TransactionType.REPLACE else TransactionType.ADD
            return FragmentStackEntry(str.dropLast(1), type)
        }
    }
}
