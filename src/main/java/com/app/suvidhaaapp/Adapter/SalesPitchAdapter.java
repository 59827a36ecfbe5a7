/*
 * Lists sales-pitch FAQ entries as cards that open and close like an accordion, with a button that
 * copies the answer to the clipboard. Two lists are kept: originalList is fixed at construction,
 * while filteredList is what the RecyclerView shows and filter rebuilds it. Open/closed state is
 * stored on each FaqItem rather than in the adapter, so a card stays open after filtering or
 * rebinding. Both lists hold the same FaqItem objects.
 */
package com.app.suvidhaaapp.Adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.app.suvidhaaapp.R;
import com.app.suvidhaaapp.models.faqs.FaqItem;

import java.util.ArrayList;
import java.util.List;

public class SalesPitchAdapter extends RecyclerView.Adapter<SalesPitchAdapter.ViewHolder> {

    private final Context context;
    private final List<FaqItem> originalList;
    private final List<FaqItem> filteredList;

    public SalesPitchAdapter(Context context, List<FaqItem> faqList) {
        this.context = context;
        // Copying into new lists means later changes to the caller's faqList do not affect what
        // the adapter holds or how filter behaves.
        this.originalList = new ArrayList<>(faqList);
        this.filteredList = new ArrayList<>(faqList);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_item_sales_pitch, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final FaqItem item = filteredList.get(position);
        holder.tvObjectionQuestion.setText(item.getQuestionObjection());
        holder.tvAnswerPitch.setText(item.getAnswerPitch());

        // Visibility and chevron rotation both come from the item on each bind, so a reused card
        // view never keeps another item's state. The chevron is turned 180 degrees while the
        // answer is open.
        final boolean isExpanded = item.isExpanded();
        holder.llAnswerContainer.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
        holder.ivChevron.setRotation(isExpanded ? 180f : 0f);

        // Click listener for accordion expansion
        holder.cvPitchItem.setOnClickListener(v -> {
            // Flips the stored flag, then notifyItemChanged reruns onBindViewHolder for this card
            // to apply the new visibility and rotation. The holder's current position is used
            // because the bound position can be out of date after filtering.
            item.setExpanded(!item.isExpanded());
            notifyItemChanged(holder.getAdapterPosition());
        });

        // Click listener for copy button
        holder.btnCopyPitch.setOnClickListener(v -> {
            // getSystemService can return null, so the copy and the toast happen only when a
            // clipboard service exists.
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Sales Pitch", item.getAnswerPitch());
            if (clipboard != null) {
                clipboard.setPrimaryClip(clip);
                Toast.makeText(context, "Pitch copied to clipboard!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    /**
     * Implements the search filtering logic.
     * @param query The text to search for.
     */
    public void filter(String query) {
        filteredList.clear();
        // A null or blank query restores the full original list.
        if (query == null || query.trim().isEmpty()) {
            filteredList.addAll(originalList);
        } else {
            // Matching is a lowercase substring test on either field, and a null field never
            // matches. For example, "  Price " becomes "price" and matches the question "Is the
            // PRICE fixed?".
            query = query.toLowerCase().trim();
            for (FaqItem item : originalList) {
                boolean matchesQuestion = item.getQuestionObjection() != null && item.getQuestionObjection().toLowerCase().contains(query);
                boolean matchesAnswer = item.getAnswerPitch() != null && item.getAnswerPitch().toLowerCase().contains(query);

                if (matchesQuestion || matchesAnswer) {
                    filteredList.add(item);
                }
            }
        }
        // The filtered list is rebuilt from scratch, so the whole view is refreshed rather than
        // single items.
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CardView cvPitchItem;
        TextView tvObjectionQuestion, tvAnswerPitch, btnCopyPitch;
        ImageView ivChevron;
        LinearLayout llAnswerContainer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cvPitchItem = itemView.findViewById(R.id.cvPitchItem);
            tvObjectionQuestion = itemView.findViewById(R.id.tvObjectionQuestion);
            ivChevron = itemView.findViewById(R.id.ivChevron);
            llAnswerContainer = itemView.findViewById(R.id.llAnswerContainer);
            tvAnswerPitch = itemView.findViewById(R.id.tvAnswerPitch);
            btnCopyPitch = itemView.findViewById(R.id.btnCopyPitch);
        }
    }
}
