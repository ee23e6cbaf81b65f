/*
 * Shows chat lines in a RecyclerView, one item_chat row per string, with the string set as that
 * row's text. The adapter holds the caller's list itself, not a copy. getItemCount and
 * onBindViewHolder both read that list each time, so lines the caller adds show once the
 * RecyclerView is told to refresh.
 */
package com.obrilor.flutter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrilor.flutter.R;

import java.util.List;

/**
 * 聊天记录，每行一条 "名字：内容"。The list is the caller's own and is read on each refresh.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

    private final Context context;
    private final List<String> list;

    public ChatAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.content.setText(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView content;

        ViewHolder(View itemView) {
            super(itemView);
            // The TextView is looked up once per holder, so rebinding a recycled row only calls
            // setText.
            content = itemView.findViewById(R.id.chat_content);
        }
    }
}
