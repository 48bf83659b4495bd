/*
 * Guice module that registers ClientRouting as the Camel route type and eagerly creates
 * CamelConfigurator. Its constructor also registers a workbench listener that stops the injected
 * CamelContext after shutdown.
 */
package com.fenvivel.internal.hippie.completion.rcp.wiring;

import com.fenvivel.internal.hippie.completion.rcp.routing.ClientRouting;
import com.fenvivel.woodstock.core.camel.CamelConfigurator;

import org.apache.camel.CamelContext;
import org.apache.camel.guice.CamelModuleWithRouteTypes;
import org.eclipse.recommenders.injection.InjectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchListener;
import org.eclipse.ui.PlatformUI;

public class ClientRoutingModule extends CamelModuleWithRouteTypes {

	public ClientRoutingModule() {
		super(ClientRouting.class);

		// PlatformUI.getWorkbench requires a running workbench when this module is constructed.
		PlatformUI.getWorkbench().addWorkbenchListener(new IWorkbenchListener() {
			@Override
			public boolean preShutdown(final IWorkbench workbench, final boolean forced) {
				// Returning true never vetoes shutdown.
				return true;
			}

			@Override
			public void postShutdown(final IWorkbench workbench) {
				try {
					// Stopping lets routes with forceCompletionOnStop flush pending batches;
					// failures are only printed.
					final CamelContext context = InjectionService.getInstance().requestInstance(CamelContext.class);
					context.stop();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void configure() {
		super.configure();

		bind(CamelConfigurator.class).asEagerSingleton();
	}
}
