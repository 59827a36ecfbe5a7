/*
 * Shows message templates in a RecyclerView with brace tokens highlighted, and lets the user copy
 * a template's raw text or send it through a WhatsApp share link after the tokens are filled.
 * templateList holds the full set and filteredList holds the rows actually shown. getItemCount and
 * onBindViewHolder read only filteredList; updateData resets it to a full copy and the Filter
 * replaces it with the matching subset. Company, user and brochure values for the share are read
 * from PreferenceHelper when the button is clicked, not when the row is bound.
 */
package com.app.suvidhaaapp.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.Other.PreferenceHelper;
import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.templates.TemplateItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.ViewHolder> implements Filterable {

    /**
     * Source list, held by reference from the caller; filtering reads it but never changes it.
     */
    private List<TemplateItem> templateList;
    /**
     * Rows on screen, always a separate list, so swapping it through the filter leaves
     * templateList intact.
     */
    private List<TemplateItem> filteredList;
    private final Context context;
    private final PreferenceHelper preferenceHelper;

    public TemplatesAdapter(Context context, List<TemplateItem> templateList) {
        this.context = context;
        this.preferenceHelper = new PreferenceHelper(context);
        // A null list becomes empty, so the copy below and the filter loop never iterate null.
        this.templateList = templateList != null ? templateList : new ArrayList<>();
        this.filteredList = new ArrayList<>(this.templateList);
    }

    /**
     * Replaces the source and discards any earlier filter result, so all items show until the
     * filter runs again.
     */
    public void updateData(List<TemplateItem> newList) {
        this.templateList = newList != null ? newList : new ArrayList<>();
        this.filteredList = new ArrayList<>(this.templateList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_item_template, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Guards against a position that no longer fits after filteredList was swapped.
        if (position < 0 || position >= filteredList.size()) return;
        TemplateItem item = filteredList.get(position);

        // 1. Title
        holder.tvTemplateTitle.setText(!TextUtils.isEmpty(item.getTitle()) ? item.getTitle() : "Message Template");

        // 2. Default Badge Visibility
        if (item.isDefaultTemplate()) {
            holder.tvDefaultTag.setVisibility(View.VISIBLE);
        } else {
            holder.tvDefaultTag.setVisibility(View.GONE);
        }

        // 3. Scope Tag
        if (!TextUtils.isEmpty(item.getCampaignId()) && !"0".equals(item.getCampaignId())) {
            holder.tvScopeTag.setText("Campaign #" + item.getCampaignId());
        } else {
            holder.tvScopeTag.setText("Global");
        }

        // 4. Highlighted Placeholder Text
        String rawText = item.getTemplateText();
        holder.tvTemplateBody.setText(formatPreviewPlaceholders(rawText));

        // 5. Copy Button
        holder.btnCopyTemplate.setOnClickListener(v -> {
            try {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("WhatsApp Template", rawText);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);

                    // Visual feedback
                    holder.tvCopyBtnLabel.setText("✓ Copied!");
                    Toast.makeText(context, "Template copied to clipboard!", Toast.LENGTH_SHORT).show();

                    // Restores the label after 2000 ms on the main thread.
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        if (holder.tvCopyBtnLabel != null) {
                            holder.tvCopyBtnLabel.setText("Copy Text");
                        }
                    }, 2000);
                }
            } catch (Exception e) {
                Toast.makeText(context, "Failed to copy text", Toast.LENGTH_SHORT).show();
            }
        });

        // 6. WhatsApp Share Button
        holder.btnShareWhatsApp.setOnClickListener(v -> {
            try {
                String companyName  = preferenceHelper.getCompanyName();
                String telecallerName  = preferenceHelper.getUsername();
                String brochureUrl   = preferenceHelper.getBrochureUrl();
                // Fill in the placeholders
                String compiledText = rawText
                        .replace("{client_name}", "Sir/Madam")
                        .replace("{company_name}", TextUtils.isEmpty(companyName) ? "FineX" : companyName)
                        .replace("{telecaller_name}", TextUtils.isEmpty(telecallerName) ? "Support" : telecallerName)
                        .replace("{brochure_link}", TextUtils.isEmpty(brochureUrl) ? "" : brochureUrl);

                // URLEncoder uses form encoding, so "Hi Sir/Madam" becomes "Hi+Sir%2FMadam" before
                // it is appended as the text parameter.
                String encodedMessage = URLEncoder.encode(compiledText, "UTF-8");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://wa.me/?text=" + encodedMessage));
                // Any failure, including no app that can open the link, is caught and shown as a
                // toast.
                context.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(context, "Could not launch WhatsApp", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns a spannable copy of text with each {token} coloured and bolded; null or empty text
     * gives "".
     */
    private CharSequence formatPreviewPlaceholders(String text) {
        if (TextUtils.isEmpty(text)) return "";
        SpannableString spannable = new SpannableString(text);
        // Matches one or more non-'}' characters between braces. In "Hi {client_name} from
        // {company_name}" both tokens match, "{}" does not match, and "{a{b}" matches as a whole
        // because only '}' is excluded.
        Pattern pattern = Pattern.compile("\\{[^}]+\\}");
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            // Color highlight
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#2563EB")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Bold emphasis
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    @Override
    public int getItemCount() {
        return filteredList != null ? filteredList.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // The query is lowercased and trimmed, so "  Offer " becomes "offer" and matches a
                // title "Welcome Offer" or any body containing "offer".
                String query = charSequence != null ? charSequence.toString().toLowerCase().trim() : "";
                List<TemplateItem> filteredSubset = new ArrayList<>();
                // An empty query restores every item.
                if (query.isEmpty()) {
                    filteredSubset.addAll(templateList);
                } else {
                    for (TemplateItem item : templateList) {
                        // A null title or body counts as no match for that field instead of
                        // throwing.
                        if ((item.getTitle() != null && item.getTitle().toLowerCase().contains(query)) ||
                                (item.getTemplateText() != null && item.getTemplateText().toLowerCase().contains(query))) {
                            filteredSubset.add(item);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = filteredSubset;
                results.count = filteredSubset.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter calls publishResults on the main thread after performFiltering finishes
                // on a worker thread, so filteredList is only swapped on the main thread.
                filteredList = (List<TemplateItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up the row views once per inflated layout, so binding only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTemplateTitle, tvDefaultTag, tvScopeTag, tvTemplateBody, tvCopyBtnLabel;
        View btnCopyTemplate, btnShareWhatsApp;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTemplateTitle = itemView.findViewById(R.id.tvTemplateTitle);
            tvDefaultTag = itemView.findViewById(R.id.tvDefaultTag);
            tvScopeTag = itemView.findViewById(R.id.tvScopeTag);
            tvTemplateBody = itemView.findViewById(R.id.tvTemplateBody);
            tvCopyBtnLabel = itemView.findViewById(R.id.tvCopyBtnLabel);
            btnCopyTemplate = itemView.findViewById(R.id.btnCopyTemplate);
            btnShareWhatsApp = itemView.findViewById(R.id.btnShareWhatsApp);
        }
    }
}
