/*
 * Records accepted method and constructor completions by sending them as events through two Camel
 * producers. Count queries are answered from frequency models, which are acquired per type from
 * two model archive stores. Each memorize method attaches the user id only when id sharing is
 * enabled in preferences. It then turns the type into a VM type name and hands one proposal to the
 * matching producer. Each count query acquires the model for the type, reads one number, and
 * releases the model in a finally block; when no model is present the answer is 0.
 */
package com.fenvivel.hippie.completion;

import com.fenvivel.internal.hippie.completion.rcp.preferences.IPreferencesFacade;
import com.fenvivel.internal.hippie.completion.rcp.routing.RouterConstants;
import com.fenvivel.woodstock.core.CallFrequencyModel;
import com.fenvivel.woodstock.core.ConstructorFrequencyModel;
import com.fenvivel.woodstock.core.RememberedCallProposal;
import com.fenvivel.woodstock.core.RememberedConstructorProposal;
import com.google.common.base.Optional;

import javax.inject.Inject;

import org.apache.camel.Produce;
import org.eclipse.jdt.core.IType;
import org.eclipse.recommenders.internal.rcp.models.IModelArchiveStore;
import org.eclipse.recommenders.utils.names.IMethodName;
import org.eclipse.recommenders.utils.names.ITypeName;
import org.eclipse.recommenders.utils.names.VmTypeName;
import org.sonatype.aether.artifact.Artifact;

public class CrowdSourcedMemory implements IMemory {

    /**
     * Camel injects a producer for this endpoint URI into the field, not the constructor, so it
     * must be set before any memorize call.
     */
    @Produce(uri = RouterConstants.CALL_EVENT_PRODUCER_URI)
    private ICallEventProducer callEventProducer;
    @Produce(uri = RouterConstants.CONSTRUCTOR_EVENT_PRODUCER_URI)
    private IConstructorEventProducer constructorEventProducer;

    private final IModelArchiveStore<IType, CallFrequencyModel> callModelStore;
    private final IModelArchiveStore<IType, ConstructorFrequencyModel> constructorModelStore;
    private IPreferencesFacade preferences;

    @Inject
    public CrowdSourcedMemory(IPreferencesFacade preferences,
            IModelArchiveStore<IType, CallFrequencyModel> callModelStore,
            IModelArchiveStore<IType, ConstructorFrequencyModel> constructorModelStore) {
        this.preferences = preferences;
        this.callModelStore = callModelStore;
        this.constructorModelStore = constructorModelStore;
    }

    @Override
    public void memorizeCall(final Artifact receiverCoordinate, final IType receiverType,
            final IMethodName method) {
        // When id sharing is off, null is passed in place of the user id.
        String userEMail = (preferences.isEnableUserId()) ? preferences.getUserId() : null;
        callEventProducer.produce(new RememberedCallProposal(userEMail, receiverCoordinate,
                getTypeName(receiverType), method));
    }

    @Override
    public int getReceiverTypeCount(final IType receiverType) {
        Optional<CallFrequencyModel> acquired = callModelStore.aquireModel(receiverType);
        if (acquired.isPresent()) {
            CallFrequencyModel model = acquired.get();
            // The finally block releases the model after the count is read, even if the read
            // throws, so each successful acquire is paired with exactly one release.
            try {
                return model.getTotalNumberOfCalls();
            } finally {
                callModelStore.releaseModel(model);
            }
        }
        // No model exists for this type, so it counts as 0 calls.
        return 0;
    }

    @Override
    public int getMethodCount(final IType receiverType, final IMethodName methodName) {
        Optional<CallFrequencyModel> acquired = callModelStore.aquireModel(receiverType);
        if (acquired.isPresent()) {
            CallFrequencyModel model = acquired.get();
            try {
                return model.getNumberOfCalls(methodName);
            } finally {
                callModelStore.releaseModel(model);
            }
        }
        return 0;
    }

    /**
     * Builds the VM-style name by prefixing 'L' and replacing dots with slashes, so java.util.List
     * becomes Ljava/util/List with no trailing semicolon.
     */
    private ITypeName getTypeName(IType type) {
        StringBuilder builder = new StringBuilder();
        builder.append('L').append(type.getFullyQualifiedName().replace('.', '/'));
        return VmTypeName.get(builder.toString());
    }

    @Override
    public boolean isUploadingData() {
        // Always true, because every memorized call is sent on as an event; any CombinedMemories
        // holding this memory therefore reports uploading.
        return true;
    }

    @Override
    public void memorizeConstructorInvocation(Artifact receiverCoordinate, IType expectedType,
            IMethodName constructorName) {
        // Same user id rule as for method calls: null unless id sharing is enabled.
        String userEMail = (preferences.isEnableUserId()) ? preferences.getUserId() : null;
        constructorEventProducer.produce(new RememberedConstructorProposal(userEMail,
                receiverCoordinate, getTypeName(expectedType), constructorName));
    }

    @Override
    public int getExpectedTypeCount(IType expectedType) {
        Optional<ConstructorFrequencyModel> acquired = constructorModelStore
                .aquireModel(expectedType);
        if (acquired.isPresent()) {
            ConstructorFrequencyModel model = acquired.get();
            // Release happens in the finally block, as for call models, so an exception while
            // reading does not leave the model acquired.
            try {
                return model.getTotalNumberOfConstructorCalls();
            } finally {
                constructorModelStore.releaseModel(model);
            }
        }
        return 0;
    }

    @Override
    public int getConstructorCount(IType expectedType, IMethodName constructorName) {
        Optional<ConstructorFrequencyModel> acquired = constructorModelStore
                .aquireModel(expectedType);
        if (acquired.isPresent()) {
            ConstructorFrequencyModel model = acquired.get();
            try {
                return model.getNumberOfConstructorCalls(constructorName);
            } finally {
                constructorModelStore.releaseModel(model);
            }
        }
        return 0;
    }
}
