/*
 * Contract a list adapter implements to react when a row is dismissed or dragged to a new
 * position.
 */
package res.tm.posto.helper;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    void onItemMove(int fromPosition, int toPosition);
}
