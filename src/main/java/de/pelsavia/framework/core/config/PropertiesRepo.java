package de.pelsavia.framework.core.config;

/**
 * Read access to the flat config values (see FcmsProperties).
 */
public interface PropertiesRepo {

    /**
     * Boxed return types: unboxing a null result into boolean or int throws a
     * NullPointerException.
     */
    Boolean getBool(String key);

    Integer getInt(String key);
}
