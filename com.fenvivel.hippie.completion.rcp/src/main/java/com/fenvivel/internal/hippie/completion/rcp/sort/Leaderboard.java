package com.fenvivel.internal.hippie.completion.rcp.sort;

import com.fenvivel.internal.hippie.completion.rcp.ScoredProposal;
import com.google.common.collect.Iterators;
import com.google.common.collect.Lists;
import com.google.common.collect.PeekingIterator;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Generic leaderboard implementation. Ranking of values is defined by their order in a sorted list.
 * 
 * @param <T>
 *            the value type
 */
public class Leaderboard<T> implements ILeaderboard<T> {

	// sort proposals descendingly by their counter (highest count first)
	private static class AbsoluteCountsOrdering implements Comparator<ScoredProposal> {

		@Override
		public int compare(final ScoredProposal left, final ScoredProposal right) {
			// Reversed comparison puts higher counts first; equal counts return 0 and share a
			// position.
			if (left.getCount() < right.getCount()) {
				return 1;
			} else if (left.getCount() > right.getCount()) {
				return -1;
			}
			return 0;
		}
	}

	// use ordering that sorts proposals descendingly by counts without respect to ties
	public static final AbsoluteCountsOrdering ORDERING = new AbsoluteCountsOrdering();

	// configuration
	private final int size;
	/**
	 * getPosition assumes this order is ascending, so compare(current, next) < 0 marks a rank
	 * change.
	 */
	private final Comparator<? super T> comparator;

	// values
	private final List<T> list = Lists.newArrayList();
	/**
	 * Sorting is lazy: adds only clear this flag, and the next getPosition sorts once.
	 */
	private boolean sorted;

	public Leaderboard(final int size, final Comparator<? super T> comparator) {
		this.size = size;
		this.comparator = comparator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void add(final T element) {
		list.add(element);
		sorted = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addAll(final Collection<T> elements) {
		list.addAll(elements);
		sorted = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getPosition(final T element) {
		if (!sorted) {
			Collections.sort(list, comparator);
			sorted = true;
		}

		// Index counts entries scanned, while position counts distinct ranks. With counts 5,5,3,
		// the positions are 0,0,1.
		int currentIndex = 0;
		int currentPosition = 0;
		final PeekingIterator<T> it = Iterators.peekingIterator(list.iterator());
		// Only the first size entries are examined, so a value further down returns -1.
		while (it.hasNext() && currentIndex < size) {

			// abort conditions
			final T current = it.next();
			if (current.equals(element)) {
				return currentPosition;
			}

			// skip ties
			currentIndex++;
			// A tie with the next entry keeps the position, so equal scores share one rank.
			if (it.hasNext() && comparator.compare(current, it.peek()) < 0) {
				currentPosition++;
			}
		}
		return -1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNumberOfPositions() {
		return size;
	}

}
