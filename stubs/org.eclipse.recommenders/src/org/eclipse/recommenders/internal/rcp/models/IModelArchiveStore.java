/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.models;

import com.google.common.base.Optional;

import java.io.Closeable;
import java.io.File;
import java.util.Collection;

/** Hands out the models of keys, e.g. of Java types. */
public interface IModelArchiveStore<K, M> extends Closeable {

    Optional<M> aquireModel(K key);

    void releaseModel(M model);

    Collection<ModelArchiveMetadata<K, M>> getMetadata();

    ModelArchiveMetadata<K, M> findOrCreateMetadata(File root);
}
