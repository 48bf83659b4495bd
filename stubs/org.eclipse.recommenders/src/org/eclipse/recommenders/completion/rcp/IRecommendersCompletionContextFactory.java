/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.completion.rcp;

import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;

public interface IRecommendersCompletionContextFactory {

    IRecommendersCompletionContext create(JavaContentAssistInvocationContext context);
}
