/*
 * Supplies the model store with a resolution job and with model archives read from downloaded zip
 * files. One resolution job is created lazily and then reused. Each archive wraps a loader that
 * maps a JDT type to a JSON entry in the zip and parses it into the model class. A caching archive
 * sits in front of that loader.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.fenvivel.woodstock.core.gson.JsonSupport;
import com.google.common.base.Preconditions;
import com.google.common.io.ByteStreams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;

import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IType;
import org.eclipse.recommenders.internal.rcp.models.IModelArchive;
import org.eclipse.recommenders.internal.rcp.models.ModelArchiveMetadata;
import org.eclipse.recommenders.internal.rcp.models.archive.CachingModelArchive;
import org.eclipse.recommenders.internal.rcp.models.archive.MemberGsonZipPoolableModelFactory;
import org.eclipse.recommenders.internal.rcp.models.store.IDependenciesFactory;
import org.eclipse.recommenders.internal.rcp.models.store.ModelArchiveResolutionJob;
import org.eclipse.recommenders.internal.rcp.repo.ModelRepository;
import org.eclipse.recommenders.utils.IOUtils;
import org.eclipse.recommenders.utils.Zips;
import org.eclipse.recommenders.utils.names.ITypeName;
import org.eclipse.recommenders.utils.rcp.JavaElementResolver;

public class DependenciesFactory<M> implements IDependenciesFactory {

    private final ModelRepository repository;
    private final JavaElementResolver jdtResolver;
    private final String classifier;
    private ModelArchiveResolutionJob resolutionJob;
    private Class<M> modelClass;
    private IPreferencesFacade preferences;

    public DependenciesFactory(ModelRepository repository, JavaElementResolver jdtResolver, String classifier,
            Class<M> modelClass, IPreferencesFacade preferences) {
        this.repository = repository;
        this.jdtResolver = jdtResolver;
        this.classifier = classifier;
        this.modelClass = modelClass;
        this.preferences = preferences;
    }

    @Override
    public ModelArchiveResolutionJob newResolutionJob(ModelArchiveMetadata metadata,
            String classifier) {
        // Compares references, not contents, so the caller must pass the very String instance
        // given to the constructor; the model store passes its own classifier field.
        Preconditions.checkArgument(this.classifier == classifier);
        // Only the first call builds a job; later calls return that same job and ignore their
        // metadata and classifier arguments.
        if(this.resolutionJob == null) {
            resolutionJob = new RepeatingModelArchiveResolutionJob(metadata, repository, classifier, preferences);
        }
        return resolutionJob;
    }

    @Override
    public IModelArchive<IType, M> newModelArchive(File file) throws IOException {
        MemberGsonZipPoolableModelFactory<M> loader = new MemberGsonZipPoolableModelFactory<M>(file, modelClass,
                jdtResolver) {

            @Override
            public M createModel(IMember key) throws Exception {
                InputStream is = null;
                try {
                    ITypeName rType = jdtResolver.toRecType((IType) key);
                    String name = Zips.path(rType, ".json");
                    ZipEntry entry = zip.getEntry(name);
                    is = zip.getInputStream(entry);
                    // new String(byte[]) decodes with the platform default charset.
                    String data = new String(ByteStreams.toByteArray(is));
                    return JsonSupport.gson.fromJson(data, DependenciesFactory.this.modelClass);
                } finally {
                    // Runs whether reading or parsing fails; if opening the stream threw, is is
                    // still null here.
                    IOUtils.closeQuietly(is);
                }
            }
        };
        // Wraps the loader so models for the same type are cached rather than re-parsed each time.
        return new CachingModelArchive<IType, M>(loader);
    }
}
