/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.completion.rcp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StyledString;

/** The processors of one proposal. */
public class ProposalProcessorManager {

    private final List<ProposalProcessor> processors = new ArrayList<ProposalProcessor>();

    public void addProcessor(ProposalProcessor processor) {
        processors.add(processor);
    }

    /** The sum of the processors' increments, or the given relevance while there is no processor. */
    public int getRelevance(int unprocessedRelevance) {
        if (processors.isEmpty()) {
            return unprocessedRelevance;
        }
        int relevance = 0;
        for (ProposalProcessor processor : processors) {
            relevance += processor.modifyRelevance();
        }
        return relevance;
    }

    public StyledString getDisplayString(StyledString original) {
        StyledString displayString = new StyledString().append(original);
        for (ProposalProcessor processor : processors) {
            processor.modifyDisplayString(displayString);
        }
        return displayString;
    }
}
