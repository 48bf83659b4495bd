/*
 * Periodically refreshes one model archive in a ModelRepository as a system job, resolving it when
 * it is missing or stale, and records the outcome in the shared ModelArchiveMetadata. Each check
 * inside run's try block schedules the job again five hours later. Both shouldRun and
 * shouldSchedule follow the crowdsourcing preference, so turning it off stops the cycle.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import com.fenvivel.hippie.completion.IMemory;
import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Optional;

import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.recommenders.internal.rcp.models.ModelArchiveMetadata;
import org.eclipse.recommenders.internal.rcp.models.store.ModelArchiveResolutionJob;
import org.eclipse.recommenders.internal.rcp.repo.ModelRepository;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

public class RepeatingModelArchiveResolutionJob extends ModelArchiveResolutionJob {

    /**
     * Five hours, 18,000,000 milliseconds.
     */
    private static final long RESCHEDULE_DELAY = TimeUnit.HOURS.toMillis(5);

    private final ModelRepository repository;
    private final Artifact modelCoordinate;
    private final IPreferencesFacade preferences;
    private ModelArchiveMetadata metadata;

    public RepeatingModelArchiveResolutionJob(ModelArchiveMetadata metadata,
            final ModelRepository repository, String classifier, final IPreferencesFacade preferences) {
        super(metadata, null, repository, null, classifier);
        this.metadata = metadata;
        this.repository = repository;
        // Coordinate built from IMemory.UNKNOWN's group, artifact and version, plus the given
        // classifier and a zip extension.
        this.modelCoordinate = new DefaultArtifact(IMemory.UNKNOWN.getGroupId(), IMemory.UNKNOWN.getArtifactId(),
                classifier, "zip", IMemory.UNKNOWN.getVersion());
        this.preferences = preferences;
        // System job, so it stays out of the progress UI.
        setSystem(true);
    }

    @VisibleForTesting
    @Override
    public IStatus run(IProgressMonitor monitor) {
        // Returns before the try block, so no reschedule happens on this path.
        if (!isAutoDownloadAllowed()) {
            return Status.CANCEL_STATUS;
        }
        // Marked unresolved up front so the metadata does not report a resolved archive while the
        // check runs.
        metadata.setStatus(ModelArchiveMetadata.ModelArchiveResolutionStatus.UNRESOLVED);
        monitor.beginTask(String.format("Updating model '%1$s'", modelCoordinate), IProgressMonitor.UNKNOWN);
        try {
            boolean modelExists = repository.location(modelCoordinate).exists();
            Optional<String> remoteEtag = repository.remoteEtag(modelCoordinate);
            boolean modelUpToDate = repository.isLatest(modelCoordinate);
            // Because && binds tighter, a download happens when no local copy exists, or when the
            // copy is outdated and the remote reports an ETag; for example, an existing, outdated
            // copy with no ETag falls to the else branch and is kept as resolved.
            if (!modelExists || !modelUpToDate && remoteEtag.isPresent()) {
                if (!modelUpToDate) {
                    // Only an outdated copy is deleted before resolving; a missing one is resolved
                    // directly.
                    repository.delete(modelCoordinate);
                }
                repository.resolve(modelCoordinate, monitor);
            } else {
                updateMetadata();
                return Status.CANCEL_STATUS;
            }
            updateMetadata();
        } catch (Exception x) {
            // Any failure leaves the metadata unresolved, with the exception message as its error.
            metadata.setStatus(ModelArchiveMetadata.ModelArchiveResolutionStatus.UNRESOLVED);
            metadata.setError(x.getMessage());
            return Status.CANCEL_STATUS;
        } finally {
            // Runs after every path inside try, including the up-to-date return and failures, so
            // the job keeps recurring.
            schedule(RESCHEDULE_DELAY);
            monitor.done();
        }
        return Status.OK_STATUS;
    }

    @Override
    public boolean shouldRun() {
        return preferences.isCrowdsourced();
    }

    @Override
    public boolean shouldSchedule() {
        return preferences.isCrowdsourced();
    }

    private void updateMetadata() {
        metadata.setStatus(ModelArchiveMetadata.ModelArchiveResolutionStatus.RESOLVED);
        metadata.setArtifact(modelCoordinate);
        metadata.setCoordinate(modelCoordinate.toString());
    }

    @VisibleForTesting
    protected boolean isAutoDownloadAllowed() {
        return true;
    }

}
