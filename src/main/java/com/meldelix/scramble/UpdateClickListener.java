/*
 * Sends an update button click to the row holder's submitVariant, the same path the keyboard Done
 * action takes.
 */
package com.meldelix.scramble;

import android.view.View;

class UpdateClickListener implements View.OnClickListener
{
    final ExperimentViewHolder holder;

    UpdateClickListener(ExperimentViewHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View view)
    {
        holder.submitVariant();
    }
}
