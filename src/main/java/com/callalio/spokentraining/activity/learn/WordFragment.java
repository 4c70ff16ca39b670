/*
 * Runs a spelling drill for one sentence. The English text is split into single characters, and
 * one underlined input box is built for each; box i is checked against character i. The Chinese
 * line can be shown or hidden, and that choice is saved in prefs. The sentence audio plays through
 * AudioRecorder once the view is ready and the fragment is visible, and stops when the fragment is
 * hidden. Submitting locks the boxes, colours each character, and shows an animated mark with a
 * sound. It also updates practice/right/wrong counters that are stored in prefs per user, book,
 * unit and sentence.
 */
package com.callalio.spokentraining.activity.learn;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callalio.spokentraining.MyApplication;
import com.callalio.spokentraining.R;
import com.callalio.spokentraining.activity.common.LazyBaseFragment;
import com.callalio.spokentraining.model.AppConfig;
import com.callalio.spokentraining.model.User;
import com.callalio.spokentraining.util.AudioRecorder;
import com.callalio.spokentraining.util.DensityUtil;
import com.callalio.spokentraining.util.FileUtil;
import com.callalio.spokentraining.util.PrefsHelper;
import com.callalio.spokentraining.view.CircleProgress;
import com.callalio.spokentraining.view.UnderLineEditText;

import java.util.ArrayList;

/**
 * <p>词汇练习的fragment</p>
 *
 */
public class WordFragment extends LazyBaseFragment implements View.OnClickListener {


    Activity activity;
    /**
     * One handler instance is shared by the progress ring and by every AudioRecorder.play call
     * from this fragment.
     */
    private Handler handler = new WordFragmentHandler(this);
    private TextView practiceCountText;
    private TextView rightCountText;
    private TextView wrongCountText;
    private ImageView chineseToggle;
    /**
     * The true default is overwritten from the "chinese" pref (default false) in loadCounts and
     * loadData before it is used.
     */
    private boolean showChinese=true;
    private TextView chineseText;
    private TextView englishText;
    private ImageView resultImage;
    private LinearLayout chineseContainer;
    private Button submitButton;
    /**
     * Holds one-character strings that index-match the inputs list, so the comparison at submit
     * walks both lists with the same i.
     */
    private String[] englishChars;
    ArrayList<UnderLineEditText> inputs;
    private LinearLayout inputContainer;
    private int resultSoundId;
    /**
     * Decides what the submit button does: false means check the answer, true means clear the
     * boxes for a redo.
     */
    private boolean submitted=false;
    private int practiceCount=0;
    private int rightCount=0;
    private int wrongCount=0;
    private PrefsHelper prefs;
    private String bookId;
    private String unitId;
    private User user;
    private AppConfig sentence;
    private FrameLayout videoLayout;
    CircleProgress videoProgress;
    ImageView videoStopImage;
    boolean videoPlaying;
    /**
     * Set only at the end of initViews, so a loadData call that arrives before the views exist
     * does nothing.
     */
    private boolean viewReady=false;

    /**
     * Packs the sentence (Serializable), bookId and unitId into the arguments; initViews reads
     * them back under the same three keys.
     */
    public static WordFragment newInstance(AppConfig sentence,String bookId,String unitId){
        WordFragment fragment = new WordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("bookId",bookId);
        bundle.putString("unitId",unitId);
        bundle.putSerializable("sentence",sentence);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so prefs and user are set by the time initViews calls
        // loadCounts.
        prefs = PrefsHelper.getInstance(activity);
        user = MyApplication.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_word, container, false);
        initViews(view);
        return view;
    }

    @Override
    protected void loadData() {
        // Needs both the inherited visible flag and viewReady, since it touches views and starts
        // playback.
        if(visible&&viewReady){
            showChinese=prefs.getBoolean("chinese", false);
            updateChineseToggle(chineseToggle,showChinese);

            if(showChinese){
                chineseText.setVisibility(View.VISIBLE);
                chineseText.setText(""+sentence.getChinese());
            }else{
                chineseText.setVisibility(View.INVISIBLE);
            }

            String videoPath=sentence.getAudioName();
            String pathLocal=FileUtil.getAudioPath(bookId, unitId, videoPath);
            // Audio starts on every pass that meets the condition above, not only on a tap.
            playVideo(pathLocal);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void onHidden(){
        super.onHidden();
        // Stops playback so the sentence audio does not keep going after the page is hidden.
        if(videoPlaying){
            stopVideo();
        }
    }

    /**
     * <p>初始化控件</p>
     *
     * @param view
     */
    private void initViews(View view) {
        bookId=getArguments().getString("bookId");
        unitId=getArguments().getString("unitId");
        sentence = (AppConfig) getArguments().getSerializable("sentence");
        // The lookahead splits between every pair of characters, so "cat" becomes ["c","a","t"],
        // and a space becomes its own one-character box.
        englishChars=sentence.getEnglish().split("(?!^)");
        practiceCountText = (TextView) view.findViewById(R.id.word_total_count);
        rightCountText = (TextView) view.findViewById(R.id.word_right_count);
        wrongCountText = (TextView) view.findViewById(R.id.word_wrong_count);
        chineseToggle = (ImageView) view.findViewById(R.id.word_chinese_toggle);
        chineseText = (TextView) view.findViewById(R.id.word_chinese_text);
        englishText = (TextView) view.findViewById(R.id.word_english_text);
        resultImage = (ImageView) view.findViewById(R.id.word_result_image);
        chineseContainer = (LinearLayout) view.findViewById(R.id.word_chinese_container);
        submitButton = (Button) view.findViewById(R.id.word_submit_button);
        videoLayout = (FrameLayout) view.findViewById(R.id.word_video_layout);
        videoProgress = (CircleProgress) view.findViewById(R.id.word_video_progress);
        videoStopImage = (ImageView) view.findViewById(R.id.word_video_stop_image);
        inputContainer = (LinearLayout) view.findViewById(R.id.word_english_input_container);

        videoProgress.setTaskHandler(handler);

        buildInputs();

        loadCounts();

        bindClickListeners();

        // The flag is raised only after every view is found and the boxes are built, so the
        // loadData call below passes its view check.
        viewReady=true;
        loadData();
    }

    /**
     * <p>为每个字母创建一个下划线输入框</p>
     */
    private void buildInputs() {
        inputs=new ArrayList<UnderLineEditText>();
        for(int i=0;i<englishChars.length;i++){
            UnderLineEditText input=new UnderLineEditText(activity);
            input.setLineColor(Color.parseColor("#d2d2d2"));//设置下划线颜色
            input.setLine2BottomHeight(6);
            input.setTextColor(Color.parseColor("#d2d2d2"));//输入文字颜色
            // Each box is as wide as its expected character drawn in the box's own paint, plus
            // padding, so a narrow "i" gets a narrower box than a "w".
            int textWidth=(int) input.getPaint().measureText(englishChars[i], 0, englishChars[i].length());
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(textWidth+input.getPaddingLeft()
                    +input.getPaddingRight(), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(DensityUtil.dip2px(activity, 7), 0, DensityUtil.dip2px(activity, 7), 0);
            input.setLayoutParams(lp);
            // Caps input at the expected character's length, one character here; submitAnswer
            // relies on this when it indexes englishChars[i] per position.
            input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(englishChars[i].length()) });//长度
            input.setSingleLine(true);//单行
            // The watcher gets the box index and the expected character, so it can tell which
            // position changed.
            input.addTextChangedListener(new WordTextWatcher(this,i,englishChars[i],input));
            inputContainer.addView(input);//容器
            inputs.add(input);//集合
        }
    }

    /**
     * <p>给指定区间设置文字颜色</p>
     *
     * @param spannable
     * @param color
     * @param start
     * @param end
     */
    private void setColorSpan(Spannable spannable, String color, int start, int end) {
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }

    /**
     * <p>根据boolean改变图标，并保存是否显示中文</p>
     *
     * @param toggle
     * @param bool
     */
    private void updateChineseToggle(ImageView toggle,boolean bool){
        // Besides swapping the icon and visibility, this writes the choice under the global
        // "chinese" key, which has no user or sentence prefix.
        if(bool){//true
            toggle.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hollow_open));
            chineseText.setVisibility(TextView.VISIBLE);
        }else{//false
            toggle.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hollow_close));
            chineseText.setVisibility(TextView.INVISIBLE);
        }
        prefs.putBoolean("chinese", bool);
    }

    /**
     * <p>加载数据</p>
     */
    private void loadCounts() {
        // The key is built by plain concatenation; for example uid "7", book "12", unit "3",
        // sentence "4" gives "71234_word_practice_count".
        practiceCount=prefs.getInt(user.getUid()+bookId+unitId+sentence.getId()+"_word_practice_count");
        rightCount=prefs.getInt(user.getUid()+bookId+unitId+sentence.getId()+"_word_right_count");
        wrongCount=prefs.getInt(user.getUid()+bookId+unitId+sentence.getId()+"_word_wrong_count");
        englishText.setText(sentence.getEnglish());
        practiceCountText.setText(""+practiceCount);
        rightCountText.setText(""+rightCount);
        wrongCountText.setText(""+wrongCount);
        showChinese=prefs.getBoolean("chinese", false);
        chineseText.setText(""+sentence.getChinese());
        updateChineseToggle(chineseToggle,showChinese);
        // submitted is a fragment field, so a recreated view still gets the label that matches the
        // current state.
        if(submitted){
            submitButton.setText("重做");
        }else{
            submitButton.setText("提交");
        }

    }

    /**
     * <p>监听</p>
     */
    private void bindClickListeners() {
        chineseToggle.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if(activity!=null){
            this.activity=null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.word_chinese_toggle://按钮

                // Flips and persists in one step, so the next fragment to load reads the new
                // preference.
                showChinese= !showChinese;
                updateChineseToggle(chineseToggle,showChinese);

                break;
            case R.id.word_submit_button:
                toggleSubmit();
                break;
            case R.id.word_video_layout:
                // The same tap area starts or stops the sentence audio, depending on the
                // videoPlaying flag.
                if(videoPlaying){
                    stopVideo();
                }else{
                    String videoPath=sentence.getAudioName();
                    String pathLocal=FileUtil.getAudioPath(bookId, unitId, videoPath);
                    playVideo(pathLocal);
                }

                break;

            default:
                break;
        }

    }

    /**
     * <p>已提交时重置输入，否则提交答案</p>
     */
    private void toggleSubmit() {
        // Redo path: clears each box, restores the grey text colour, re-enables typing, and hides
        // the result mark and the Chinese area.
        if(submitted){
            //清空
            for(EditText input:inputs){
                input.setText("");
                input.setTextColor(Color.parseColor("#d2d2d2"));
                input.setEnabled(true);
                input.setInputType(InputType.TYPE_CLASS_TEXT);
            }
            resultImage.setVisibility(ImageView.GONE);
            chineseContainer.setVisibility(ImageView.INVISIBLE);

            submitted=false;
            submitButton.setText("提交");
        }else{
            submitAnswer();
        }

    }

    /**
     * 提交答案
     */
    private void submitAnswer() {
        // Submit path: the boxes are locked first so the answer cannot change while it is scored
        // and coloured.
        submitted = true;//单词标记为已提交
        submitButton.setText("重做");
        resultImage.setVisibility(ImageView.VISIBLE);
        chineseContainer.setVisibility(ImageView.VISIBLE);
        //关闭输入框可操作性
        for(EditText input:inputs){
            input.setEnabled(false);
            input.setInputType(InputType.TYPE_NULL);
        }

        // Practice always goes up by one, and exactly one of right or wrong goes up with it, so
        // the saved counts keep practice = right + wrong.
        practiceCount ++;//练习次数+1
        boolean passed = true;//标记所有输入框的提交均正确
        // Stops at the first empty or different box; equals is case-sensitive, so "A" typed for
        // "a" counts as wrong.
        for (int i = 0; i < inputs.size(); i++) {
            String inputText=inputs.get(i).getText().toString();
            if(TextUtils.isEmpty(inputText)){
                passed = false;
                break;
            }else{
                if(!inputText.equals(englishChars[i])){
                    passed = false;
                    break;
                }
            }
        }
        if (passed) {
            rightCount ++;
            // The right mark is 136x98 dp and the wrong mark 114x81 dp; both are centred at the
            // bottom of the parent.
            RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 136), DensityUtil.dip2px(activity, 98));
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            resultImage.setLayoutParams(lp1);
            resultImage.setImageResource(R.drawable.word_symbol_right_animlist);
            //"正确"
            resultSoundId=R.raw.word_right;
            for(EditText input:inputs){
                input.setTextColor(Color.parseColor("#32c766"));
            }
        } else {
            wrongCount ++;
            RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(DensityUtil.dip2px(activity, 114), DensityUtil.dip2px(activity, 81));
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            resultImage.setLayoutParams(lp2);
            resultImage.setImageResource(R.drawable.word_symbol_wrong_animlist);
            resultSoundId=R.raw.word_wrong;
            // Colours each typed character green if it matches the expected character at the same
            // offset, else red; the length filter keeps j inside englishChars[i].
            for(int i=0;i<inputs.size();i++){
                String text =inputs.get(i).getText().toString();
                if(TextUtils.isEmpty(text)){
                    inputs.get(i).setText("");
                }else{
                    SpannableString coloredText=new SpannableString(text);
                    for(int j=0;j<text.length();j++){
                        if(text.substring(j, j+1).equals(englishChars[i].substring(j, j+1))){
                            setColorSpan(coloredText, "#32c766", j, j+1);//字母正确
                        }else{
                            setColorSpan(coloredText, "#ff0000", j, j+1);//字母错误
                        }
                    }
                    inputs.get(i).setText(coloredText);
                }
            }
        }

        //显示动画
        animateResult();
        playSound(resultSoundId);
        //保存数据到shaderPreference
        saveCounts();
    }

    private void playSound(int resId){
        // A new MediaPlayer is created for each submission, with a completion listener tied to
        // this fragment.
        MediaPlayer resultPlayer=MediaPlayer.create(activity, resId);
        resultPlayer.setOnCompletionListener(new WordSoundCompletionListener(this));
        resultPlayer.start();
    }

    private void animateResult() {
        final AnimationDrawable animation=(AnimationDrawable) resultImage.getDrawable();

        // Posting the start to a handler runs it on a later pass of this thread's message loop
        // instead of inside the click.
        Handler handler=new Handler();
        handler.post(new WordAnimationRunnable(this,animation));
    }

    /**
     * Refreshes the three labels and writes the counters back under the same keys that loadCounts
     * reads.
     */
    private void saveCounts() {
        practiceCountText.setText(""+practiceCount);
        rightCountText.setText(""+rightCount);
        wrongCountText.setText(""+wrongCount);
        prefs.putInt(user.getUid()+bookId+unitId+sentence.getId()+"_word_practice_count", practiceCount);
        prefs.putInt(user.getUid()+bookId+unitId+sentence.getId()+"_word_right_count", rightCount);
        prefs.putInt(user.getUid()+bookId+unitId+sentence.getId()+"_word_wrong_count", wrongCount);
    }

    /**
     * Clears the flag, stops AudioRecorder playback, resets the progress ring and shows the play
     * icon again.
     */
    final void stopVideo(){
        videoPlaying = false;
        AudioRecorder.stop();
        if(videoProgress!=null){
            videoProgress.reset();
        }
        videoStopImage.setImageResource(R.drawable.btn_play);
    }

    private void playVideo(String path){
        // The flag is set before playback starts, so a tap on the audio area or hiding the page
        // will call stopVideo.
        videoPlaying = true;
        AudioRecorder.play(path,handler);
    }
}
