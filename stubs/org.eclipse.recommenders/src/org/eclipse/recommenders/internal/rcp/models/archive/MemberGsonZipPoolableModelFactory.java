/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.models.archive;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.recommenders.utils.Zips;
import org.eclipse.recommenders.utils.rcp.JavaElementResolver;

/** Makes the models of Java members from the {@code <type path>.json} entries of a zip; subclasses read an entry. */
public abstract class MemberGsonZipPoolableModelFactory<M> {

    protected final ZipFile zip;
    private final JavaElementResolver resolver;

    public MemberGsonZipPoolableModelFactory(File zipFile, Class<M> modelClass, JavaElementResolver resolver)
            throws IOException {
        this.zip = new ZipFile(zipFile);
        this.resolver = resolver;
    }

    public boolean hasModel(IMember key) {
        return key instanceof IType && zip.getEntry(Zips.path(resolver.toRecType((IType) key), ".json")) != null;
    }

    public abstract M createModel(IMember key) throws Exception;
}
