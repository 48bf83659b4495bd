/*
 * Builds two Camel routes that take remembered call and constructor proposals from direct
 * endpoints and drop any proposal touching a package outside the preference whitelist. Each kept
 * proposal is written in parallel as its own file into an eventlog folder and also fed into one
 * shared batch. A batch is sent as JSON to the server when it reaches the preferred queue size,
 * when the preferred timeout in minutes runs out, or when the route stops. Server host and port
 * come from system properties, with defaults.
 */
package com.fenvivel.internal.hippie.completion.rcp.routing;

import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.fenvivel.woodstock.core.PackageTools;
import com.fenvivel.woodstock.core.RememberedCallProposal;
import com.fenvivel.woodstock.core.RememberedConstructorProposal;
import com.fenvivel.woodstock.core.RememberedProposal;
import com.fenvivel.woodstock.core.camel.AbstractListAggregationStrategy;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.concurrent.TimeUnit;

import org.apache.camel.Exchange;
import org.apache.camel.Expression;
import org.apache.camel.Predicate;
import org.apache.camel.Processor;
import org.apache.camel.builder.RouteBuilder;
import org.apache.camel.language.bean.BeanLanguage;
import org.apache.camel.processor.aggregate.AggregationStrategy;
import org.eclipse.core.runtime.Platform;
import org.eclipse.recommenders.utils.names.IPackageName;
import org.osgi.framework.FrameworkUtil;

public class ClientRouting extends RouteBuilder {

	private static final String SERVER_HOST_PROPERTY = "com.fenvivel.woodstock.server.host";
	private static final String SERVER_HOST_DEFAULT = "server.example";
	private static final String SERVER_PORT_PROPERTY = "com.fenvivel.woodstock.server.port";
	private static final String SERVER_PORT_DEFAULT = "80";

	/**
	 * The two %s slots are filled by serverEndpoint with host first, then port.
	 */
	private static final String CALL_UPLOAD_ENDPOINT_URI = "http://%s:%s/com.fenvivel.woodstock.server/proposals/v1";
	private static final String CTOR_UPLOAD_ENDPOINT_URI = "http://%s:%s/com.fenvivel.woodstock.server/ctor/v1";
	/**
	 * Evaluated once when the class initializes, from this bundle's state location, giving a file:
	 * URI for an eventlog subfolder.
	 */
	private static final String EVENTLOG_ENDPOINT_URI = Platform.getStateLocation(
			FrameworkUtil.getBundle(ClientRouting.class)).append("eventlog").toFile().toURI().toASCIIString();

	private static final String DOT_JSON = ".json";

	private final IPreferencesFacade preferencesFacade;

	@Inject
	public ClientRouting(final IPreferencesFacade preferencesFacade) {
		this.preferencesFacade = preferencesFacade;
	}

	@Override
	public void configure() throws Exception {
		// Server URIs are built here from the system properties, so later property changes do not
		// reach routes that already exist.
		addUploadRoute(RouterConstants.CALL_EVENT_PRODUCER_URI, RememberedCallProposal.class,
				serverEndpoint(CALL_UPLOAD_ENDPOINT_URI));
		addUploadRoute(RouterConstants.CONSTRUCTOR_EVENT_PRODUCER_URI, RememberedConstructorProposal.class,
				serverEndpoint(CTOR_UPLOAD_ENDPOINT_URI));
	}

	private void addUploadRoute(final String sourceUri, final Class<? extends RememberedProposal> proposalClass,
			final String targetUri) {

		// The filter runs after conversion, so the predicate can read the body as a
		// RememberedProposal.
		from(sourceUri).convertBodyTo(proposalClass) //
		.filter(new PackageFilterPredicate()) //
		.process(new Processor() {

			@Override
			public void process(final Exchange exchange) throws Exception {
				// The file endpoint names each file from this header, so message ID "m1" is stored
				// as m1.json.
				final RememberedProposal proposal = exchange.getIn().getBody(RememberedProposal.class);
				exchange.getIn().setHeader(Exchange.FILE_NAME, proposal.getMessageID() + DOT_JSON);
			}
		}) //
		.multicast().parallelProcessing().to(EVENTLOG_ENDPOINT_URI) //
		.aggregate(constant("aggregateAll"), asList()) //
		.completionSize(BeanLanguage.bean(preferencesFacade, "getQueueSize")) //
		.completionTimeout(new TimeoutExpression()) //
		.forceCompletionOnStop() //
		.setHeader(Exchange.CONTENT_TYPE).constant("application/json") //
		.inOnly(targetUri);

	}

	/**
	 * Matches only if every touched package passes the whitelist check; the whitelist is read
	 * again for each exchange.
	 */
	private class PackageFilterPredicate implements Predicate {

		@Override
		public boolean matches(final Exchange exchange) {
			final Collection<IPackageName> packages = exchange.getIn().getBody(RememberedProposal.class)
					.getTouchedPackages();
			return PackageTools.areAllWhitelisted(packages, preferencesFacade.getWhitelistedPackages());
		}

	}

	private class TimeoutExpression implements Expression {

		@Override
		public <T> T evaluate(final Exchange exchange, final Class<T> type) {
			// Converts minutes to milliseconds, for example 5 becomes 300000; the cast works only
			// when Camel asks for Long or a supertype.
			return type.cast(TimeUnit.MINUTES.toMillis(preferencesFacade.getTimeout()));
		}
	}

	/**
	 * getValue extracts the proposal body that the list strategy collects from each incoming
	 * exchange.
	 */
	public AggregationStrategy asList() {
		return new AbstractListAggregationStrategy<RememberedProposal>() {
			@Override
			public RememberedProposal getValue(final Exchange exchange) {
				return exchange.getIn().getBody(RememberedProposal.class);
			}
		};
	}

	/**
	 * Port defaults to "80" and host to the default name when the property is unset.
	 */
	private static final String serverEndpoint(final String uriTemplate) {
		final String host = System.getProperty(SERVER_HOST_PROPERTY, SERVER_HOST_DEFAULT);
		final String port = System.getProperty(SERVER_PORT_PROPERTY, SERVER_PORT_DEFAULT);
		return String.format(uriTemplate, host, port);
	}

}
