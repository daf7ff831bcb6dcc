/*
 * Callback receiving the clicked item's id and its row position.
 */
package hr.valvaza.yuber.ui.listeners;

public interface RecyclerViewClicked {
    void onRowItemClick(int itemClicked, int position);
}
