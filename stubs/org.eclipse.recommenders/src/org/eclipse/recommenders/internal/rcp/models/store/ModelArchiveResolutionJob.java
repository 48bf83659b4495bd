/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.models.store;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.recommenders.internal.rcp.models.ModelArchiveMetadata;
import org.eclipse.recommenders.internal.rcp.repo.ModelRepository;
import org.sonatype.aether.artifact.Artifact;

/** The job that resolves the model archive of a dependency into a repository; subclasses do the resolving. */
public abstract class ModelArchiveResolutionJob extends Job {

    public ModelArchiveResolutionJob(ModelArchiveMetadata<?, ?> metadata, IPackageFragmentRoot dependency,
            ModelRepository repository, Artifact modelArtifact, String classifier) {
        super("Resolving " + classifier + " model");
    }
}
