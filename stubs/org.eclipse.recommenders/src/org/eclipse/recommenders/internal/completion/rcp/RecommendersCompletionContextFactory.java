/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.completion.rcp;

import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;
import org.eclipse.recommenders.completion.rcp.IRecommendersCompletionContext;
import org.eclipse.recommenders.completion.rcp.IRecommendersCompletionContextFactory;

public class RecommendersCompletionContextFactory implements IRecommendersCompletionContextFactory {

    @Override
    public IRecommendersCompletionContext create(JavaContentAssistInvocationContext context) {
        return new RecommendersCompletionContext(context);
    }
}
