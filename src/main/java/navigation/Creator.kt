package navigation

/**
 * Creator interface - helper interface to construct object by input argument.
 */
fun interface Creator<A, R> {
    /**
     * Creates a new instance
     * @param argument construction argument
     * @return created instance
     */
    fun create(argument: A): R
}
