/*
 * Lists commission entries, one row per CommissionModel, showing its date, time and amount.
 * Callers fill the public commissionList, and RecyclerView drives row creation and binding through
 * the adapter callbacks. Each holder looks up its three text views once, when it is created.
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
import com.zaltalio.onlinegame.model.CommissionModel;

import java.util.ArrayList;

public class CommissionAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;

    /**
     * Read on every count and bind, so changes made after the list is displayed appear only after
     * the adapter is notified.
     */
    public ArrayList<CommissionModel> commissionList = new ArrayList<>();

    public CommissionAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Each position gets its own view type, so a holder is only recycled for the same position.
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
        View v = inflater.inflate(R.layout.custom_commission, parent, false);
        return new CommissionViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        CommissionViewHolder viewHolder = (CommissionViewHolder) holder;

        CommissionModel model = commissionList.get(position);
        viewHolder.dateText.setText(model.getDate());
        viewHolder.timeText.setText(model.getTime());
        // The amount is shown as "Rs. " followed by the model's value, e.g. 50 becomes "Rs. 50".
        viewHolder.amountText.setText("Rs. "+model.getAmount());

    }

    @Override
    public int getItemCount()
    {
        return commissionList.size();
    }

    class CommissionViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView dateText, timeText, amountText;
        public
        CommissionViewHolder(View itemView)
        {
            super(itemView);

            amountText = itemView.findViewById(R.id.txtAmount);
            dateText = itemView.findViewById(R.id.txtDate);
            timeText = itemView.findViewById(R.id.txtTime);
        }
    }
}
