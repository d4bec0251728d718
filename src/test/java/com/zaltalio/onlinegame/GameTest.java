/*
 * Walks the betting flow for a signed-in user: the game list opens a bid screen only for open
 * games, a submitted bid lowers the wallet and appears in My Biddings with its numbers, invalid
 * bids never change the balance, and My Wins lists each win with its rows. Some tests change
 * server data with post() and then tap a balance so the screen loads it again.
 */
package com.zaltalio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zaltalio.onlinegame.activity.GameListActivity;
import com.zaltalio.onlinegame.activity.MyBiddingsActivity;
import com.zaltalio.onlinegame.activity.MyWinsActivity;
import com.zaltalio.onlinegame.activity.WriteAmountActivity;

import org.junit.Test;

/**
 * Game list, placing a bid, my biddings and my wins.
 */
public class GameTest extends AppTestCase {

    @Test
    public void gameListOffersOpenGamesOnly() {
        signIn();
        GameListActivity games = openFromDrawer(R.id.navGameList);
        RecyclerView list = list(games, R.id.rvGameList);
        // Three games come back; row 0 is open and row 2 closed, which shows as the Play button
        // being swapped for the Closed one.
        assertEquals(3, list.getAdapter().getItemCount());
        View open = list.getChildAt(0), closed = list.getChildAt(2);
        assertEquals("Morning Star", text(open, R.id.txtGameName));
        assertEquals("(09:00 AM-11:30 AM)", text(open, R.id.txtGameTime));
        assertEquals("(12:30 PM-03:00 PM)", text(list.getChildAt(1), R.id.txtGameTime));
        assertEquals(View.VISIBLE, open.findViewById(R.id.btnPlayGame).getVisibility());
        assertEquals(View.GONE, open.findViewById(R.id.btnClosedGame).getVisibility());
        assertEquals(View.GONE, closed.findViewById(R.id.btnPlayGame).getVisibility());
        assertEquals(View.VISIBLE, closed.findViewById(R.id.btnClosedGame).getVisibility());

        closed.findViewById(R.id.rlGame).performClick();
        assertNull(shadowOf(games).getNextStartedActivity());
        open.findViewById(R.id.rlGame).performClick();
        Intent bid = shadowOf(games).getNextStartedActivity();
        assertEquals(WriteAmountActivity.class.getName(), bid.getComponent().getClassName());
        // The bid screen receives the game's id and category as string extras, here taken from the
        // first game.
        assertEquals("101", bid.getStringExtra("gameid"));
        assertEquals("1234", bid.getStringExtra("category"));
    }

    /**
     * Opens the game list from the drawer, taps the given row and returns the WriteAmountActivity
     * that tap started; row 0 is Morning Star and row 1 Day Fortune.
     */
    private WriteAmountActivity openBid(int row) {
        GameListActivity games = openFromDrawer(R.id.navGameList);
        list(games, R.id.rvGameList).getChildAt(row).findViewById(R.id.rlGame).performClick();
        return startNext(games);
    }

    private void fillRow(WriteAmountActivity bid, int row, String number, String amount) {
        // Rows are the children of llNumberAmount in order, so the row index must already exist; a
        // second row appears only after btnAddRow is clicked.
        View view = ((LinearLayout) bid.findViewById(R.id.llNumberAmount)).getChildAt(row);
        ((EditText) view.findViewById(R.id.etNumber)).setText(number);
        ((EditText) view.findViewById(R.id.etAmount)).setText(amount);
    }

    @Test
    public void aBidShowsInMyBiddingsAndTakesItsTotalFromTheWallet() throws Exception {
        signIn();
        WriteAmountActivity bid = openBid(1);
        assertEquals("Day Fortune", text(bid, R.id.txtGameName));
        // For Day Fortune the Teen Patti and Dhai choices are hidden and Haru shown, so the
        // offered bet types differ per game.
        assertEquals(View.GONE, bid.findViewById(R.id.rbTeenPatti).getVisibility());
        assertEquals(View.GONE, bid.findViewById(R.id.rbDhai).getVisibility());
        assertEquals(View.VISIBLE, bid.findViewById(R.id.rbHaru).getVisibility());
        click(bid, R.id.rbDouble);
        fillRow(bid, 0, "49", "10");
        click(bid, R.id.btnAddRow);
        fillRow(bid, 1, "38", "20");
        // Amounts of all rows are summed as decimals: 10 + 20 = 30, shown as 30.0.
        assertEquals("Total : Rs. 30.0", text(bid, R.id.txtTotal));
        click(bid, R.id.btnSubmit);
        waitUntil(bid::isFinishing);
        // The 500 starting balance minus the 30 total leaves 470, stored in the session as a
        // whole-number string.
        assertEquals("470", session().getUserDetails().get("wallet"));

        MyBiddingsActivity biddings = openFromDrawer(R.id.navMyBiddings);
        RecyclerView list = list(biddings, R.id.rvMyBiddings);
        // The balance arrives after the screen opens, so the list is read only once it shows the
        // reduced 470.
        waitUntil(() -> text(biddings, R.id.txtWalletBalance).equals("Rs. 470"));
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Day Fortune", text(row, R.id.txtGameName));
        assertEquals(" (12:30 PM-03:00 PM) ", text(row, R.id.txtGameTime));
        assertEquals("Rs. 30", text(row, R.id.txtTotalAmountPaid));
        assertEquals("Rs. 470", text(row, R.id.txtAvailableBalance));
        RecyclerView numbers = row.findViewById(R.id.rvBidAmount);
        assertEquals(2, numbers.getAdapter().getItemCount());
        // Rows keep the order they were entered, so child 1 is the added row 38 / 20, carrying the
        // Double type chosen for the whole bid.
        assertEquals("38", text(numbers.getChildAt(1), R.id.txtNumber));
        assertEquals("20", text(numbers.getChildAt(1), R.id.txtBid));
        assertEquals("Double", text(numbers.getChildAt(1), R.id.txtGameType));

        // Credits 30 directly on the server; the screen shows 500 only after tapping the balance
        // makes it fetch again.
        post("addInWallet", "userid=1&amount=30&statementid=2&payment_type=5");
        click(biddings, R.id.txtWalletBalance);
        waitUntil(() -> text(biddings, R.id.txtWalletBalance).equals("Rs. 500"));
    }

    @Test
    public void aBidIsCheckedBeforeItIsSent() {
        signIn();
        WriteAmountActivity bid = openBid(0);
        fillRow(bid, 0, "123", "10");
        click(bid, R.id.btnSubmit);
        // A filled number and amount are not enough: without a bet type the submit stops at this
        // snackbar.
        waitForSnackbar(bid, "Select Bet Type");
        click(bid, R.id.rbTeenPatti);
        click(bid, R.id.btnSubmit);
        View row = ((LinearLayout) bid.findViewById(R.id.llNumberAmount)).getChildAt(0);
        // Once Teen Patti is chosen the number is checked for that type: 123 is refused, while
        // with 128 below the error moves on to the empty amount.
        assertEquals("Enter valid number", ((EditText) row.findViewById(R.id.etNumber)).getError());
        fillRow(bid, 0, "128", "");
        click(bid, R.id.btnSubmit);
        assertEquals("Enter Amount", ((EditText) row.findViewById(R.id.etAmount)).getError());
        settle();
        assertTrue(!bid.isFinishing());

        MyBiddingsActivity biddings = openFromDrawer(R.id.navMyBiddings);
        waitUntil(() -> text(biddings, R.id.txtWalletBalance).equals("Rs. 500"));
        // The balance is still 500 and the biddings list never gets an adapter, so no bid was
        // recorded.
        assertNull(((RecyclerView) biddings.findViewById(R.id.rvMyBiddings)).getAdapter());
    }

    @Test
    public void myWinsListsEachWinWithItsRowsAndTotal() throws Exception {
        signIn();
        MyWinsActivity wins = openFromDrawer(R.id.navMyWins);
        RecyclerView list = list(wins, R.id.rvMyWins);
        waitUntil(() -> text(wins, R.id.txtWinAmount).equals("Rs. 300"));
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Morning Star", text(row, R.id.txtGameName));
        assertEquals("Rs. 1180.0", text(row, R.id.txtTotalAmountWin));
        assertEquals("14-12-2026", text(row, R.id.txtBidDate));
        assertEquals("12:05 PM", text(row, R.id.txtBidTime));
        RecyclerView numbers = row.findViewById(R.id.rvWinAmount);
        View first = numbers.getChildAt(0);
        assertEquals("560", text(first, R.id.txtNumber));
        assertEquals("1000", text(first, R.id.txtWin));
        assertEquals("Teen Patti", text(first, R.id.txtGameType));
        assertEquals(" (12:30 PM-03:00 PM) ", text(list.getChildAt(1), R.id.txtGameTime));

        // A withdrawal of 100 is posted directly, and tapping the win amount reloads it: 300 - 100
        // = 200.
        post("withdrawlMoneyRequest", "userid=1&deviceid=device-1&amount=100&payment_type=7&statementid=10");
        click(wins, R.id.txtWinAmount);
        waitUntil(() -> text(wins, R.id.txtWinAmount).equals("Rs. 200"));
    }
}
