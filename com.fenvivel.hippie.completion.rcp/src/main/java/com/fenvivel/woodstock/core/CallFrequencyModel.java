/*
 * Wraps a map of call counts per method for one receiver type and reads single counts from it, or
 * their total, which is summed anew on each call.
 */
package com.fenvivel.woodstock.core;

import java.util.Map;

import org.eclipse.recommenders.utils.names.IMethodName;

/**
 * How often the crowd called each method on one receiver type.
 */
public class CallFrequencyModel {

    private final Map<IMethodName, Integer> calls;

    public CallFrequencyModel(Map<IMethodName, Integer> calls) {
        this.calls = calls;
    }

    public int getTotalNumberOfCalls() {
        int total = 0;
        for (int count : calls.values()) {
            total += count;
        }
        return total;
    }

    public int getNumberOfCalls(IMethodName method) {
        Integer count = calls.get(method);
        // A method missing from the map counts as 0 instead of failing.
        return count == null ? 0 : count;
    }
}
