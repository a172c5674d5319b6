/*
 * Backs the company RecyclerView: each row shows a company name and an avatar icon picked by
 * position, while the default label row gets its own icon, text and black colour. Rows live in a
 * static list shared by all instances, first set to the caller's list object, so filter and the
 * fragment's teardown act on that same data. filter rebuilds the rows from a one-time snapshot,
 * and taps reach one registered OnCompanyClickListener through each holder.
 */
package app.company;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.welvazo.generalremotelib.tools.views.VarelaTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.remote7.AppDrawables;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.remote7.LayoutRes;

class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.CompanyHolder> {
    /**
     * Filled from this adapter's first filter call, so each company list (one adapter per showing
     * of the screen) filters against its own category's companies.
     */
    private List<String> allCompanies;
    /**
     * Static and not copied: the constructor stores the caller's list itself, and each new adapter
     * replaces it for all instances.
     */
    static List<String> companies;
    private int[] avatarIcons;
    private String defaultLabel;
    private final Context context;
    private OnCompanyClickListener clickListener = null;

    // Positions beyond the icon table get a random icon from it.
    private int pickIcon(int index) {
        // Example: position 5 shows avatarIcons[5]; position 30 exceeds the 22 entries and gets a
        // new random pick on every bind.
        if (index >= avatarIcons.length) {
            return avatarIcons[new Random().nextInt(avatarIcons.length - 1)];
        } else {
            return avatarIcons[index];
        }
    }

    private void bindDefault(CompanyHolder holder) {
        holder.icon.setImageResource(AppDrawables.defaultCompanyIcon);
        holder.label.setTextColor(Color.BLACK);
        holder.label.setText(context.getResources().getString(AppStrings.defaultCompanyLabel));
    }

    /**
     * A separate copy, so the clear() in filter does not empty it.
     */
    private void snapshotAll() {
        allCompanies = new ArrayList<>();
        for (String company : companies) {
            allCompanies.add(company);
        }
    }

    void filter(String query) {
        // Must run before the clear below, or the snapshot would be empty.
        if (isSnapshotMissing()) {
            snapshotAll();
        }
        // Clears in place, so until an empty query reassigns companies, the caller's list is
        // emptied too.
        companies.clear();
        if (query.isEmpty()) {
            companies = new ArrayList<>(allCompanies);
        } else {
            // Case-insensitive substring match. Example: rows Acme, Beta and the default label
            // with query "AC" leave Acme, then the default label.
            String lowerQuery = query.toLowerCase();
            for (String company : allCompanies) {
                if (company.toLowerCase().contains(lowerQuery) && !company.equals(defaultLabel)) {
                    companies.add(company);
                }
            }
            // Skipped in the loop and appended once, so the default label is always last and shown
            // even with no matches.
            companies.add(defaultLabel);
        }
        notifyDataSetChanged();
    }

    CompanyAdapter(Context context, List<String> dirEntries) {
        companies = dirEntries;
        this.context = context;
        defaultLabel = context.getResources().getString(AppStrings.defaultCompanyLabel);
        initIcons();
    }

    @Override
    public void onBindViewHolder(CompanyHolder holder, int position) {
        holder.container.setBackground(ContextCompat.getDrawable(context, AppDrawables.companyItemBackground));
        // The label becomes the view tag; the fragment's delayed selection reads the company from
        // it, not from the position.
        holder.itemView.setTag(companies.get(position));
        String label = companies.get(position);
        holder.label.setText(label);
        // Returns early so the default row never takes an avatar icon.
        if (label.equals(defaultLabel)) {
            bindDefault(holder);
            return;
        }
        int resId = pickIcon(position);
        System.out.println("got the res: " + resId);
        holder.icon.setImageResource(resId);
    }

    @Override
    public CompanyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.companyItem, parent, false);
        return new CompanyHolder(v);
    }

    private boolean isSnapshotMissing() {
        return allCompanies == null;
    }

    private void initIcons() {
        avatarIcons = new int[]{AppDrawables.companyIcon1, AppDrawables.companyIcon2, AppDrawables.companyIcon3, AppDrawables.companyIcon4, AppDrawables.companyIcon5, AppDrawables.companyIcon6, AppDrawables.companyIcon7, AppDrawables.companyIcon8, AppDrawables.companyIcon9, AppDrawables.companyIcon10, AppDrawables.companyIcon11, AppDrawables.companyIcon12, AppDrawables.companyIcon13, AppDrawables.companyIcon14,  AppDrawables.companyIcon15, AppDrawables.companyIcon16, AppDrawables.companyIcon17, AppDrawables.companyIcon18, AppDrawables.companyIcon19, AppDrawables.companyIcon20, AppDrawables.companyIcon21, AppDrawables.companyIcon22};
    }

    @Override
    public int getItemCount() {
        return companies.size();
    }

    void setClickListener(OnCompanyClickListener listener) {
        clickListener = listener;
    }

    class CompanyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RelativeLayout container;
        private final ImageView icon;
        VarelaTextView label;

        CompanyHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(AppIds.companyItemContainer);
            icon = (ImageView) itemView.findViewById(AppIds.companyItemIcon);
            label = (VarelaTextView) itemView.findViewById(AppIds.companyItemName);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) while layout changes; the
                // fragment reads the view's tag instead.
                clickListener.onCompanyClicked(view, getAdapterPosition());
            }
        }
    }
}
