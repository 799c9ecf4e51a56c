/*
 * RecyclerView adapter skeleton: getItemCount always returns 0, so the RecyclerView never requests
 * or binds holders, and MyViewHolder only passes its view to the base class.
 */
package com.valrilix.detr;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.MyViewHolder>{
    @NonNull
    @Override
    public DrawerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull DrawerAdapter.MyViewHolder myViewHolder, int i) {

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
