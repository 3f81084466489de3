/*
 * Backs an AdapterView list of customers, one swipeable row each, showing a name, an id and an
 * avatar picture. Callers append batches of CustomerData with addCustomers or empty the list with
 * clear, and both tell the list to redraw. getView reuses rows through a ViewHolder kept as the
 * view's tag and fills each row from the list at its position. Clicks on a row or on its edit
 * button go to a single ItemActionListener, which is told the row's position.
 */
package com.dj.djmclient.ui.choose.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.GlideTransformer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dj.djmclient.R;
import com.dj.djmclient.ui.choose.CustomerChoiceActivity;
import com.dj.djmclient.ui.choose.bean.CustomerData;
import com.dj.djmclient.ui.choose.ranking.widget.DjmRankingCircleImageView;
import com.dj.djmclient.ui.widget.SwipeListLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stays null until the first addCustomers call, and getCount treats null as zero rows.
     */
    private List<CustomerData> customers;

    /**
     * The single receiver of edit and row clicks, set through setOnItemClickListener. It may be
     * null, and then a click does nothing beyond closing a swiped row.
     */
    private ItemActionListener listener;

    public CustomerListAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Appends rather than replaces, so batches accumulate. A null or empty batch still creates the
     * list but skips the redraw.
     */
    public void addCustomers(List<CustomerData> newCustomers) {
        if (customers == null) {
            customers = new ArrayList<>();
        }
        if (newCustomers != null && newCustomers.size() > 0) {
            customers.addAll(newCustomers);
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the same list object and only empties it. Before any addCustomers call there is
     * nothing to clear, and no redraw happens.
     */
    public void clear() {
        if (customers != null) {
            customers.clear();
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return customers == null ? 0 : customers.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so ids shift when earlier rows are removed.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder in its tag, which skips inflation and view
        // lookups. A new row is inflated from a literal layout id, and its holder is tagged onto
        // it.
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(2131493080, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        // Every field is rewritten on each call because the row may be recycled. A null or empty
        // name or id is written as an empty string.
        viewHolder.tvName.setText(TextUtils.isEmpty(customers.get(position).getClientname()) ? "" : customers.get(position).getClientname());
        viewHolder.tvID.setText(TextUtils.isEmpty(customers.get(position).getClientid()) ? "" : customers.get(position).getClientid());
        // The female avatar is used for "女", the male one otherwise
        if (!TextUtils.isEmpty(customers.get(position).getClientImg())) {
            // Loads the picture with the gender-based image as both the placeholder and the error
            // fallback. Any gender other than the exact string "女", null included, gets the other
            // image. centerCrop runs before the GlideTransformer, and only the transformed result
            // is cached on disk.
            Glide.with(context)
                    .load(customers.get(position).getClientImg())
                    .placeholder("女".equals(customers.get(position).getGender()) ? 2131230807 : 2131230805)
                    .centerCrop()
                    .dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new GlideTransformer(context))
                    .error("女".equals(customers.get(position).getGender()) ? 2131230807 : 2131230805)
                    .into(viewHolder.circleImageView);
        }else {
            // With no image URL, any pending load is cleared and the gender-based resource is set
            // directly, so a recycled row never keeps the previous customer's picture.
            Glide.with(context).clear(viewHolder.circleImageView);
            viewHolder.circleImageView.setImageResource("女".equals(customers.get(position).getGender()) ? 2131230807 : 2131230805);
        }
        // Listeners are set anew on every bind, so each click reports this call's position and not
        // the one the recycled row last showed.
        viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is swiped shut before the callback, so it closes even when no listener
                // is set.
                viewHolder.swipeListLayout.setState(SwipeListLayout.SwipeState.Close, true);
                if (listener != null) {
                    listener.onEditClick(position);
                }
            }
        });

        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // A fresh listener wrapping this row's swipe layout is attached on every bind.
        viewHolder.swipeListLayout.setOnSwipeStatusListener(new CustomerChoiceActivity.SingleOpenSwipeListener(viewHolder.swipeListLayout));

        return convertView;
    }


    /**
     * Returns the backing list itself, not a copy, or null before the first addCustomers call.
     * Changes made through it show only after the adapter is notified.
     */
    public List<CustomerData> getCustomers() {
        return customers;
    }

    /**
     * This is a non-static class, so each holder keeps a reference to its adapter. Its fields are
     * filled by CustomerListAdapter$ViewHolder_ViewBinding.
     */
    class ViewHolder {
        @BindView(R.id.circle_image)
        DjmRankingCircleImageView circleImageView;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_ID)
        TextView tvID;
        @BindView(R.id.tv_edit)
        TextView tvEdit;
        @BindView(R.id.swipe_layout)
        SwipeListLayout swipeListLayout;
        @BindView(R.id.item_layout)
        View itemLayout;

        public ViewHolder(View view) {
            // The returned Unbinder is dropped, so the views stay bound for as long as the holder
            // lives.
            ButterKnife.bind(this, view);
        }

    }

    /**
     * Both callbacks receive the position of the clicked row, which indexes the list from
     * getCustomers().
     */
    public interface ItemActionListener {
        void onEditClick(int position);

        void onItemClick(int position);
    }

    /**
     * Replaces any earlier listener. Passing null turns off both callbacks.
     */
    public void setOnItemClickListener(ItemActionListener listener) {
        this.listener = listener;
    }
}
