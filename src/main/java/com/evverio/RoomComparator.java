/*
 * Provides a raw Comparator that orders Room objects by their start-time strings.
 */
package com.evverio;

import java.util.Comparator;

public class RoomComparator  implements Comparator{

	public int compare(Object lhs, Object rhs) {
		Room roomlhs = (Room)lhs;
		Room roomrhs = (Room)rhs;
		
		String roomlhs_ScheSTime = roomlhs.getRoomScheSTime();
		String roomrhs_ScheSTime = roomrhs.getRoomScheSTime();
		
		// Compares lexicographically; a null start time throws NullPointerException.
		return roomlhs_ScheSTime.compareTo(roomrhs_ScheSTime);
	}

}
