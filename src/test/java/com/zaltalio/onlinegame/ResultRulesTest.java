/*
 * Builds one-row adapters by hand, binds position 0 into a fresh holder, and compares the joined
 * text for several show strings and blank numbers.
 */
package com.zaltalio.onlinegame;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltalio.onlinegame.adapter.RecordResultAdapter;
import com.zaltalio.onlinegame.adapter.ResultsAdapter;
import com.zaltalio.onlinegame.model.RecordResultModel;
import com.zaltalio.onlinegame.model.ResultsModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * How a result string is built from the numbers of the bet types that show_result allows.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultRulesTest {

    private TextView bind(RecyclerView.Adapter adapter, int id) {
        // A bare FrameLayout is enough as the parent for inflating the row; view type 0 is passed,
        // and only position 0 is ever bound.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 0);
        return holder.itemView.findViewById(id);
    }

    /** The new and old result cells of a home row: teen, double, dhai, haru, then the old ones. */
    private String[] home(String show, String... numbers) {
        ResultsAdapter adapter = new ResultsAdapter(RuntimeEnvironment.getApplication());
        adapter.resultsList = new ArrayList<>();
        // The constructor takes each group in reverse of home()'s order, so numbers[3] down to
        // numbers[0] feed it haru back to teen, then the old ones likewise.
        adapter.resultsList.add(new ResultsModel("Game", "09:00 AM", "10:00 AM", show, "11:00 AM",
                numbers[3], numbers[2], numbers[1], numbers[0], numbers[7], numbers[6], numbers[5], numbers[4]));
        return new String[]{bind(adapter, R.id.txtNewResult).getText().toString(),
                bind(adapter, R.id.txtOldResult).getText().toString()};
    }

    @Test
    public void homeResultsJoinTheAllowedTypesInOrder() {
        String[] cells = home("1234", "128", "38", "25", "5", "560", "12", "75", "1");
        assertEquals("128-38-25-5", cells[0]);
        assertEquals("560-12-75-1", cells[1]);
        // Show 24 keeps double and haru: new 45 and 7 give 45-7, and with the old double blank
        // only the old haru 4 is left.
        cells = home("24", "", "45", "", "7", "789", "", "50", "4");
        assertEquals("45-7", cells[0]);
        assertEquals("4", cells[1]);
        cells = home("13", "123", "45", "5", "7", "", "", "", "");
        assertEquals("123-5", cells[0]);
        // With show 13 and both old numbers blank the old cell reads a lone dash.
        assertEquals("-", cells[1]);
        assertEquals("25", home("34", "", "", "25", "", "", "", "", "")[0]);
    }

    private String record(String show, String teen, String dbl, String dhai, String haru) {
        RecordResultAdapter adapter = new RecordResultAdapter(RuntimeEnvironment.getApplication());
        adapter.gameResultList = new ArrayList<>();
        adapter.gameResultList.add(new RecordResultModel("1", teen, dbl, dhai, haru, "15-12-2026", show));
        return bind(adapter, R.id.txtResult).getText().toString();
    }

    @Test
    public void recordResultsJoinTheAllowedTypesOrStayBlank() {
        assertEquals("123-5", record("13", "123", "45", "5", "7"));
        // Show 234 keeps double, dhai and haru in that order, skipping teen 123.
        assertEquals("45-5-7", record("234", "123", "45", "5", "7"));
        assertEquals("7", record("4", "", "45", "5", "7"));
        // Show 1 selects only teen, which is blank, so the cell stays empty.
        assertEquals("", record("1", "", "45", "5", "7"));
    }
}
