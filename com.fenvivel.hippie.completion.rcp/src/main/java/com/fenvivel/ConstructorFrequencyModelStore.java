/*
 * Binds constructor-frequency models to a frequency model store under the key "ctor-freq". Guice
 * injects the element resolver, preferences and proxy selector, and the constructor passes them
 * straight to the superclass, whose construction may throw any exception.
 */
package com.fenvivel;

import com.fenvivel.internal.hippie.completion.rcp.FrequencyModelStore;
import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.fenvivel.woodstock.core.ConstructorFrequencyModel;
import com.google.inject.Inject;

import org.eclipse.recommenders.utils.rcp.JavaElementResolver;
import org.sonatype.aether.repository.ProxySelector;

public class ConstructorFrequencyModelStore extends FrequencyModelStore<ConstructorFrequencyModel> {

    @Inject
    public ConstructorFrequencyModelStore(JavaElementResolver jdtResolver,
            IPreferencesFacade preferences, ProxySelector proxySelector) throws Exception {
        super("ctor-freq", ConstructorFrequencyModel.class, jdtResolver, preferences, proxySelector);
    }
}
