package cn.dolit.twowayviewlib.adapters;

import androidx.recyclerview.widget.RecyclerView;

/** The base of the list adapters that the player screen is told about when they change. */
public abstract class BaseSpannableRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
}
