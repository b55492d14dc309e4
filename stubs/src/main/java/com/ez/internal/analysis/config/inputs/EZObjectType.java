// Stand-in for the host client: an analysis input with properties and an entity id.
package com.ez.internal.analysis.config.inputs;

import com.ez.internal.id.EZEntityID;

import java.util.HashMap;
import java.util.Map;

public class EZObjectType {

	private final Map<String, Object> properties = new HashMap<>();
	private final EZEntityID entID;

	public EZObjectType(EZEntityID entID) {
		this.entID = entID;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public EZEntityID getEntID() {
		return entID;
	}
}
