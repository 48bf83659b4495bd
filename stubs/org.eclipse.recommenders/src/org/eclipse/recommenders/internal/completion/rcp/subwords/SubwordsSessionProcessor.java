/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.completion.rcp.subwords;

import org.eclipse.recommenders.completion.rcp.IRecommendersCompletionContextFactory;
import org.eclipse.recommenders.completion.rcp.SessionProcessor;

/** Plain stand-in: adds no subwords matches. */
public class SubwordsSessionProcessor extends SessionProcessor {

    public SubwordsSessionProcessor(IRecommendersCompletionContextFactory contextFactory) {
    }
}
