/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.repo;

import com.google.common.base.Optional;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.runtime.IProgressMonitor;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.repository.ProxySelector;
import org.sonatype.aether.repository.RemoteRepository;
import org.sonatype.aether.util.layout.MavenDefaultLayout;

/**
 * A local copy of a remote model repository; artifacts lie in Maven layout below both roots. The ETag of each
 * downloaded artifact is kept beside it.
 */
public class ModelRepository {

    private final File localRoot;
    private final String remoteUrl;
    private final Proxy proxy;
    private final MavenDefaultLayout layout = new MavenDefaultLayout();

    public ModelRepository(File localRoot, String remoteUrl, ProxySelector proxySelector) {
        this.localRoot = localRoot;
        this.remoteUrl = remoteUrl.endsWith("/") ? remoteUrl : remoteUrl + "/";
        org.sonatype.aether.repository.Proxy aetherProxy = proxySelector
                .getProxy(new RemoteRepository("models", "default", remoteUrl));
        this.proxy = aetherProxy == null ? Proxy.NO_PROXY
                : new Proxy(Proxy.Type.HTTP, new InetSocketAddress(aetherProxy.getHost(), aetherProxy.getPort()));
    }

    public File location(Artifact artifact) {
        return new File(localRoot, layout.getPath(artifact).getPath());
    }

    public void resolve(Artifact artifact, IProgressMonitor monitor) throws IOException {
        HttpURLConnection connection = open(artifact, "GET");
        File file = location(artifact);
        file.getParentFile().mkdirs();
        File download = new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream()) {
            java.nio.file.Files.copy(in, download.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        java.nio.file.Files.move(download.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        String etag = connection.getHeaderField("ETag");
        if (etag != null) {
            Files.asCharSink(etagFile(artifact), StandardCharsets.UTF_8).write(etag);
        }
    }

    /** The remote copy's ETag, absent when the repository cannot be reached or names none. */
    public Optional<String> remoteEtag(Artifact artifact) {
        try {
            return Optional.fromNullable(open(artifact, "HEAD").getHeaderField("ETag"));
        } catch (IOException e) {
            return Optional.absent();
        }
    }

    /** Whether the local copy has the remote copy's ETag. */
    public boolean isLatest(Artifact artifact) throws IOException {
        Optional<String> remoteEtag = remoteEtag(artifact);
        File etagFile = etagFile(artifact);
        return remoteEtag.isPresent() && etagFile.exists()
                && remoteEtag.get().equals(Files.asCharSource(etagFile, StandardCharsets.UTF_8).read());
    }

    public void delete(Artifact artifact) {
        location(artifact).delete();
        etagFile(artifact).delete();
    }

    private File etagFile(Artifact artifact) {
        return new File(location(artifact).getPath() + ".etag");
    }

    private HttpURLConnection open(Artifact artifact, String method) throws IOException {
        URL url = new URL(remoteUrl + layout.getPath(artifact));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
        connection.setRequestMethod(method);
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException(method + " " + url + ": " + connection.getResponseCode());
        }
        return connection;
    }
}
