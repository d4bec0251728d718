/*
 * Shows a list of StatementModel entries as custom_statement rows in a RecyclerView. Callers fill
 * the public statementList, and each bind reads one entry from it. onCreateViewHolder inflates a
 * row and looks up its five text views once, in the holder. onBindViewHolder picks the reason
 * text, writes date, time and status, and sets the amount's sign and colours from the entry's
 * type.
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
import com.zaltalio.onlinegame.model.StatementModel;

import java.util.ArrayList;

public class StatementAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Callers fill and change this list directly; the adapter never calls notify itself, so
     * whoever changes the list must tell the RecyclerView.
     */
    public ArrayList<StatementModel> statementList = new ArrayList<>();


    public StatementAdapter(Context context){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.custom_statement,parent,false);
        return new StatementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        StatementViewHolder statementViewHolder = (StatementViewHolder) holder;
        StatementModel statementModel = statementList.get(i);
        // A non-empty getReason() is shown as it is. Otherwise stmt_reason is shown, with the pay
        // type in brackets unless the pay type is the literal text "null". For example,
        // stmt_reason "Deposit" and pay type "UPI" give "Deposit (UPI)".
        if(!statementModel.getReason().equalsIgnoreCase("")){
            statementViewHolder.reason.setText(statementModel.getReason());
        }else {
            if(statementModel.getPay_type().equalsIgnoreCase("null")){
                statementViewHolder.reason.setText(statementModel.getStmt_reason());
            }else{
                statementViewHolder.reason.setText(statementModel.getStmt_reason()+" ("+statementModel.getPay_type()+")");
            }
        }
        statementViewHolder.date.setText(statementModel.getDate());
        statementViewHolder.time.setText(statementModel.getTime());
        String type = statementModel.getType();
        statementViewHolder.status.setText(statementModel.getStmt_status());
        // Only "add", "withdraw" and "reject" set the amount. Any other type leaves the amount
        // text as inflated or as last bound. Red is set for "reject"; every other type gets the
        // layout's green back.
        statementViewHolder.amount.setTextColor(context.getResources().getColor(R.color.green));
        statementViewHolder.status.setTextColor(context.getResources().getColor(R.color.green));
        if(type.equals("add")){
            statementViewHolder.amount.setText("+ "+statementModel.getAmount());
        }else if(type.equals("withdraw")){
            statementViewHolder.amount.setText("- "+statementModel.getAmount());
        }else if(type.equals("reject")){
            statementViewHolder.amount.setText(statementModel.getAmount());
            statementViewHolder.amount.setTextColor(context.getResources().getColor(R.color.red));
            statementViewHolder.status.setTextColor(context.getResources().getColor(R.color.red));
        }
    }

    @Override
    public int getItemCount() {
        return statementList.size();
    }

    class StatementViewHolder extends RecyclerView.ViewHolder{
        public StatementViewHolder(View view){
            super(view);
            status = view.findViewById(R.id.txtStatus);
            amount = view.findViewById(R.id.txtAmount);
            date = view.findViewById(R.id.txtDate);
            reason = view.findViewById(R.id.txtReason);
            time = view.findViewById(R.id.txtTime);
        }
        AppCompatTextView status, amount, date, reason, time;
    }

    /**
     * Each position is its own view type, so a holder in the recycled pool is handed back only to
     * the same position, never to another row.
     */
    public int getItemViewType(int position) {
        return position;
    }
}
