package unnamed;

/**
 * Marker subclass with no members of its own.
 */
public abstract class BaseValueHolder extends BaseTypeHolder {}
