/*
 * Shows a pager of review pages for one book unit, one page per row that SentenceDbHelper returns
 * for the given type, with a row of numbered tabs above it. When the view is created, the
 * arguments are read, the rows are loaded and the tabs are built, in that order. The pages are
 * built later, by loadData, and only once the inherited visible flag and viewReady are both true,
 * so a hidden fragment does not create its children. The pager adapter, the page listener and the
 * tab listener each receive this fragment. Tab i and page i both come from sentences.get(i).
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.BaseFragment;
import com.callalio.spokentraining.activity.common.LazyBaseFragment;
import com.callalio.spokentraining.database.SentenceDbHelper;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.util.DensityUtil;

import java.util.ArrayList;

/**
 * 复习页面，按类型显示句子或单词
 */
public class ReviewsTypeFragment extends LazyBaseFragment{
	
	ViewPager viewPager;
	HorizontalScrollView scrollView;	
	RadioGroup radioGroup;
	
	/**
	 * Number of loaded rows. It bounds the tab loop, the highlight loop and the page loop, so
	 * loadSentences must set it before any of them run.
	 */
	int sentenceCount;
	
	private int type;
	
	private String unitId;
	
	private String bookId;
	
	
	ArrayList<Fragment> fragments;
	private ArrayList<AppConfig> sentences;
	/**
	 * Set in onAttach and cleared in onDetach. loadSentences and setupTabs use it as their
	 * context, so they only work while the fragment is attached.
	 */
	private FragmentActivity activity;

	boolean tabClicked = false;

	/**
	 * Becomes true only after the tabs exist, and loadData checks it so the pager is never built
	 * before the views are bound.
	 */
	private boolean viewReady = false;
	
	int selectedIndex = 0;

	/**
	 * 
	 * @param type 复习类型：0 句子复习，2 单词复习
	 */
	public static ReviewsTypeFragment newInstance(int type, String bookId, String unitId){
		// The values go into the arguments bundle rather than into fields, so initViews can read
		// them again after the framework recreates the fragment.
		ReviewsTypeFragment reviewsFragment = new ReviewsTypeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putString("bookId", bookId);
		bundle.putString("unitId", unitId);
		reviewsFragment.setArguments(bundle );
		return reviewsFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a FragmentActivity.
		this.activity = (FragmentActivity) activity; 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Uses the same layout as SentenceTaskActivity, which looks up the same pager, scroll view
		// and radio group ids.
		View view = inflater.inflate(R.layout.fragment_sentence_task, container, false);
		initViews(view);
		return view;
	}
	

	/**
	 * 绑定标签页和子控件
	 */
	private void initViews(View view) {

		viewPager = (ViewPager) view.findViewById(R.id.view_pager);
		scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollview);
		radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
		
		// The arguments are read before loadSentences because the query depends on bookId, unitId
		// and type.
		type = getArguments().getInt("type");
		bookId = getArguments().getString("bookId");
		unitId = getArguments().getString("unitId");
		loadSentences();
		// The tabs need sentenceCount, so they are built only after loadSentences.
		setupTabs();

		// Set before loadData is called, because loadData does nothing while this flag is false.
		viewReady = true;
		loadData();
		
	}

	
	/**
	 * 根据bookId和unitId获取题目数据
	 */
	private void loadSentences() {
		// An empty result gives a count of 0, so no tabs or pages are made.
		sentences = new SentenceDbHelper(activity).getSentencesByMould(bookId, unitId, type);
		sentenceCount = sentences.size();
	}

	/**
	 * 绑定tab的设置和响应
	 */
	private void setupTabs() {
		// Building is skipped when buttons already exist, so a repeated call does not add a second
		// set.
		if(radioGroup.getChildCount() <= 0){
			// One 34dp by 34dp params object is shared by every button. At density 2.0 that is 68
			// by 68 pixels, truncated by the int cast.
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 34, getResources().getDisplayMetrics()));
			for (int i = 0; i < sentenceCount; i++) {
				RadioButton radioButton = new RadioButton(activity);
				params.setMargins(0, 0, DensityUtil.dip2px(activity, 13), 0);
				radioButton.setLayoutParams(params);
				// The transparent button drawable hides the radio circle, so only the background
				// and the number show. Labels start at 1, so the third row reads 3.
				radioButton.setButtonDrawable(android.R.color.transparent);
				radioButton.setPadding(0, radioButton.getPaddingTop(), radioButton.getPaddingRight(), radioButton.getPaddingBottom());
				radioButton.setBackgroundResource(R.drawable.tab_seletor);
				radioButton.setText(String.valueOf(i+1));
				radioButton.setTextColor(Color.argb(0xFF, 0x32, 0xC7, 0x66));
				radioButton.setTextSize(15);
				radioButton.setGravity(Gravity.CENTER);
				radioGroup.addView(radioButton);
			}
			highlightButton(0);
			bindTabListener();
		}
	}
	private void setupPager() {
		fragments = new ArrayList<Fragment>();
		FragmentManager fragmentManager = getChildFragmentManager();
		BaseFragment fragment = null;
		// The page class follows type: 0 gives SentenceFragment and 2 gives WordFragment. For any
		// other value, fragment keeps the previous iteration's page, or null on the first pass.
		for(int i=0; i < sentenceCount; i++){
			switch(type){
			case 0:
				fragment = SentenceFragment.newInstance(sentences.get(i), bookId, unitId);
				break;
			case 2:
				fragment = WordFragment.newInstance(sentences.get(i), bookId, unitId);
			}
			fragments.add(fragment);
		}
		
		// Keeps two pages on each side of the current one alive while the user swipes nearby.
		viewPager.setOffscreenPageLimit(2);
		
		// The child fragment manager is used because the pages belong to this fragment, not to the
		// activity.
		viewPager.setAdapter(new ReviewsPagerAdapter(this, fragmentManager));
		bindPageListener();
	}
	
	/**
	 * 根据tab选择位置，更改tab显示效果（背景和字体颜色）
	 * @param i 选定的tab的位置
	 */
	final void highlightButton(int i) {
		// Tab i gets white text on tab_seletor2, and every other tab goes back to the green text
		// on tab_seletor set in setupTabs. An i outside 0..sentenceCount-1 leaves no tab
		// highlighted.
		for(int j=0; j<sentenceCount; j++){
			RadioButton radioButton = (RadioButton) radioGroup.getChildAt(j);
			if(j == i){
				radioButton.setTextColor(Color.WHITE);
				radioButton.setBackgroundResource(R.drawable.tab_seletor2);
				continue;
			}
			radioButton.setTextColor(Color.argb(0xFF, 0x32, 0xC7, 0x66));
			radioButton.setBackgroundResource(R.drawable.tab_seletor);
		}
	}

	/**
	 * 绑定ViewPager的PageListener
	 */
	private void bindPageListener() {
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}
	
	/**
	 * 绑定tab的选中监听器
	 */
	private void bindTabListener() {
		radioGroup.setOnCheckedChangeListener(new TabCheckListener(this));
	}
	
	
	@Override
	public void onDetach() {
		super.onDetach();
		if(activity != null){
			activity = null;
		}
	}
	
	@Override
	protected void loadData() {
		// Each call that passes this check makes a fresh list of pages and a new adapter.
		if(visible && viewReady){
			setupPager();
		}else{
			return;
		} 
	}
 
}
