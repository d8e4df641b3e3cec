package com.br.renvavex.android.view.component;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.br.renvavex.android.logic.CompraUtil;
import com.br.renvavex.android.util.NetworkUtility;
import com.br.renvavex.android.view.observice.ObServicePadrao;

/**
 * Swipe-only callback. Dragging is disabled, and a swipe left or right asks the observer to remove
 * the row.
 */
public class SwipeController extends ItemTouchHelper.Callback{

    private ObServicePadrao obServicePadrao;

    public SwipeController(ObServicePadrao obServicePadrao) {
        this.obServicePadrao = obServicePadrao;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        final int swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        int dragFlags = 0;

        return makeMovementFlags(dragFlags, swipeFlags);
    }


    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)   {
        return false;
    }


    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // The position is read before the network check. Offline, the connection error is shown,
        // the observer is not told and the row is redrawn in place. The item's context must be a
        // FragmentActivity.
        int adapterPosition = viewHolder.getAdapterPosition();

        if (NetworkUtility.hasInternetConnection(viewHolder.itemView.getContext()))
            obServicePadrao.notificacaoPadrao("remove", adapterPosition);
        else {
            CompraUtil.emitirErroConexão((FragmentActivity) viewHolder.itemView.getContext());
            viewHolder.getBindingAdapter().notifyItemChanged(adapterPosition);
        }
    }
}
