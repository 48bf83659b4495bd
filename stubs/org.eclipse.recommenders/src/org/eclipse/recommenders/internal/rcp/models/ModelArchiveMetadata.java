/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.models;

import java.io.File;

import org.sonatype.aether.artifact.Artifact;

/** What is known of one model archive: where it is, which artifact, whether it was resolved. */
public class ModelArchiveMetadata<K, M> {

    public enum ModelArchiveResolutionStatus {
        UNINITIALIZED, UNRESOLVED, RESOLVED, PROHIBITED, FAILED
    }

    private ModelArchiveResolutionStatus status = ModelArchiveResolutionStatus.UNINITIALIZED;
    private File location;
    private String coordinate;
    private Artifact artifact;
    private String error;
    private boolean resolutionRequestedSinceStartup;
    private IModelArchive<K, M> modelArchive;

    public ModelArchiveResolutionStatus getStatus() {
        return status;
    }

    public void setStatus(ModelArchiveResolutionStatus status) {
        this.status = status;
    }

    public void setLocation(File location) {
        this.location = location;
    }

    public String getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(String coordinate) {
        this.coordinate = coordinate;
    }

    public void setArtifact(Artifact artifact) {
        this.artifact = artifact;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isResolutionRequestedSinceStartup() {
        return resolutionRequestedSinceStartup;
    }

    public void setResolutionRequestedSinceStartup(boolean resolutionRequestedSinceStartup) {
        this.resolutionRequestedSinceStartup = resolutionRequestedSinceStartup;
    }

    public IModelArchive<K, M> getModelArchive() {
        return modelArchive;
    }

    public void setModelArchive(IModelArchive<K, M> modelArchive) {
        this.modelArchive = modelArchive;
    }
}
