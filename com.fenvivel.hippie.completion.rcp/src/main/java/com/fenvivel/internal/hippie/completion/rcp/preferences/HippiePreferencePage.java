/*
 * Builds the preference page where the user picks a memory strategy, a maximum proposal count,
 * subwords matching and a relevance indicator. Every widget is filled from IPreferencesFacade when
 * the page is created, and changes reach the facade only in performOk; performDefaults just resets
 * the widgets from the facade's defaults. The strategy combo drives selectDescription, which swaps
 * the description text and shows the sharing link for the shared strategies. Combo indices are
 * what get stored, so the order of their items is the id mapping.
 */
package com.fenvivel.internal.hippie.completion.rcp.preferences;

import com.google.inject.Inject;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.dialogs.PreferencesUtil;

public class HippiePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

    /**
     * The non-breaking space keeps "shared" and "(Woodstock)" on one line when the label wraps.
     */
    private static final String INTRO_LABEL = "Choose a strategy to determine whether Hippie code completion makes proposals based on a local or a shared\u00A0(Woodstock) database of previously applied completions.";

    private static final String DESCRIPTION_HIPPIE = "Hippie completion generates proposals based on code completions applied in the current session.";
    private static final String DESCRIPTION_WOODSTOCK = "Woodstock completion generates proposals based on a shared database of code completions applied by yourself and others.";
    private static final String DESCRIPTION_HIPPIE_WOODSTOCK = "Hippie + Woodstock completion generates proposals based on both local and shared code completions.";

    /**
     * Lower bound for the maximum-proposals spinner; stored values below it are raised to it
     * before display.
     */
    private static final int MAX_PROPOSALS_MINIMUM = 0;

    /**
     * Its selection index is the memory id that gets stored, so the item order must match the
     * cases in selectDescription.
     */
    private Combo memory;
    private final IPreferencesFacade preferences;
    private Composite composite;
    private Label descriptionLabel;
    private Link sharingLink;
    private Spinner maxProposalsSpinner;
    private Button subwordsCheckbox;
    private Combo relevanceIndicator;

    /**
     * Built by Guice with the facade injected; every read and write on this page goes through it.
     */
    @Inject
    public HippiePreferencePage(IPreferencesFacade preferencesFacade) {
        this.preferences = preferencesFacade;
    }

    @Override
    public void init(IWorkbench workbench) {
        setPreferenceStore(preferences.getPreferenceStore());
    }

    @Override
    protected Control createContents(Composite parent) {
        composite = new Composite(parent, SWT.NONE);
        // Two columns: labels on the left, controls on the right; full-width rows span both.
        GridLayout defaultLayout = new GridLayout(2, false);
        defaultLayout.verticalSpacing = 10;
        composite.setLayout(defaultLayout);

        Label intro = new Label(composite, SWT.WRAP);
        intro.setText(INTRO_LABEL);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        // A width hint bounds the wrapping label's preferred width, so it wraps instead of growing
        // with its text.
        gridData.widthHint = composite.getClientArea().width;
        intro.setLayoutData(gridData);

        Label label = new Label(composite, SWT.NONE);
        label.setText("Strategy:");

        memory = new Combo(composite, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        memory.setItems(new String[] { "Hippie (local)", "Woodstock (shared)",
                "Hippie + Woodstock (local + shared)" });
        // Combo.select ignores an index outside 0 to 2, leaving the combo without a selection.
        int selectedMemory = preferences.getMemoryId();
        memory.select(selectedMemory);
        GridData memoryLayoutData = new GridData(SWT.LEFT, SWT.CENTER, true, false);
        memoryLayoutData.horizontalAlignment = GridData.FILL;
        memoryLayoutData.grabExcessHorizontalSpace = true;
        memory.setLayoutData(memoryLayoutData);
        memory.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Updates the description and link as soon as the strategy changes, before
                // anything is stored.
                selectDescription(memory.getSelectionIndex());
            }
        });

        descriptionLabel = new Label(composite, SWT.WRAP);
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.widthHint = composite.getClientArea().width;
        descriptionLabel.setLayoutData(gridData);

        sharingLink = new Link(composite, SWT.WRAP);
        // Only the text between the <a> tags becomes the clickable part of the Link widget.
        sharingLink.setText("See <a>'"
                + Utilities.createLinkLabelToPreferencePage(PreferencesConstants.SHARING_PREFERENCES_PAGE_ID)
                + "'</a> to configure what will be shared with others.");
        gridData = new GridData(GridData.FILL_HORIZONTAL);
        gridData.horizontalSpan = 2;
        gridData.widthHint = composite.getClientArea().width;
        sharingLink.setLayoutData(gridData);
        sharingLink.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Requests a preference dialog on the sharing page with no filtered page ids and
                // no data.
                PreferencesUtil.createPreferenceDialogOn(getShell(),
                        PreferencesConstants.SHARING_PREFERENCES_PAGE_ID, null, null);
            }
        });

        // Must come after descriptionLabel and sharingLink exist, because selectDescription writes
        // to both.
        selectDescription(selectedMemory);

        createSettings();

        return composite;
    }

    /**
     * Adds a two-column group beneath the strategy controls holding the spinner, checkbox and
     * indicator combo, each loaded from the facade's current values.
     */
    private void createSettings() {

        Group group = new Group(composite, SWT.SHADOW_ETCHED_IN);
        group.setText("Completion Settings");
        GridData groupGridData = new GridData(GridData.FILL_HORIZONTAL);
        groupGridData.horizontalSpan = 2;
        group.setLayoutData(groupGridData);
        GridLayout groupLayout = new GridLayout();
        groupLayout.numColumns = 2;
        groupLayout.marginHeight = 8;
        groupLayout.marginWidth = 4;
        group.setLayout(groupLayout);

        Label label = new Label(group, SWT.NONE);
        label.setText("Maximum number of proposals:");

        maxProposalsSpinner = new Spinner(group, SWT.BORDER);
        // Math.max raises a negative stored value to 0; SWT adjusts any value outside the
        // spinner's range into that range.
        maxProposalsSpinner.setSelection(Math.max(preferences.getMaxProposals(), MAX_PROPOSALS_MINIMUM));
        maxProposalsSpinner.setMinimum(MAX_PROPOSALS_MINIMUM);

        subwordsCheckbox = new Button(group, SWT.CHECK);
        subwordsCheckbox.setSelection(preferences.isEnableSubwords());
        subwordsCheckbox.setText("Enable Subwords matching");
        GridData checkboxLayoutData = new GridData();
        checkboxLayoutData.horizontalSpan = 2;
        subwordsCheckbox.setLayoutData(checkboxLayoutData);

        label = new Label(group, SWT.NONE);
        label.setText("Relevance Indicator:");

        relevanceIndicator = new Combo(group, SWT.BORDER | SWT.DROP_DOWN | SWT.READ_ONLY);
        // The selected index, 0 for "Simple (m/n)" or 1 for "Heatmap", is what performOk stores as
        // the relevance indicator id.
        relevanceIndicator.setItems(new String[] { "Simple (m/n)", "Heatmap" });
        int selectedRelevanceIndicator = preferences.getRelevanceIndicatorId();
        relevanceIndicator.select(selectedRelevanceIndicator);
        GridData relevanceIndicatorLayoutData = new GridData(SWT.LEFT, SWT.CENTER, true,
                false);
        relevanceIndicatorLayoutData.horizontalAlignment = GridData.FILL;
        relevanceIndicatorLayoutData.grabExcessHorizontalSpace = true;
        relevanceIndicator.setLayoutData(relevanceIndicatorLayoutData);
    }

    /**
     * Index 0 hides the sharing link, 1 and 2 show it; any other index changes neither the text
     * nor the link. The final layout call recomputes sizes so the new wrapped text fits.
     */
    private void selectDescription(int selectedMemory) {
        switch (selectedMemory) {
        case 0:
            sharingLink.setVisible(false);
            descriptionLabel.setText(DESCRIPTION_HIPPIE);
            break;
        case 1:
            sharingLink.setVisible(true);
            descriptionLabel.setText(DESCRIPTION_WOODSTOCK);
            break;
        case 2:
            sharingLink.setVisible(true);
            descriptionLabel.setText(DESCRIPTION_HIPPIE_WOODSTOCK);
            break;
        }
        composite.layout();
    }

    @Override
    public boolean performOk() {
        preferences.storeMemoryId(memory.getSelectionIndex());
        preferences.storeMaxProposals(maxProposalsSpinner.getSelection());
        preferences.storeEnableSubwords(subwordsCheckbox.getSelection());
        preferences.storeRelevanceIndicatorId(relevanceIndicator.getSelectionIndex());
        return true;
    }

    @Override
    protected void performDefaults() {
        int defaultMemory = preferences.getDefaultMemoryId();
        memory.select(defaultMemory);
        selectDescription(defaultMemory);
        maxProposalsSpinner.setSelection(preferences.getDefaultMaxProposals());
        subwordsCheckbox.setSelection(preferences.isDefaultEnableSubwords());
        relevanceIndicator.select(preferences.getDefaultRelevanceIndicatorId());
        super.performDefaults();
    }

}
