/* Stand-in for Eclipse Code Recommenders (not served by any registry): only what Hippie Completion calls. */
package org.eclipse.recommenders.internal.completion.rcp.sandbox;

import org.eclipse.recommenders.completion.rcp.SessionProcessor;
import org.eclipse.recommenders.utils.rcp.JavaElementResolver;

/** Plain stand-in: keeps no statistics. */
public class StatisticsSessionProcessor extends SessionProcessor {

    public StatisticsSessionProcessor(JavaElementResolver resolver) {
    }
}
