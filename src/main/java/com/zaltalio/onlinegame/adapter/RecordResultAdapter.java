/*
 * Shows a game's past results, one row per RecordResultModel, with a combined result string and
 * its date. onBindViewHolder joins the four category numbers (teen patti, double, dhai and haru,
 * codes 1 to 4) into one dash-separated string. A number is kept only if it is non-empty and its
 * category code appears in the model's show_result string.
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
import com.zaltalio.onlinegame.model.RecordResultModel;

import java.util.ArrayList;

public class RecordResultAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;

    /**
     * Filled by callers. Count and bind both read it directly.
     */
    public ArrayList<RecordResultModel> gameResultList = new ArrayList<>();

    public RecordResultAdapter(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * Each position is its own view type, so a holder is only recycled for the same position.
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
        View v = inflater.inflate(R.layout.custom_record_result, parent, false);
        return new RecordResultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        RecordResultViewHolder viewHolder = (RecordResultViewHolder) holder;

        RecordResultModel model = gameResultList.get(position);

        String teenNum = model.getTeenpatti_num();
        String doubleNum = model.getDouble_num();
        String dhaiNum = model.getDhai_num();
        String haruNum = model.getHaru_num();
        // All five strings must be non-null, because equals and contains are called on them.
        String showResult = model.getShow_result();

        String num;

        // The first category that is non-empty and listed in showResult starts the string, and
        // each later category that also passes is appended after a dash, in the fixed order 1, 2,
        // 3, 4. For example, teen "123", double "6", dhai "" and haru "45" with showResult "1,2,4"
        // give "123-6-45". Codes are matched with contains, so they are tested as substrings of
        // showResult.
        if(!teenNum.equals("") && showResult.contains("1"))
        {
            if(!doubleNum.equals("") && showResult.contains("2"))
            {
                teenNum = teenNum+"-"+doubleNum;
            }

            if(!dhaiNum.equals("") && showResult.contains("3"))
            {
                teenNum = teenNum+"-"+dhaiNum;
            }

            if(!haruNum.equals("") && showResult.contains("4"))
            {
                teenNum = teenNum+"-"+haruNum;
            }

            num = teenNum;
        }
        else if(!doubleNum.equals("") && showResult.contains("2"))
        {
            if(!dhaiNum.equals("") && showResult.contains("3"))
            {
                doubleNum = doubleNum+"-"+dhaiNum;
            }

            if(!haruNum.equals("") && showResult.contains("4"))
            {
                doubleNum = doubleNum+"-"+haruNum;
            }
            num = doubleNum;
        }
        else if(!dhaiNum.equals("") && showResult.contains("3"))
        {
            if(!haruNum.equals("") && showResult.contains("4"))
            {
                dhaiNum = dhaiNum+"-"+haruNum;
            }

            num = dhaiNum;
        }
        else if(!haruNum.equals("") && showResult.contains("4"))
        {
            num = haruNum;
        }
        else
        {
            // When no category passes, the result cell is left blank.
            num = "";
        }

        viewHolder.resultText.setText(num);
        viewHolder.dateText.setText(model.getResult_date());
    }

    @Override
    public int getItemCount()
    {
        return gameResultList.size();
    }

    class RecordResultViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView resultText,dateText;
        public RecordResultViewHolder(View itemView)
        {
            super(itemView);
            resultText = itemView.findViewById(R.id.txtResult);
            dateText = itemView.findViewById(R.id.txtDate);
        }
    }
}
