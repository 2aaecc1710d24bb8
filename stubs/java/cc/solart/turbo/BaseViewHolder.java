/* Replacement for the Turbo RecyclerView library's BaseViewHolder (not served by a registry): a
 * ViewHolder that finds the views of its row. */
package cc.solart.turbo;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public <V extends View> V findViewById(int id) {
        return itemView.findViewById(id);
    }
}
