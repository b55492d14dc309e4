// Stand-in for the host client: an entity id made of segments.
package com.ez.internal.id;

import java.util.Arrays;
import java.util.List;

public class EZEntityID {

	private final List<Object> segments;

	public EZEntityID(Object... segments) {
		this.segments = Arrays.asList(segments);
	}

	/**
	 * @return the first segment of that class, or null
	 */
	public Object getSegment(Class<?> segmentClass) {
		return segments.stream().filter(segmentClass::isInstance).findFirst().orElse(null);
	}
}
