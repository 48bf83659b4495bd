/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.models.archive;

import com.google.common.base.Optional;
import com.google.common.collect.HashBiMap;

import java.io.IOException;

import org.eclipse.jdt.core.IMember;
import org.eclipse.recommenders.internal.rcp.models.IModelArchive;

/** Makes a key's model once and hands the same one out until it is released. */
public class CachingModelArchive<K extends IMember, M> implements IModelArchive<K, M> {

    private final MemberGsonZipPoolableModelFactory<M> factory;
    private final HashBiMap<K, M> models = HashBiMap.create();

    public CachingModelArchive(MemberGsonZipPoolableModelFactory<M> factory) {
        this.factory = factory;
    }

    @Override
    public boolean hasModel(K key) {
        return factory.hasModel(key);
    }

    @Override
    public synchronized Optional<M> acquireModel(K key) {
        M model = models.get(key);
        if (model == null) {
            try {
                model = factory.createModel(key);
            } catch (Exception e) {
                return Optional.absent();
            }
            models.put(key, model);
        }
        return Optional.of(model);
    }

    @Override
    public synchronized void releaseModel(M model) {
        models.inverse().remove(model);
    }

    @Override
    public void close() throws IOException {
        factory.zip.close();
    }
}
