/*
 * Feeds a list of Zamer measurements to a RecyclerView. Each row inflates item_zamer_constrain,
 * ZamerHolder looks up its four text views once, and onBindViewHolder fills them with the comment,
 * resistance, power and dB text of the item at that position. The adapter keeps a reference to the
 * caller's list rather than a copy, so the row count and contents follow whatever that list holds
 * when the RecyclerView asks.
 */
package ru.pelraro.ams.bassport.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ru.pelraro.ams.bassport.R;

public class ZamerAdapter extends RecyclerView.Adapter<ZamerAdapter.ZamerHolder> {

    private List<Zamer> zamerList;
    private Context context;

    public class ZamerHolder extends RecyclerView.ViewHolder {
        TextView textOm, textDb, textW, textTitle;

        /**
         * The view lookups happen once per holder, so binding a recycled row only sets text.
         */
        public ZamerHolder(View itemView) {
            super(itemView);
            textOm = itemView.findViewById(R.id.textOm);
            textDb = itemView.findViewById(R.id.textDb);
            textW = itemView.findViewById(R.id.textW);
            textTitle = itemView.findViewById(R.id.textTitle);
        }
    }

    public ZamerAdapter(List<Zamer> zamerList, Context context) {
        this.context = context;
        this.zamerList = zamerList;
    }

    @Override
    public ZamerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zamer_constrain, null);
        return new ZamerHolder(view);
    }

    @Override
    public void onBindViewHolder(ZamerHolder holder, int position) {
        holder.textTitle.setText(zamerList.get(position).getKomm());
        // Resistance and power get one decimal and a unit string from resources; for example, 6
        // ohms becomes "6.0" followed by R.string.Om. String.format without a locale uses the
        // default locale's decimal separator.
        holder.textOm.setText(String.format("%.1f", zamerList.get(position).getmOm()) + context.getString(R.string.Om));
        holder.textW.setText(String.format("%.1f", zamerList.get(position).getmW()) + context.getString(R.string.W));
        // The dB text is appended exactly as stored, with no number formatting; Zamer's
        // constructor turns an empty one into "0".
        holder.textDb.setText(zamerList.get(position).getmDb() + context.getString(R.string.Db));


    }

    @Override
    public int getItemCount() {
        // The row count is read live from the shared list on each call.
        return zamerList.size();
    }

}
