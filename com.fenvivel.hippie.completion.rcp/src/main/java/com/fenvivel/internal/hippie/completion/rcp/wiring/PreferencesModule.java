/*
 * Guice module that binds the preferences facade as a singleton. It also provides a
 * workspace-level persistent preference store keyed by the plug-in ID.
 */
package com.fenvivel.internal.hippie.completion.rcp.wiring;

import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.fenvivel.internal.hippie.completion.rcp.preferences.PreferencesConstants;
import com.fenvivel.internal.hippie.completion.rcp.preferences.PreferencesFacade;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class PreferencesModule extends AbstractModule {

	@Override
	protected void configure() {
		bind(IPreferencesFacade.class).to(PreferencesFacade.class).in(Scopes.SINGLETON);
	}

	@Provides
	@Singleton
	@Named(PreferencesConstants.PLUGIN_ID)
	IPersistentPreferenceStore providePreferenceStore() {
		return new ScopedPreferenceStore(InstanceScope.INSTANCE, PreferencesConstants.PLUGIN_ID);
	}

}
