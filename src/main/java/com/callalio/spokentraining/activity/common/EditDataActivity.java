/*
 * Screen with one prompt label, one text field and a commit button, placed inside the shared title
 * bar frame from TitleActivity. Callers set the prompt, hint and click listener, then read the
 * trimmed input with getValueTxt. The activity listens to the field's focus so it can hide the
 * hint while the field is being edited and restore it afterwards.
 */
package com.callalio.spokentraining.activity.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callalio.spokentraining.R;

public class EditDataActivity extends TitleActivity implements View.OnFocusChangeListener{

	private View view;
	private TextView tip;
	private EditText value;
	private Button commit;
	
	/**
	 * Hint last set through setInputHint. While it is null, focus changes only move the current
	 * hint into the tag and back.
	 */
	private String txt = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_edit_data, null, false);
		setContent(view);
		init(view);
	}
	
	private void init(View view){
		tip = (TextView) view.findViewById(R.id.tip);
		value = (EditText) view.findViewById(R.id.value);
		commit = (Button) view.findViewById(R.id.commit);
		
		value.setOnFocusChangeListener(this);
		
	}
	
	public void setInputTip(String txt){
		if(!TextUtils.isEmpty(txt)){
			tip.setText(txt);
		}
	}
	
	public void setInputTip(int resId){
		tip.setText(resId);
	}
	
	public void setInputHint(String txt){
		if(!TextUtils.isEmpty(txt)){
			this.txt = txt;
			value.setHint(txt);
		}
	}
	
	public void setInputHint(int resId){
		value.setHint(resId);
		// Reads back the resolved text so the focus handler can restore this hint later.
		txt = value.getHint().toString().trim();
	}
	
	public void setCommitListener(View.OnClickListener listener){
		if(listener != null){
			commit.setOnClickListener(listener);
		}
	}
	
	/**
	 * 若输入内容为空，返回null，否则返回输入内容
	 */
	public String getValueTxt(){
		String val = null;
		if(value != null){
			// Trimming makes whitespace-only input count as empty; for example, "  abc " gives
			// "abc" and "   " gives null.
			val = value.getText().toString().trim();
			if(TextUtils.isEmpty(val)){
				val = null;
			}
		}
		return val;
	}
	
	@Override
	public void onFocusChange(View focus, boolean hasFocus) {
		EditText editText = (EditText)focus;
		if(hasFocus){
			setHint();
			// The hint is kept in the tag while the field has focus, and the else branch reads it
			// back, so losing focus relies on an earlier gain of focus having set the tag.
			editText.setTag(editText.getHint().toString().trim());
			editText.setHint("");
		}else{
			editText.setHint(editText.getTag().toString().trim());
		}
	}
	
	private void setHint(){
		if(txt != null){
			value.setHint(txt);
		}
	}

}
