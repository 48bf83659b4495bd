/*
 * Shows a MessageDialog whose message is rendered in an SWT Link, so link markup in the message
 * becomes clickable. Selecting the link closes this dialog as cancelled and opens the workbench
 * preference dialog on the page id given at construction. The overridden createMessageArea builds
 * the optional icon and the link. The icon label gets an accessible name chosen by which standard
 * dialog image it shows.
 */
package com.fenvivel.internal.hippie.completion.rcp;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.accessibility.AccessibleAdapter;
import org.eclipse.swt.accessibility.AccessibleEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;

/**
 * A dialog that can receive a message with a link to a preference page.
 */

public class PreferenceLinkDialog extends MessageDialog {
    /**
     * Page id handed to PreferencesUtil when the link is clicked; it is not checked here.
     */
    private final String preferencePageId;

    public PreferenceLinkDialog(Shell parent, String title, Image titleImage, String message, int imageType,
            String[] buttonLabels, int defaultIndex, String preferencePageId) {
        super(parent, title, titleImage, message, imageType, buttonLabels, defaultIndex);
        this.preferencePageId = preferencePageId;
    }

    /**
     * Replaces the superclass's plain message label with a Link; it reads the inherited image and
     * message, skips the widget for whichever is null, and returns the same composite in every
     * case.
     */
    protected Control createMessageArea(Composite composite) {
        // create image
        Image image = getImage();
        if (image != null) {
            imageLabel = new Label(composite, SWT.NULL);
            imageLabel.setImage(image);
            // Matching the image background to the label's keeps transparent pixels in step with
            // the dialog colours.
            image.setBackground(imageLabel.getBackground());
            addAccessibleListeners(imageLabel, image);
            GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(imageLabel);
        }

        // create message
        if (message != null) {
            Link sharingLink = new Link(composite, getMessageLabelStyle());
            sharingLink.setText(message);
            sharingLink.addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {
                    // Closing first gives this dialog the cancel return code, and the preference
                    // dialog is then opened from the same selection event.
                    cancelPressed();
                    PreferenceDialog preferencesDialog = PreferencesUtil
                            .createPreferenceDialogOn(getShell(), preferencePageId, null, null);
                    preferencesDialog.open();
                }
            });
            // The hint converts the minimum message area width from dialog units to pixels to set
            // the preferred width, while grab lets the link take any extra horizontal space.
            GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false)
                    .hint(convertHorizontalDLUsToPixels(IDialogConstants.MINIMUM_MESSAGE_AREA_WIDTH), SWT.DEFAULT)
                    .applyTo(sharingLink);
        }
        return composite;
    }

    /**
     * Maps the four standard dialog images to localized JFace names by equality; any other image
     * yields null.
     */
    private String getAccessibleMessageFor(final Image image) {
        if (image.equals(getErrorImage())) {
            return JFaceResources.getString("error"); //$NON-NLS-1$
        }
        if (image.equals(getWarningImage())) {
            return JFaceResources.getString("warning"); //$NON-NLS-1$
        }
        if (image.equals(getInfoImage())) {
            return JFaceResources.getString("info"); //$NON-NLS-1$
        }
        if (image.equals(getQuestionImage())) {
            return JFaceResources.getString("question"); //$NON-NLS-1$
        }
        return null;
    }

    private void addAccessibleListeners(final Label label, final Image image) {
        label.getAccessible().addAccessibleListener(new AccessibleAdapter() {
            @Override
            public void getName(final AccessibleEvent event) {
                // Looked up on each name request; on null the event result is left as it was.
                final String accessibleMessage = getAccessibleMessageFor(image);
                if (accessibleMessage == null) {
                    return;
                }
                event.result = accessibleMessage;
            }
        });
    }

}
