/*
 * Fills the home result table. Each row shows a game with its time window, the draw time, and an
 * old and a new result string. The new result is built from the current category numbers and the
 * old result from the old_ numbers. Both are filtered by the same show_result codes and joined
 * with dashes in the fixed order teen patti, double, dhai, haru. Callers fill the public
 * resultsList, and RecyclerView binds one row per entry.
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
import com.zaltalio.onlinegame.model.ResultsModel;

import java.util.ArrayList;

public class ResultsAdapter extends RecyclerView.Adapter
{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read on every count and bind, so the adapter must be notified when callers change it.
     */
    public ArrayList<ResultsModel> resultsList = new ArrayList<>();

    public ResultsAdapter(Context context)
    {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Using the position as the view type means a holder is only reused for the same row.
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
        View v = inflater.inflate(R.layout.custom_home_result, parent,false);
        return new ResultsViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        ResultsViewHolder viewHolder = (ResultsViewHolder) holder;
        ResultsModel model = resultsList.get(position);

        String game = model.getGame_name();
        String drawTime = model.getDraw_time();
        String startTime = model.getStart_time();
        String endTime = model.getEnd_time();
        // One showResult string governs both results, so a category hidden in the new result is
        // also hidden in the old one.
        String showResult = model.getShow_result();

        String teenNum = model.getTeenpatti_num();
        String doubleNum = model.getDouble_num();
        String dhaiNum = model.getDhai_num();
        String haruNum = model.getHaru_num();

        // Numbers from the previous draw; like the current ones, they must be non-null because
        // equals is called on them.
        String oldTeenNum = model.getOld_teenpatti_num();
        String oldDoubleNum = model.getOld_double_num();
        String oldDhaiNum = model.getOld_dhai_num();
        String oldHaruNum = model.getOld_haru_num();

        String newResult,oldResult;

        // The first non-empty category listed in showResult leads, and later passing categories
        // follow after dashes. For example, teen "", double "7", dhai "89" and haru "2" with
        // showResult "2,3": teen is empty, so the double branch starts, dhai is appended, and haru
        // is dropped because "4" is absent, giving "7-89".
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

            newResult = teenNum;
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
            newResult = doubleNum;
        }
        else if(!dhaiNum.equals("") && showResult.contains("3"))
        {
            if(!haruNum.equals("") && showResult.contains("4"))
            {
                dhaiNum = dhaiNum+"-"+haruNum;
            }

            newResult = dhaiNum;
        }
        else if(!haruNum.equals("") && showResult.contains("4"))
        {
            newResult = haruNum;
        }
        else
        {
            // A dash marks an empty result here, whereas the record result list leaves the cell
            // blank.
            newResult = "-";
        }

        // The same selection as above, applied to the old numbers. Each branch extends its own
        // old_ local, so the new and old results never mix.
        if(!oldTeenNum.equals("") && showResult.contains("1"))
        {
            if(!oldDoubleNum.equals("") && showResult.contains("2"))
            {
                oldTeenNum = oldTeenNum+"-"+oldDoubleNum;
            }

            if(!oldDhaiNum.equals("") && showResult.contains("3"))
            {
                oldTeenNum = oldTeenNum+"-"+oldDhaiNum;
            }

            if(!oldHaruNum.equals("") && showResult.contains("4"))
            {
                oldTeenNum = oldTeenNum+"-"+oldHaruNum;
            }

            oldResult = oldTeenNum;
        }
        else if(!oldDoubleNum.equals("") && showResult.contains("2"))
        {
            if(!oldDhaiNum.equals("") && showResult.contains("3"))
            {
                oldDoubleNum = oldDoubleNum+"-"+oldDhaiNum;
            }

            if(!oldHaruNum.equals("")  && showResult.contains("4"))
            {
                oldDoubleNum = oldDoubleNum+"-"+oldHaruNum;
            }
            oldResult = oldDoubleNum;
        }
        else if(!oldDhaiNum.equals("") && showResult.contains("3"))
        {
            if(!oldHaruNum.equals("") && showResult.contains("4"))
            {
                oldDhaiNum = oldDhaiNum+"-"+oldHaruNum;
            }

            oldResult = oldDhaiNum;
        }
        else if(!oldHaruNum.equals("") && showResult.contains("4"))
        {
            oldResult = oldHaruNum;
        }
        else
        {
            oldResult = "-";
        }

        // Name and window are split over two lines, with the window bracketed on the second line
        // after a space, e.g. " (10:00-11:00)".
        viewHolder.gameText.setText(game+"\n ("+startTime+"-"+endTime+")");
        viewHolder.drawTimeText.setText(drawTime);
        viewHolder.oldResultText.setText(oldResult);
        viewHolder.newResultText.setText(newResult);
    }

    @Override
    public int getItemCount()
    {
        return resultsList.size();
    }

    class ResultsViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView gameText,drawTimeText,oldResultText,newResultText;

        public ResultsViewHolder(View itemView)
        {
            super(itemView);
            gameText = itemView.findViewById(R.id.txtGame);
            drawTimeText = itemView.findViewById(R.id.txtDrawTime);
            oldResultText = itemView.findViewById(R.id.txtOldResult);
            newResultText = itemView.findViewById(R.id.txtNewResult);
        }
    }
}
