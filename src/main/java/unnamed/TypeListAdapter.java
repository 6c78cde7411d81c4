/*
 * Shows live types as list rows of their names. A row layout is inflated only when no recycled row
 * is given, and the row at the inherited selectedPosition is drawn as activated.
 */
package unnamed;

import android.content.Context;
import android.media.ViviTV.R;
import android.media.ViviTV.model.persistent.LiveTypeInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** The live types, one name a row. */
public class TypeListAdapter extends ListSelectionAdapter {
    private final LayoutInflater inflater;
    private final List<LiveTypeInfo> types;

    public TypeListAdapter(Context context, List<LiveTypeInfo> types) {
        this.inflater = LayoutInflater.from(context);
        this.types = types;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return types == null ? 0 : types.size();
    }

    @Override
    public LiveTypeInfo getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.live_type_list_item, parent, false);
        ((TextView) view.findViewById(R.id.live_type_item_name_txt)).setText(getItem(position).getTname());
        // This is set on every call because a recycled row may still carry the activated state of
        // the row it showed before.
        view.setActivated(position == selectedPosition);
        return view;
    }
}
