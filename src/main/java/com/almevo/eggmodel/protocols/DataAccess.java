package com.almevo.eggmodel.protocols;

/**
 * Keyed load and store for one model type. sync writes data under key.
 */
public interface DataAccess<T extends Model<T>> {
    /**
     * @return The loaded data or null
     */
    T load(String key) throws Exception;

    void sync(String key, T data);
}
