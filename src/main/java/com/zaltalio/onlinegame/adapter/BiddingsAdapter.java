/*
 * Renders a user's bid history as a nested list: each outer row shows one bidding record's game,
 * time window, date, time, total paid and available balance, and holds an inner RecyclerView
 * listing that record's individual bids. Callers fill the public biddingList, and RecyclerView
 * then calls getItemCount, onCreateViewHolder and onBindViewHolder. Each outer bind builds a fresh
 * BidAmountAdapter over the record's amount list. The inner adapter turns each bid's category code
 * into a coloured label.
 */
package com.zaltalio.onlinegame.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalio.onlinegame.R;
import com.zaltalio.onlinegame.model.BidAmountModel;
import com.zaltalio.onlinegame.model.BiddingsModel;

import java.util.ArrayList;

public class BiddingsAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;

    /**
     * Read directly on every count and bind, so a caller that changes it after the list is shown
     * must notify the adapter for the rows to update.
     */
    public ArrayList<BiddingsModel> biddingList = new ArrayList<>();

    public BiddingsAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Using the position as the view type gives every row a type of its own, so a holder is only
     * reused for the same position. onCreateViewHolder ignores the value and inflates the same
     * layout for all rows.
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
        View v = inflater.inflate(R.layout.custom_my_biddings, parent, false);
        return new BiddingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        BiddingViewHolder viewHolder = (BiddingViewHolder) holder;

        BiddingsModel model = biddingList.get(position);

        viewHolder.gameName.setText(model.getGame_name());
        // Wraps the window in spaces and brackets, e.g. start 10:00 and end 11:00 give "
        // (10:00-11:00) ".
        viewHolder.gameTime.setText(" ("+model.getStart_time()+"-"+model.getEnd_time()+") ");
        viewHolder.bidDate.setText(model.getDate());
        viewHolder.bidTime.setText(model.getTime());
        // Amounts get an "Rs. " prefix and no other formatting, e.g. 250 shows as "Rs. 250".
        viewHolder.totalAmountPaid.setText("Rs. "+model.getTotal_amount());
        viewHolder.availableBalance.setText("Rs. "+model.getAvailable_balance());

        // A new inner adapter is attached on every bind, so the nested list always shows the
        // current record's bids. The holder keeps only its layout manager between binds.
        BidAmountAdapter adapter = new BidAmountAdapter(context,model.getBidAmountList());
        viewHolder.bidAmountView.setAdapter(adapter);
    }

    @Override
    public int getItemCount()
    {
        return biddingList.size();
    }

    class BiddingViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView gameName,gameTime,bidDate,bidTime,totalAmountPaid,availableBalance;
        RecyclerView.LayoutManager layoutManager;
        RecyclerView bidAmountView;

        public BiddingViewHolder(View itemView)
        {
            super(itemView);
            gameName = itemView.findViewById(R.id.txtGameName);
            gameTime = itemView.findViewById(R.id.txtGameTime);
            bidDate = itemView.findViewById(R.id.txtBidDate);
            bidTime = itemView.findViewById(R.id.txtBidTime);
            totalAmountPaid = itemView.findViewById(R.id.txtTotalAmountPaid);
            availableBalance = itemView.findViewById(R.id.txtAvailableBalance);
            bidAmountView = itemView.findViewById(R.id.rvBidAmount);

            // Created once per holder from the outer adapter's context, so the nested list has a
            // vertical linear layout before any adapter is set on it.
            layoutManager = new LinearLayoutManager(context);
            bidAmountView.setLayoutManager(layoutManager);
        }
    }

    /**
     * Non-static inner class, so it can only be created through a BiddingsAdapter instance. It
     * keeps its own context and inflater fields, which shadow the outer ones.
     */
    public class BidAmountAdapter extends RecyclerView.Adapter
    {
        private Context context;
        private LayoutInflater inflater;

        /**
         * Holds the model's list by reference and must be non-null, since getItemCount calls size
         * on it.
         */
        private ArrayList<BidAmountModel> bidAmountList;

        public BidAmountAdapter(Context context,ArrayList<BidAmountModel> bidAmountList)
        {
            this.context = context;
            this.inflater = LayoutInflater.from(this.context);

            this.bidAmountList = bidAmountList;
        }

        /**
         * Same one-type-per-position scheme as the outer adapter, so inner holders are also reused
         * only for the same position.
         */
        @Override
        public int getItemViewType(int position)
        {
            return position;
        }

        @Override
        public BidAmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = inflater.inflate(R.layout.custom_bidding_amount, parent, false);
            return new BidAmountViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            BidAmountViewHolder viewHolder = (BidAmountViewHolder) holder;
            BidAmountModel model = bidAmountList.get(position);

            viewHolder.numberText.setText(model.getNumber());
            viewHolder.bidText.setText(model.getAmount());

            // The category code must be non-null, because equals is called on it. Codes "1" to "4"
            // each set a fixed label and colour. Any other code leaves the text view's text and
            // colour as they already were.
            String gameType = model.getGame_category();
            if(gameType.equals("1"))
            {
                viewHolder.gameTypeText.setText("Teen Patti");
                viewHolder.gameTypeText.setTextColor(context.getResources().getColor(R.color.red));
            }
            else if(gameType.equals("2"))
            {
                viewHolder.gameTypeText.setText("Double");
                viewHolder.gameTypeText.setTextColor(context.getResources().getColor(R.color.green));
            }
            else if(gameType.equals("3"))
            {
                viewHolder.gameTypeText.setText("Dhai");
                viewHolder.gameTypeText.setTextColor(context.getResources().getColor(R.color.blue));
            }
            else if(gameType.equals("4"))
            {
                viewHolder.gameTypeText.setText("Haru");
                viewHolder.gameTypeText.setTextColor(context.getResources().getColor(R.color.purple));
            }
        }

        @Override
        public int getItemCount()
        {
            return bidAmountList.size();
        }

        class BidAmountViewHolder extends RecyclerView.ViewHolder
        {
            AppCompatTextView numberText,bidText,gameTypeText;
            public BidAmountViewHolder(View itemView)
            {
                super(itemView);

                numberText = itemView.findViewById(R.id.txtNumber);
                bidText = itemView.findViewById(R.id.txtBid);
                gameTypeText = itemView.findViewById(R.id.txtGameType);
            }

        }
    }
}
