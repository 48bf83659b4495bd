/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.completion.rcp;

import org.eclipse.jface.viewers.StyledString;

/** Changes one proposal: adds to its relevance, decorates its display string. */
public class ProposalProcessor {

    public int modifyRelevance() {
        return 0;
    }

    public void modifyDisplayString(StyledString displayString) {
    }
}
