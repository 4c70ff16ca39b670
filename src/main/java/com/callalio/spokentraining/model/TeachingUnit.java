/*
 * Title and description of one teaching unit, fixed at construction because there are no setters.
 */
package com.callalio.spokentraining.model;

/**
 * 教材单元
 */
public class TeachingUnit {
	private String title;
	private String description;

	public TeachingUnit(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() { return title; }
	public String getDescription() { return description; }
}
