/*
 * Robolectric tests of adding a prospect, from the bottom navigation's form and from
 * AddNewProspectActivity, with results read back from the backend held by ListTestSupport. One
 * test adds through both paths and checks the stored fields and the fresh prospect count. The
 * other two check that each bad input is refused with its own field error and that nothing is
 * stored. fill clears earlier field errors before each attempt, so assertRefused sees only the
 * error set by the latest click.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.app.suvidhaaapp.Activity.AddNewProspectActivity;
import com.app.suvidhaaapp.Fragment.AddProspectsFragment;
import com.app.suvidhaaapp.Fragment.HomeFragment;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Adding a prospect from the bottom nav's form and from AddNewProspectActivity. */
public class AddProspectTest extends ListTestSupport {

    @Test
    public void addedProspectIsStoredAndListed() throws Exception {
        MainActivity main = signInSeedCaller();
        Fragment form = bottomNav(main, R.id.add_prospects);
        assertTrue(form instanceof AddProspectsFragment);
        View view = form.requireView();
        Spinner campaign = view.findViewById(R.id.spCampaign);
        assertEquals(3, campaign.getCount()); // the prompt and the caller's two campaigns
        // Spinner position 1 is the first campaign after the prompt and is stored as campaign_id
        // "1"; position 2 gives "2" further down.
        fill(view, "Karan Malhotra", "9822000001", 1);
        click(view.findViewById(R.id.rvAdd));
        assertEquals("Prospect added successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof HomeFragment);
        Map<String, Object> added = stored("Karan Malhotra");
        assertEquals("1", added.get("campaign_id"));
        assertEquals("9822000001", added.get("p_mobile_no"));
        // A newly added prospect is stored with call_status "1".
        assertEquals("1", added.get("call_status"));
        // It is a fresh prospect of the campaign now: the seed's five Pending ones and it.
        assertEquals(6, rows(openDrawerItem(main, R.id.nav_freshprospects)));

        // The stand-alone activity (address, city and detail required there too) adds to the chosen campaign.
        Activity activity = open(new Intent(main, AddNewProspectActivity.class));
        View root = activity.getWindow().getDecorView();
        fill(root, "Sonal Desai", "9822000002", 2);
        ((EditText) root.findViewById(R.id.edtAddress)).setText("1 Ring Road");
        ((EditText) root.findViewById(R.id.edtCity)).setText("Surat");
        ((EditText) root.findViewById(R.id.edtDetail)).setText("Renewal due");
        click(root.findViewById(R.id.rvAdd));
        assertEquals("Prospect added successfully", ShadowToast.getTextOfLatestToast());
        // A successful add from the activity finishes it.
        assertTrue(activity.isFinishing());
        assertEquals("2", stored("Sonal Desai").get("campaign_id"));
        assertEquals("Surat", stored("Sonal Desai").get("city"));
    }

    @Test
    public void invalidFormIsRefusedWithTheFieldsError() throws Exception {
        MainActivity main = signInSeedCaller();
        // Taken before any attempt, so the final count check shows that none of the refused forms
        // stored a prospect.
        int before = backend.prospects().size();
        View view = bottomNav(main, R.id.add_prospects).requireView();

        fill(view, "", "9822000001", 1);
        assertRefused(view, R.id.edtPname, "Please enter the prospect name");
        // Position 0 is the prompt, and the missing-campaign error is expected on the detail
        // field.
        fill(view, "Karan Malhotra", "9822000001", 0);
        assertRefused(view, R.id.edtDetail, "Please select a campaign");
        fill(view, "Karan Malhotra", "", 1);
        assertRefused(view, R.id.edtPmono, "Please enter a 10-digit mobile no");
        // "98220-0001" is ten characters but only nine digits, so the length alone does not pass
        // the mobile check.
        fill(view, "Karan Malhotra", "98220-0001", 1);
        assertRefused(view, R.id.edtPmono, "Please enter a 10-digit mobile no");
        assertTrue(shown(main) instanceof AddProspectsFragment);

        // The activity also wants an address.
        View root = open(new Intent(main, AddNewProspectActivity.class)).getWindow().getDecorView();
        fill(root, "Karan Malhotra", "9822000001", 1);
        assertRefused(root, R.id.edtAddress, "Please enter the address");

        // With the campaign list not loaded no campaign is chosen.
        networkDown();
        root = open(new Intent(main, AddNewProspectActivity.class)).getWindow().getDecorView();
        for (int id : new int[]{R.id.edtAddress, R.id.edtCity, R.id.edtDetail}) ((EditText) root.findViewById(id)).setText("x");
        ((EditText) root.findViewById(R.id.edtPname)).setText("Karan Malhotra");
        ((EditText) root.findViewById(R.id.edtPmono)).setText("9822000001");
        assertRefused(root, R.id.edtDetail, "Please select a campaign");
        assertEquals(before, backend.prospects().size());
    }

    @Test
    public void formIsRefusedWhenTheCampaignsDidNotLoad() throws Exception {
        MainActivity main = signInSeedCaller();
        // The server answers with errors before the form opens, so its campaign spinner has
        // nothing to select.
        serverAnswersErrors();
        View view = bottomNav(main, R.id.add_prospects).requireView();
        ((EditText) view.findViewById(R.id.edtPname)).setText("Karan Malhotra");
        ((EditText) view.findViewById(R.id.edtPmono)).setText("9822000001");
        assertRefused(view, R.id.edtDetail, "Please select a campaign");
    }

    /**
     * Sets name, mobile and spinner position, then clears errors on the four checked fields so an
     * error from an earlier attempt cannot satisfy the next assertion.
     */
    private static void fill(View form, String name, String mobile, int campaignPosition) {
        ((EditText) form.findViewById(R.id.edtPname)).setText(name);
        ((EditText) form.findViewById(R.id.edtPmono)).setText(mobile);
        ((Spinner) form.findViewById(R.id.spCampaign)).setSelection(campaignPosition);
        for (int id : new int[]{R.id.edtPname, R.id.edtPmono, R.id.edtDetail, R.id.edtAddress}) {
            ((EditText) form.findViewById(id)).setError(null);
        }
    }

    /**
     * Clicks add and compares the field's error text. String.valueOf turns a missing error into
     * "null", so the test fails on the comparison instead of throwing.
     */
    private static void assertRefused(View form, int field, String error) throws Exception {
        click(form.findViewById(R.id.rvAdd));
        assertEquals(error, String.valueOf(((EditText) form.findViewById(field)).getError()));
    }

    /**
     * Returns the first stored prospect with that exact name; orElseThrow fails the test when none
     * was stored.
     */
    private Map<String, Object> stored(String name) {
        return backend.prospects().stream().filter(p -> name.equals(p.get("prospect_name"))).findFirst().orElseThrow();
    }
}
