/*
 * Lists games by name as entry points to their past results. Each row shows only the game name.
 * Tapping the row starts RecordResultActivity with that game's id and name as the extras "gameid"
 * and "gamename". Callers fill the public gameList before RecyclerView binds rows.
 */
package com.zaltalio.onlinegame.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.activity.RecordResultActivity;
import com.zaltalio.onlinegame.model.RecordGameModel;

import java.util.ArrayList;

public class RecordGameAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;

    /**
     * Shared with RecyclerView through getItemCount and onBindViewHolder; callers add entries and
     * notify.
     */
    public ArrayList<RecordGameModel> gameList = new ArrayList<>();

    public RecordGameAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * One view type per position, so holders are reused only for the same row.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = inflater.inflate(R.layout.custom_record_game, parent, false);
        return new RecordGameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        RecordGameViewHolder viewHolder = (RecordGameViewHolder) holder;

        final RecordGameModel model = gameList.get(position);
        viewHolder.gameNameText.setText(model.getGame_name());

        // No flag gates this tap, so every row opens the results screen. The listener is replaced
        // on each bind and captures this position's final model.
        viewHolder.gameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(context, RecordResultActivity.class);
                // The results screen receives the game id and name under these keys.
                intent.putExtra("gameid",model.getGame_id());
                intent.putExtra("gamename",model.getGame_name());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return gameList.size();
    }

    class RecordGameViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView gameNameText;
        RelativeLayout gameLayout;
        public RecordGameViewHolder(View itemView)
        {
            super(itemView);
            gameNameText = itemView.findViewById(R.id.txtGameName);
            gameLayout = itemView.findViewById(R.id.rlGame);
        }
    }
}
