package results

/**
 * How a weather update ended.
 */
enum class UpdateResult {
    NO_ERROR,
    NO_LOCATION,
    NETWORK_ERROR,
    INVALID_ANSWER
}
