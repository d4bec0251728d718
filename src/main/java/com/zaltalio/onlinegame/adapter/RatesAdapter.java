/*
 * Displays a table of rates, one row per RatesModel with the game name and its teen patti, jodi
 * and single rates. Callers fill the public ratesList, and RecyclerView inflates a row for each
 * position. Binding copies the four model strings into the holder's text views unchanged.
 */
package com.zaltalio.onlinegame.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.model.RatesModel;

import java.util.ArrayList;

public class RatesAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read directly by getItemCount and onBindViewHolder, so the list must be filled before
     * binding, and the adapter notified if it changes later.
     */
    public ArrayList<RatesModel> ratesList = new ArrayList<>();

    public RatesAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returning the position makes every row its own view type, which limits holder reuse to the
     * same position.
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
        View v = inflater.inflate(R.layout.custom_rates, parent,false);
        return new RatesViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        RatesViewHolder viewHolder = (RatesViewHolder) holder;

        RatesModel model = ratesList.get(position);
        viewHolder.gameText.setText(model.getGame_name());
        // The rate values go to setText unchanged, with no "Rs. " prefix, unlike the amount lists.
        viewHolder.teenPattiText.setText(model.getTeenpatti_rate());
        viewHolder.jodiText.setText(model.getJodi_rate());
        viewHolder.singleText.setText(model.getSingle_rate());

    }

    @Override
    public int getItemCount()
    {
        return ratesList.size();
    }

    class RatesViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView gameText,teenPattiText,jodiText,singleText;
        public RatesViewHolder(View itemView)
        {
            super(itemView);
            gameText = itemView.findViewById(R.id.txtGame);
            teenPattiText = itemView.findViewById(R.id.txtTeenPatti);
            jodiText = itemView.findViewById(R.id.txtJodi);
            singleText = itemView.findViewById(R.id.txtSingle);
        }
    }
}
