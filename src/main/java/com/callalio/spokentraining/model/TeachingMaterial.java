/*
 * Mutable record of one textbook: grade and material ids, name, description, an added flag and its
 * list of TeachingUnit entries. The no-argument constructor leaves the ids at 0, added false and
 * units null, so callers must set units before iterating over them.
 */
package com.callalio.spokentraining.model;

import java.util.ArrayList;

/**
 * 教材
 */
public class TeachingMaterial {
	private int gradeId;
	private int materialId;
	private String name;
	private String description;
	private boolean added;// 是否已添加（已购买）
	private ArrayList<TeachingUnit> units;

	public TeachingMaterial() {
	}

	/**
	 * Stores the given ArrayList reference directly; getUnits hands back that same list, so edits
	 * made by either side are shared.
	 */
	public TeachingMaterial(int gradeId, int materialId, String name, String description, boolean added,
			ArrayList<TeachingUnit> units) {
		this.gradeId = gradeId;
		this.materialId = materialId;
		this.name = name;
		this.description = description;
		this.added = added;
		this.units = units;
	}

	public int getGradeId() { return gradeId; }
	public void setGradeId(int gradeId) { this.gradeId = gradeId; }
	public int getMaterialId() { return materialId; }
	public void setMaterialId(int materialId) { this.materialId = materialId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public boolean isAdded() { return added; }
	public void setAdded(boolean added) { this.added = added; }
	public ArrayList<TeachingUnit> getUnits() { return units; }
	public void setUnits(ArrayList<TeachingUnit> units) { this.units = units; }
}
