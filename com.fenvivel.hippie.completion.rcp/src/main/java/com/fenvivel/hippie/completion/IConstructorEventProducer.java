/*
 * Accepts one remembered constructor proposal at a time for delivery.
 */
package com.fenvivel.hippie.completion;

import com.fenvivel.woodstock.core.RememberedConstructorProposal;

public interface IConstructorEventProducer {

    public void produce(RememberedConstructorProposal proposal);

}
