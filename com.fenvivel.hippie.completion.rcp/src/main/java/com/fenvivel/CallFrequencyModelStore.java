/*
 * Binds call-frequency models to a frequency model store under the key "freq". Guice supplies the
 * element resolver, preferences and proxy selector, and the constructor hands them on unchanged to
 * the superclass, whose setup may throw.
 */
package com.fenvivel;

import com.fenvivel.internal.hippie.completion.rcp.FrequencyModelStore;
import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.fenvivel.woodstock.core.CallFrequencyModel;
import com.google.inject.Inject;

import org.eclipse.recommenders.utils.rcp.JavaElementResolver;
import org.sonatype.aether.repository.ProxySelector;

public class CallFrequencyModelStore extends FrequencyModelStore<CallFrequencyModel> {

    @Inject
    public CallFrequencyModelStore(JavaElementResolver jdtResolver, IPreferencesFacade preferences,
            ProxySelector proxySelector) throws Exception {
        super("freq", CallFrequencyModel.class, jdtResolver, preferences, proxySelector);
    }
}
