/*
 * Lists ranking entries, one row per DjmRankingData: rank, employee id, order id, score and area.
 * A row view is inflated once and reused. Every bind looks up its five TextViews again by id,
 * since no holder is kept.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dj.djmclient.R;
import com.dj.djmclient.ui.choose.ranking.bean.DjmRankingData;

import java.util.ArrayList;

/**
 * 排行榜列表：名次、员工号、单号、得分和地区
 */
public class RankingAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<DjmRankingData> rankings;

    public RankingAdapter(Context context, ArrayList<DjmRankingData> rankings) {
        this.context = context;
        this.rankings = rankings;
    }

    @Override
    public int getCount() {
        return rankings.size();
    }

    @Override
    public Object getItem(int position) {
        return rankings.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching, so the item's layout params apply. A
            // recycled view skips this.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking, parent, false);
        }
        DjmRankingData data = rankings.get(position);
        ((TextView) convertView.findViewById(R.id.tv_ranking)).setText(String.valueOf(data.getRanking()));
        ((TextView) convertView.findViewById(R.id.tv_employee_id)).setText(data.getEmployeeId());
        ((TextView) convertView.findViewById(R.id.tv_order_id)).setText(data.getOrderId());
        ((TextView) convertView.findViewById(R.id.tv_score)).setText(String.valueOf(data.getScore()));
        ((TextView) convertView.findViewById(R.id.tv_area)).setText(data.getArea());
        return convertView;
    }
}
