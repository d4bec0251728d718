/*
 * Shows a two-level list of wins. Each outer custom_my_wins row shows the game name, time window,
 * date, time and total won. It also holds a nested vertical RecyclerView of WinAmountModel
 * entries, drawn by the inner WinAmountAdapter. The inner adapter turns a game_category code from
 * "1" to "4" into a label and a text colour. The outer list is the public winList, filled by
 * callers.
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
import com.zaltalio.onlinegame.model.WinAmountModel;
import com.zaltalio.onlinegame.model.WinsModel;

import java.util.ArrayList;

public class WinsAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    public ArrayList<WinsModel> winList = new ArrayList<>();

    public WinsAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.custom_my_wins,parent,false);
        return new WinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        WinViewHolder winViewHolder = (WinViewHolder) holder;
        WinsModel winsModel = winList.get(i);
        winViewHolder.gameName.setText(winsModel.getGame_name());
        // The window is wrapped in brackets with spaces around it. For example, start "10:00" and
        // end "11:00" give " (10:00-11:00) ".
        winViewHolder.gameTime.setText(" (" + winsModel.getStart_time() + "-" + winsModel.getEnd_time() + ") ");
        winViewHolder.bidDate.setText(winsModel.getDate());
        winViewHolder.bidTime.setText(winsModel.getTime());
        // The total gets a currency prefix: "500" is shown as "Rs. 500".
        winViewHolder.totalAmountWin.setText("Rs. "+winsModel.getTotal_win());
        // A new inner adapter is built on every bind over this entry's list. The nested list's
        // layout manager was set once in the holder, so only the adapter is swapped here.
        WinAmountAdapter adapter = new WinAmountAdapter(context,winsModel.getWinAmountList());
        winViewHolder.winAmountList.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return winList.size();
    }

    class WinViewHolder extends RecyclerView.ViewHolder{
        public WinViewHolder(View view){
            super(view);
            gameName = view.findViewById(R.id.txtGameName);
            gameTime = view.findViewById(R.id.txtGameTime);
            bidDate = view.findViewById(R.id.txtBidDate);
            bidTime = view.findViewById(R.id.txtBidTime);
            totalAmountWin = view.findViewById(R.id.txtTotalAmountWin);
            winAmountList = view.findViewById(R.id.rvWinAmount);
            // Set once per holder, using the outer adapter's context field, so each later bind
            // only needs to swap the adapter.
            layoutManager = new LinearLayoutManager(context);
            winAmountList.setLayoutManager(layoutManager);
        }
        AppCompatTextView gameName, gameTime, bidDate, bidTime, totalAmountWin;
        RecyclerView winAmountList;
        RecyclerView.LayoutManager layoutManager;
    }

    /**
     * A non-static inner class, so each instance belongs to a WinsAdapter. It keeps the list
     * reference it was given and reads from it on each bind.
     */
    public class WinAmountAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private Context context;
        private ArrayList<WinAmountModel> winAmounts;

        public WinAmountAdapter(Context context, ArrayList<WinAmountModel> winAmounts){
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.winAmounts = winAmounts;
        }

        @Override
        public WinAmountViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view = inflater.inflate(R.layout.custom_win_amount,parent,false);
            return new WinAmountViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            WinAmountViewHolder winAmountViewHolder = (WinAmountViewHolder) holder;
            WinAmountModel winAmountModel = winAmounts.get(i);
            winAmountViewHolder.number.setText(winAmountModel.getNumber());
            winAmountViewHolder.bid.setText(winAmountModel.getAmount());
            winAmountViewHolder.win.setText(winAmountModel.getWin_amount());
            String game_category = winAmountModel.getGame_category();
            // Codes "1" to "4" set both the label and the colour. Any other code sets neither, so
            // the row keeps whatever label and colour its view already holds.
            if (game_category.equals("1")) {
                winAmountViewHolder.gameType.setText("Teen Patti");
                winAmountViewHolder.gameType.setTextColor(context.getResources().getColor(R.color.red));
            } else if (game_category.equals("2")) {
                winAmountViewHolder.gameType.setText("Double");
                winAmountViewHolder.gameType.setTextColor(context.getResources().getColor(R.color.green));
            } else if (game_category.equals("3")) {
                winAmountViewHolder.gameType.setText("Dhai");
                winAmountViewHolder.gameType.setTextColor(context.getResources().getColor(R.color.blue));
            } else if (game_category.equals("4")) {
                winAmountViewHolder.gameType.setText("Haru");
                winAmountViewHolder.gameType.setTextColor(context.getResources().getColor(R.color.purple));
            }
        }

        @Override
        public int getItemCount() {
            return winAmounts.size();
        }

        class WinAmountViewHolder extends RecyclerView.ViewHolder{
            public WinAmountViewHolder(View view){
                super(view);
                number = view.findViewById(R.id.txtNumber);
                bid = view.findViewById(R.id.txtBid);
                gameType = view.findViewById(R.id.txtGameType);
                win = view.findViewById(R.id.txtWin);
            }
            AppCompatTextView number, bid, gameType, win;
        }
        /**
         * Per-position view types, the same as the outer adapter uses.
         */
        public int getItemViewType(int position) {
            return position;
        }
    }

    /**
     * Outer rows also use one view type per position, so a holder and its nested list are reused
     * only for the same position.
     */
    public int getItemViewType(int position) {
        return position;
    }
}
