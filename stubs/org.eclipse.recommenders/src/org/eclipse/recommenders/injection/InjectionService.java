/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.injection;

import com.google.common.collect.Lists;
import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.recommenders.completion.rcp.IRecommendersCompletionContextFactory;
import org.eclipse.recommenders.internal.completion.rcp.RecommendersCompletionContextFactory;
import org.sonatype.aether.repository.ProxySelector;
import org.sonatype.aether.util.repository.DefaultProxySelector;

/**
 * One Guice injector made from the modules that plug-ins register at the extension point
 * {@code org.eclipse.recommenders.injection.modules}, plus the host's own bindings.
 */
public class InjectionService {

    private static final String MODULES_EXTENSION_POINT = "org.eclipse.recommenders.injection.modules";

    private static InjectionService instance;

    private final Injector injector;

    public static synchronized InjectionService getInstance() {
        if (instance == null) {
            instance = new InjectionService();
        }
        return instance;
    }

    private InjectionService() {
        List<Module> modules = Lists.newArrayList();
        modules.add(new AbstractModule() {
            @Override
            protected void configure() {
                bind(IRecommendersCompletionContextFactory.class).to(RecommendersCompletionContextFactory.class);
                bind(ProxySelector.class).toInstance(new DefaultProxySelector());
            }
        });
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
                MODULES_EXTENSION_POINT)) {
            try {
                modules.add((Module) element.createExecutableExtension("class"));
            } catch (CoreException e) {
                throw new IllegalStateException("Cannot create module " + element.getAttribute("class"), e);
            }
        }
        injector = Guice.createInjector(modules);
    }

    public Injector getInjector() {
        return injector;
    }

    public <T> T requestInstance(Class<T> type) {
        return injector.getInstance(type);
    }
}
