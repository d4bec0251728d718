/*
 * Shows a list of videos fetched from the game server. onCreate sets up the toolbar, the progress
 * dialog and a vertically stacked RecyclerView, then calls loadVideos. loadVideos posts a request
 * through VolleyApi; its success callback parses the JSON reply into VideosModel entries, appends
 * them to the videos list and hands that list to a new VideosAdapter, while its error callback
 * shows the returned message in a snackbar.
 */
package com.zaltalio.onlinegame.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.adapter.VideosAdapter;
import com.zaltalio.onlinegame.model.VideosModel;
import com.zaltalio.onlinegame.utils.CustomProgressDialog;
import com.zaltalio.onlinegame.utils.DisplayMessage;
import com.zaltalio.onlinegame.utils.VolleyApi;
import com.zaltalio.onlinegame.utils.VolleyResultListner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideosActivity extends AppCompatActivity
{
    Context context;

    ProgressDialog progressDialog;
    DisplayMessage displayMessage;

    RelativeLayout rootLayout;

    RecyclerView videosView;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Filled only by the success callback of loadVideos and handed to the adapter as is; it starts
     * empty on each onCreate.
     */
    ArrayList<VideosModel> videos;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        Toolbar toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Videos");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = VideosActivity.this;
        progressDialog= CustomProgressDialog.getProgressDialog(context);
        displayMessage=new DisplayMessage();
        rootLayout=findViewById(R.id.rlRoot);

        videos=new ArrayList<>();
        videosView=findViewById(R.id.rvVideos);
        // Stops the RecyclerView from taking part in nested scrolling with an enclosing scrolling
        // parent.
        videosView.setNestedScrollingEnabled(false);
        layoutManager=new LinearLayoutManager(context);
        videosView.setLayoutManager(layoutManager);

        // Runs last because the callback sets the adapter on videosView, which must already exist
        // with its layout manager.
        loadVideos();
    }

    private void loadVideos()
    {
        progressDialog.show();

        new VolleyApi(context, "https://game-server.example/onlinegame_17/videosList/", null, new VolleyResultListner()
        {
            @Override
            public void Success(String result)
            {
                try {
                    JSONObject Jobj = new JSONObject(result);
                    JSONArray videosArray = Jobj.getJSONArray("videos");
                    // Each entry needs id, title and url strings. A missing key throws
                    // JSONException, which jumps to the catch, so no adapter is set even for
                    // entries already added.
                    for (int i=0; i<videosArray.length(); i++)
                    {
                        JSONObject videoObj = videosArray.getJSONObject(i);
                        VideosModel video = new VideosModel(videoObj.getString("id"), videoObj.getString("title"),
                                videoObj.getString("url"));
                        videos.add(video);
                    }
                    // With an empty videos array no adapter is attached and the list stays blank.
                    if(videos.size()>0)
                    {
                        VideosAdapter videosAdapter=new VideosAdapter(context);
                        videosAdapter.videosList=videos;
                        videosView.setAdapter(videosAdapter);
                    }

                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Placed after the try block so the dialog closes whether parsing worked or threw.
                progressDialog.dismiss();
            }

            @Override
            public void Error(String result)
            {
                progressDialog.dismiss();
                new DisplayMessage().displaySnackBarLong(findViewById(R.id.rlRoot), result);
            }
        }).getResponse();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The up arrow enabled in onCreate acts as the back button.
        if(item.getItemId() == android.R.id.home) onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
