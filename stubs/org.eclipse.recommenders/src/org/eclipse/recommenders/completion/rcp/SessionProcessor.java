/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.completion.rcp;

import org.eclipse.jface.text.contentassist.ICompletionProposal;

/** Takes part in a content-assist session; subclasses override what they need. */
public class SessionProcessor {

    public void startSession(IRecommendersCompletionContext context) {
    }

    public void process(IProcessableProposal proposal) throws Exception {
    }

    public void applied(ICompletionProposal proposal) {
    }
}
