/*
 * Drives the prospect lists reached from the navigation drawer against the seeded backend: fresh
 * prospects, the full list narrowed by the toolbar search, and the status-wise list picked in its
 * spinner. Along the way it opens the per-row info dialog and checks that it agrees with the row
 * it came from. A second test fetches one prospect straight from the backend and sends it through
 * a Parcel to check that its fields survive.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.FreshProspectsFragment;
import com.app.suvidhaaapp.Fragment.SearchProspectsFragment;
import com.app.suvidhaaapp.Fragment.StatuswiseProspectsFragment;
import com.app.suvidhaaapp.models.campaigndetail.DataItem;
import com.app.suvidhaaapp.models.campaigndetail.GetCampaignDetailsResponse;
import com.app.suvidhaaapp.stub.AppHost;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Fresh prospects, search prospects and status-wise prospects from the drawer. */
public class ProspectListsTest extends ListTestSupport {

    @Test
    public void drawerProspectLists() throws Exception {
        MainActivity main = signInSeedCaller();
        // Fresh: the campaign's Pending prospects.
        Fragment fresh = openDrawerItem(main, R.id.nav_freshprospects);
        assertTrue(fresh instanceof FreshProspectsFragment);
        assertEquals(5, rows(fresh));
        assertShown(main, "Rahul Sharma");

        // Search: all the caller's prospects, narrowed by the toolbar's search.
        Fragment all = openDrawerItem(main, R.id.nav_searchprosects);
        assertTrue(all instanceof SearchProspectsFragment);
        assertEquals(14, rows(all));
        // The search filters the same fragment in place, so the row count drops from 14 to 2
        // without a new screen being opened.
        search(main, "kolkata");
        assertEquals(2, rows(all)); // Neha Gupta and Manoj Das
        assertShown(main, "Neha Gupta");
        // The two rows left after filtering must show different status texts and different
        // GradientDrawable fill colours.
        assertOwnBadgeColours(row(all, 0), row(all, 1), R.id.tvStatus);
        // Manoj Das's info lists his two calls, Confirm Lead and Intrested.
        click(row(all, 1).findViewById(R.id.ivMoreInfo));
        // The latest dialog is the one the info icon just opened; its list lives in the dialog's
        // window, so it is found through the decor view rather than the fragment.
        Dialog info = ShadowDialog.getLatestDialog();
        RecyclerView calls = list(info.getWindow().getDecorView(), R.id.rvList);
        assertEquals(2, calls.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so both call
        // rows must be on screen in the dialog.
        assertOwnBadgeColours(calls.findViewHolderForAdapterPosition(0).itemView,
                calls.findViewHolderForAdapterPosition(1).itemView, R.id.tvStatusI);
        info.dismiss();

        // Status-wise: the status picked in its spinner.
        Fragment status = openDrawerItem(main, R.id.nav_status);
        assertTrue(status instanceof StatuswiseProspectsFragment);
        Spinner spinner = status.requireView().findViewById(R.id.spStatus);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Position 3 of the spinner's adapter; the next assertion pins that position to
        // "Intrested", so reordering the statuses fails here first.
        spinner.setSelection(3);
        // The selection is handled through the main looper, and settling lets the request and its
        // reply finish before the rows are counted.
        AppHost.settle();
        assertEquals("Intrested", spinner.getSelectedItem());
        assertEquals(1, rows(status));
        assertShown(main, "Arjun Mehta");
        // Info shows the call time and status that the row shows.
        View arjun = row(status, 0);
        click(arjun.findViewById(R.id.ivMoreInfo));
        info = ShadowDialog.getLatestDialog();
        // The row and its info dialog must render the same call time and status text.
        assertEquals(((TextView) arjun.findViewById(R.id.tvCallTime)).getText().toString(),
                ((TextView) info.findViewById(R.id.tvMCallTime)).getText().toString());
        assertEquals(((TextView) arjun.findViewById(R.id.tvStatus)).getText().toString(),
                ((TextView) info.findViewById(R.id.tvStatusI)).getText().toString());
    }

    @Test
    public void aProspectKeepsItsRemarkAndStatusNameThroughAParcel() throws Exception {
        // Posts directly with tag statuswise_prospect and statusid 4 and takes the first item, so
        // this needs at least one such prospect for caller 1 in campaign 1.
        DataItem prospect = new Gson().fromJson(BackendPost.post(backend.baseUrl(), "tag", "statuswise_prospect",
                "tid", "1", "cid", "1", "statusid", "4"), GetCampaignDetailsResponse.class).getData().get(0);
        // parcelled writes the item and reads it back through DataItem.CREATOR, so each assertion
        // below checks a field that survived the round trip.
        DataItem carried = parcelled(prospect, DataItem.CREATOR);
        assertEquals("Interested, send brochure", carried.getRemark());
        assertEquals("Intrested", carried.getCallStatusName());
        // showAlert is compared with the original, whatever its value, instead of with a fixed
        // constant.
        assertEquals(prospect.getShowAlert(), carried.getShowAlert());
    }
}
