package com.almevo.eggmodel.protocols;

/**
 * Type bound for DataAccess. A is the implementing type itself, as in Model<T>.
 */
public interface Model<A> {
    /**
     * recalculate properties of A
     */
    void reBalance();
}
