/*
 * Single access point for the plugin's settings, which the preference page reads and writes
 * through. Most settings come as a store method, a getter and a default getter. It also hands out
 * the IMemory and IProposalDecorator, the package list, the whitelisted package names and the
 * underlying IPreferenceStore, and it offers save.
 */
package com.fenvivel.internal.hippie.completion.rcp.preferences;

import com.fenvivel.hippie.completion.IMemory;
import com.fenvivel.internal.hippie.completion.rcp.decoration.IProposalDecorator;

import java.util.Collection;
import java.util.List;

import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.recommenders.utils.names.IPackageName;

public interface IPreferencesFacade {

    IPreferenceStore getPreferenceStore();

    void storePackages(List<PackageEntry> entries);

    List<PackageEntry> getPackages();

    List<PackageEntry> getDefaultPackages();

    void storeEnableUserId(boolean enableUserId);

    boolean isEnableUserId();

    boolean isDefaultEnableUserId();

    void storeUserId(String userId);

    String getUserId();

    String getDefaultUserId();

    void storeQueueSize(int maxQueueSize);

    int getQueueSize();

    int getDefaultQueueSize();

    Collection<IPackageName> getWhitelistedPackages();

    void storeTimeout(int timeoutDelay);

    int getTimeout();

    int getDefaultTimeout();

    /**
     * The page stores the strategy combo's selection index here: 0 local, 1 shared, 2 both.
     */
    int getMemoryId();

    void storeMemoryId(int memoryId);

    IMemory getMemory();

    int getDefaultMemoryId();

    boolean isCrowdsourced();

    void storeMaxProposals(int maxProposals);

    int getMaxProposals();

    int getDefaultMaxProposals();

    void storeUploadConsent(boolean uploadConsented);

    boolean isUploadConsented();

    void storeEnableSubwords(boolean enableSubwords);

    boolean isEnableSubwords();

    boolean isDefaultEnableSubwords();

    void save();

    IProposalDecorator getProposalDecorator();

    /**
     * The page stores the indicator combo's index here: 0 for the simple label, 1 for heatmap.
     */
    int getRelevanceIndicatorId();

    void storeRelevanceIndicatorId(int relevanceIndicatorId);

    int getDefaultRelevanceIndicatorId();

}
