/*
 * Builds an Eclipse workbench preference page where the user picks the packages whose data are
 * shared, sets upload batching and an upload timeout, and may supply an e-mail address. Values are
 * read from the injected IPreferencesFacade when the controls are built, and are written back to
 * it only in performOk, after isValid has checked the e-mail field. The package table is backed by
 * the inner PackageContentProvider, which holds the working list of PackageEntry objects and keeps
 * the checkbox viewer in step as packages are added, removed, toggled or reset. performOk, isValid
 * and performDefaults read widget fields that createContents assigns, so they depend on the page
 * contents having been created.
 */
package com.fenvivel.internal.hippie.completion.rcp.preferences;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.internal.ui.util.TableLayoutComposite;
import org.eclipse.jdt.ui.ISharedImages;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.window.Window;
import org.eclipse.osgi.util.TextProcessor;
import org.eclipse.recommenders.utils.names.IPackageName;
import org.eclipse.recommenders.utils.names.VmPackageName;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.progress.IProgressService;

/**
 * Preference page for sharing Woodstock data.
 */
public class SharingPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	/**
	 * One icon is shared by every table row; it comes from the JDT shared image registry, so this
	 * page does not dispose it.
	 */
	private static final Image IMG_PKG = JavaUI.getSharedImages().getImage(
			ISharedImages.IMG_OBJS_PACKAGE);

	/**
	 * Lower bounds for the two spinners; stored values below them are raised to the bound when the
	 * page opens.
	 */
	private static final int MINIMUM_QUEUE_SIZE = 1;
	private static final int MINIMUM_TIMEOUT = 5;
	/**
	 * Placeholder shown in the e-mail field while no real address is stored or while sending is
	 * turned off; the checkbox listener and performDefaults swap it in and out.
	 */
	private static final String DUMMY_EMAIL_ADDRESS = "user@example.org";
	private static final String PRIVACY_URL = "http://www.vendor.example/crowd-recommendation-tools/privacy";
	private static final String CONTEST_URL = "http://www.vendor.example/crowd-recommendation-tools/prize-draw";

	private CheckboxTableViewer pkgViewer;
	private PackageContentProvider pkgContentProvider;
	private Button removeButton;
	private Button enableUserId;
	private Text userIdTextField;
	private Spinner queueSizeSpinner;
	private ControlDecoration userIdDecoration;
	private Spinner timeoutSpinner;
	/**
	 * Single source and sink of all values on this page; supplied by dependency injection through
	 * the constructor.
	 */
	private final IPreferencesFacade preferences;

	@Inject
	public SharingPreferencePage(final IPreferencesFacade preferencesFacade) {
		this.preferences = preferencesFacade;
	}

	/*
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	@Override
	public void init(final IWorkbench workbench) {
		// Gives the page the facade's store, although every field below reads and writes through
		// the facade's typed getters and store methods instead.
		setPreferenceStore(preferences.getPreferenceStore());
	}

	/*
	 * @see PreferencePage#createContents(Composite)
	 */
	@Override
	protected Control createContents(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		composite.setLayout(layout);
		GridData data = new GridData();
		data.verticalAlignment = GridData.FILL;
		data.horizontalAlignment = GridData.FILL;
		composite.setLayoutData(data);

		// The three sections are stacked top to bottom in this order by the one-column layout
		// above.
		createWhiteListedPackageControls(composite);

		createNetworkSettingsControls(composite);

		createUserIdContents(composite);
		return composite;
	}

	/**
	 * Two columns: the package table on the left and the Add and Remove buttons on the right, with
	 * the caption spanning both.
	 */
	private void createWhiteListedPackageControls(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		composite.setLayout(layout);

		Label label = new Label(composite, SWT.LEFT | SWT.SINGLE);
		label.setText("Share Woodstock data for these packages:");
		GridData labelGridData = new GridData();
		labelGridData.horizontalSpan = 2;
		label.setLayoutData(labelGridData);

		GridData gridData = new GridData(GridData.FILL_BOTH);
		composite.setLayoutData(gridData);
		// The table must be created before the buttons because the Remove listener and the content
		// provider both use pkgViewer.
		createPackageTable(composite);
		createButtons(composite);
	}

	private void createNetworkSettingsControls(final Composite parent) {
		Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
		group.setText("Network Settings");
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 8;
		layout.marginWidth = 4;
		group.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gridData);

		Label spinnerLabel = new Label(group, SWT.NONE);
		spinnerLabel.setText("Number of events to aggregate before uploading data:");
		int queueSize = preferences.getQueueSize();
		queueSizeSpinner = new Spinner(group, SWT.BORDER);
		// The selection is set before the minimum and clamped with Math.max, so a stored value of
		// 0 still shows as 1 rather than falling below the bound.
		queueSizeSpinner.setSelection(Math.max(queueSize, MINIMUM_QUEUE_SIZE));
		queueSizeSpinner.setMinimum(MINIMUM_QUEUE_SIZE);

		Label timeoutLabel = new Label(group, SWT.NONE);
		timeoutLabel.setText("Number of minutes before uploading data early:");
		int timeout = preferences.getTimeout();
		timeoutSpinner = new Spinner(group, SWT.BORDER);
		// Same clamping as the queue size; for example a stored timeout of 2 is shown, and later
		// stored, as 5.
		timeoutSpinner.setSelection(Math.max(timeout, MINIMUM_TIMEOUT));
		timeoutSpinner.setMinimum(MINIMUM_TIMEOUT);
	}

	private void createUserIdContents(final Composite parent) {
		Group group = new Group(parent, SWT.SHADOW_ETCHED_IN);
		group.setText("User ID");
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.marginHeight = 8;
		layout.marginWidth = 4;
		group.setLayout(layout);
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		group.setLayoutData(gridData);

		Link contestLink = new Link(group, SWT.WRAP);
		GridData contestLinkGridData = new GridData(GridData.FILL_HORIZONTAL);
		contestLinkGridData.horizontalSpan = 2;
		contestLinkGridData.widthHint = group.getClientArea().width;
		contestLink.setLayoutData(contestLinkGridData);
		String contestLinkText;
		String contestURL;
		// Computed once and used for both the link text and the explanatory label, so the two
		// always agree.
		boolean contestOver = isContestOver();
		if (contestOver) {
			contestLinkText = "You may choose to send your e-mail address subject to our <a>privacy policy</a>.";
			contestURL = PRIVACY_URL;
		} else {
			contestLinkText = "You may choose to send your e-mail address to enter the <a>Examplesoft’ Crowd Recommendation Tools prize draw</a>.";
			contestURL = CONTEST_URL;
		}
		contestLink.setText(contestLinkText);
		// The link target is fixed when the page is built; clicking opens it in an external
		// browser, and failures are only printed to standard error.
		contestLink.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent event) {
				try {
					URL url = new URL(contestURL);
					IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport()
							.getExternalBrowser();
					browser.openURL(url);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (PartInitException e) {
					e.printStackTrace();
				}
			}
		});

		enableUserId = new Button(group, SWT.CHECK | SWT.WRAP);
		boolean userIdEnabled = preferences.isEnableUserId();
		enableUserId.setSelection(userIdEnabled);
		enableUserId.setText("Send my e-mail address:");
		// Enabling the checkbox clears the placeholder so the user can type an address; disabling
		// it with an empty field puts the placeholder back. The field is enabled only while the
		// box is ticked.
		enableUserId.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				boolean enabled = enableUserId.getSelection();
				userIdTextField.setEnabled(enabled);
				if (enabled && DUMMY_EMAIL_ADDRESS.equals(userIdTextField.getText())) {
					userIdTextField.setText("");
				} else if (userIdTextField.getText().isEmpty()) {
					userIdTextField.setText(DUMMY_EMAIL_ADDRESS);
				}
				// Recomputes the Apply button state, which runs isValid and so also shows or hides
				// the error decoration.
				updateApplyButton();
			}
		});

		GridData userIdGridData = new GridData();
		userIdGridData.grabExcessHorizontalSpace = true;
		userIdGridData.horizontalAlignment = SWT.FILL;

		// An empty stored ID is replaced by the placeholder so the field is never shown blank.
		String userName = preferences.getUserId();
		if (userName.isEmpty()) {
			userName = DUMMY_EMAIL_ADDRESS;
		}
		userIdTextField = new Text(group, SWT.BORDER | SWT.SINGLE);
		userIdTextField.setLayoutData(userIdGridData);
		userIdTextField.setText(userName);
		userIdTextField.setEnabled(userIdEnabled);
		// The decoration starts hidden and is toggled only by isValid.
		userIdDecoration = createControlDecoration(userIdTextField, "Enter a valid e-mail address");
		// Every keystroke revalidates, so an invalid address immediately disables Apply and shows
		// the error marker.
		userIdTextField.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(final ModifyEvent e) {
				updateApplyButton();
			}
		});

		String privacyLabelText;
		if (!contestOver) {
			privacyLabelText = "Examplesoft will only use your e-mail address for notifications related to the Examplesoft’ Crowd Recommendation Tools prize draw.";
		} else {
			privacyLabelText = "Examplesoft will only use your e-mail address for notifications related to Examplesoft’ Crowd Recommendation Tools.";
		}
		Label privacyLabel = new Label(group, SWT.WRAP);
		privacyLabel.setText(privacyLabelText);
		GridData privacyLabelGridData = new GridData(GridData.FILL_HORIZONTAL);
		privacyLabelGridData.horizontalSpan = 2;
		privacyLabelGridData.widthHint = parent.getClientArea().width;
		privacyLabel.setLayoutData(privacyLabelGridData);
	}

	/**
	 * Compares the current time with a fixed deadline built in GMT; Calendar counts months from
	 * zero, hence the subtraction in the month argument.
	 */
	private boolean isContestOver() {
		Date now = new Date();
		Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.ENGLISH);
		calender.set(2013, 10 - 1, 1, 0, 0);
		Date deadline = calender.getTime();

		return now.after(deadline);
	}

	/**
	 * Single-column checkbox table; the one ColumnWeightData entry is why the label provider
	 * accepts only column 0.
	 */
	private void createPackageTable(final Composite parent) {
		TableLayoutComposite layout = new TableLayoutComposite(parent, SWT.NONE);
		layout.addColumnData(new ColumnWeightData(100));
		layout.setLayoutData(new GridData(GridData.FILL_BOTH));

		int style = SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER;
		pkgViewer = CheckboxTableViewer.newCheckList(layout, style);
		pkgViewer.setLabelProvider(new PackageLabelProvider());
		pkgViewer.setComparator(new PackageViewerSorter());

		// Must be created after pkgViewer is assigned, because its constructor immediately adds
		// the stored entries to the viewer.
		pkgContentProvider = new PackageContentProvider();
		pkgViewer.setContentProvider(pkgContentProvider);
		pkgViewer.setInput(this);// not used
		// Keeps each PackageEntry's own checked flag in sync with the checkbox, since performOk
		// stores the entries rather than reading the viewer's check state.
		pkgViewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(final CheckStateChangedEvent event) {
				PackageEntry pkgEntry = (PackageEntry) event.getElement();
				pkgContentProvider.togglePackage(pkgEntry);
			}
		});
		// Remove is enabled only while at least one row is selected.
		pkgViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				ISelection selection = event.getSelection();
				removeButton.setEnabled(!selection.isEmpty());
			}
		});
	}

	private void createButtons(final Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridData gridData = new GridData(GridData.FILL_VERTICAL);
		composite.setLayoutData(gridData);
		GridLayout buttonLayout = new GridLayout();
		buttonLayout.numColumns = 1;
		buttonLayout.marginHeight = 0;
		buttonLayout.marginWidth = 0;
		composite.setLayout(buttonLayout);

		Button addButton = new Button(composite, SWT.PUSH);
		addButton.setText("Add");
		gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING
				| GridData.FILL_HORIZONTAL);
		addButton.setLayoutData(gridData);
		addButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// Searches the whole workspace; the dialog allows multiple selection, and each
				// chosen package is converted from dotted form to slash form, so a.b.c becomes
				// a/b/c before it is wrapped as a package name.
				IJavaSearchScope searchScope = SearchEngine.createWorkspaceScope();

				IProgressService context = PlatformUI.getWorkbench().getProgressService();
				SelectionDialog packageSelectionDialog = JavaUI.createPackageDialog(
						parent.getShell(), context, searchScope, true, true, "");
				packageSelectionDialog.setMessage("Select Whitelisted Packages");
				packageSelectionDialog.setTitle("Select packages to be added to the whitelist");
				packageSelectionDialog.setBlockOnOpen(true);
				if (packageSelectionDialog.open() == Window.OK) {
					Object[] result = packageSelectionDialog.getResult();
					if (result != null) {
						for (Object obj : result) {
							String packageFragment = ((IPackageFragment) obj).getElementName();
							IPackageName packageName = VmPackageName.get(packageFragment.replace(
									'.', '/'));
							// New entries start checked; packages already in the list are skipped
							// by the content provider.
							pkgContentProvider.addPackageEntry(packageName, true);
						}
					}
				}
				// Refreshes the container's buttons after the list may have changed, whether or
				// not the dialog was confirmed.
				getContainer().updateButtons();
			}
		});

		removeButton = new Button(composite, SWT.PUSH);
		removeButton.setText("Remove");
		removeButton.setEnabled(false);
		removeButton.setLayoutData(gridData);
		// Removes every selected row, from both the backing list and the viewer.
		removeButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				IStructuredSelection selection = (IStructuredSelection) pkgViewer.getSelection();
				pkgContentProvider.removePackageEntries(selection.toArray());
			}
		});
	}

	/**
	 * Renders a slash-separated package identifier in dotted form with a wildcard suffix, so a/b/c
	 * is shown as a.b.c.* ; TextProcessor adjusts the string for bidirectional display.
	 */
	private static class PackageLabelProvider extends LabelProvider implements
	ITableLabelProvider {

		@Override
		public String getColumnText(final Object object, final int column) {
			Preconditions.checkArgument(column == 0);
			return getText(object);
		}

		@Override
		public String getText(final Object element) {
			return TextProcessor.process(((PackageEntry) element).getPackageName().getIdentifier())
					.replace('/', '.') + ".*";
		}

		@Override
		public Image getColumnImage(final Object element, final int columnIndex) {
			return IMG_PKG;
		}

	}

	/**
	 * Sorts rows by their displayed label text, using the viewer's own label provider, so the
	 * order matches what the user sees; null labels compare as empty strings.
	 */
	private static class PackageViewerSorter extends ViewerComparator {

		@Override
		public int compare(final Viewer viewer, final Object entry1, final Object entry2) {
			ILabelProvider lprov = (ILabelProvider) ((ContentViewer) viewer).getLabelProvider();
			String name1 = lprov.getText(entry1);
			String name2 = lprov.getText(entry2);
			name1 = Strings.nullToEmpty(name1);
			name2 = Strings.nullToEmpty(name2);
			return getComparator().compare(name1, name2);
		}
	}

	/**
	 * Owns the working list of entries between opening the page and pressing OK; the viewer is
	 * updated by explicit add and remove calls here, and getElements serves the same list on
	 * refresh.
	 */
	private class PackageContentProvider implements IStructuredContentProvider {

		private List<PackageEntry> packages;

		public PackageContentProvider() {
			packages = preferences.getPackages();
			// show the stored packages in the viewer
			populate();
		}

		/**
		 * Adds every entry in the current list to the viewer and restores each entry's check mark
		 * from its own flag.
		 */
		private void populate() {
			for (PackageEntry pkgEntry : packages) {
				pkgViewer.add(pkgEntry);
				pkgViewer.setChecked(pkgEntry, pkgEntry.isChecked());
			}
		}

		/**
		 * Flips the entry's flag and mirrors the new value onto the viewer.
		 */
		public void togglePackage(final PackageEntry pkgEntry) {
			pkgEntry.setChecked(!pkgEntry.isChecked());
			pkgViewer.setChecked(pkgEntry, pkgEntry.isChecked());
		}

		public void addPackageEntry(final IPackageName packageName, final boolean checked) {
			PackageEntry pkgEntry = new PackageEntry(packageName, checked);
			addPackageEntry(pkgEntry);
		}

		/**
		 * Duplicates are detected through List.contains, so they depend on PackageEntry equality;
		 * a duplicate leaves both list and viewer unchanged.
		 */
		private void addPackageEntry(final PackageEntry pkgEntry) {
			if (!packages.contains(pkgEntry)) {
				packages.add(pkgEntry);
				pkgViewer.add(pkgEntry);
				pkgViewer.setChecked(pkgEntry, pkgEntry.isChecked());
			}
		}

		/**
		 * A null selection is ignored; otherwise entries are removed from the list first and then
		 * from the viewer in one call.
		 */
		public void removePackageEntries(final Object[] selection) {
			if (selection == null) {
				return;
			}

			for (Object obj : selection) {
				PackageEntry pkgEntry = (PackageEntry) obj;
				packages.remove(pkgEntry);
			}
			pkgViewer.remove(selection);
		}

		@Override
		public void dispose() {
			// do nothing
		}

		@Override
		public void inputChanged(final Viewer viewer, final Object oldInput, final Object newInput) {
			// do nothing
		}

		@Override
		public Object[] getElements(final Object inputElement) {
			return packages.toArray();
		}

		/**
		 * Returns the live list, not a copy, so performOk stores exactly what the viewer currently
		 * shows.
		 */
		public List<PackageEntry> getPackages() {
			return packages;
		}

		/**
		 * Old rows are removed from the viewer before the list is replaced, because afterwards the
		 * old entries would no longer be reachable to remove.
		 */
		public void setDefaults() {
			pkgViewer.remove(packages.toArray());
			packages = preferences.getDefaultPackages();
			populate();
		}
	}

	/*
	 * @see PreferencePage#performOk()
	 */
	@Override
	public boolean performOk() {
		// Stops OK, and so leaves all stored values untouched, while the e-mail address fails
		// validation.
		if (!isValid()) {
			return false;
		}
		preferences.storeEnableUserId(enableUserId.getSelection());
		preferences.storeUserId(userIdTextField.getText());
		preferences.storeQueueSize(queueSizeSpinner.getSelection());
		preferences.storeTimeout(timeoutSpinner.getSelection());
		// Each entry is stored with its own checked flag, which the check-state listener has kept
		// current.
		preferences.storePackages(pkgContentProvider.getPackages());
		return true;
	}

	/*
	 * @see DialogPage#isValid()
	 */
	@Override
	public boolean isValid() {
		// With sending turned off the page is always valid, whatever the text field holds,
		// including the placeholder.
		boolean result = true;

		if (enableUserId.getSelection()) {
			result = EMailValidator.validateEMail(userIdTextField.getText());
		}

		// Validation has a visible side effect: every call shows or hides the error marker next to
		// the e-mail field.
		if (result) {
			userIdDecoration.hide();
		} else {
			userIdDecoration.show();
		}
		return result;
	}

	/*
	 * @see PreferencePage#performDefaults()
	 */
	@Override
	protected void performDefaults() {
		// Resets each widget to the facade's defaults; the e-mail field gets the placeholder and
		// is disabled regardless of the default checkbox value.
		enableUserId.setSelection(preferences.isDefaultEnableUserId());
		userIdTextField.setText(DUMMY_EMAIL_ADDRESS);
		userIdTextField.setEnabled(false);
		queueSizeSpinner.setSelection(preferences.getDefaultQueueSize());
		timeoutSpinner.setSelection(preferences.getDefaultTimeout());
		pkgContentProvider.setDefaults();
		// Called last so the superclass's Apply button refresh, which runs isValid, sees the reset
		// widgets.
		super.performDefaults();
	}

	/**
	 * Attaches a hidden error icon at the control's top-left corner, using the standard JFace
	 * error decoration image, with the given hover text.
	 */
	private ControlDecoration createControlDecoration(final Control control, final String hoverText) {
		ControlDecoration controlDecoration = new ControlDecoration(control, SWT.TOP | SWT.LEFT);
		controlDecoration.setDescriptionText(hoverText);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault().getFieldDecoration(
				FieldDecorationRegistry.DEC_ERROR);
		controlDecoration.setImage(fieldDecoration.getImage());
		controlDecoration.hide();
		return controlDecoration;
	}
}
