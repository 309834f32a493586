/*
 * Looks up the icon and name views once per item view, so binding only has to set their content.
 */
package prirebex.christmasgif.phframe;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/** One promoted app of the exit screen (adview_listitem_exit). */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    /**
     * Package-private, so code in this package fills these views directly.
     */
    ImageView appicon;
    TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
