/*
 * Home screen that fetches, in one request, the user's balances, slider images, current draw
 * results paired with previous ones, a scrolling notice and, on first run, a set of numbers for
 * local storage. onCreate checks whether the local number table is empty before calling
 * loadHomeData. That flag decides both whether the request asks for numbers with getNumber=1 and
 * whether the reply's "numbers" array is inserted. Balances pass through SessionManager: the reply
 * is saved there and updateBalances reads it back, also on onRestart. The slider advances by a
 * Handler runnable driven by a java.util.Timer, restarts its timing when dragged, and is stopped
 * in onDestroy. Exiting needs two back presses within two seconds.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.adapter.ResultsAdapter;
import com.zaltalio.onlinegame.adapter.ViewPagerAdapter;
import com.zaltalio.onlinegame.model.ResultsModel;
import com.zaltalio.onlinegame.model.SliderModel;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DatabaseNumber;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.SessionManager;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    Context context;
    ProgressDialog progressDialog;
    SessionManager sessionManager;

    //Slider Variables
    private Handler sliderHandler;
    private Runnable slideRunnable;
    private Timer slideTimer;
    private ViewPager sliderPager;
    ArrayList<SliderModel> sliderList;
    ImageView[] sliderDots;
    LinearLayout sliderDotsContainer;
    int slideCount;
    /**
     * currentSlide is the index of the next slide to show, not of the visible one. Both the
     * delayed post and the timer's first tick fire after 5000 ms, so around five seconds the
     * runnable runs twice: it sets slide 0, already showing, then slide 1. After that it moves one
     * slide every 5000 ms.
     */
    private int currentSlide = 0;
    /**
     * All three values are in milliseconds: slideDelay is the one-off post, timerDelay is the
     * timer's first tick, and timerPeriod is its repeat interval.
     */
    int slideDelay = 5000;
    int timerDelay = 5000;
    int timerPeriod = 5000;
    /**
     * exitPending is true only during the 2000 ms after a first back press.
     */
    boolean exitPending = false;

    //Draw Results Variables
    RecyclerView resultsView;
    RecyclerView.LayoutManager resultsLayoutManager;
    ArrayList<ResultsModel> resultsList;
    WebView homeTextView;
    DatabaseNumber databaseNumber;
    /**
     * isTableEmpty is read once in onCreate, so the request and the later insert both use the same
     * answer.
     */
    boolean isTableEmpty;

    AppCompatTextView walletText, winText, commissionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fresco needs initialising before any of its views are inflated, so this call comes
        // before setContentView.
        Fresco.initialize(HomeActivity.this);

        setContentView(R.layout.activity_home);

        context = this;
        progressDialog = CustomProgressDialog.getProgressDialog(context);
        sessionManager = new SessionManager(context);
        databaseNumber = new DatabaseNumber(context);

        sliderList = new ArrayList<>();
        resultsList = new ArrayList<>();
        resultsView = (RecyclerView) findViewById(R.id.rvResults);
        resultsView.setNestedScrollingEnabled(false);
        resultsLayoutManager = new LinearLayoutManager(context);
        resultsView.setLayoutManager(resultsLayoutManager);
        homeTextView = (WebView) findViewById(R.id.wvText);

        walletText = findViewById(R.id.txtWalletBalance);
        winText = findViewById(R.id.txtWinAmount);
        commissionText = findViewById(R.id.txtCommission);

        isTableEmpty = databaseNumber.isEmptyTable();

        loadHomeData();
    }

    private void loadHomeData() {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        // A logged-out user sends no userid or ownreferal, so the params map may be empty.
        if(sessionManager.isLoggedIn()){
            params.put("userid", sessionManager.getUserDetails().get("id"));
            params.put("ownreferal", sessionManager.getUserDetails().get("ownreferal"));
        }
        if(isTableEmpty){
            params.put("getNumber", "1");
        }

        VolleyApi volleyApi = new VolleyApi(context, "https://onlinegame.example/onlinegame_17/homeData/", params, new VolleyResultListner() {
            @Override
            public void Success(String result) {
                try {
                    JSONObject mainObject = new JSONObject(result);
                    // The reply's amounts are stored in the session first. updateBalances then
                    // reads the "wallet", "win" and "commission" entries back from the session, so
                    // the screen shows the stored copy.
                    sessionManager.updateUserAmount(mainObject.getString("wallet"),
                            mainObject.getString("commission"),
                            mainObject.getString("win_amount"));
                    updateBalances();

                    JSONArray sliderJsonArray = mainObject.getJSONArray("slider");
                    for (int i=0; i<sliderJsonArray.length(); i++){
                        JSONObject object = sliderJsonArray.getJSONObject(i);
                        SliderModel sliderModel = new SliderModel(object.getString("id"),
                                object.getString("image"), object.getString("link"));
                        sliderList.add(sliderModel);
                    }
                    // setupSlider indexes sliderDots[0], so it runs only when at least one slide
                    // was parsed.
                    if(sliderList.size()>0){
                        setupSlider();
                    }

                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    //Set results data
                    JSONArray resultsArray = mainObject.getJSONArray("results");

                    // old_results is read with the same index i as results, so the two arrays are
                    // paired by position. If old_results is shorter, getJSONObject throws.
                    JSONArray oldResultsArray = mainObject.getJSONArray("old_results"); //Previous results data

                    for (int i=0; i<resultsArray.length(); i++){
                        JSONObject object = resultsArray.getJSONObject(i);
                        JSONObject oldObject = oldResultsArray.getJSONObject(i);

                        // Each time is rewritten from 24-hour to 12-hour form; for example,
                        // "18:00:00" becomes "06:00 PM".
                        String startTime = sdf2.format(sdf.parse(object.getString("start_time")));
                        String endTime = sdf2.format(sdf.parse(object.getString("end_time")));
                        String resultTime = sdf2.format(sdf.parse(object.getString("draw_time")));

                        ResultsModel resultsModel = new ResultsModel(object.getString("game_name"), startTime,
                                endTime, object.getString("show_result"), resultTime, object.getString("haru_num"),
                                object.getString("dhai_num"), object.getString("double_num"), object.getString("teenpatti_num"),
                                oldObject.getString("haru_num"), oldObject.getString("dhai_num"), oldObject.getString("double_num"),
                                oldObject.getString("teenpatti_num"));
                        resultsList.add(resultsModel);
                    }
                    // A single exception anywhere in this try skips every later step. For example,
                    // a bad draw_time leaves the results list, the notice and the numbers insert
                    // undone, while balances and the slider, handled earlier, stay as set.
                    if(resultsList.size()>0){
                        ResultsAdapter resultsAdapter = new ResultsAdapter(context);
                        resultsAdapter.resultsList = resultsList;
                        resultsView.setAdapter(resultsAdapter);
                    }

                    JSONObject textObject = mainObject.getJSONObject("home_text");
                    // The notice text is placed unchanged inside a left-scrolling MARQUEE. With a
                    // null base URL, the WebView renders it as a standalone page.
                    String marqueeText = "<html><body><MARQUEE direction=\"left\">" + textObject.getString("text") + "</MARQUEE></body></html>";
                    homeTextView.loadDataWithBaseURL(null, marqueeText, "text/html", "utf-8", null);

                    //Insert numbers data into local database
                    if(isTableEmpty){
                        // Numbers are inserted only when the table was empty at startup. A reply
                        // without "numbers" throws here and is caught like any other parse error.
                        databaseNumber.insertNumbers(mainObject.getJSONArray("numbers"));
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void Error(String error) {
                progressDialog.dismiss();
                DisplayMessage displayMessage = new DisplayMessage();
                displayMessage.displaySnackBarLong(findViewById(R.id.rlRoot), error);
            }
        });
        volleyApi.getResponse();
    }

    /**
     * setupSlider builds one dot ImageView per adapter page, marks the first dot, and starts the
     * slideshow. It runs only after a load that returned slides.
     */
    private void setupSlider(){
        sliderPager = (ViewPager)findViewById(R.id.vpSlider);
        sliderDotsContainer = (LinearLayout)findViewById(R.id.sliderCountDots);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(context);
        viewPagerAdapter.sliderList = sliderList;
        sliderPager.setAdapter(viewPagerAdapter);

        sliderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset before the current one is marked, so exactly one dot appears
                // selected; position indexes sliderDots directly.
                for (int i=0; i<slideCount; i++){
                    sliderDots[i].setImageDrawable(getResources().getDrawable(R.drawable.custom_nonselected_dot));
                }
                sliderDots[position].setImageDrawable(getResources().getDrawable(R.drawable.custom_selected_dot));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int pageScrollState = ViewPager.SCROLL_STATE_DRAGGING;
                // A drag calls stopSlideshow and then startSlideshow, which creates a fresh
                // Handler and Timer, so the next automatic move is again 5000 ms away.
                // currentSlide is not set to the dragged page, so auto-advance continues from its
                // own counter.
                if(state == pageScrollState){
                    stopSlideshow();
                    startSlideshow();
                }
            }
        });

        // slideCount comes from the adapter, and the dots array is sized to match it, which
        // onPageSelected relies on.
        slideCount = viewPagerAdapter.getCount();
        sliderDots = new ImageView[slideCount];
        for (int i=0; i<slideCount; i++){
            sliderDots[i] = new ImageView(context);
            sliderDots[i].setImageDrawable(getResources().getDrawable(R.drawable.custom_nonselected_dot));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // setMargins takes pixels, so the gap between dots is 4 px on each side whatever the
            // screen density.
            params.setMargins(4, 0, 4, 0);
            sliderDotsContainer.addView(sliderDots[i], params);
        }
        // The pager starts on page 0, so the first dot is marked by hand; onPageSelected does not
        // fire for the initial page.
        sliderDots[0].setImageDrawable(getResources().getDrawable(R.drawable.custom_selected_dot));
        startSlideshow();
    }

    private void startSlideshow(){
        // Each call replaces sliderHandler and slideTimer with new objects. stopSlideshow must run
        // first, or the previous timer keeps posting with nothing left to cancel it.
        sliderHandler = new Handler();
        slideRunnable = new Runnable() {
            @Override
            public void run() {
                sliderPager.setCurrentItem(currentSlide, true);
                currentSlide++;
                if(currentSlide>=sliderList.size()){
                    currentSlide=0;
                }
            }
        };
        sliderHandler.postDelayed(slideRunnable, slideDelay);

        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own background thread. It posts to the Handler,
                // created on the main thread, so setCurrentItem runs on the UI thread.
                sliderHandler.post(slideRunnable);
            }
        }, timerDelay, timerPeriod);
    }

    private void stopSlideshow(){
        // stopSlideshow dereferences both fields, so it is valid only after startSlideshow has run
        // at least once.
        sliderHandler.removeCallbacks(slideRunnable);
        slideTimer.cancel();
    }

    private void updateBalances(){
        String wallet = sessionManager.getUserDetails().get("wallet");
        String win = sessionManager.getUserDetails().get("win");
        String commission = sessionManager.getUserDetails().get("commission");

        walletText.setText("Wallet Balance : " + wallet);
        winText.setText("Win Amount : " + win);
        commissionText.setText("Commission : " + commission);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // slideTimer stays null when no slider was built, for example after an empty slider list
        // or a failed load, so this check keeps stopSlideshow from touching unset fields.
        if(slideTimer!=null){
            stopSlideshow();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen re-reads the session values without a new request, so it shows
        // only amounts already saved there.
        updateBalances();
    }

    @Override
    public void onBackPressed() {
        // The first press sets the flag and shows a toast. A second press within 2000 ms calls
        // finishAffinity, which closes this activity and the ones below it in its task.
        // super.onBackPressed is never called here.
        if(exitPending){
            finishAffinity();
        }else {
            exitPending = true;
            Toast.makeText(this, "Press again to exit.", Toast.LENGTH_LONG).show();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

}
