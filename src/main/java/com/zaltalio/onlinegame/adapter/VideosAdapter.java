/*
 * Lists VideosModel titles in custom_videos rows. Each row's play button opens VideoPlayerActivity
 * with that video's URL. Callers fill the public videosList.
 */
package com.zaltalio.onlinegame.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.activity.VideoPlayerActivity;
import com.zaltalio.onlinegame.model.VideosModel;

import java.util.ArrayList;

public class VideosAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    public ArrayList<VideosModel> videosList = new ArrayList<>();


    public VideosAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.custom_videos,parent,false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        // Declared final so the anonymous click listener can capture the entry for this position.
        // The listener is replaced on every bind, so a reused holder opens the entry it now shows.
        final VideosModel videosModel = videosList.get(i);
        videoViewHolder.title.setText(videosModel.getTitle());
        videoViewHolder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the context given to the constructor. It receives
                // the link under the extra key "url".
                Intent intent = new Intent(context, VideoPlayerActivity.class);
                intent.putExtra("url",videosModel.getUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder{
        public VideoViewHolder(View view){
            super(view);
            title = view.findViewById(R.id.txtTitle);
            playButton = view.findViewById(R.id.btnPlayVideo);
        }
        AppCompatTextView title;
        AppCompatButton playButton;
    }

    /**
     * Per-position view type, as in the other adapters here: a pooled holder is reused only for
     * the same position.
     */
    public int getItemViewType(int position) {
        return position;
    }
}
