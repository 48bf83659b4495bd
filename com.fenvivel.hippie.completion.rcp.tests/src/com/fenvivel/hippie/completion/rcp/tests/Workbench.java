/*
 * Creates one Java project named demo on first use and reuses it, then adds compilation units to
 * its src/demo package and opens them in the Java editor. Editor.complete calls the plugin's
 * proposal computer directly instead of opening the popup, and sorts the results by relevance.
 * apply uses complete, applies one match and then drains the UI event queue, so work posted by
 * applying runs before the caller continues. The widget helpers walk a composite tree and fire
 * Selection events by hand, and waitFor polls a condition while dispatching events. SWT widget
 * access and Display.getCurrent() need the UI thread.
 */
package com.fenvivel.hippie.completion.rcp.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.search.IJavaSearchConstants;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.core.search.SearchPattern;
import org.eclipse.jdt.core.search.TypeNameRequestor;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposal;
import org.eclipse.jdt.ui.text.java.IJavaCompletionProposalComputer;
import org.eclipse.jdt.ui.text.java.JavaContentAssistInvocationContext;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension2;
import org.eclipse.jface.text.contentassist.ICompletionProposalExtension6;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;

import com.google.common.base.Predicate;

/** Helpers that do in the workbench what a person does: a Java project, an editor, content assist. */
public class Workbench {

    /**
     * Only the first call creates the project; later calls, from any test class, get the same
     * project with every unit created so far.
     */
    public static IJavaProject javaProject() throws Exception {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("demo");
        if (!project.exists()) {
            project.create(null);
            project.open(null);
            IProjectDescription description = project.getDescription();
            // The Java nature lets JavaCore treat the project as a Java project.
            description.setNatureIds(new String[] { JavaCore.NATURE_ID });
            project.setDescription(description, null);
            IFolder src = project.getFolder("src");
            src.create(true, true, null);
            // Sources in src, the default JRE for java.util types, and output to bin.
            JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
                    JavaCore.newSourceEntry(src.getFullPath()), JavaRuntime.getDefaultJREContainerEntry() },
                    project.getFullPath().append("bin"), null);
            // WAIT_UNTIL_READY_TO_SEARCH blocks until indexing is ready, so later completion runs
            // against an indexed JRE; the results themselves are thrown away.
            new SearchEngine().searchAllTypeNames(null, SearchPattern.R_EXACT_MATCH, "ArrayList".toCharArray(),
                    SearchPattern.R_EXACT_MATCH, IJavaSearchConstants.CLASS, SearchEngine.createWorkspaceScope(),
                    new TypeNameRequestor() {
                    }, IJavaSearchConstants.WAIT_UNTIL_READY_TO_SEARCH, null);
        }
        return JavaCore.create(project);
    }

    static ICompilationUnit compilationUnit(String name, String source) throws Exception {
        IJavaProject project = javaProject();
        // With force set to true, an existing unit of the same name is replaced, so the same file
        // names can be used again in a later run.
        return project.getPackageFragmentRoot(project.getProject().getFolder("src"))
                .createPackageFragment("demo", true, null).createCompilationUnit(name, source, true, null);
    }

    /** The computer as plugin.xml and the injector create it. */
    static IJavaCompletionProposalComputer computer() throws Exception {
        for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor(
                "org.eclipse.jdt.ui.javaCompletionProposalComputer")) {
            // Both the element name and the contributing bundle must match, because other plugins
            // contribute computers to the same extension point.
            if ("javaCompletionProposalComputer".equals(element.getName())
                    && element.getContributor().getName().equals("com.fenvivel.hippie.completion.rcp")) {
                return (IJavaCompletionProposalComputer) element.createExecutableExtension("class");
            }
        }
        throw new AssertionError("no computer in plugin.xml");
    }

    /** An editor on a new compilation unit whose source ends where content assist is asked. */
    static class Editor {
        final ITextViewer viewer;
        final IEditorPart editor;
        /**
         * Text up to the caret; its length is the invocation offset used by complete() and
         * apply().
         */
        final String source;

        Editor(String name, String source) throws Exception {
            this.source = source;
            // The closing braces go after the caret so that the unit parses; they are kept out of
            // source so that source.length() stays the caret position.
            editor = JavaUI.openInEditor(compilationUnit(name, source + "\n}}\n"));
            viewer = editor.getAdapter(ITextViewer.class);
        }

        /** One content-assist session at the end of the source, as JDT runs it. */
        List<ICompletionProposal> complete() throws Exception {
            // Resets the document before each session and so undoes earlier applied proposals;
            // every complete() sees the same text.
            viewer.getDocument().set(source + "\n}}\n");
            IJavaCompletionProposalComputer computer = computer();
            // sessionStarted and sessionEnded bracket the computation as a content-assist session
            // does.
            computer.sessionStarted();
            List<ICompletionProposal> proposals = computer.computeCompletionProposals(
                    new JavaContentAssistInvocationContext(viewer, source.length(), editor), new NullProgressMonitor());
            computer.sessionEnded();
            // b minus a puts the highest relevance first; each proposal must be an
            // IJavaCompletionProposal or the cast fails.
            proposals.sort((a, b) -> ((IJavaCompletionProposal) b).getRelevance()
                    - ((IJavaCompletionProposal) a).getRelevance());
            return proposals;
        }

        /** Asks content assist and applies the first proposal whose label starts with the given text. */
        void apply(String label) throws Exception {
            ICompletionProposal proposal = find(complete(), label);
            ((ICompletionProposalExtension2) proposal).apply(viewer, (char) 0, 0, source.length());
            // Drains pending UI events so that work posted to the display while applying runs
            // before the test goes on.
            while (Display.getCurrent().readAndDispatch()) {
            }
        }
    }

    static String label(ICompletionProposal proposal) {
        // Uses the styled string's plain text, so the label includes any styled suffix after the
        // name.
        return ((ICompletionProposalExtension6) proposal).getStyledDisplayString().getString();
    }

    /**
     * Returns the first prefix match in list order, so after complete() the most relevant match
     * wins; without a match, the error lists every label that was offered.
     */
    static ICompletionProposal find(List<ICompletionProposal> proposals, String label) {
        for (ICompletionProposal proposal : proposals) {
            if (label(proposal).startsWith(label)) {
                return proposal;
            }
        }
        List<String> labels = new ArrayList<String>();
        for (ICompletionProposal proposal : proposals) {
            labels.add(label(proposal));
        }
        throw new AssertionError("no proposal " + label + " in " + labels);
    }

    /** The widgets of a type below a composite, in creation order. */
    static <T extends Widget> List<T> widgets(Composite parent, Class<T> type) {
        List<T> widgets = new ArrayList<T>();
        // Depth first: a matching child comes before the matches inside it, and composites are
        // searched even when they match themselves.
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                widgets.add(type.cast(child));
            }
            if (child instanceof Composite) {
                widgets.addAll(widgets((Composite) child, type));
            }
        }
        return widgets;
    }

    /** Selects a button as a click does. */
    static Button click(Composite parent, String text, boolean selection) {
        for (Button button : widgets(parent, Button.class)) {
            // Mnemonic ampersands are removed so callers pass the visible text; only the first
            // button with that text is used.
            if (button.getText().replace("&", "").equals(text)) {
                // setSelection sends no event, so the Selection a real click would cause is sent
                // by hand.
                button.setSelection(selection);
                button.notifyListeners(SWT.Selection, new Event());
                return button;
            }
        }
        throw new AssertionError("no button " + text);
    }

    static void waitFor(Predicate<Void> condition) throws InterruptedException {
        // Gives up after 200 tries, about 10 seconds plus dispatch time, without failing; callers
        // assert afterwards. The condition receives null as its argument.
        for (int i = 0; i < 200 && !condition.apply(null); i++) {
            while (Display.getCurrent().readAndDispatch()) {
            }
            Thread.sleep(50);
        }
    }
}
