/*
 * Shows course materials grouped into grade tabs, lets the user open a material's units in a
 * dialog, and adds the material through ApiClient.exchange. Startup builds the views, checks the
 * first tab before the tab listener is attached, and calls reload, which runs FetchMaterialsTask
 * on a background thread. showMaterials sorts a list into per-grade lists with distributeByGrade,
 * shows the current grade, then calls fetchMaterials to query the server through
 * MaterialsRequestCallback. Tab changes turn the checked tab index into a grade id that keys
 * materialsByGrade, and onItemClick reads that same map, so currentGrade and the map keys must
 * agree. Two ViewFlippers switch between loading, list, empty and error states by fixed child
 * indexes.
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.adapter.CourseAdapter;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.database.TmDbHelper;
import com.callalio.spokentraining.model.TeachingMaterial;
import com.callalio.spokentraining.model.TeachingUnit;
import com.callalio.spokentraining.exception.NetWorkException;
import com.callalio.spokentraining.util.DialogUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists available learning materials and allows the user to add one.
 */
public class AddCourseActivity extends TitleActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

	// The views declaration.
	private View mainActivityView;
	/**
	 * Inflated once in initViews and reused for every detail dialog, so the unit list, title and
	 * header inside it are shared across clicks.
	 */
	private View dialogView;
	/**
	 * Holds the description text; it is added to the unit list on the first item click only.
	 */
	private View unitListHeader;
	private Dialog courseDetailDialog;
	/**
	 * Dismissed before HowGetYiBiActivity opens when the btn_how_get_yibi view is clicked.
	 */
	private Dialog getYiBiDialog;
	private RadioGroup tabGroup;
	private LayoutInflater inflater;
	private ListView courseListView;
	private ListView unitListView;
	private TextView titleView;
	private TextView describeView;
	private ImageView helpButton;
	private ImageView loadingImage;
	/**
	 * Set and started by showFlipperChild each time child 0 of a flipper is shown.
	 */
	private AnimationDrawable animation;
	private RelativeLayout layoutRefreshCourse;
	private LinearLayout btnAddCourse;
	/**
	 * Child 0 is shown when the current grade has materials, child 1 when it has none.
	 */
	ViewFlipper viewFlipper;
	/**
	 * Child 1 holds the material list; child 2 is shown when a fetch throws and no materials are
	 * known.
	 */
	ViewFlipper layoutListFlipper;

	// The current grade and selected material
	int currentGrade = 11;
	/**
	 * Set by onItemClick and read when the dialog's add button is clicked, so an add always
	 * targets the last opened material.
	 */
	TeachingMaterial selectedMaterial;

	CourseAdapter courseAdapter;
	Handler handler = new CourseHandler(this);
	TmDbHelper database;

	// The following show the materials for different grades.
	HashMap<Integer, ArrayList<TeachingMaterial>> materialsByGrade = 
			new HashMap<Integer, ArrayList<TeachingMaterial>>();
	/**
	 * Per-grade buckets reused across loads: distributeByGrade clears and refills them, then puts
	 * these same list objects into materialsByGrade under ids 1 to 12, with collegeMaterials under
	 * 20.
	 */
	private ArrayList<TeachingMaterial> gradeElevenMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeTwelveMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeOneMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeTwoMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeThreeMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeFourMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeFiveMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeSixMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeSevenMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeEightMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeNineMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> gradeTenMaterials = new ArrayList<TeachingMaterial>();
	private ArrayList<TeachingMaterial> collegeMaterials = new ArrayList<TeachingMaterial>();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTopTitle("", R.drawable.title_input_back, 0,
				new AddCourseBackListener(this), 0, 0, null);

		inflater = LayoutInflater.from(this);
		mainActivityView = inflater.inflate(R.layout.activity_add_course, null, false);
		setContent(mainActivityView);

		// Created before initViews because initViews attaches it to the course list.
		courseAdapter = new CourseAdapter(AddCourseActivity.this);

		initViews();
	}

	/**
	 * Initializes the user interface.
	 */
	@SuppressWarnings("deprecation")
	private void initViews() {
		// Initializes the activity's view.
		tabGroup = (RadioGroup) mainActivityView.findViewById(R.id.rg_course_gradetype_tabs);
		courseListView = (ListView) mainActivityView.findViewById(R.id.lv_course);
		helpButton = (ImageView) mainActivityView.findViewById(R.id.iv_addcourse_help);

		// Initializes the listView header and dialog view.
		unitListHeader = inflater.inflate(R.layout.dialog_course_detail_listview_header, null);
		courseDetailDialog = new Dialog(this, R.style.myProgressDialog);
		getYiBiDialog = new Dialog(this, R.style.myProgressDialog);
		loadingImage = (ImageView) mainActivityView.findViewById(R.id.ivLoading);
		dialogView = inflater.inflate(R.layout.dialog_course_detail, null);
		btnAddCourse = (LinearLayout) dialogView.findViewById(R.id.ll_bottom_addcourse);
		titleView = (TextView) dialogView.findViewById(R.id.tv_unit_title);
		describeView = (TextView) unitListHeader.findViewById(R.id.tv_book_description_content);
		layoutListFlipper = (ViewFlipper) mainActivityView.findViewById(R.id.layoutListFlipper);
		layoutRefreshCourse = (RelativeLayout) mainActivityView.findViewById(R.id.layoutRefreshCourse);

		viewFlipper = (ViewFlipper) mainActivityView.findViewById(R.id.viewFlipper);
		database = TmDbHelper.getInstance(this);

		// Sizes the help banner to the screen width; see setScaledBackground.
		setScaledBackground(R.drawable.addcourse_help, helpButton);

		// Set click listeners.
		helpButton.setOnClickListener(this);

		// Check the first tab in the panel.
		((RadioButton) tabGroup.getChildAt(0)).setChecked(true);
		// Listen for tab changes.
		tabGroup.setOnCheckedChangeListener(this);
		btnAddCourse.setOnClickListener(this);
		layoutRefreshCourse.setOnClickListener(this);

		// Show the projects for the selected grade.
		courseListView.setAdapter(courseAdapter);
		// Click positions index straight into the current grade's list because this list has no
		// header views.
		courseListView.setOnItemClickListener(this);

		reload();
	}

	/**
	 * Scale the size of the given image.
	 * @param resId
	 * @param imageView
	 */
	@SuppressWarnings("deprecation")
	private void setScaledBackground(int resId, ImageView imageView) {
		Drawable backgroundDrawable = getResources().getDrawable(resId);

		// Compress to a lower quality with 50(range 0-100)      
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
		byte[] data = baos.toByteArray();
		BitmapFactory.decodeByteArray(data, 0, data.length);

		// Get the phone's window metrics.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int height = backgroundDrawable.getIntrinsicHeight();
		int width = backgroundDrawable.getIntrinsicWidth();
		// Keeps the image's aspect ratio at full screen width, and multiplying before dividing
		// keeps integer precision. A 400-wide, 300-high image on a 1080-pixel screen gives 300 *
		// 1080 / 400 = 810. A zero intrinsic width throws ArithmeticException.
		int scaledHeight = height * screenWidth / width;
		
		// Only two thirds of the scaled height is used, so 810 becomes 540, and the background
		// stretches to those bounds.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, scaledHeight * 2 / 3);
		params.setMargins(0, 0, 0, 0);
		imageView.setLayoutParams(params);

		imageView.setBackgroundDrawable(backgroundDrawable);
	}

	/**
	 * When an item is clicked, show the unit to the user.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list sits inside the reused dialogView, so every click finds the same ListView.
		unitListView = (ListView) dialogView.findViewById(R.id.lv_unit);
		// Adds the shared header only once; later clicks just change its text.
		if (unitListView.getHeaderViewsCount() <= 0) {
			unitListView.addHeaderView(unitListHeader);
		}
		ArrayList<String> units = new ArrayList<String>();

		// Uses the click position as an index into the current grade's list, the same list passed
		// to the course adapter by onCheckedChanged or showMaterials.
		selectedMaterial = materialsByGrade.get(currentGrade).get(position);
		ArrayList<TeachingUnit> tmUnits = selectedMaterial.getUnits();
		for (TeachingUnit tmUnit : tmUnits) {
			// Each unit row is its title, a space, then its description.
			units.add(tmUnit.getTitle() + " " + tmUnit.getDescription());
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				AddCourseActivity.this, R.layout.textview_simple_unit, R.id.tv_unit,
				units);
		unitListView.setAdapter(adapter);

		// Show the details of the material.
		titleView.setText(selectedMaterial.getName());
		describeView.setText(selectedMaterial.getDescription());
		DialogUtil.showDialog(courseDetailDialog, dialogView);
	}

	/**
	 * Only one tab is checked in the panel.
	 * Change the current grade data to load.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton checkedButton;
		int count = group.getChildCount();
		for (int i = 0; i < count; i++) {
			checkedButton = (RadioButton) group.getChildAt(i);
			if (checkedButton.isChecked()) {
				// Maps tab index to grade id: index 0 is grade 11, index 1 is grade 12, the last
				// tab is 20, and every tab in between is its index minus one, so index 2 is grade
				// 1 and index 5 is grade 4. These ids match the keys that distributeByGrade fills.
				if (i == 0) {
					currentGrade = 11;
				} else if (i == 1) {
					currentGrade = 12;
				} else if (i == count - 1) {
					currentGrade = 20;
				} else {
					currentGrade = i - 1;
				}
				break;
			}
		}

		// Before any distribution the lookup returns null, which updateEmptyView treats as empty.
		updateEmptyView(materialsByGrade.get(currentGrade));

		courseAdapter.setList(materialsByGrade.get(currentGrade));
	}

	/**
	 * Checks new material information from server for updates.
	 * Add the materials that need updates to the adapter, and update
	 * the database.
	 */
	void fetchMaterials(ArrayList<TeachingMaterial> currentMaterials) {
		// The spinner is shown only when existing materials are being refreshed.
		if (currentMaterials != null && currentMaterials.size() > 0) {
			// If there is no data, the default will be on the loading page.
			showProgress("");
		}

		try {
			// The list currently shown travels with the callback.
			ApiClient.getAllCourses(new MaterialsRequestCallback(AddCourseActivity.this,
					currentMaterials));
		} catch (NetWorkException e) {
			e.printStackTrace();
			dismissProgress();
			showToast(e.getErrorMessage());
			// With nothing to show, switches the list flipper to child 2 rather than leaving the
			// loading page up.
			if (currentMaterials == null || currentMaterials.size() == 0) {
				showFlipperChild(layoutListFlipper, 2);
			}
		}
	}

	/**
	 * Show the empty course view for no local data or check error.
	 */
	void updateEmptyView(ArrayList<TeachingMaterial> materials) {
		// Null and empty lists both count as having no data.
		if (materials == null || materials.size() == 0) {
			showFlipperChild(viewFlipper, 1);
		} else {
			showFlipperChild(viewFlipper, 0);
		}
	}

	/**
	 * Show course to user.
	 */
	void showMaterials(ArrayList<TeachingMaterial> materials) {
		// Makes the list flipper visible and shows child 1, the list page.
		layoutListFlipper.setVisibility(View.VISIBLE);
		showFlipperChild(layoutListFlipper, 1);

		// Distribute the materials by grade.
		distributeByGrade(materials);

		updateEmptyView(materialsByGrade.get(currentGrade));
		// Set up information adapter.
		courseAdapter.setList(materialsByGrade.get(currentGrade));
		courseListView.setAdapter(courseAdapter);

		// Each display of materials is followed by a server check that passes these same
		// materials.
		fetchMaterials(materials);
	}

	/**
	 * Loads the course information in the background.
	 */
	private void reload() {
		// Each call makes a new single-thread executor. shutdown lets the submitted task finish
		// and then lets the thread end, so every reload gets its own thread.
		ExecutorService e = Executors.newSingleThreadExecutor();
		e.submit(new FetchMaterialsTask(AddCourseActivity.this));
		e.shutdown();
	}
	
	/**
	 * Also clears the map, so no old key remains before distributeByGrade puts the lists back.
	 */
	private void clearGradeLists() {
		// Clear the lists.
		materialsByGrade.clear();
		gradeElevenMaterials.clear();
		gradeTwelveMaterials.clear();
		gradeOneMaterials.clear();
		gradeTwoMaterials.clear();
		gradeThreeMaterials.clear();
		gradeFourMaterials.clear();
		gradeFiveMaterials.clear();
		gradeSixMaterials.clear();
		gradeSevenMaterials.clear();
		gradeEightMaterials.clear();
		gradeNineMaterials.clear();
		gradeTenMaterials.clear();
		collegeMaterials.clear();
	}
	
	final void distributeByGrade(ArrayList<TeachingMaterial> materials) {
		// Clearing first makes a repeated load replace the lists instead of appending to them;
		// materials must not be null.
		clearGradeLists();

		for (TeachingMaterial material : materials) {
			// Materials whose grade id is not 1 to 12 or 20 match no case and are dropped.
			switch (material.getGradeId()) {
			case 10:
				gradeTenMaterials.add(material);
				break;
			case 11:
				gradeElevenMaterials.add(material);
				break;
			case 12:
				gradeTwelveMaterials.add(material);
				break;
			case 20:
				collegeMaterials.add(material);
				break;
			case 1:
				gradeOneMaterials.add(material);
				break;
			case 2:
				gradeTwoMaterials.add(material);
				break;
			case 3:
				gradeThreeMaterials.add(material);
				break;
			case 4:
				gradeFourMaterials.add(material);
				break;
			case 5:
				gradeFiveMaterials.add(material);
				break;
			case 6:
				gradeSixMaterials.add(material);
				break;
			case 7:
				gradeSevenMaterials.add(material);
				break;
			case 8:
				gradeEightMaterials.add(material);
				break;
			case 9:
				gradeNineMaterials.add(material);
				break;
			}
		}

		// Add materials for different grades to the maps.
		materialsByGrade.put(1, gradeOneMaterials);
		// Every id is put even when its list is empty, so after a distribution the lookups for
		// these thirteen ids never return null.
		materialsByGrade.put(2, gradeTwoMaterials);
		materialsByGrade.put(3, gradeThreeMaterials);
		materialsByGrade.put(4, gradeFourMaterials);
		materialsByGrade.put(5, gradeFiveMaterials);
		materialsByGrade.put(6, gradeSixMaterials);
		materialsByGrade.put(7, gradeSevenMaterials);
		materialsByGrade.put(8, gradeEightMaterials);
		materialsByGrade.put(9, gradeNineMaterials);
		materialsByGrade.put(10, gradeTenMaterials);
		materialsByGrade.put(20, collegeMaterials);
		materialsByGrade.put(11, gradeElevenMaterials);
		materialsByGrade.put(12, gradeTwelveMaterials);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// When the help icon is clicked, open browser.
		case R.id.iv_addcourse_help:
			Uri uri = Uri
					.parse("");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.setClassName("com.android.browser",
					"com.android.browser.BrowserActivity");
			try {
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
			break;
		// Closes the detail dialog, shows progress, then sends the selected material's id as a
		// string, with AddCourseCallback receiving the result.
		case R.id.ll_bottom_addcourse:
			DialogUtil.dismissDialog(courseDetailDialog);
			showProgress("");
			try {
				ApiClient.exchange(new AddCourseCallback(AddCourseActivity.this), 
						String.valueOf(selectedMaterial.getMaterialId()), "");
			} catch (NetWorkException e) {
				e.printStackTrace();
				dismissProgress();
				showToast(e.getErrorMessage());
			}
			break;
		case R.id.layoutRefreshCourse:
			// Runs the same background load as at startup.
			reload();
			break;
		case R.id.btn_how_get_yibi:
			DialogUtil.dismissDialog(getYiBiDialog);
			go(HowGetYiBiActivity.class);
			break;
		}
	}

	void showFlipperChild(ViewFlipper flipper, int child) {
		// Showing child 0 of either flipper restarts the loading animation; the cast requires
		// loading_animation to be an AnimationDrawable.
		if (child == 0) {
			loadingImage.setImageResource(R.drawable.loading_animation);
			// Start loading.
			animation = (AnimationDrawable) loadingImage.getDrawable();
			animation.start();
		}

		flipper.setDisplayedChild(child);
	}
}
