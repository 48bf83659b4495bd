package com.fenvivel.internal.hippie.completion.rcp.routing;

/**
 * Direct endpoint URIs to which producers send call and constructor proposal events for the upload
 * routes.
 */
public class RouterConstants {

	public static final String CALL_EVENT_PRODUCER_URI = "direct:com.fenvivel.hippie.completion.rcp.call";
	public static final String CONSTRUCTOR_EVENT_PRODUCER_URI = "direct:com.fenvivel.hippie.completion.rcp.ctor";

}
