/*
 * Covers the signed-in information screens reached from the drawer: commission earnings, rates per
 * game, past results of one game, the video list and its player, the profile with its update form,
 * and the enquiry form. Each test opens its screen through openFromDrawer and reads rows by child
 * index, so the expected values depend on row order.
 */
package com.zaltalio.onlinegame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.zaltalio.onlinegame.activity.CommissionActivity;
import com.zaltalio.onlinegame.activity.EnquiryActivity;
import com.zaltalio.onlinegame.activity.MyProfileActivity;
import com.zaltalio.onlinegame.activity.OldRecordsActivity;
import com.zaltalio.onlinegame.activity.RatesActivity;
import com.zaltalio.onlinegame.activity.RecordResultActivity;
import com.zaltalio.onlinegame.activity.VideoPlayerActivity;
import com.zaltalio.onlinegame.activity.VideosActivity;

import org.junit.Test;

/**
 * Commission, rates, old records, videos, profile and enquiry.
 */
public class InfoTest extends AppTestCase {

    @Test
    public void commissionListsWhatTheReferralCodeEarned() {
        signIn();
        CommissionActivity commission = openFromDrawer(R.id.navCommission);
        RecyclerView list = list(commission, R.id.rvCommission);
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 holds the Rs. 15 entry of 15-12-2026, with date and time split into two cells.
        View newest = list.getChildAt(0);
        assertEquals("Rs. 15", text(newest, R.id.txtAmount));
        assertEquals("15-12-2026", text(newest, R.id.txtDate));
        assertEquals("09:40 AM", text(newest, R.id.txtTime));
    }

    @Test
    public void ratesListEachGame() {
        signIn();
        RatesActivity rates = openFromDrawer(R.id.navRates);
        RecyclerView list = list(rates, R.id.rvRates);
        assertEquals(3, list.getAdapter().getItemCount());
        View last = list.getChildAt(2);
        assertEquals("Night King", text(last, R.id.txtGame));
        // Rates are shown as strings, so 9.5 keeps its decimal while 120 and 95 stay whole.
        assertEquals("120", text(last, R.id.txtTeenPatti));
        assertEquals("95", text(last, R.id.txtJodi));
        assertEquals("9.5", text(last, R.id.txtSingle));
    }

    @Test
    public void oldRecordsOpenOneGamesPastResults() {
        signIn();
        OldRecordsActivity records = openFromDrawer(R.id.navOldRecords);
        RecyclerView games = list(records, R.id.rvGameList);
        assertEquals(3, games.getAdapter().getItemCount());
        games.getChildAt(1).findViewById(R.id.rlGame).performClick();
        // Tapping row 1, Day Fortune, starts the results screen for that game.
        RecordResultActivity results = startNext(records);
        assertEquals("Day Fortune", text(results, R.id.txtGameName));
        RecyclerView list = list(results, R.id.rvGameResults);
        assertEquals(1, list.getAdapter().getItemCount());
        // The result joins two numbers, 49 and 7, with a dash; ResultRulesTest traces which bet
        // types are kept.
        assertEquals("49-7", text(list.getChildAt(0), R.id.txtResult));
        assertEquals("15-12-2026", text(list.getChildAt(0), R.id.txtDate));
    }

    @Test
    public void playOpensThePlayerWithTheVideosUrl() {
        signIn();
        VideosActivity videos = openFromDrawer(R.id.navVideos);
        RecyclerView list = list(videos, R.id.rvVideos);
        View second = list.getChildAt(1);
        assertEquals("Adding money to your wallet", text(second, R.id.txtTitle));
        second.findViewById(R.id.btnPlayVideo).performClick();
        // The play button on a row starts the player, which loads that row's URL into its
        // VideoView.
        VideoPlayerActivity player = startNext(videos);
        VideoView video = player.findViewById(R.id.vvVideo);
        assertEquals("http://videos.example/wallet.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void profileShowsTheReferCountAndUpdatesNameAndEmail() throws Exception {
        signIn();
        MyProfileActivity profile = openFromDrawer(R.id.navMyProfile);
        // Profile data loads after opening, so the refer count is awaited before the prefilled id
        // and mobile are read.
        waitUntil(() -> text(profile, R.id.etTotalRefers).equals("Total Refers - 1"));
        assertEquals("User ID - 1", text(profile, R.id.etUserid));
        assertEquals("9000000001", text(profile, R.id.etMobileNo));
        type(profile, R.id.etFullName, "Ravi K");
        type(profile, R.id.etEmail, "ravi@");
        click(profile, R.id.btnUpdate);
        // ravi@ is refused with a field error on the email; the full address below passes.
        assertEquals("Enter Valid Email ID", error(profile, R.id.etEmail));
        type(profile, R.id.etEmail, "ravi@mail.example");
        click(profile, R.id.btnUpdate);
        waitForSnackbar(profile, "Successfully Updated Profile.");
        // A successful update writes the new name into the session as well as the email to the
        // server, which getUserEmail then reports.
        assertEquals("Ravi K", session().getUserDetails().get("name"));
        assertEquals("{\"email\":\"ravi@mail.example\"}", post("getUserEmail", "id=1"));
    }

    @Test
    public void enquiryIsSent() {
        signIn();
        EnquiryActivity enquiry = openFromDrawer(R.id.navEnquiry);
        // The name field is prefilled from the signed-in user.
        assertEquals("Ravi Kumar", text(enquiry, R.id.etName));
        click(enquiry, R.id.btnSubmit);
        assertEquals("Write Message", error(enquiry, R.id.etMessage));
        type(enquiry, R.id.etMessage, "When is the next draw?");
        click(enquiry, R.id.btnSubmit);
        waitForSnackbar(enquiry, "Successfully your enquiry is submitted.");
        // An empty message is flagged first; after the successful send the message field is
        // cleared for the next enquiry.
        assertEquals("", text(enquiry, R.id.etMessage));
    }
}
