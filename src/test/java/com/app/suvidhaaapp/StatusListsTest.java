/*
 * Checks that each status tile on home opens the matching list screen with exactly the seed's
 * prospects for that campaign and status. The expected names come from the backend's own prospect
 * data, so the counts follow the seed. It also switches campaigns from the switched-off list, and
 * checks that an error reply on the confirmed list leaves no progress indicator and that a search
 * there still works.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.Fragment.ConfirmLeadListFragment;
import com.app.suvidhaaapp.Fragment.FollowupLeadListFragment;
import com.app.suvidhaaapp.Fragment.InterestedListFragment;
import com.app.suvidhaaapp.Fragment.StatuswiseProspectsFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.stream.Collectors;

/** The status tiles on home open the lists of the campaign's prospects in that status. */
public class StatusListsTest extends ListTestSupport {

    @Test
    public void homeTilesOpenTheCampaignsProspectsInThatStatus() throws Exception {
        MainActivity main = signInSeedCaller();
        // tiles, codes and screens are parallel arrays matched by index; the first four tiles
        // share StatuswiseProspectsFragment.
        int[] tiles = {R.id.liPending, R.id.liBusy, R.id.liSoff, R.id.liRinging, R.id.liInterested, R.id.liFollowUps, R.id.liConfirmLead};
        String[] codes = {"1", "2", "3", "6", "4", "7", "8"};
        Class<?>[] screens = {StatuswiseProspectsFragment.class, StatuswiseProspectsFragment.class, StatuswiseProspectsFragment.class,
                StatuswiseProspectsFragment.class, InterestedListFragment.class, FollowupLeadListFragment.class, ConfirmLeadListFragment.class};
        for (int i = 0; i < tiles.length; i++) {
            // Each tile click replaces home, so home is reopened before every round.
            openDrawerItem(main, R.id.nav_home);
            click(main.findViewById(tiles[i]));
            Fragment list = shown(main);
            assertTrue(list.getClass().getSimpleName(), screens[i].isInstance(list));
            List<String> expected = inStatus("1", codes[i]);
            assertEquals("status " + codes[i], expected.size(), rows(list));
            // An empty status checks only its count, since there is no name to look for.
            if (!expected.isEmpty()) assertShown(main, expected.get(0));
        }

        // The switched-off list picks another campaign and keeps its status: the seed's S/off prospect is there.
        openDrawerItem(main, R.id.nav_home);
        click(main.findViewById(R.id.liSoff));
        // The campaign field opens a picker dialog; position 1 is the second campaign, which the
        // check below expects to be campaign "2".
        click(main.findViewById(R.id.tvCampaign));
        Dialog picker = ShadowDialog.getLatestDialog();
        click(list(picker.getWindow().getDecorView(), R.id.rvCampaignlist).findViewHolderForAdapterPosition(1).itemView);
        Fragment list = shown(main);
        assertTrue(list instanceof StatuswiseProspectsFragment);
        // This guards the seed: exactly one switched-off prospect in campaign 2, so a seed change
        // fails here instead of in the screen check.
        assertEquals(List.of("Pooja Iyer"), inStatus("2", "3"));
        assertEquals(1, rows(list));
        assertShown(main, "Pooja Iyer");
    }

    @Test
    public void confirmedLeadsAnsweredWithAnErrorLeaveNoProgressAndSearchDoesNotFail() throws Exception {
        MainActivity main = signInSeedCaller();
        serverAnswersErrors();
        click(main.findViewById(R.id.liConfirmLead));
        Fragment list = shown(main);
        assertTrue(list instanceof ConfirmLeadListFragment);
        assertFalse(progressShown());
        search(main, "rahul");
        // Searching an empty list after an error must simply give zero rows.
        assertEquals(0, rows(list));
    }

    /** Names of the seed caller's prospects in a campaign and status, as the stand-in holds them. */
    private List<String> inStatus(String campaign, String status) {
        // Keeps prospects of caller 1 that match both the campaign and the status by string
        // equality and returns their names in backend order.
        return backend.prospects().stream()
                .filter(p -> campaign.equals(p.get("campaign_id")) && "1".equals(p.get("tid")) && status.equals(p.get("call_status")))
                .map(p -> (String) p.get("prospect_name")).collect(Collectors.toList());
    }
}
