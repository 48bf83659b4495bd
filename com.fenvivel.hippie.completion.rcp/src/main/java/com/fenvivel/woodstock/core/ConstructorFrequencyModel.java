/*
 * Wraps a map of constructor call counts for one expected type and answers single counts or their
 * total, which is summed again on every call.
 */
package com.fenvivel.woodstock.core;

import java.util.Map;

import org.eclipse.recommenders.utils.names.IMethodName;

/**
 * How often the crowd called each constructor where one type was expected.
 */
public class ConstructorFrequencyModel {

    private final Map<IMethodName, Integer> constructorCalls;

    public ConstructorFrequencyModel(Map<IMethodName, Integer> constructorCalls) {
        // Keeps the caller's map itself, not a copy, so later changes to that map show in every
        // count.
        this.constructorCalls = constructorCalls;
    }

    public int getTotalNumberOfConstructorCalls() {
        int total = 0;
        for (int count : constructorCalls.values()) {
            total += count;
        }
        return total;
    }

    public int getNumberOfConstructorCalls(IMethodName constructorName) {
        Integer count = constructorCalls.get(constructorName);
        return count == null ? 0 : count;
    }
}
