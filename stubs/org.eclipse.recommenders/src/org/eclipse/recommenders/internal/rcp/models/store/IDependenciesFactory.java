/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.models.store;

import java.io.File;
import java.io.IOException;

import org.eclipse.recommenders.internal.rcp.models.IModelArchive;
import org.eclipse.recommenders.internal.rcp.models.ModelArchiveMetadata;

/** Makes what a model archive store needs: the job that resolves an archive, and the archive of a file. */
public interface IDependenciesFactory {

    ModelArchiveResolutionJob newResolutionJob(ModelArchiveMetadata<?, ?> metadata, String classifier);

    IModelArchive<?, ?> newModelArchive(File file) throws IOException;
}
