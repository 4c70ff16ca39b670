/*
 * Callback that receives jump and delete actions on a list row, identified by its position.
 */
package com.callalio.spokentraining.adapter;

public interface ItemActionListener {
	public void itemJump(int position);
	public void itemDelete(int position);
}
