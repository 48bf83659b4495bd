/*
 * Wraps an Eclipse persistent preference store for the completion plugin. The constructor
 * registers a default for each key the class reads, and most settings then get a store method that
 * writes the current value, a getter that reads it and a getDefault method that reads the
 * registered default. The package whitelist is kept as one JSON string that is parsed lazily into
 * a cached list, which storePackages clears. Numeric ids for memory and relevance indicator pick
 * named Guice bindings from the injection service on every call. Store methods only change values
 * in memory; they reach disk when save runs.
 */
package com.fenvivel.internal.hippie.completion.rcp.preferences;

import com.fenvivel.hippie.completion.IMemory;
import com.fenvivel.internal.hippie.completion.rcp.MemoryBasedCompletionSessionProcessor;
import com.fenvivel.internal.hippie.completion.rcp.PreferenceLinkDialog;
import com.fenvivel.internal.hippie.completion.rcp.decoration.IProposalDecorator;
import com.fenvivel.woodstock.core.gson.JsonSupport;
import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.recommenders.injection.InjectionService;
import org.eclipse.recommenders.utils.IOUtils;
import org.eclipse.recommenders.utils.names.IPackageName;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class PreferencesFacade implements IPreferencesFacade {

    private static final int MAXIMUM_QUEUE_SIZE_DEFAULT = 10;
    private static final int TIMEOUT_DEFAULT = 15;
    /**
     * With 2 stored, getMemory matches neither case 0 nor case 1, so the default branch returns
     * the "hippie+woodstock" memory.
     */
    private static final int MEMORY_DEFAULT = 2;
    private static final int MAX_PROPOSALS_DEFAULT = 7;
    /**
     * A value of 1 is not case 0 in getProposalDecorator, so by default the "heatmap" decorator is
     * chosen.
     */
    private static final int RELEVANCE_INDICATOR_DEFAULT = 1;

    /**
     * Every default entry is checked, so until the user edits the list, getWhitelistedPackages
     * yields all ten package names.
     */
    private static final PackageEntry[] DEFAULT_PACKAGES = {new PackageEntry("java", true),
            new PackageEntry("javafx", true), new PackageEntry("javax", true), new PackageEntry("android", true),
            new PackageEntry("com.google", true), new PackageEntry("org.apache", true),
            new PackageEntry("org.eclipse", true), new PackageEntry("org.jboss", true),
            new PackageEntry("org.w3c", true), new PackageEntry("org.xml", true)};

    private IPersistentPreferenceStore preferenceStore;
    /**
     * Parsed copy of the whitelist JSON; null means not parsed yet or cleared by storePackages.
     */
    private List<PackageEntry> packages;

    @Inject
    public PreferencesFacade(
            @Named(PreferencesConstants.PLUGIN_ID) IPersistentPreferenceStore preferenceStore) {
        this.preferenceStore = preferenceStore;
        // Defaults must be registered before any getter runs, otherwise getters for keys that were
        // never stored would return the store's type defaults (0, false, empty) instead of these
        // values.
        setDefaults();
    }

    @Override
    public IPersistentPreferenceStore getPreferenceStore() {
        return preferenceStore;
    }

    private void setDefaults() {
        preferenceStore.setDefault(PreferencesConstants.MEMORY, MEMORY_DEFAULT);
        preferenceStore.setDefault(PreferencesConstants.ENABLE_USER_ID, false);
        preferenceStore.setDefault(PreferencesConstants.USER_ID, "");
        preferenceStore.setDefault(PreferencesConstants.MAXIMUM_QUEUE_SIZE, MAXIMUM_QUEUE_SIZE_DEFAULT);
        preferenceStore.setDefault(PreferencesConstants.TIMEOUT, TIMEOUT_DEFAULT);
        preferenceStore.setDefault(PreferencesConstants.MAX_PROPOSALS, MAX_PROPOSALS_DEFAULT);
        // Serialized as a JSON array of entries, the same shape getPackages and getDefaultPackages
        // parse back with a List type token.
        List<PackageEntry> defaultPackages = Lists.newArrayList(DEFAULT_PACKAGES);
        preferenceStore.setDefault(PreferencesConstants.WHITELISTED_PACKAGES, JsonSupport.gson.toJson(defaultPackages));
        preferenceStore.setDefault(PreferencesConstants.UPLOAD_CONSENT, false);
        preferenceStore.setDefault(PreferencesConstants.ENABLE_SUBWORDS, false);
        preferenceStore.setDefault(PreferencesConstants.RELEVANCE_INDICATOR, RELEVANCE_INDICATOR_DEFAULT);
    }

    @Override
    public void storePackages(List<PackageEntry> packageEntries) {
        getPreferenceStore().setValue(PreferencesConstants.WHITELISTED_PACKAGES,
                JsonSupport.gson.toJson(packageEntries));
        // Clears the cache so the next getPackages parses the string just written; the value is
        // not persisted until save is called.
        packages = null;
    }

    @Override
    public List<PackageEntry> getPackages() {
        if (packages == null) {
            String whitelistedPackages = getPreferenceStore().getString(PreferencesConstants.WHITELISTED_PACKAGES);
            // Gson returns null for an empty string, which is what the check below guards against.
            packages = JsonSupport.gson.fromJson(whitelistedPackages, new TypeToken<List<PackageEntry>>() {
            }.getType());
            // Falls back to an empty list so callers never receive null, even if the stored string
            // holds no entries.
            if (packages == null) {
                packages = Lists.newArrayList();
            }
        }
        // The cached list itself is returned, so changes a caller makes to it show up in later
        // calls but are not written to the store until storePackages.
        return packages;
    }

    @Override
    public List<PackageEntry> getDefaultPackages() {
        String whitelistedPackages = getPreferenceStore().getDefaultString(PreferencesConstants.WHITELISTED_PACKAGES);
        // Parses the default string on every call without caching; setDefaults always registers
        // this key, so the result holds the ten default entries.
        List<PackageEntry> defaultPackages = JsonSupport.gson.fromJson(whitelistedPackages,
                new TypeToken<List<PackageEntry>>() {
                }.getType());
        return defaultPackages;
    }

    @Override
    public void storeEnableUserId(boolean enabled) {
        getPreferenceStore().setValue(PreferencesConstants.ENABLE_USER_ID, enabled);
    }

    @Override
    public boolean isEnableUserId() {
        return getPreferenceStore().getBoolean(PreferencesConstants.ENABLE_USER_ID);
    }

    @Override
    public boolean isDefaultEnableUserId() {
        return getPreferenceStore().getDefaultBoolean(PreferencesConstants.ENABLE_USER_ID);
    }

    @Override
    public void storeUserId(String userId) {
        getPreferenceStore().setValue(PreferencesConstants.USER_ID, userId);
    }

    @Override
    public String getUserId() {
        return getPreferenceStore().getString(PreferencesConstants.USER_ID);
    }

    @Override
    public String getDefaultUserId() {
        return getPreferenceStore().getDefaultString(PreferencesConstants.USER_ID);
    }

    @Override
    public void storeQueueSize(int queueSize) {
        getPreferenceStore().setValue(PreferencesConstants.MAXIMUM_QUEUE_SIZE, queueSize);
    }

    @Override
    public int getQueueSize() {
        return getPreferenceStore().getInt(PreferencesConstants.MAXIMUM_QUEUE_SIZE);
    }

    @Override
    public int getDefaultQueueSize() {
        return getPreferenceStore().getDefaultInt(PreferencesConstants.MAXIMUM_QUEUE_SIZE);
    }

    @Override
    public void storeTimeout(int timeout) {
        getPreferenceStore().setValue(PreferencesConstants.TIMEOUT, timeout);
    }

    @Override
    public int getTimeout() {
        return getPreferenceStore().getInt(PreferencesConstants.TIMEOUT);
    }

    @Override
    public int getDefaultTimeout() {
        return getPreferenceStore().getDefaultInt(PreferencesConstants.TIMEOUT);
    }

    @Override
    public IMemory getMemory() {
        Injector injector = InjectionService.getInstance().getInjector();
        // Ids map as 0 to "hippie" and 1 to "woodstock"; every other value, including the default
        // 2, falls through to the combined binding.
        switch (getPreferenceStore().getInt(PreferencesConstants.MEMORY)) {
        case 0:
            return injector.getInstance(Key.get(IMemory.class, Names.named("hippie")));
        case 1:
            return injector.getInstance(Key.get(IMemory.class, Names.named("woodstock")));
        default:
            return injector.getInstance(Key.get(IMemory.class, Names.named("hippie+woodstock")));
        }
    }

    @Override
    public int getMemoryId() {
        return getPreferenceStore().getInt(PreferencesConstants.MEMORY);
    }

    @Override
    public void storeMemoryId(int memoryId) {
        getPreferenceStore().setValue(PreferencesConstants.MEMORY, memoryId);
    }

    @Override
    public int getDefaultMemoryId() {
        return getPreferenceStore().getDefaultInt(PreferencesConstants.MEMORY);
    }

    @Override
    public Collection<IPackageName> getWhitelistedPackages() {
        // Guava filter and transform return lazy views, so the check and mapping run each time the
        // result is iterated, over the list getPackages returned at this call.
        Collection<PackageEntry> checkedEntries = Collections2.filter(getPackages(), new Predicate<PackageEntry>() {

            @Override
            public boolean apply(PackageEntry entry) {
                return entry.isChecked();
            }

        });
        return Collections2.transform(checkedEntries, new Function<PackageEntry, IPackageName>() {

            @Override
            public IPackageName apply(PackageEntry packageEntry) {
                return packageEntry.getPackageName();
            }

        });
    }

    @Override
    public boolean isCrowdsourced() {
        // Whether data is uploaded depends on which memory the stored id selects, so changing the
        // memory id can change this result.
        return getMemory().isUploadingData();
    }

    @Override
    public void storeMaxProposals(int maxProposals) {
        getPreferenceStore().setValue(PreferencesConstants.MAX_PROPOSALS, maxProposals);
    }

    @Override
    public int getMaxProposals() {
        return getPreferenceStore().getInt(PreferencesConstants.MAX_PROPOSALS);
    }

    @Override
    public int getDefaultMaxProposals() {
        return getPreferenceStore().getDefaultInt(PreferencesConstants.MAX_PROPOSALS);
    }

    @Override
    public void storeUploadConsent(boolean consent) {
        getPreferenceStore().setValue(PreferencesConstants.UPLOAD_CONSENT, consent);
    }

    @Override
    public boolean isUploadConsented() {
        boolean consented = getPreferenceStore().getBoolean(PreferencesConstants.UPLOAD_CONSENT);
        // A consent stored earlier skips the dialog entirely.
        if (consented) {
            return true;
        }
        // getActiveWorkbenchWindow returns a window only on the UI thread, so this path needs to
        // run there.
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        String dialogText = new StringBuilder(
                "The Hippie Completion will send your completion event data to the Exampleco servers. If you do not want to share your data, click cancel and deactivate the Woodstock component of the Hippie completion on the <a>'")
                        .append(Utilities.createLinkLabelToPreferencePage(
                                PreferencesConstants.HIPPIE_PREFERENCES_PAGE_ID))
                        .append("' preference page</a>.")
                        .toString();
        InputStream icon = MemoryBasedCompletionSessionProcessor.class
                .getResourceAsStream("/icons/view16/peace-sign.png");
        // The SWT image holds a native resource, so it is disposed once the dialog has closed; the
        // stream is only needed while the image is built.
        Image titleImage = new Image(shell.getDisplay(), icon);
        IOUtils.closeQuietly(icon);
        // button 0 ("OK") is the default
        PreferenceLinkDialog dialog = new PreferenceLinkDialog(shell, "Hippie Completion is about to send data",
                titleImage, dialogText, MessageDialog.CONFIRM, new String[] {"OK", "Cancel"}, 0,
                PreferencesConstants.HIPPIE_PREFERENCES_PAGE_ID);
        // Only button index 0 ("OK") counts as consent; Cancel or closing the dialog returns
        // another code and is treated as refusal.
        consented = dialog.open() == 0;
        titleImage.dispose();
        // Only a yes is stored and saved at once; a refusal is not recorded, so the dialog appears
        // again on the next call.
        if (consented) {
            storeUploadConsent(consented);
            save();
        }
        return consented;
    }

    @Override
    public void storeEnableSubwords(boolean enabled) {
        getPreferenceStore().setValue(PreferencesConstants.ENABLE_SUBWORDS, enabled);
    }

    @Override
    public boolean isEnableSubwords() {
        return getPreferenceStore().getBoolean(PreferencesConstants.ENABLE_SUBWORDS);
    }

    @Override
    public boolean isDefaultEnableSubwords() {
        return getPreferenceStore().getDefaultBoolean(PreferencesConstants.ENABLE_SUBWORDS);
    }

    @Override
    public void save() {
        try {
            // Writes all values set through the store methods to disk; an IOException is printed
            // and not rethrown, so callers cannot tell whether saving failed.
            getPreferenceStore().save();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IProposalDecorator getProposalDecorator() {
        Injector injector = InjectionService.getInstance().getInjector();
        // Id 0 picks the "simple" decorator; any other value, including the default 1, picks
        // "heatmap".
        switch (getPreferenceStore().getInt(PreferencesConstants.RELEVANCE_INDICATOR)) {
        case 0:
            return injector.getInstance(Key.get(IProposalDecorator.class, Names.named("simple")));
        default:
            return injector.getInstance(Key.get(IProposalDecorator.class, Names.named("heatmap")));
        }
    }

    @Override
    public int getRelevanceIndicatorId() {
        return getPreferenceStore().getInt(PreferencesConstants.RELEVANCE_INDICATOR);
    }

    @Override
    public void storeRelevanceIndicatorId(int relevanceIndicator) {
        getPreferenceStore().setValue(PreferencesConstants.RELEVANCE_INDICATOR, relevanceIndicator);
    }

    @Override
    public int getDefaultRelevanceIndicatorId() {
        return getPreferenceStore().getDefaultInt(PreferencesConstants.RELEVANCE_INDICATOR);
    }

}
