/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.injection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/**
 * Lets plugin.xml name a class that the injector creates:
 * {@code class="org.eclipse.recommenders.injection.ExtensionFactory:com.example.MyClass"}.
 */
public class ExtensionFactory implements IExecutableExtension, IExecutableExtensionFactory {

    private Class<?> type;

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
            throws CoreException {
        try {
            type = Platform.getBundle(config.getContributor().getName()).loadClass((String) data);
        } catch (ClassNotFoundException e) {
            throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.recommenders", e.getMessage(), e));
        }
    }

    @Override
    public Object create() throws CoreException {
        return InjectionService.getInstance().requestInstance(type);
    }
}
