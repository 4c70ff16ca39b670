/*
 * Watches one letter box in the word fragment's input row. Once the box holds at least as many
 * characters as its expected letter, focus moves to the next input. Only afterTextChanged does
 * anything.
 */
package com.callalio.spokentraining.activity.learn;

import android.text.Editable;
import android.text.TextWatcher;

import com.callalio.spokentraining.view.UnderLineEditText;

/**
 * 输入满一个字母后跳到下一个输入框
 */
class WordTextWatcher implements TextWatcher {
	final WordFragment fragment;
	final int index;
	final String letter;
	final UnderLineEditText input;

	WordTextWatcher(WordFragment fragment, int index, String letter, UnderLineEditText input) {
		this.fragment = fragment;
		this.index = index;
		this.letter = letter;
		this.input = input;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// For example, with five inputs and the letter "a" at index 2, typing one character moves
		// focus to index 3; at index 4 there is no next box and focus stays.
		if (s.length() >= letter.length() && index + 1 < fragment.inputs.size()) {
			fragment.inputs.get(index + 1).requestFocus();
		}
	}
}
