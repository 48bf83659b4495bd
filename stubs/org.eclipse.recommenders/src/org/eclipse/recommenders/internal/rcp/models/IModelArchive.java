/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.models;

import com.google.common.base.Optional;

/** A model archive (a zip) holding one model per key. */
public interface IModelArchive<K, M> {

    boolean hasModel(K key);

    Optional<M> acquireModel(K key);

    void releaseModel(M model);
}
