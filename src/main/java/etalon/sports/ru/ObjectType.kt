package etalon.sports.ru

/**
 * What a comment thread belongs to, as the push's object_class names it.
 */
enum class ObjectType {
    NEWS,
    POST,
    MATCH,
    /**
     * A missing object_class, or one naming no other value, maps here, as the splash tests expect.
     */
    UNKNOWN,
}
