/*
 * Stand-in for indexablerv's IndexableAdapter: a RecyclerView adapter for a list grouped by
 * initial. setDatas sorts the items by their index field and puts a title row ("A".."Z", "#" for
 * the rest, last) before each group; subclasses make and bind the two kinds of row. A tap on an
 * item row goes to the content click listener with the item and its position in the given list.
 */
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_TITLE = 0, TYPE_CONTENT = 1;

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    private final List<Object> rows = new ArrayList<>();
    private List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> listener;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    private static String indexOf(IndexableEntity e) {
        String f = e.getFieldIndexBy();
        char c = f == null || f.isEmpty() ? '#' : Character.toUpperCase(f.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
        List<T> sorted = new ArrayList<>(datas);
        Collections.sort(sorted, (a, b) -> {
            String ia = indexOf(a), ib = indexOf(b);
            if (!ia.equals(ib)) return ia.equals("#") ? 1 : ib.equals("#") ? -1 : ia.compareTo(ib);
            return a.getFieldIndexBy().compareToIgnoreCase(b.getFieldIndexBy());
        });
        rows.clear();
        String last = null;
        for (T e : sorted) {
            if (!indexOf(e).equals(last)) rows.add(last = indexOf(e));
            rows.add(e);
        }
        notifyDataSetChanged();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) instanceof String ? TYPE_TITLE : TYPE_CONTENT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_TITLE ? onCreateTitleViewHolder(parent) : onCreateContentViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object row = rows.get(position);
        if (row instanceof String) {
            onBindTitleViewHolder(holder, (String) row);
            return;
        }
        T entity = (T) row;
        onBindContentViewHolder(holder, entity);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, datas.indexOf(entity), holder.getAdapterPosition(), entity);
        });
    }
}
