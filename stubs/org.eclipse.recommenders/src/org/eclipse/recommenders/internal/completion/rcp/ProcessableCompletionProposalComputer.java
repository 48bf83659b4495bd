/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.completion.rcp;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map.Entry;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.CompletionProposal;
import org.eclipse.jdt.ui.text.java.ContentAssistInvocationContext;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposalComputer;
import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.recommenders.completion.rcp.IProcessableProposal;
import org.eclipse.recommenders.completion.rcp.IRecommendersCompletionContext;
import org.eclipse.recommenders.completion.rcp.IRecommendersCompletionContextFactory;
import org.eclipse.recommenders.completion.rcp.SessionProcessor;
import org.eclipse.recommenders.internal.completion.rcp.proposals.ProcessableProposalFactory;

/**
 * A JDT proposal computer that hands JDT's proposals, wrapped as processable proposals, to its session processors.
 */
public class ProcessableCompletionProposalComputer implements IJavaCompletionProposalComputer {

    protected final List<SessionProcessor> processors = Lists.newArrayList();
    protected final IRecommendersCompletionContextFactory contextFactory;
    private final ProcessableProposalFactory proposalFactory;

    public ProcessableCompletionProposalComputer(ProcessableProposalFactory proposalFactory,
            IRecommendersCompletionContextFactory contextFactory) {
        this.proposalFactory = proposalFactory;
        this.contextFactory = contextFactory;
    }

    @Override
    public void sessionStarted() {
    }

    @Override
    public List<ICompletionProposal> computeCompletionProposals(ContentAssistInvocationContext context,
            IProgressMonitor monitor) {
        if (!(context instanceof JavaContentAssistInvocationContext)) {
            return Collections.emptyList();
        }
        IRecommendersCompletionContext recommendersContext = contextFactory
                .create((JavaContentAssistInvocationContext) context);
        List<SessionProcessor> sessionProcessors = ImmutableList.copyOf(processors);
        List<ICompletionProposal> proposals = Lists.newArrayList();
        try {
            for (SessionProcessor processor : sessionProcessors) {
                processor.startSession(recommendersContext);
            }
            for (Entry<IJavaCompletionProposal, CompletionProposal> entry : recommendersContext.getProposals()
                    .entrySet()) {
                IProcessableProposal proposal = proposalFactory.create(entry.getKey(), entry.getValue(),
                        sessionProcessors);
                for (SessionProcessor processor : sessionProcessors) {
                    processor.process(proposal);
                }
                proposals.add(proposal);
            }
        } catch (Exception e) {
            ILog.get().error("Processing proposals failed", e);
        }
        return proposals;
    }

    @Override
    public List<IContextInformation> computeContextInformation(ContentAssistInvocationContext context,
            IProgressMonitor monitor) {
        return Collections.emptyList();
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public void sessionEnded() {
    }
}
