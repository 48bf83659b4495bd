/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.models;

import com.google.common.base.Optional;

import java.io.Closeable;

/** A model archive (a zip) holding one model per key. */
public interface IModelArchive<K, M> extends Closeable {

    boolean hasModel(K key);

    Optional<M> acquireModel(K key);

    void releaseModel(M model);
}
