/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.rcp.repo;

import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.util.artifact.DefaultArtifact;

public class RepositoryUtils {

    /** The artifact of a coordinate as {@link Artifact#toString()} writes it. */
    public static Artifact newArtifact(String coordinate) {
        return new DefaultArtifact(coordinate);
    }
}
