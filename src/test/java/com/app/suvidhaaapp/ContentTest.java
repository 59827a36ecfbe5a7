/*
 * Checks the drawer's templates and FAQs screens. Each list loads from the backend, and a query
 * handed straight to the fragment's search callback narrows it. A row's buttons copy text to the
 * clipboard, share a template on WhatsApp or expand an FAQ answer. The template test shows that
 * copying keeps the template's placeholders while sharing fills them in.
 */
package com.app.suvidhaaapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Fragment.FaqsFragment;
import com.app.suvidhaaapp.Fragment.TemplatesFragment;
import com.app.suvidhaaapp.stub.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;

/** WhatsApp templates and FAQs (sales pitch), from the drawer. */
public class ContentTest extends TestSupport {

    @Test
    public void templatesListSearchCopyAndShare() throws Exception {
        MainActivity main = signInSeedCaller();
        Fragment templates = openDrawerItem(main, R.id.nav_templates);
        assertTrue(templates instanceof TemplatesFragment);
        RecyclerView list = templates.getView().findViewById(R.id.recyclerView);
        assertEquals("two of Car Loan Leads and two global", 4, list.getAdapter().getItemCount());

        // The toolbar's search reaches the screen through SearchableFragment (MainActivity.sendSearchQueryToActiveFragment).
        ((MainActivity.SearchableFragment) templates).onSearchQueryChanged("thank");
        // firstRow settles first, so the filtering the query started has finished before the rows
        // are counted.
        View row = firstRow(list, 1);
        assertEquals("Thank you", ((TextView) row.findViewById(R.id.tvTemplateTitle)).getText().toString());

        row.findViewById(R.id.btnCopyTemplate).performClick();
        // The copied template keeps {client_name} and {company_name} exactly as written.
        assertEquals("Thank you for your time, {client_name}. Feel free to call us back anytime. - {company_name}", clipboard(main));
        assertEquals("Template copied to clipboard!", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.btnShareWhatsApp).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, share.getAction());
        // In the shared link both placeholders are filled: a generic salutation for the client and
        // the company's name. The link is decoded first so the comparison does not depend on how
        // it was encoded.
        assertEquals("https://wa.me/?text=Thank you for your time, Sir/Madam. Feel free to call us back anytime. - Suvidhaa Motors",
                URLDecoder.decode(share.getDataString(), "UTF-8"));
    }

    @Test
    public void faqsListSearchExpandAndCopy() throws Exception {
        MainActivity main = signInSeedCaller();
        Fragment faqs = openDrawerItem(main, R.id.nav_faqs);
        assertTrue(faqs instanceof FaqsFragment);
        RecyclerView list = faqs.getView().findViewById(R.id.recyclerView);
        assertEquals("the FAQs of Car Loan Leads", 3, list.getAdapter().getItemCount());

        ((MainActivity.SearchableFragment) faqs).onSearchQueryChanged("paperwork");
        View row = firstRow(list, 1);
        // Answers start collapsed. After the card is clicked, the row is fetched again through
        // firstRow, so the check reads it after the adapter has rebound it.
        assertEquals(View.GONE, row.findViewById(R.id.llAnswerContainer).getVisibility());
        row.findViewById(R.id.cvPitchItem).performClick();
        row = firstRow(list, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.llAnswerContainer).getVisibility());
        String answer = "We collect the documents from your home and the loan is approved in 48 hours.";
        assertEquals(answer, ((TextView) row.findViewById(R.id.tvAnswerPitch)).getText().toString());

        row.findViewById(R.id.btnCopyPitch).performClick();
        assertEquals(answer, clipboard(main));
        assertEquals("Pitch copied to clipboard!", ShadowToast.getTextOfLatestToast());
    }

    /** Waits for the list to show the expected number of rows and returns the first. */
    private static View firstRow(RecyclerView list, int expectedCount) throws Exception {
        // Settling before counting lets the list's loading or filtering finish, so the count
        // reflects the latest query.
        AppHost.settle();
        assertEquals(expectedCount, list.getAdapter().getItemCount());
        // The row must be laid out already, or there is no view holder for position 0.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static String clipboard(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, so it works only after something has been
        // copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
