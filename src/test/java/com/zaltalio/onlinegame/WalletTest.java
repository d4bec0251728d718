/*
 * Drives the money screens for a signed-in user holding 500 in the wallet, 300 in wins and 25 in
 * commission: wallet top-ups by request or through InstamojoPay, gift cards, withdrawals with
 * their checks, the statement those actions produce, and logout after the session's device id is
 * changed. Screens load their balances and payment types after opening, so tests wait on the
 * displayed text before acting, and some set server data or failures up front through post() and
 * server.fail().
 */
package com.zaltalio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zaltalio.onlinegame.activity.HomeActivity;
import com.zaltalio.onlinegame.activity.LoginActivity;
import com.zaltalio.onlinegame.activity.StatementActivity;
import com.zaltalio.onlinegame.activity.WalletActivity;
import com.zaltalio.onlinegame.activity.WalletGiftActivity;
import com.zaltalio.onlinegame.activity.WithdrawlActivity;
import com.zaltalio.onlinegame.adapter.StatementAdapter;
import com.zaltalio.onlinegame.model.StatementModel;

import instamojo.library.InstamojoPay;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Wallet top-ups, gift cards, withdrawals, the statement they make, and the forced logout.
 */
public class WalletTest extends AppTestCase {

    /**
     * Waits for both loads, four payment-type radio buttons and the expected balance text, so
     * callers pass the balance they expect at that point.
     */
    private WalletActivity openWallet(String balance) {
        WalletActivity wallet = openFromDrawer(R.id.navWallet);
        RadioGroup payTypes = wallet.findViewById(R.id.rgPaymentType);
        waitUntil(() -> payTypes.getChildCount() == 4 && text(wallet, R.id.txtWalletBalance).equals(balance));
        return wallet;
    }

    @Test
    public void addMoneyRequestIsSentThenWaitedFor() {
        signIn();
        WalletActivity wallet = openWallet("Rs. 500");
        click(wallet, R.id.btn50);
        click(wallet, R.id.btn100);
        // Quick-amount buttons add to the field rather than replace it: 50 + 100 = 150.0.
        assertEquals("150.0", text(wallet, R.id.etAmount));
        wallet.findViewById(6).performClick();
        // The payment type with view id 6 asks for a wallet id, so its field appears.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.etWalletId).getVisibility());
        type(wallet, R.id.etWalletId, "98765");
        click(wallet, R.id.btnAddMoney);
        // Five digits are refused; the id must have ten.
        assertEquals("Enter 10 digit wallet id", error(wallet, R.id.etWalletId));
        type(wallet, R.id.etWalletId, "9876543210");
        click(wallet, R.id.btnAddMoney);
        waitForToast("Successfully send request");
        assertTrue(wallet.isFinishing());
        // A sent request closes the screen and stores a non-empty time_wallet_request in the
        // session.
        assertFalse(session().getUserDetails().get("time_wallet_request").isEmpty());

        // Reopening shows 650, the 500 plus the requested 150, and a remaining-time button instead
        // of Add Money, so a new request must wait.
        WalletActivity again = openWallet("Rs. 650");
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnRemainTime).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnAddMoney).getVisibility());
    }

    @Test
    public void instamojoAnswersUnpaidAndNothingIsAdded() {
        signIn();
        WalletActivity wallet = openWallet("Rs. 500");
        wallet.findViewById(5).performClick();
        // View id 5 turns the button into Pay Now and hides the wallet id field.
        assertEquals("Pay Now", text(wallet, R.id.btnAddMoney));
        assertEquals(View.GONE, wallet.findViewById(R.id.etWalletId).getVisibility());
        type(wallet, R.id.etAmount, "100");
        click(wallet, R.id.btnAddMoney);
        settle();
        assertFalse(wallet.isFinishing());
        // An unpaid answer leaves the screen open, no receiver registered, and the balance at 500
        // even after tapping it to reload.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
        click(wallet, R.id.txtWalletBalance);
        settle();
        assertEquals("Rs. 500", text(wallet, R.id.txtWalletBalance));
    }

    @Test
    public void aPaidInstamojoPaymentTopsUpTheWallet() {
        signIn();
        WalletActivity wallet = openWallet("Rs. 500");
        wallet.findViewById(5).performClick();
        type(wallet, R.id.etAmount, "100");
        // Primes InstamojoPay so the next payment reports this status string instead of unpaid.
        InstamojoPay.answerNextAsPaid("status=success:orderId=OD1:txnId=TX1:paymentId=MOJO1:token=TK1");
        click(wallet, R.id.btnAddMoney);
        waitForToast("Successfully Topup Wallet");
        // 500 + 100 = 600 once the paid result is reported.
        openWallet("Rs. 600");
    }

    @Test
    public void giftCardTopsUpOnceAndWrongCardsAreRefused() {
        signIn();
        WalletGiftActivity gift = openFromDrawer(R.id.navGiftCard);
        waitUntil(() -> text(gift, R.id.txtWalletBalance).equals("Rs. 500"));
        type(gift, R.id.etGiftCardId, "GIFT50");
        click(gift, R.id.btnAddMoney);
        waitForToast("Successfully Topup Wallet");
        // GIFT50 adds 50; the session keeps 550.0 with a decimal while the screen shows Rs. 550.
        assertEquals("550.0", session().getUserDetails().get("wallet"));

        WalletGiftActivity again = openFromDrawer(R.id.navGiftCard);
        waitUntil(() -> text(again, R.id.txtWalletBalance).equals("Rs. 550"));
        type(again, R.id.etGiftCardId, "GIFT50");
        click(again, R.id.btnAddMoney);
        // The same card is refused a second time, and an unknown id gets its own message.
        waitForToast("Already wallet topup by this gift card id");
        type(again, R.id.etGiftCardId, "NOCARD");
        click(again, R.id.btnAddMoney);
        waitForToast("Gift Card ID is wrong.");
    }

    @Test
    public void giftCardAddsToTheKeptBalanceWhenTheBalanceFailsToLoad() {
        signIn();
        // Makes the updateAmounts call fail, so the screen shows an error snackbar instead of a
        // balance.
        server.fail("updateAmounts");
        WalletGiftActivity gift = openFromDrawer(R.id.navGiftCard);
        waitForSnackbar(gift, "Some issue found. Please try again.");
        type(gift, R.id.etGiftCardId, "GIFT50");
        click(gift, R.id.btnAddMoney);
        waitForToast("Successfully Topup Wallet");
        // The gift card still lands: 50 is added to the 500 already in the session, and the win of
        // 300 is left as it was.
        assertEquals("550.0", session().getUserDetails().get("wallet"));
        assertEquals("300", session().getUserDetails().get("win"));
    }

    private WithdrawlActivity openWithdraw(String win) {
        WithdrawlActivity withdraw = openFromDrawer(R.id.navWithdraw);
        RadioGroup payTypes = withdraw.findViewById(R.id.rgPaymentType);
        // Same waiting as openWallet, on the win amount instead of the wallet balance.
        waitUntil(() -> payTypes.getChildCount() == 4 && text(withdraw, R.id.txtWinAmount).equals(win));
        return withdraw;
    }

    @Test
    public void winAmountIsWithdrawnToAWalletThenWaitedFor() {
        signIn();
        WithdrawlActivity withdraw = openWithdraw("Rs. 300");
        click(withdraw, R.id.rbWinAmount);
        type(withdraw, R.id.etAmount, "200");
        // View id 7 takes a wallet id, entered next.
        withdraw.findViewById(7).performClick();
        type(withdraw, R.id.etWalletId, "9876543210");
        click(withdraw, R.id.btnRequestMoney);
        waitForToast("Successfully send request");
        // A sent withdrawal returns to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(withdraw).getNextStartedActivity().getComponent().getClassName());

        WithdrawlActivity again = openWithdraw("Rs. 100");
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnRemainTime).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnRequestMoney).getVisibility());
        // 300 - 200 leaves 100, and the remaining-time text starts with 4:.
        assertTrue(text(again, R.id.btnRemainTime).startsWith("You will send request after 4:"));
    }

    @Test
    public void withdrawChecksMinimumsBalancesAndDetails() {
        signIn();
        WithdrawlActivity withdraw = openWithdraw("Rs. 300");
        assertEquals("Rs. 25", text(withdraw, R.id.txtCommision));
        type(withdraw, R.id.etAmount, "50");
        click(withdraw, R.id.btnRequestMoney);
        // Commission is the source while nothing else is chosen: 50 is under its 100 minimum, and
        // 150 passes the minimum but exceeds the 25 held.
        waitForSnackbar(withdraw, "Minimum withdraw commission should be Rs. 100");
        type(withdraw, R.id.etAmount, "150");
        click(withdraw, R.id.btnRequestMoney);
        waitForSnackbar(withdraw, "Your commission is less than entered withdraw amount.");

        click(withdraw, R.id.rbWinAmount);
        // Choosing win amount unchecks commission, so the two sources exclude each other.
        assertFalse(((RadioButton) withdraw.findViewById(R.id.rbCommission)).isChecked());
        type(withdraw, R.id.etAmount, "400");
        click(withdraw, R.id.btnRequestMoney);
        waitForSnackbar(withdraw, "Your win amount is less than entered withdraw amount.");
        type(withdraw, R.id.etAmount, "200");
        click(withdraw, R.id.btnRequestMoney);
        // 400 exceeds the 300 won; 200 fits but no payment type is selected yet.
        waitForSnackbar(withdraw, "Select Payment Method");
        withdraw.findViewById(9).performClick();
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.llAccountInfo).getVisibility());
        click(withdraw, R.id.btnRequestMoney);
        // View id 9 shows account fields and needs at least 500.0, which 200 does not reach.
        waitForSnackbar(withdraw, "Minimum withdraw amount should be Rs.500.0 for seleceted payment method.");
        withdraw.findViewById(7).performClick();
        assertEquals(View.GONE, withdraw.findViewById(R.id.llAccountInfo).getVisibility());
        click(withdraw, R.id.btnRequestMoney);
        // Switching to view id 7 hides the account fields and moves the check to the empty wallet
        // id.
        assertEquals("Enter Wallet ID", error(withdraw, R.id.etWalletId));
    }

    @Test
    public void withdrawAsksForARefreshWhileTheBalancesAreMissing() {
        signIn();
        server.fail("updateAmounts");
        WithdrawlActivity withdraw = openFromDrawer(R.id.navWithdraw);
        RadioGroup payTypes = withdraw.findViewById(R.id.rgPaymentType);
        waitUntil(() -> payTypes.getChildCount() == 4);
        waitForSnackbar(withdraw, "Some issue found. Please try again.");
        type(withdraw, R.id.etAmount, "150");
        click(withdraw, R.id.btnRequestMoney);
        // With balances not loaded, both commission and win sources stop at the refresh message
        // instead of comparing amounts.
        waitForSnackbar(withdraw, "Some Error Found. Please Refresh Page");
        click(withdraw, R.id.rbWinAmount);
        click(withdraw, R.id.btnRequestMoney);
        waitForSnackbar(withdraw, "Some Error Found. Please Refresh Page");
    }

    @Test
    public void statementListsWhatChangedTheWallet() throws Exception {
        signIn();
        // Three requests are posted straight to the server before the statement opens; it lists
        // them last posted first.
        post("addMoneyRequest", "userid=1&deviceid=device-1&amount=200&payment_type=6&walletid=9876543210&statementid=1");
        post("addInWalletByGiftCard", "userid=1&statementid=2&payment_type=11&gift_card_id=GIFT100");
        post("withdrawlMoneyRequest", "userid=1&deviceid=device-1&amount=150&payment_type=7&statementid=10&walletid=9876543210");
        StatementActivity statement = openFromDrawer(R.id.navStatement);
        RecyclerView list = list(statement, R.id.rvStatement);
        assertEquals(3, list.getAdapter().getItemCount());
        View withdrawal = list.getChildAt(0), gift = list.getChildAt(1), request = list.getChildAt(2);
        // Withdrawals read - 150 and additions + 100 and + 200; the gift card GIFT100 appears as
        // 100.
        assertEquals("- 150", text(withdrawal, R.id.txtAmount));
        assertEquals("Withdraw Win Amount (Paytm)", text(withdrawal, R.id.txtReason));
        assertEquals("Pending", text(withdrawal, R.id.txtStatus));
        assertEquals("+ 100", text(gift, R.id.txtAmount));
        assertEquals("Gift Card", text(gift, R.id.txtReason));
        assertEquals("+ 200", text(request, R.id.txtAmount));
        assertEquals("Add Money (Paytm)", text(request, R.id.txtReason));
    }

    @Test
    public void aStatementRowBoundAgainDropsTheRejectColour() {
        StatementAdapter adapter = new StatementAdapter(RuntimeEnvironment.getApplication());
        adapter.statementList = new ArrayList<>();
        adapter.statementList.add(new StatementModel("1", "200", "reject", "", "Add Money", "Paytm", "Rejected", "14-12-2026", "10:00 AM"));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder is bound twice, as RecyclerView reuses holders: first a reject row,
        // whose amount turns red.
        adapter.onBindViewHolder(holder, 0);
        TextView amount = holder.itemView.findViewById(R.id.txtAmount), status = holder.itemView.findViewById(R.id.txtStatus);
        int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
        assertEquals(red, amount.getCurrentTextColor());

        adapter.statementList.set(0, new StatementModel("1", "200", "add", "", "Add Money", "Paytm", "Success", "14-12-2026", "10:00 AM"));
        adapter.onBindViewHolder(holder, 0);
        int green = RuntimeEnvironment.getApplication().getResources().getColor(R.color.green);
        // Rebinding with an add row must set green on both amount and status, so no red is left
        // from the earlier row.
        assertEquals(green, amount.getCurrentTextColor());
        assertEquals(green, status.getCurrentTextColor());
    }

    @Test
    public void aRequestFromAnotherDeviceLogsOut() {
        signIn();
        // Replaces the session's user details, keeping user 1 but setting device id device-9 as
        // the last field.
        session().setUserDetails("1", "Ravi Kumar", "9000000001", "RAVI01", "", "device-9");
        WalletActivity wallet = openWallet("Rs. 500");
        type(wallet, R.id.etAmount, "100");
        wallet.findViewById(6).performClick();
        type(wallet, R.id.etWalletId, "9876543210");
        click(wallet, R.id.btnAddMoney);
        // The request sends the user to LoginActivity and clears the session, leaving an empty id.
        LoginActivity login = waitForNext(wallet);
        assertFalse(session().isLoggedIn());
        assertEquals("", session().getUserDetails().get("id"));
    }
}
