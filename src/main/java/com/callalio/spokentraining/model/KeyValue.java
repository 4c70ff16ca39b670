/*
 * Immutable string pair with no setters; it implements Serializable so it can sit inside
 * SpeechDialogue's sentence list when that object is serialized.
 */
package com.callalio.spokentraining.model;

import java.io.Serializable;

/**
 * 键值对（单元标题 + 描述）
 */
public class KeyValue implements Serializable {
	private static final long serialVersionUID = 1L;
	private String key;
	private String value;

	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() { return key; }
	public String getValue() { return value; }
}
