/*
 * Accepts one remembered call proposal at a time for delivery.
 */
package com.fenvivel.hippie.completion;

import com.fenvivel.woodstock.core.RememberedCallProposal;

public interface ICallEventProducer {

    public void produce(RememberedCallProposal proposal);

}
