// Stand-in for XRecyclerView's cn.droidlover.xrecyclerview.RecyclerItemCallback (not served by any
// registry): what RecyclerAdapter calls when a row is clicked or long-clicked. tag tells which view
// of the row was hit. Both do nothing unless overridden.
package cn.droidlover.xrecyclerview;

public abstract class RecyclerItemCallback<T, F> {

    public void onItemClick(int position, T model, int tag, F holder) {
    }

    public void onItemLongClick(int position, T model, int tag, F holder) {
    }
}
