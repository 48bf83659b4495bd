/*
 * Builds the chain of session processors that ranks each code-completion session, rebuilt from
 * preferences whenever a session starts. On each start the inherited list is refilled in a fixed
 * order: JDT base relevance, optional subword matching, the memory-based ranker, and statistics.
 * The base-relevance and statistics processors are created once and reused across sessions.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.google.inject.Singleton;

import javax.inject.Inject;

import org.eclipse.recommenders.completion.rcp.IRecommendersCompletionContextFactory;
import org.eclipse.recommenders.internal.completion.rcp.ProcessableCompletionProposalComputer;
import org.eclipse.recommenders.internal.completion.rcp.proposals.ProcessableProposalFactory;
import org.eclipse.recommenders.internal.completion.rcp.sandbox.StatisticsSessionProcessor;
import org.eclipse.recommenders.internal.completion.rcp.subwords.SubwordsSessionProcessor;
import org.eclipse.recommenders.utils.rcp.JavaElementResolver;

@Singleton
public class CompletionProposalComputer extends ProcessableCompletionProposalComputer {

    private final IPreferencesFacade preferences;
    private final StatisticsSessionProcessor statsProcessor;
    private final JdtBaseRelevanceSessionProcessor baseRelevanceProcessor;
    private JavaElementResolver resolver;

    @Inject
    public CompletionProposalComputer(IRecommendersCompletionContextFactory contextFactory,
            IPreferencesFacade preferences, JavaElementResolver resolver) {
        super(new ProcessableProposalFactory(), contextFactory);
        this.preferences = preferences;
        this.resolver = resolver;

        // Created once with the injected resolver and kept for the computer's lifetime, unlike the
        // subword and memory processors.
        statsProcessor = new StatisticsSessionProcessor(resolver);
        baseRelevanceProcessor = new JdtBaseRelevanceSessionProcessor();
    }

    @Override
    public void sessionStarted() {
        super.sessionStarted();
        // Empties the inherited list so each session runs exactly the processors added below, in
        // this order.
        processors.clear();
        processors.add(baseRelevanceProcessor);
        // The subwords preference is read at every session start, so a change takes effect on the
        // next completion.
        if (preferences.isEnableSubwords()) {
            processors.add(new SubwordsSessionProcessor(contextFactory));
        }
        // A fresh memory processor each session picks up the current memory object and
        // preferences.
        processors.add(new MemoryBasedCompletionSessionProcessor(preferences.getMemory(), preferences, resolver));
        processors.add(statsProcessor);
    }

}
