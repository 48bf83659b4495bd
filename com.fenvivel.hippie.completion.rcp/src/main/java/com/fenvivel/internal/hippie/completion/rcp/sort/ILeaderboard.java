package com.fenvivel.internal.hippie.completion.rcp.sort;

import java.util.Collection;

/**
 * Container of values which are sortable and ranked.
 * 
 * @param <T>
 *            the value type
 */
public interface ILeaderboard<T> {

	/**
	 * Adds a new value to the leaderboard, which will trigger a resort.
	 * 
	 * @param element
	 *            the new value
	 */
	void add(T element);

	/**
	 * Adds a collection of values to the leaderboard. The values are sorted after all values are added (better
	 * performance than calling {@link #add(Object)}).
	 * 
	 * @param elements
	 *            the collection of values
	 */
	void addAll(Collection<T> elements);

	/**
	 * Returns the position of a given value within the leaderboard. If the element was added multiple times, the first
	 * occurrence is returned. Positions are counted starting with zero index.
	 * 
	 * @param element
	 *            the value
	 * @return the position within the leaderboard
	 */
	int getPosition(T element);

	/**
	 * Returns the number of distinct positions in the leaderboard.
	 * 
	 * @return the number of positions
	 */
	int getNumberOfPositions();

}
