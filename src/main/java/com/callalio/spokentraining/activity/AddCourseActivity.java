/*
 * Shows a catalogue of teaching materials split into grade tabs, and lets the user add a material
 * through a dialog. At startup a background executor loads cached materials from the local
 * database and posts the result to the handler: with no cache it shows the loading page and
 * fetches from the network, otherwise it shows the cache at once and then refreshes from the
 * network. Each load passes through sortData, which rebuilds the per-grade buckets and the GradeTM
 * map keyed by grade id. currentGradeId picks which bucket the adapter shows. The buy button sends
 * an exchange request for the material last opened in the dialog and saves the added flag locally.
 */
package com.callalio.spokentraining.activity;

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
import android.os.Message;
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.adapter.CourseAdapter;
import com.callalio.spokentraining.activity.common.TitleActivity;
import com.callalio.spokentraining.database.TmDbHelper;
import com.callalio.spokentraining.exception.RequestException;
import com.callalio.spokentraining.exception.ResponseException;
import com.callalio.spokentraining.model.TeachingMaterial;
import com.callalio.spokentraining.model.TeachingUnit;
import com.callalio.spokentraining.network.ApiClient;
import com.callalio.spokentraining.network.ResponseParser;

import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Acts as its own listener for clicks, list rows and tab changes, so onClick tells its sources
 * apart by view id.
 */
public class AddCourseActivity extends TitleActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Handler message code: the local cache was empty, so fetch from the network.
     */
    private static final int CONN_NET_WORK = 1;
    /**
     * Handler message code: the local cache has data, which is carried in msg.obj.
     */
    private static final int GET_FROM_LOCAL = 2;
    /**
     * Starts at 11 to match the first tab, which init checks before any listener is attached.
     */
    int currentGradeId = 11;

    /**
     * Child 0 is the loading animation and child 1 the course content. Child 2 is shown when
     * nothing could be loaded and no cached data exists.
     */
    ViewFlipper viewFlipper;
    /**
     * Child 0 holds the course list and child 1 is shown when the selected grade has no materials.
     */
    ViewFlipper viewFlipperDisplay;
    TmDbHelper teachingMaterialDb;
    CourseAdapter courseAdapter;
    TeachingMaterial teachingMaterial;

    private RadioGroup courseSort;
    private ListView courseList;
    private ImageView titleImg;
    private Dialog dialogTip;
    private Dialog dialogBuyJudge;
    private ImageView animationIv;
    private RelativeLayout noneNetWorkLayout;

    private AnimationDrawable animationDrawable;
    private LayoutInflater inflater;
    private View view;

    private View dialogView;
    private LinearLayout buy;
    private TextView dialogTMTitle;
    private View dialogHeaderView;
    private TextView dialogTMDescription;
    private ListView dialogUnits;

    /**
     * Needs view, inflater and courseAdapter, so onCreate must set these before calling it. It
     * ends by starting the data load.
     */
    private void init() {
        courseSort = (RadioGroup)view.findViewById(R.id.course_sort);
        courseList = (ListView)view.findViewById(R.id.course_list);
        titleImg = (ImageView)view.findViewById(R.id.title_img);
        dialogHeaderView = inflater.inflate(R.layout.dialog_course_header, null);
        dialogTip = new Dialog(this, R.style.QuestionDialog);
        dialogBuyJudge = new Dialog(this, R.style.QuestionDialog);
        animationIv = (ImageView)view.findViewById(R.id.animationIv);
        dialogView = inflater.inflate(R.layout.dialog_course, null);
        buy = (LinearLayout)dialogView.findViewById(R.id.buy);
        dialogTMTitle = (TextView)dialogView.findViewById(R.id.dialog_title);
        dialogTMDescription = (TextView)dialogHeaderView.findViewById(R.id.textViewDescription);
        viewFlipper = (ViewFlipper)view.findViewById(R.id.viewFlipper);
        noneNetWorkLayout = (RelativeLayout)view.findViewById(R.id.noNetWorkLayout);
        viewFlipperDisplay = (ViewFlipper)view.findViewById(R.id.hasDateViewFlipper);
        teachingMaterialDb = TmDbHelper.getInstance(this);

        // Sizes the banner image to the screen width before any data arrives.
        setNewImg(R.drawable.img_item_course, titleImg);
        titleImg.setOnClickListener(this);
        ((RadioButton)courseSort.getChildAt(0)).setChecked(true);
        courseSort.setOnCheckedChangeListener(this);
        buy.setOnClickListener(this);
        noneNetWorkLayout.setOnClickListener(this);

        // The adapter starts empty and is filled later through setList once sortData has built the
        // buckets.
        courseList.setAdapter(courseAdapter);
        courseList.setOnItemClickListener(this);

        getCourseDataInitView();
    }

    /**
     * Sets the drawable as the view background and sizes the view from the screen width and the
     * image's aspect ratio. The height is cut to two thirds of the scaled height.
     */
    private void setNewImg(int resId, ImageView view) {
        LinearLayout.LayoutParams params;
        int w;
        int h;
        Drawable img = getActivity().getResources().getDrawable(resId);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        Bitmap thumbnailBitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        // Example: a 720x480 drawable on a 1080-pixel-wide screen gives h = 480*1080/720 = 720,
        // and the layout height is 720*2/3 = 480. Integer division truncates. An intrinsic width
        // of 0 would throw ArithmeticException.
        w = mDisplayMetrics.widthPixels;
        int originW = img.getIntrinsicWidth();
        int originH = img.getIntrinsicHeight();
        h = (originH * w) / originW;
        params = new LinearLayout.LayoutParams(w, h * 2 / 3);
        params.setMargins(0, 0, 0, 0);
        view.setLayoutParams(params);
        view.setBackgroundDrawable(img);
    }

    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper.
     * This lets the executor threads hand results back for UI updates.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONN_NET_WORK:
                    viewFlipper.setVisibility(View.VISIBLE);
                    showView(viewFlipper, 0);
                    // A null argument tells getDataFromNet there is no fallback data. Any network
                    // error therefore leads to flipper child 2.
                    getDataFromNet(null);
                    break;
                case GET_FROM_LOCAL:
                    // The list comes from teachingMaterialDb.loadItems on the executor thread.
                    displayLocalData((ArrayList< TeachingMaterial >) msg.obj);
                    break;
            }
        }
    };

    /**
     * Fills the shared dialog with the units of the tapped material and shows it. It also stores
     * that material in teachingMaterial for the buy button.
     */
    @Override
    public void onItemClick(AdapterView< ? > parent, View itemView, int position, long id) {
        dialogUnits = (ListView)dialogView.findViewById(R.id.dialog_units);

        // dialogView is reused on every click, so the header is added only the first time. Adding
        // it again would stack duplicate headers.
        if (dialogUnits.getHeaderViewsCount() <= 0)
            dialogUnits.addHeaderView(dialogHeaderView);

        // The row position indexes the bucket of the current grade, which is the same list last
        // handed to courseAdapter.setList.
        teachingMaterial = ((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId)).get(position);
        ArrayList< TeachingUnit > units = teachingMaterial.getUnits();
        ArrayList< String > tmstrings = new ArrayList< String >();
        // Each unit becomes one line of the form "title description".
        for (TeachingUnit unit : units)
            tmstrings.add(unit.getTitle() + " " + unit.getDescription());

        dialogUnits.setAdapter(new ArrayAdapter< String >(this, R.layout.dialog_course_item_layout, R.id.textViewTitle, tmstrings));

        dialogTMTitle.setText(teachingMaterial.getName());
        dialogTMDescription.setText(teachingMaterial.getDescription());

        dialogTip.setContentView(dialogView);
        dialogTip.show();
    }

    /**
     * Maps the checked tab to a grade id, switches between the list and the empty state, and hands
     * that grade's bucket to the adapter.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            RadioButton button = (RadioButton)group.getChildAt(i);
            if (button.isChecked()) {
                // The first two tabs are the exam courses, the last one the out-of-school courses,
                // the tabs in between map to grade ids
                if (i == 0) {
                    currentGradeId = 11;
                } else if (i == 1) {
                    currentGradeId = 12;
                } else if (i == count - 1) {
                    currentGradeId = 20;
                } else {
                    // Example: tab index 2 gives grade 1 and index 3 gives grade 2. Index 1 is
                    // caught earlier and maps to 12.
                    currentGradeId = i - 1;
                }
                break;
            }
        }

        // Returns null before the first sortData has run. The null check below then shows the
        // empty state.
        ArrayList< TeachingMaterial > data = ((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId));

        if (data == null || data.size() == 0) {
            showView(viewFlipperDisplay, 1);
        } else {
            showView(viewFlipperDisplay, 0);
        }
        courseAdapter.setList(((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId)));
    }

    /**
     * Sets a back button in the title bar that finishes the activity, inflates the course layout
     * into the content area, and only then runs init.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTopTitle("", R.drawable.title_back, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }, 0, 0, null);

        inflater = LayoutInflater.from(this);
        view = inflater.inflate(R.layout.fragment_course, null, false);
        setContent(view);

        courseAdapter = new CourseAdapter(this);

        init();
    }

    /**
     * data is the cached list already on screen, or null. It serves as the fallback whenever the
     * request or its parsing fails.
     */
    final void getDataFromNet(final ArrayList< TeachingMaterial > data) {
        // The progress dialog appears only when cached data is shown. Without a cache, flipper
        // child 0 with its animation already indicates loading.
        if (data != null && data.size() > 0)
            showProgress("");
        try {
            ApiClient.getAllCourses(new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    try {
                        final ArrayList< TeachingMaterial > list = ResponseParser.parseCourseList(content);

                        // An empty server list shows the empty state without touching the database
                        // or the buckets.
                        if (list == null || list.size() == 0) {
                            dismissProgress();
                            showView(viewFlipperDisplay, 1);
                        } else {
                            // Saves the fresh list off the UI thread. The progress dialog is
                            // dismissed from this thread only after the save has finished.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    teachingMaterialDb.saveItems(list);
                                    dismissProgress();
                                }
                            }).start();
                            // Sorts the fresh list at once, while the save is still running, so
                            // the UI does not wait for the database.
                            sortData(list);
                            showView(viewFlipper, 1);
                            displayInitData((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId));
                            courseAdapter.setList(((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId)));
                        }
                    } catch (JSONException e) {
                        // A parse failure falls back to the cached data when there is any,
                        // otherwise to flipper child 2.
                        e.printStackTrace();
                        dismissProgress();
                        if (data == null || data.size() == 0) {
                            showView(viewFlipper, 2);
                        } else {
                            viewFlipper.setVisibility(View.VISIBLE);
                            showView(viewFlipper, 1);
                            sortData(data);
                            displayInitData((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId));
                            courseAdapter.setList(((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId)));
                        }
                    } catch (ResponseException e) {
                        e.printStackTrace();
                        dismissProgress();
                        showToast(e.getErrorMessage());
                        if (data == null || data.size() == 0) {
                            showView(viewFlipper, 2);
                        } else {
                            viewFlipper.setVisibility(View.VISIBLE);
                            showView(viewFlipper, 1);
                            sortData(data);
                            displayInitData((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId));
                            courseAdapter.setList(((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId)));
                        }
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    dismissProgress();
                    showToast("");
                    if (data == null || data.size() == 0) {
                        showView(viewFlipper, 2);
                    } else {
                        viewFlipper.setVisibility(View.VISIBLE);
                        showView(viewFlipper, 1);
                        sortData(data);
                        displayInitData((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId));
                        courseAdapter.setList(((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId)));
                    }
                }
            });
        } catch (RequestException e) {
            // The request was not sent. With cached data, the display set up by displayLocalData
            // stays as it is.
            e.printStackTrace();
            dismissProgress();
            showToast(e.getErrorMessage());
            if (data == null || data.size() == 0) {
                showView(viewFlipper, 2);
            }
        }
    }

    /**
     * Only switches viewFlipperDisplay between the list and the empty state. The adapter list is
     * set by the callers.
     */
    private void displayInitData(ArrayList< TeachingMaterial > data) {
        if (data == null || data.size() == 0)
            showView(viewFlipperDisplay, 1);
        else
            showView(viewFlipperDisplay, 0);
    }

    /**
     * Shows the cached materials at once, then calls getDataFromNet with the same list. The
     * network result replaces the cache, and a failure keeps it.
     */
    final void displayLocalData(ArrayList< TeachingMaterial > data) {
        viewFlipper.setVisibility(View.VISIBLE);
        showView(viewFlipper, 1);
        sortData(data);
        ArrayList< TeachingMaterial > list = ((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId));
        if (list == null || list.size() == 0) {
            showView(viewFlipperDisplay, 1);
        } else {
            showView(viewFlipperDisplay, 0);
        }
        courseAdapter.setList(((ArrayList< TeachingMaterial >)GradeTM.get(currentGradeId)));
        courseList.setAdapter(courseAdapter);
        getDataFromNet(data);
    }

    /**
     * Reads the database off the UI thread and reports through the handler: CONN_NET_WORK when
     * empty, GET_FROM_LOCAL with the list otherwise.
     */
    private void getCourseDataInitView() {
        ExecutorService s = Executors.newSingleThreadExecutor();
        s.submit(new Runnable() {

            @Override
            public void run() {
                ArrayList< TeachingMaterial > data = teachingMaterialDb.loadItems();
                if (data == null || data.size() == 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = CONN_NET_WORK;
                    handler.sendMessage(msg);
                } else {
                    Message msg = handler.obtainMessage();
                    msg.what = GET_FROM_LOCAL;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * One bucket per grade id, refilled by sortData. Each list keeps its identity across loads
     * because it is cleared rather than replaced.
     */
    private ArrayList< TeachingMaterial > gaokaoTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > zhongkaoTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > oneTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > twoTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > threeTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > fourTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > fiveTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > sixTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > sevenTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > eightTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > nineTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > highTM = new ArrayList< TeachingMaterial >();
    private ArrayList< TeachingMaterial > outScoolTM = new ArrayList< TeachingMaterial >();

    /**
     * Raw map from Integer grade id to its bucket. int keys are autoboxed both in put and in get,
     * so GradeTM.get(currentGradeId) finds the entries.
     */
    HashMap GradeTM = new HashMap();

    /**
     * Runs before each sort, so a repeated load does not append duplicates to the buckets.
     */
    private void clearCacheData() {
        GradeTM.clear();
        gaokaoTM.clear();
        zhongkaoTM.clear();
        oneTM.clear();
        twoTM.clear();
        threeTM.clear();
        fourTM.clear();
        fiveTM.clear();
        sixTM.clear();
        sevenTM.clear();
        eightTM.clear();
        nineTM.clear();
        highTM.clear();
        outScoolTM.clear();
    }

    /**
     * Places each material in the bucket for its grade id. Materials whose id is not among 1 to 12
     * or 20 are dropped. After the loop, all thirteen buckets are put into GradeTM, including
     * empty ones.
     */
    final void sortData(ArrayList< TeachingMaterial > data) {
        clearCacheData();
        for (TeachingMaterial teachingMaterial : data) {
            switch (teachingMaterial.getGradeId()) {
                case 1:
                    oneTM.add(teachingMaterial);
                    break;
                case 2:
                    twoTM.add(teachingMaterial);
                    break;
                case 3:
                    threeTM.add(teachingMaterial);
                    break;
                case 4:
                    fourTM.add(teachingMaterial);
                    break;
                case 5:
                    fiveTM.add(teachingMaterial);
                    break;
                case 6:
                    sixTM.add(teachingMaterial);
                    break;
                case 7:
                    sevenTM.add(teachingMaterial);
                    break;
                case 8:
                    eightTM.add(teachingMaterial);
                    break;
                case 9:
                    nineTM.add(teachingMaterial);
                    break;
                case 10:
                    highTM.add(teachingMaterial);
                    break;
                case 11:
                    gaokaoTM.add(teachingMaterial);
                    break;
                case 12:
                    zhongkaoTM.add(teachingMaterial);
                    break;
                case 20:
                    outScoolTM.add(teachingMaterial);
                    break;
            }
        }
        GradeTM.put(1, oneTM);
        GradeTM.put(2, twoTM);
        GradeTM.put(3, threeTM);
        GradeTM.put(4, fourTM);
        GradeTM.put(5, fiveTM);
        GradeTM.put(6, sixTM);
        GradeTM.put(7, sevenTM);
        GradeTM.put(8, eightTM);
        GradeTM.put(9, nineTM);
        GradeTM.put(10, highTM);
        GradeTM.put(20, outScoolTM);
        GradeTM.put(11, gaokaoTM);
        GradeTM.put(12, zhongkaoTM);
    }

    /**
     * Handles the banner, the retry layout, the buy button and the learnToBuy view, chosen by view
     * id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_img:
                Uri uri = Uri.parse("");
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                try {
                    startActivity(it);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            // Retry repeats the startup load through the same database check and handler messages.
            case R.id.noNetWorkLayout: {
                ExecutorService s = Executors.newSingleThreadExecutor();
                s.submit(new Runnable() {

                    @Override
                    public void run() {
                        ArrayList< TeachingMaterial > data = teachingMaterialDb.loadItems();
                        if (data == null || data.size() == 0) {
                            Message msg = handler.obtainMessage();
                            msg.what = CONN_NET_WORK;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = GET_FROM_LOCAL;
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }

                    }
                });
            }
                break;
            // Closes the course dialog and shows progress while the exchange request runs for the
            // material stored by onItemClick.
            case R.id.buy:
                if (dialogTip != null)
                    dialogTip.dismiss();
                showProgress("");
                try {
                    ApiClient.exchange(new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String content) {
                            dismissProgress();
                            try {
                                boolean isOk = ResponseParser.isNullableOk(content);
                                // Only a successful response changes state. A false result
                                // dismisses the progress dialog and does nothing else.
                                if (isOk) {
                                    Toast.makeText(AddCourseActivity.this, "添加课程成功", Toast.LENGTH_LONG).show();
                                    // Updates the in-memory material first, so
                                    // notifyDataSetChanged shows it as added before the database
                                    // write finishes.
                                    teachingMaterial.setAdded(isOk);
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            teachingMaterialDb.updateAdded(teachingMaterial.isAdded(), teachingMaterial.getMaterialId());
                                        }
                                    }).start();
                                    courseAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (ResponseException e) {
                                e.printStackTrace();
                                // A server-reported error is shown to the user, while a JSON parse
                                // error is only logged.
                                showToast(e.getErrorMessage());
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            dismissProgress();
                            showToast("");
                        }
                    }, String.valueOf(teachingMaterial.getMaterialId()), "");
                } catch (RequestException e) {
                    e.printStackTrace();
                    dismissProgress();
                    showToast(e.getErrorMessage());
                }
                break;
            // Closes dialogBuyJudge if it exists and opens HowGetYiBiActivity.
            case R.id.learnToBuy:
                if (dialogBuyJudge != null)
                    dialogBuyJudge.dismiss();
                go(HowGetYiBiActivity.class);
                break;
        }
    }

    /**
     * Shows the child at index id of the given flipper. Index 0 reloads and restarts the loading
     * animation on animationIv, whichever flipper is passed.
     */
    final void showView(ViewFlipper flipper, int id) {
        if (id == 0) {
            animationIv.setImageResource(R.drawable.load_data_animation);
            animationDrawable = (AnimationDrawable)animationIv.getDrawable();
            animationDrawable.start();
        }
        flipper.setDisplayedChild(id);
    }
}
