/*
 * Guice module that binds two named memories and two named proposal decorators as singletons. It
 * binds the call and constructor frequency model stores under full generic keys and provides a
 * memory combining both named memories.
 */
package com.fenvivel.internal.hippie.completion.rcp.wiring;

import com.fenvivel.CallFrequencyModelStore;
import com.fenvivel.ConstructorFrequencyModelStore;
import com.fenvivel.hippie.completion.CombinedMemories;
import com.fenvivel.hippie.completion.CrowdSourcedMemory;
import com.fenvivel.hippie.completion.IMemory;
import com.fenvivel.hippie.completion.LocalMemory;
import com.fenvivel.internal.hippie.completion.rcp.decoration.HeatmapProposalDecorator;
import com.fenvivel.internal.hippie.completion.rcp.decoration.IProposalDecorator;
import com.fenvivel.internal.hippie.completion.rcp.decoration.SimpleProposalDecorator;
import com.fenvivel.woodstock.core.CallFrequencyModel;
import com.fenvivel.woodstock.core.ConstructorFrequencyModel;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Scopes;
import com.google.inject.Singleton;
import com.google.inject.TypeLiteral;
import com.google.inject.name.Named;
import com.google.inject.name.Names;

import org.eclipse.jdt.core.IType;
import org.eclipse.recommenders.internal.rcp.models.IModelArchiveStore;

public class CompletionModule extends AbstractModule {

	/**
	 * TypeLiteral is needed because generic type arguments are erased at runtime; the anonymous
	 * subclass keeps the full IModelArchiveStore type so it can serve as a binding key. Injection
	 * points must ask for exactly this generic type.
	 */
	public static TypeLiteral<IModelArchiveStore<IType, CallFrequencyModel>> CALL_STORE_TYPE = new TypeLiteral<IModelArchiveStore<IType, CallFrequencyModel>>() {
	};

	public static TypeLiteral<IModelArchiveStore<IType, ConstructorFrequencyModel>> CONSTRUCTOR_STORE_TYPE = new TypeLiteral<IModelArchiveStore<IType, ConstructorFrequencyModel>>() {
	};

	@Override
	protected void configure() {
		// Injection points choose an implementation by name: "hippie" gives LocalMemory,
		// "woodstock" gives CrowdSourcedMemory.
		bind(IMemory.class).annotatedWith(Names.named("hippie")).to(LocalMemory.class).in(Scopes.SINGLETON);

		bind(IMemory.class).annotatedWith(Names.named("woodstock")).to(CrowdSourcedMemory.class).in(Scopes.SINGLETON);

		bind(IProposalDecorator.class).annotatedWith(Names.named("heatmap")).to(HeatmapProposalDecorator.class).in(
				Scopes.SINGLETON);

		bind(IProposalDecorator.class).annotatedWith(Names.named("simple")).to(SimpleProposalDecorator.class).in(
				Scopes.SINGLETON);

		bind(CALL_STORE_TYPE).to(CallFrequencyModelStore.class).in(Scopes.SINGLETON);
		bind(CONSTRUCTOR_STORE_TYPE).to(ConstructorFrequencyModelStore.class).in(Scopes.SINGLETON);
	}

	@Provides
	@Singleton
	@Named("hippie+woodstock")
	public IMemory getHippieWoodstockCompletion(@Named("hippie") final IMemory hippieCompletion,
			@Named("woodstock") final IMemory woodstockCompletion) {
		return new CombinedMemories(hippieCompletion, woodstockCompletion);
	}

}
