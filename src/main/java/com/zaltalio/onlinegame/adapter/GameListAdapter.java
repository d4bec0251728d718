/*
 * Shows the list of games with their time windows and opens the amount entry screen for a game
 * that is playable. Binding reads each GameListModel's play flag: "1" shows the play button and
 * hides the closed one, and any other value does the reverse. A tap on the row checks the same
 * flag again. When it is "1", the tap starts WriteAmountActivity with the game's id, name, start
 * and end times and category as extras.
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
import android.widget.RelativeLayout;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.activity.WriteAmountActivity;
import com.zaltalio.onlinegame.model.GameListModel;

import java.util.ArrayList;

public class GameListAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;

    /**
     * Filled by callers. Every count and bind reads it directly.
     */
    public ArrayList<GameListModel> gameList = new ArrayList<>();

    public GameListAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * One view type per position, so a holder is only reused for the same row.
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
        View v = inflater.inflate(R.layout.custom_game_list, parent, false);
        return new GameListViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        GameListViewHolder viewHolder = (GameListViewHolder) holder;

        final GameListModel model = gameList.get(position);

        viewHolder.gameNameText.setText(model.getGame_name());
        // Bracketed window with no spaces, e.g. "(10:00-11:00)".
        viewHolder.gameTimeText.setText("("+model.getStart_time()+"-"+model.getEnd_time()+")");

        // Only the exact string "1" counts as playable, and the flag must be non-null because
        // equals is called on it. Both branches set both buttons, so a reused holder never keeps
        // the other state's button showing.
        if(model.getIsPlay().equals("1"))
        {
            viewHolder.closedButton.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.playButton.setVisibility(View.GONE);
            viewHolder.closedButton.setVisibility(View.VISIBLE);
        }

        // A new listener replaces the old one on every bind, so a tap always refers to the model
        // captured for this position.
        viewHolder.gameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The flag is read again at tap time from the same model object, so tapping a row
                // that is not playable does nothing.
                if(model.getIsPlay().equals("1"))
                {
                    Intent intent = new Intent(context, WriteAmountActivity.class);
                    // The receiving activity must read these extras under these exact keys.
                    intent.putExtra("gameid",model.getGame_id());
                    intent.putExtra("gamename",model.getGame_name());
                    intent.putExtra("starttime",model.getStart_time());
                    intent.putExtra("endtime",model.getEnd_time());
                    intent.putExtra("category",model.getCategory());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return gameList.size();
    }

    class GameListViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView gameNameText,gameTimeText;
        RelativeLayout gameLayout;
        AppCompatButton playButton, closedButton;

        public GameListViewHolder(View itemView)
        {
            super(itemView);
            gameNameText = itemView.findViewById(R.id.txtGameName);
            gameTimeText = itemView.findViewById(R.id.txtGameTime);
            gameLayout = itemView.findViewById(R.id.rlGame);
            playButton = itemView.findViewById(R.id.btnPlayGame);
            closedButton = itemView.findViewById(R.id.btnClosedGame);
        }
    }
}
