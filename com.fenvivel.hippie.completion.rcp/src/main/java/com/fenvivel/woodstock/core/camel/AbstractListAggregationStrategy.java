package com.fenvivel.woodstock.core.camel;

/**
 * Gathers {@link #getValue(org.apache.camel.Exchange)} of every aggregated exchange into one {@code List} body.
 */
public abstract class AbstractListAggregationStrategy<T> extends
        org.apache.camel.processor.aggregate.AbstractListAggregationStrategy<T> {
}
