/*
 * Serves per-type frequency models from a single model archive, fetched from a remote repository
 * into the bundle's state location. One metadata object tracks the resolution status. The first
 * lookup while it is UNRESOLVED starts a background resolution job, and that job's listener loads
 * the archive once it finishes with an OK result. Lookups go through aquireModel, then
 * getModelArchive, then findModel, which remembers each model's archive so releaseModel can return
 * the model there. getModelArchive and loadModel synchronize on the store because the job listener
 * also calls loadModel.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.ui.JavaElementLabels;
import org.eclipse.recommenders.internal.rcp.models.IModelArchive;
import org.eclipse.recommenders.internal.rcp.models.IModelArchiveStore;
import org.eclipse.recommenders.internal.rcp.models.ModelArchiveMetadata;
import org.eclipse.recommenders.internal.rcp.models.ModelArchiveMetadata.ModelArchiveResolutionStatus;
import org.eclipse.recommenders.internal.rcp.models.store.ModelArchiveResolutionJob;
import org.eclipse.recommenders.internal.rcp.repo.ModelRepository;
import org.eclipse.recommenders.internal.rcp.repo.RepositoryUtils;
import org.eclipse.recommenders.utils.rcp.JavaElementResolver;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.repository.ProxySelector;
import org.sonatype.aether.util.StringUtils;

public abstract class FrequencyModelStore<M> implements IModelArchiveStore<IType, M> {

    private static final Logger log = LoggerFactory.getLogger(FrequencyModelStore.class);

    /**
     * When this system property is set, it replaces the default remote repository URL.
     */
    private static final String FREQUENCY_MODEL_URL_PROPERTY = "com.fenvivel.woodstock.repo.url";
    private static final String FREQUENCY_MODEL_URL_DEFAULT = "http://models.example/freq/v1/";

    private final DependenciesFactory<M> factory;
    private final ModelRepository repository;
    /**
     * Maps each handed-out model to the archive it came from, so releaseModel can route it back.
     */
    private final Map<M, IModelArchive<IType, M>> pool = Maps.newHashMap();
    private final ModelArchiveMetadata<IType, M> metadata;
    private ModelArchiveResolutionJob modelResolutionJob;
    private final String classifier;

    public FrequencyModelStore(final String classifier, Class<M> modelClass, JavaElementResolver jdtResolver,
            final IPreferencesFacade preferences, ProxySelector proxySelector) throws Exception {

        this.classifier = classifier;

        // The local repository lives in a "repository" folder under this bundle's state location,
        // created if absent.
        File localRepo = new File(Platform.getStateLocation(FrameworkUtil.getBundle(getClass())).toFile(), "repository");
        localRepo.mkdirs();
        String remoteRepo = System.getProperty(FREQUENCY_MODEL_URL_PROPERTY, FREQUENCY_MODEL_URL_DEFAULT);
        repository = new ModelRepository(localRepo, remoteRepo, proxySelector);

        factory = new DependenciesFactory<M>(repository, jdtResolver, classifier, modelClass, preferences);
        metadata = new ModelArchiveMetadata<IType, M>();
        // Starting UNRESOLVED makes the first getModelArchive call request resolution.
        metadata.setStatus(ModelArchiveResolutionStatus.UNRESOLVED);
        metadata.setLocation(new File("direct-download")); // just a dummy so it doesn't fail.
    }

    @Override
    public Optional<M> aquireModel(IType key) {
        try {
            // While the download job runs, lookups return absent at once instead of waiting on the
            // archive.
            if (modelResolutionJob != null && modelResolutionJob.getState() == Job.RUNNING) {
                return Optional.absent();
            }

            // Since RUNNING was handled above, this reschedules a job that is NONE or WAITING, so
            // a finished job is run again on the next lookup.
            if (modelResolutionJob != null && modelResolutionJob.getState() != Job.SLEEPING) {
                modelResolutionJob.schedule();
            }

            Optional<IModelArchive<IType, M>> archive = getModelArchive();
            if (!archive.isPresent()) {
                return Optional.absent();
            }

            Optional<M> model = findModel(key, archive.get());
            if (!model.isPresent()) {
                return Optional.absent();
            }

            return Optional.of(model.get());
        } catch (Exception e) {
            log.warn(
                    "Loading model for '" + JavaElementLabels.getElementLabel(key, JavaElementLabels.ALL_DEFAULT)
                            + "' failed with exception.", e); //$NON-NLS-1$
        }
        return Optional.absent();
    }

    private synchronized Optional<IModelArchive<IType, M>> getModelArchive() throws IOException {
        // The PROHIBITED, FAILED and UNINITIALIZED statuses yield no archive. UNRESOLVED requests
        // resolution and also yields none. Every other status falls through to loading.
        switch (metadata.getStatus()) {
        case PROHIBITED:
        case FAILED:
        case UNINITIALIZED:
            return Optional.absent();
        case UNRESOLVED:
            requestModelResolution();
            return Optional.absent();
        }

        // Without a model coordinate there is no artifact to locate.
        if (StringUtils.isEmpty(metadata.getCoordinate())) {
            return Optional.absent();
        }
        
        IModelArchive<IType, M> model = metadata.getModelArchive();
        // The archive is built once and cached in metadata; later calls reuse it.
        if (model == null) {
            model = loadModel();
        }
        return Optional.fromNullable(model);
    }

    /**
     * Shares the store's monitor with getModelArchive. Example: if the coordinate's file is
     * missing, the status goes back to UNRESOLVED and null is returned. Because resolution is
     * requested only once per startup, later calls keep returning absent until the job reruns and
     * succeeds.
     */
    private synchronized IModelArchive<IType, M> loadModel() throws IOException {
        IModelArchive<IType, M> model = null;
        Artifact modelArtifact = RepositoryUtils.newArtifact(metadata.getCoordinate());
        File file = repository.location(modelArtifact);
        if (file.exists()) {
            model = factory.newModelArchive(file);
            metadata.setModelArchive(model);

        } else {
            // no such artifact, schedule resolution
            metadata.setStatus(ModelArchiveResolutionStatus.UNRESOLVED);
            requestModelResolution();
        }
        return model;
    }

    private void requestModelResolution() {
        // This flag, set on first request, means at most one job is created and listened to per
        // startup.
        if (!metadata.isResolutionRequestedSinceStartup()) {
            metadata.setResolutionRequestedSinceStartup(true);
            modelResolutionJob = factory.newResolutionJob(metadata, classifier);
            modelResolutionJob.addJobChangeListener(new JobChangeAdapter() {
                // Runs when the job ends. Only an OK result triggers loadModel; any other result
                // leaves the archive unloaded.
                public void done(IJobChangeEvent event) {
                    try {
                        if (event.getResult().isOK()) {
                            loadModel();
                        }
                    } catch (IOException e) {
                        // The IOException is logged and not rethrown from the listener.
                        log.warn("Couldn't load model", e);
                        e.printStackTrace();
                    }
                };
            });
            modelResolutionJob.schedule();
        }
    }

    private Optional<M> findModel(IType key, IModelArchive<IType, M> archive) {
        // Types the archive has no model for return absent without acquiring anything.
        if (!archive.hasModel(key)) {
            return Optional.absent();
        }
        M model = archive.acquireModel(key).orNull();
        // Records the source archive so releaseModel can hand this model back to it.
        pool.put(model, archive);
        return Optional.fromNullable(model);
    }

    @Override
    public void releaseModel(M model) {
        // Models not acquired through this store have no entry and are ignored.
        IModelArchive<IType, M> archive = pool.get(model);
        if (archive != null) {
            archive.releaseModel(model);
        }
    }

    @Override
    public Collection<ModelArchiveMetadata<IType, M>> getMetadata() {
        // This store keeps a single metadata object and does not support enumerating metadata.
        throw new UnsupportedOperationException();
    }

    @Override
    public ModelArchiveMetadata<IType, M> findOrCreateMetadata(File root) {
        // Metadata is not created per root folder here; callers must not use this method.
        throw new UnsupportedOperationException();
    }

    @Override
    public void close() throws IOException {
        // Closes the archive only if one was loaded; before resolution there is nothing to close.
        IModelArchive<IType, M> archive = metadata.getModelArchive();
        if (archive != null) {
            archive.close();
        }
    }
}
